package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * <BR>
 * The <code>SmDomain</code> class represents a domain object. 
 */
public class SmDomain extends SmObjectImpl
{
   /**
    * Only PropIsAffiliate and PropMode are read and written by this class. The other keys are not
    * used by its own readProperties or writeProperties.
    */
   public static final String PropDomains = "Domains";
   public static final String PropAdmins = "Admins";
   public static final String PropUserDirectories = "UserDirectories";
   public static final String PropRealms = "Realms";
   public static final String PropRules = "Rules";
   public static final String PropResponses = "Responses";
   public static final String PropPolicies = "Policies";
   public static final String PropRuleGroups = "RuleGroups";
   public static final String PropResponseGroups = "ResponseGroups";
   public static final String PropVariables = "Variables";
   public static final String PropActiveExprs = "ActiveExprs";
   public static final String PropIsAffiliate = "IsAffiliate";
   public static final String PropMode = "Mode";
   public static final String PropIMSEnvs = "IMSEnvs";

   private boolean m_bIsAffiliate;
   private int m_nMode;

   /**
    * <BR>
    * Creates an empty, temporary domain object.<BR>
    */
   public SmDomain()
   {
      super("Domain", "", "");
      m_bIsAffiliate = false;
      // The mode defaults to 0. This class gives no meaning to mode values and stores any int as
      // given.
      m_nMode = 0;
   }

   /**
    * <BR>
    * Creates a domain object using the specified name.<BR>
    * @param   name  A string specifying the name for the new domain object.
    */
   public SmDomain(String name)
   {
      this();
      // The name is set after this(), so it replaces the empty name that the default constructor
      // passes to the superclass.
      setName(name);
   }

   /**
    * <BR>
    * Determines if the domain is currently an affiliate.<BR>
    * @return  Returns <code>true</code> if the domain is an affiliate, false 
    *          otherwise.
    */
   public boolean getIsAffiliate()
   {
      return m_bIsAffiliate;
   }

   /**
    * <BR>
    * Sets the value of whether or not this domain is an affiliate.<BR>
    * @param   isAffiliate  Specifies <code>true</code> if this domain is an
    *                       affiliate, <code>false</code> otherwise.
    */
   public void setIsAffiliate(boolean isAffiliate)
   {
      m_bIsAffiliate = isAffiliate;
   }

   /**
    * <BR>
    * Returns the mode of the Domain.<BR>
    * @return  The mode of the domain.
    * @see     #setMode
    */
   public int getMode()
   {
      return m_nMode;
   }

   /**
    * <BR>
    * Sets the mode of the domain.<BR>
    * @param   mode  The new mode.
    */
   public void setMode(int mode)
   {
      m_nMode = mode;
   }

   /**
    * <BR>
    * Converts the specified hash table to strings suitable for writing to 
    * the Policy Store.<BR>
    * @param   propertyTable  The hash table of strings to be converted.
    */
   public void writeProperties(Hashtable propertyTable)
   {
      super.writeProperties(propertyTable);
      // The affiliate flag is stored boxed as Boolean and read back with getBoolProp. The mode is
      // stored as Integer and read with getIntProp, so each key keeps one type on both sides.
      propertyTable.put(PropIsAffiliate, new Boolean(this.getIsAffiliate()));
      propertyTable.put(PropMode, new Integer(this.getMode()));
   }

   /**
    * <BR>
    * Extracts the value of the property from the hash table and sets it 
    * to the corresponding properties of the domain.<BR>
    * @param   propertyTable  The hash table of values to be placed in 
    *                         the properties of the domain.
    */
   public void readProperties(Hashtable propertyTable)
   {
      super.readProperties(propertyTable);
      this.setIsAffiliate(getBoolProp(propertyTable, PropIsAffiliate));
      this.setMode(getIntProp(propertyTable, PropMode));
   }
}
