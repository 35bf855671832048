package com.talbevel.sdk.policyapi;

import java.util.Hashtable;
import java.util.Vector;

/**
 * SmRuleGroup represents a Rule Group in a policy store.
 */
public final class SmRuleGroup extends SmDomainObjectImpl implements SmGroup
{
   /**
    * Agent type defaults to "Web Agent", as in SmRule.
    */
   private SmObjId m_AgentType = new SmObjId("Web Agent");
   private Vector m_Rules = new Vector();

   public final static String PropAgentType = "AgentType";
   // virtual-properties
   public final static String PropRules = "Rules";

   /**
    * Creates an empty instance of SmRuleGroup.
    */
   public SmRuleGroup()
   {
      super("RuleGroup","","",SmObjId.SmNullOid);
   }

  /**
    * Creates an empty instance of SmRuleGroup.
    * @param name the name of the RuleGroup
    */
   public SmRuleGroup(String name)
   {
      this();
      setName(name);
   }

   /**
    * get the group type
    * @return group type of a rule group
    */
   public int getGroupType()
   {
      // Group type 1 marks a rule group; SmResponseGroup returns 2.
      return 1;
   }

   /**
    * get the agent type oid
    * @return the agent type oid
    */
   public SmObjId getAgentType() {return m_AgentType;}

   public void setAgentType(Object s) {m_AgentType = new SmObjId(s);}

   /**
    * an internal function
    */
   public void writeProperties(Hashtable ht)
   {
      super.writeProperties(ht);
      // Hashtable rejects null values, so the agent type is only put when present.
      if (getAgentType() != null)
         ht.put(PropAgentType, getAgentType());
   }

   /**
    * an internal function
    */
   public void readProperties(Hashtable ht)
   {
      super.readProperties(ht);
      // Replaces the agent type with the oid stored under PropAgentType.
      setAgentType(getObjIdProp(ht, PropAgentType));
   }
}
