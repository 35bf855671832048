package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * <BR>
 * The <code>SmKeyManagement</code> class defines the settings of the 
 * key management service.
 */
public final class SmKeyManagement extends SmObjectImpl
{
   public static final String PropKeyManagement = "KeyManagement";
   public static final String PropIsEnabled = "IsEnabled";
   public static final String PropChangeFreq = "ChangeFrequency";
   public static final String PropChangeValue = "ChangeValue";
   public static final String PropNewKeySetTime = "NewKeyTime";
   public static final String PropOldKeySetTime = "OldKeyTime";
   public static final String PropFireHour = "FireHour";
   public static final String PropPersistentKey = "PersistentKey";

   /**
    * None of these fields is range checked; each setter stores the value it is given.
    */
   private boolean m_bIsEnabled;  
   private int m_nChangeFrequency;
   private int m_nChangeValue;
   private int m_nNewKeySetTime;
   private int m_nOldKeySetTime;
   private int m_nFireHour;

   /**
    * <BR>
    * Creates an empty, temporary key management object.<BR>
    */
   public SmKeyManagement()
   {
      // A new object is disabled and every numeric setting is 0. These are the values
      // writeProperties stores until the setters are called.
      super("KeyManagement", "", "");
      m_bIsEnabled = false;
      m_nChangeFrequency = 0;
      m_nChangeValue = 0;
      m_nNewKeySetTime = 0;
      m_nOldKeySetTime = 0;
      m_nFireHour = 0;
   }

   /**
    * <BR>
    * Creates a temporary key management object from the oid parameter.<BR>
    * @param   oid  A string specifying the object identifier of the object.
    */
   public SmKeyManagement( String oid )
   {
      this();
      // The identifier is set after this(), so every other field keeps its default.
      setOid( oid );
   }

   /**
    * <BR>
    * This method is not used with key management objects.<BR>
    * @return  Always <code>null</code>.
    */
   public String getName()
   {
      // this property is not used.
      return null;
   }

   /**
    * <BR>
    * This method is not used with key management objects.<BR>
    * @param   szName   A string specifying the name of the key management 
    *                   object.
    */
   public void setName(String szName)
   {
      // this property is not used.
      m_szName = null;
   }

   /**
    * <BR>
    * This method is not used with key management objects.<BR>
    * @param   szDesc  A string containing the description.
    */
   public void setDescription(String szDesc)
   {
      // this property is not used.
      m_szDesc = null;
   }

   /**
    * <BR>
    * This method is not used with key management objects.<BR>
    * @return  Always <code>null</code>.
    */
   public String getDescription()
   {
      // this property is not used.
      return null;
   }

   /**
    * <BR>
    * Returns the state of the key management service.<BR>
    * @return  <code>true</code> if the key management service is enabled, 
    *          <code>false</code> if the key management service is disabled.
    */
   public boolean getIsEnabled()
   {
      return m_bIsEnabled;
   }

   /**
    * <BR>
    * Enables or disables the key management service.<BR>
    * @param   bIsEnabled  <code>true</code> enables the key management 
    *                      service, <code>false</code> disables the key 
    *                      management service.
    */
   public void setIsEnabled(boolean bIsEnabled)
   {
      m_bIsEnabled = bIsEnabled;
   }

   /**
    * <BR>
    * Returns the value of the key change frequency.<BR>
    * @return  The key change frequency.
    */
   public int getChangeFrequency()
   {
      return m_nChangeFrequency;
   }

   /**
    * <BR>
    * Specifies the key change frequency.<BR>
    * @param   nChangeFrequency  The key change frequency.
    */
   public void setChangeFrequency(int nChangeFrequency)
   {
      m_nChangeFrequency = nChangeFrequency;
   }

   /**
    * <BR>
    * Returns the key change value.<BR>
    * @return  The key change value.
    */
   public int getChangeValue()
   {
      return m_nChangeValue;
   }

   /**
    * <BR>
    * Specifies the key change value.<BR>
    * @param   nChangeValue  The key change value.
    */
   public void setChangeValue(int nChangeValue)
   {
      m_nChangeValue = nChangeValue;
   }

   /**
    * <BR>
    * Returns the new key set time.<BR>
    * @return  The new key set time.
    */
   public int getNewKeySetTime()
   {
      return m_nNewKeySetTime;
   }

   /**
    * <BR>
    * Specifies the new key set time.<BR>
    * @param   nTime  The new key set time.
    */
   public void setNewKeySetTime(int nTime)
   {
      // The new and old key set times are separate ints. Nothing here keeps them in any order
      // relative to each other.
      m_nNewKeySetTime = nTime;
   }

   /**
    * <BR>
    * Returns the old key set time.<BR>
    * @return  The old key set time.
    */
   public int getOldKeySetTime()
   {
      return m_nOldKeySetTime;
   }

   /**
    * <BR>
    * Specifies the old key set time.<BR>
    * @param   nTime  The old key set time.
    */
   public void setOldKeySetTime(int nTime)
   {
      m_nOldKeySetTime = nTime;
   }

   /**
    * <BR>
    * Returns the fire hour.<BR>
    * @return  The fire hour.
    */
   public int getFireHour()
   {
      return m_nFireHour;
   }

   /**
    * <BR>
    * Specifies the fire hour.<BR>
    * @param   nHour  The fire hour.
    */
   public void setFireHour(int nHour)
   {
      // Any int is accepted; no check limits the value to a range of hours.
      m_nFireHour = nHour;
   }

   /**
    * <BR>
    * Converts the specified hash table to strings suitable for writing to 
    * the policy store.<BR>
    * @param   propertyTable  The hash table of strings to be converted.
    */
   public void writeProperties(Hashtable propertyTable)
   {
      super.writeProperties(propertyTable);
      // The enabled flag is stored boxed as Boolean and read with getBoolProp. The five numbers
      // are stored as Integer and read with getIntProp, so each key keeps the same type on both
      // sides.
      propertyTable.put(PropIsEnabled, new Boolean(this.getIsEnabled()));
      propertyTable.put(PropChangeFreq, new Integer(this.getChangeFrequency()));
      propertyTable.put(PropChangeValue, new Integer(this.getChangeValue()));
      propertyTable.put(PropNewKeySetTime, new Integer(this.getNewKeySetTime()));
      propertyTable.put(PropOldKeySetTime, new Integer(this.getOldKeySetTime()));
      propertyTable.put(PropFireHour, new Integer(this.getFireHour()));
   }

   /**
    * <BR>
    * Extracts the value of the property from the hash table and sets it 
    * to the corresponding properties of the key management object.<BR>
    * @param   propertyTable  The hash table of values to be placed in the 
    *                         properties of the key management object.
    */
   public void readProperties(Hashtable propertyTable)
   {
      // Each key read here must match a key written in writeProperties. A key added to one method
      // must also be added to the other.
      super.readProperties(propertyTable);
      setIsEnabled(getBoolProp(propertyTable, PropIsEnabled));
      setChangeFrequency(getIntProp(propertyTable, PropChangeFreq));
      setChangeValue(getIntProp(propertyTable, PropChangeValue));
      setNewKeySetTime(getIntProp(propertyTable, PropNewKeySetTime));
      setOldKeySetTime(getIntProp(propertyTable, PropOldKeySetTime));
      setFireHour(getIntProp(propertyTable, PropFireHour));
   }
}
