package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * SmRule represents a Rule in a policy store.
 */
public final class SmRule extends SmDomainObjectImpl
{
   /**
    * Defaults: Web Agent type, Get action, resource "*", access allowed, rule enabled, no regular
    * expression.
    */
   private SmObjId m_Realm = SmObjId.NULL_OID;
   private SmObjId m_AgentType = new SmObjId("Web Agent");
   private String m_szAction = ACTION_GET;
   private String m_szResource = "*";
   private boolean m_bAllowAccess = true;
   private boolean m_bRegularExpression = false;
   private boolean m_bEnable = true;
   private String m_szActiveExpr = "";
   private SmObjId m_Domain = SmObjId.NULL_OID;

   // Begin - time restrictions
   // always stored as a string
   private String m_szTimeRestriction = (new SmTime()).toString();
   // end - time restrictions

   public final static String PropRealm = "Realm";
   public final static String PropAgentType = "AgentType";
   public final static String PropAction = "Action";
   public final static String PropResource = "Resource";
   public final static String PropTime = "Time";
   public final static String PropAllowAccess = "AllowAccess";
   public final static String PropRegularExpression = "RegularExpression";
   public final static String PropActiveExpression = "ActiveExpr";
   public final static String PropEnable = "IsEnabled";

   public final static String ACTION_GET = "Get";
   public final static String ACTION_PUT = "Put";
   public final static String ACTION_POST = "Post";
   public final static String ACTION_ON_AZ_ACCEPT = "OnAccessAccept";
   public final static String ACTION_ON_AZ_REJECT = "OnAccessReject";
   public final static String ACTION_ON_AUTH_ACCEPT = "OnAuthAccept";
   public final static String ACTION_ON_AUTH_REJECT = "OnAuthReject";
   public final static String ACTION_ON_AUTH_CHALLENGE = "OnAuthChallenge";
   public final static String ACTION_ON_AUTH_ATTEMPT = "OnAuthAttempt";
   public final static String ACTION_ON_AUTH_USERNOTFOUND = "OnAuthUserNotFound";


   /**
    * Creates an empty instance of SmRule.
    */
   public SmRule()
   {
	   super("Rule","","",SmObjId.NULL_OID);
   }

  /**
   * Creates an empty instance of SmRule.
   * @param name the rule name
   */
   public SmRule(String name)
   {
      this();
      setName(name);
   }

   /**
    * get the realm oid
    * @return the realm oid
    */
   public SmObjId getRealm() {return m_Realm;}

   /**
    * realm.toString() throws NullPointerException on null, so a null realm can't be set; the same
    * holds for setAgentType and setAgent.
    */
   public void setRealm(Object realm) {m_Realm = SmObjId.valueOf(realm.toString());}

   /**
    * get the agent type oid
    * @return the agent type oid
    */
   public SmObjId getAgentType() {return m_AgentType;}

   public void setAgentType(Object agent) {m_AgentType = SmObjId.valueOf(agent.toString());}

   /**
    * get the agent oid
    * @return the agent oid
    */
   public SmObjId getAgent() {return m_AgentType;}

   /**
    * getAgent and setAgent read and write the same field as getAgentType and setAgentType.
    */
   public void setAgent(Object agent) {m_AgentType = SmObjId.valueOf(agent.toString());}

   /**
    * get the action
    * @return the action
    */
   public String getAction() {return m_szAction;}

   public void setAction(String s) {m_szAction = s;}

   /**
    * get the resource
    * @return the resource
    */
   public String getResource() {return m_szResource;}

   public void setResource(String s) {m_szResource = s;}

   /**
    * set the time restriction
    * @param time the time restriction
    */
   public void setTime(SmTime time) {m_szTimeRestriction = time.toString();}

   /**
    * Builds a new SmTime from the stored string on every call, so changes to the returned object
    * reach the rule only by passing it to setTime.
    */
   public SmTime getTime() {return new SmTime(m_szTimeRestriction);}

   /**
    * For internal use (see public setTime method)
    */
   private void setTime(String o) {m_szTimeRestriction = o;}

   /**
    * get the allow access
    * @return true if user gets access
    */
   public boolean getAllowAccess() {return m_bAllowAccess;}

   public void setAllowAccess(boolean b) {m_bAllowAccess = b;}

   /**
    * check if regular expression
    * @return true if regular expression
    */
   public boolean getRegularExpression() {return m_bRegularExpression;}

   public void setRegularExpression(boolean b) {m_bRegularExpression = b;}

   /**
    * check if the rule is enabled
    * @return true if rule is enabled
    */
   public boolean getEnabled() {return m_bEnable;}

   public void setEnabled(boolean b) {m_bEnable = b;}

   /**
    * get the active exrpession
    * @return the active expression
    */
   public String getActiveExpression() {return m_szActiveExpr;}

   public void setActiveExpression(String s) {m_szActiveExpr = s;}

   /**
    * For internal use only
    */
   public void writeProperties(Hashtable ht)
   {
      super.writeProperties(ht);
      // Time and the three flags are always written; the other entries only when non-null, since
      // Hashtable rejects null values.
      if (getAgentType() != null)
         ht.put(PropAgentType, getAgentType());
      if (getRealm() != null)
         ht.put(PropRealm, getRealm());
      if (getAction() != null)
         ht.put(PropAction, getAction());
      if (getResource() != null)
         ht.put(PropResource, getResource());

      ht.put(PropTime, m_szTimeRestriction);
      ht.put(PropAllowAccess, (new Boolean(getAllowAccess())));
      ht.put(PropRegularExpression, (new Boolean(getRegularExpression())));
      ht.put(PropEnable, (new Boolean(getEnabled())));
      if (getActiveExpression() != null)
         ht.put(PropActiveExpression, getActiveExpression());
   }

   /**
    * For internal use only
    */
   public void readProperties(Hashtable ht)
   {
      super.readProperties(ht);
      setAgentType(getObjIdProp(ht, PropAgentType));
      setRealm(getObjIdProp(ht, PropRealm));
      setAction(getStringProp(ht, PropAction));
      setResource(getStringProp(ht, PropResource));
      // Uses the private String overload of setTime, which keeps the stored text as read without
      // converting through SmTime.
      setTime(getStringProp(ht, PropTime));
      setAllowAccess(getBoolProp(ht, PropAllowAccess));
      setRegularExpression(getBoolProp(ht, PropRegularExpression));
      setEnabled(getBoolProp(ht, PropEnable));
      setActiveExpression(getStringProp(ht, PropActiveExpression));
   }
}
