package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * A realm is an object that groups resources by a resource filter and holds the
 * agent, authentication scheme, session timeouts and event settings for them.
 * The default resource filter is <code>/</code>.
 */
public class SmRealm extends SmDomainObjectImpl {
    //property constants
    public static final String PropResourceFilter = "ResourceFilter";
    public static final String PropAgent = "Agent";
    public static final String PropAgentType = "AgentType";
    public static final String PropScheme = "Scheme";
    public static final String PropProcessAuthEvents = "ProcessAuthEvents";
    public static final String PropProcessAzEvents = "ProcessAzEvents";
    public static final String PropProtectAll = "ProtectAll";
    public static final String PropSelfRegOid = "SelfRegOid";
    public static final String PropAzUserDirOid = "AzUserDirOid";
    public static final String PropMaxTimeout = "MaxTimeout";
    public static final String PropIdleTimeout = "IdleTimeout";
    public static final String PropParentRealmOid= "ParentRealmOid";
    public static final String PropSyncAudit = "SyncAudit";
    /**
     * The stored key is SessionType, not PersistentSessionType.
     */
    public static final String PropPersistentSessionType = "SessionType";
    public static final String PropSessionDrift = "SessionDrift";
    
    /**
     * Constructs a realm with an empty name and description
     */
    public SmRealm() {
        // Defaults come from the field initialisers: filter "/", authentication and authorization
        // events processed, all resources protected, and audit not synchronous. The max timeout is
        // 7200 seconds (two hours), the idle timeout is 3600 seconds (one hour), the session type
        // is 0 and the session drift is -1. The agent, agent type, scheme, parent realm,
        // self-registration and authorization directory ids all start as SmNullOid.
        super("Realm", "", "", SmObjId.SmNullOid);
    }
    
    /**
     * Constructs a realm with the designated name
     * @param in_szName is the <code>String</code> for the realm name
     */
    public SmRealm(String in_szName) {
        // this() runs first, so the defaults are set before the name.
        this();
        setName(in_szName);
    }
    
    /**
     * Gets the resource filter
     * @return resource filter
     */
    public String getResourceFilter() {
        return m_szResourceFilter;
    }
    
    /**
     * Sets the resource filter as a String
     * @param in_szResourceFilter is the resource filter
     */
    public void setResourceFilter(String in_szResourceFilter) {
        m_szResourceFilter = in_szResourceFilter;
    }
    
    /**
     * Gets the unique identifier of the agent
     * @return object identifier for the agent
     */
    public SmObjId getAgent(){
        return m_Agent;
    }
    
    /**
     * Sets the agent
     * @param in_Agent is the agent object
     */
    public void setAgent(Object in_Agent) {
        m_Agent =  new SmObjId(in_Agent);
    }
    
    /**
     * Gets the unique identifier of the agent type
     * @return object identifier for the agent type
     */
    public SmObjId getAgentType() {
        return m_AgentType;
    }
    
    /**
     * Sets the agent type
     * @param in_AgentType is the agent type object
     */
    public void setAgentType(Object in_AgentType) {
        m_AgentType =  new SmObjId(in_AgentType);
    }
    
    /**
     * Gets the unique identifier of the authentication scheme
     * @return object identifier for the authentication scheme
     */
    public SmObjId getScheme() {
        return m_Scheme;
    }
    
    /**
     * Sets the authentication scheme
     * @param in_Scheme is the scheme object
     */
    public void setScheme(Object in_Scheme) {
        m_Scheme =  new SmObjId(in_Scheme);
    }
    
    /**
     * Gets whether authentication events are processed by the realm
     * @return true if authentication events are processed by a realm; false if this event is inactive
     */
    public boolean getProcessAuthEvents() {
        return m_bProcessAuthEvents;
    }
    
    /**
     * If enable is true, it activates authentication events to take place. If false,
     * it deactivates these same events.
     * @param in_Enable is a <code>boolean</code> value for enabling Authentication Events
     */
    public void setProcessAuthEvents(boolean in_Enable) {
        m_bProcessAuthEvents = in_Enable;
    }
    
    /**
     * Gets whether authorization events are processed by the realm
     * @return true if authorization events are processed by the realm; otherwise, false
     */
    public boolean getProcessAzEvents() {
        return m_bProcessAzEvents;
    }
    
    /**
     * Sets whether authorization events are processed by the realm
     * @param in_ProcessAzEvents <code>true</code> to process authorization events, <i>false</i> otherwise
     */
    public void setProcessAzEvents(boolean in_ProcessAzEvents) {
        m_bProcessAzEvents = in_ProcessAzEvents;
    }
    
    /**
     * Gets whether the realm protects all of its resources
     * @return true if resources are protected; false otherwise
     */
    public boolean getProtectAll() {
        return m_bProtectAll;
    }
    
    /**
     * Sets whether the realm protects all of its resources
     * @param in_ProtectAll is a <code>boolean</code> value that states
     * whether or not the resources are protected
     */
    public void setProtectAll(boolean in_ProtectAll) {
        m_bProtectAll = in_ProtectAll;
    }
    
    /**
     * Gets the object identifier used for user self-registration
     * @return SmObjId of the self-registration object
     */
    public SmObjId getSelfRegOid() {
        return m_SelfRegOid;
    }
    
    /**
     * Sets the object identifier used for user self-registration
     * @param in_SelfRegOid is the self-registration object
     */
    public void setSelfRegOid(Object in_SelfRegOid) {
        m_SelfRegOid =  new SmObjId(in_SelfRegOid);
    }

    /**
     * Gets the object identifier of the user directory for authorization
     * @return SmObjId of the user directory for authorization
     */
    public SmObjId getAzUserDirOid() {
        return m_AzUserDirOid;
    }
    
    /**
     * Sets the object identifier of the user directory for authorization
     * @param in_AzUserDirOid is in <code>OID</code> object format
     */
    public void setAzUserDirOid(Object in_AzUserDirOid) {
        m_AzUserDirOid =  new SmObjId(in_AzUserDirOid);
    }
    
    /**
     * Gets the maximum duration in <i>seconds</i> a session can last before it times out
     * @return maximum session timeout limit
     */
    public int getMaxTimeout() {
        return m_nMaxTimeout;
    }
    
    /**
     * Sets the maximum duration in <i>seconds</i> a session can last before it times out
     * @param in_MaxTimeout is the maximum time (value as an <i>int</i>) a session can last before a timeout occurs
     */
    public void setMaxTimeout(int in_MaxTimeout){
        // Stored as given. This class checks neither a range nor any relation to the idle timeout.
        m_nMaxTimeout = in_MaxTimeout;
    }
    
    /**
     * Gets the number of seconds inactivity before a session times out
     * @return inactive time duration
     */
    public int getIdleTimeout() {
        return m_nIdleTimeout;
    }
    
    /**
     * Sets the number of seconds of inactivity before a particular session times out
     * @param in_IdleTimeout is the <i>int</i> value of time before a idle state session times out
     */
    public void setIdleTimeout(int in_IdleTimeout) {
        // Stored as given, in seconds, the same unit as the max timeout.
        m_nIdleTimeout = in_IdleTimeout;
    }
    
    /**
     * Gets the unique identifier for the parent realm
     * @return Object Identifier of the parent realm
     */
    public SmObjId getParentRealmOid() {
        return m_ParentRealmOid;
    }
    
    /**
     * Sets the unique identifier for the parent realm
     * @param in_ParentRealmOid is the parent realm object
     */
    public void setParentRealmOid(Object in_ParentRealmOid) {
        m_ParentRealmOid =  new SmObjId(in_ParentRealmOid);
    }

    /**
     * Gets a signal for whether or not audit is logged synchronously
     * @return true if audit is logged synchronously, false otherwise
     */
    public boolean getSyncAudit() {
        return m_bSyncAudit;
    }
    
    /**
     * Sets whether audit is logged synchronously
     * @param in_SyncAudit is by value <code>boolean</code> for auditing synchronously or not
     */
    public void setSyncAudit(boolean in_SyncAudit) {
        m_bSyncAudit = in_SyncAudit;
    }

    /**
     * Gets the persistent session type
     * @return the persistent session type
     */
    public int getPersistentSessionType() {
        return m_nPersistentSessionType;
    }
    
    /**
     * Sets the persistent session type
     * @param in_PersistentSessionType is the <i>int</i> value for the persistent session type
     */
    public void setPersistentSessionType(int in_PersistentSessionType) {
        m_nPersistentSessionType = in_PersistentSessionType;
    }
    
    /**
     * Gets the session drift value
     * @return the session drift in seconds
     */
    public int getSessionDrift() {
        return m_nSessionDrift;
    }
    
    /**
     * Sets the session drift parameter
     * @param in_Drift is the session drift in seconds
     */
    public void setSessionDrift(int in_Drift) {
        // Stored as given. A new realm starts at -1.
        m_nSessionDrift = in_Drift;
    }
    
    // instance variables
    /**
     * The resource filter for the realm
     */
    private String m_szResourceFilter = "/";
    
    /**
     * The switch for turning authentication events on and off for the realm
     */
    private boolean m_bProcessAuthEvents = true;
    
    /**
     * The switch for turning authorization events on and off for the realm
     */
    private boolean m_bProcessAzEvents = true;
    /**
     * The switch for determining whether the realm protects all the resources
     * or only some
     */
    private boolean m_bProtectAll = true;
    
    /**
     * The switch for determining whether audit is logged synchronously
     */
    private boolean m_bSyncAudit = false;
    
    /**
     * The persistent session type
     */
    private int m_nPersistentSessionType = 0;

    /**
     * The session drift in seconds
     */
    private int m_nSessionDrift = -1;

    /**
     * The maximum time in seconds can lapse before the session times out
     */
    private int m_nMaxTimeout = 7200;
    
    /**
     * The number of seconds on inactivity before a session times out
     */
    private int m_nIdleTimeout = 3600;
    
    /**
     * Unique identification information for the agent object
     */
    private SmObjId m_Agent=SmObjId.SmNullOid;
    
    /**
     * Unique identification information for the agent type object
     */
    private SmObjId m_AgentType = SmObjId.SmNullOid;
    
    /**
     * Unique identification information for the authentication scheme object
     */
    private SmObjId m_Scheme = SmObjId.SmNullOid;
    
    /**
     * Unique identification information for the parent realm object
     */
    private SmObjId m_ParentRealmOid = SmObjId.SmNullOid;
    
    /**
     * Unique identification information for the domain object
     */
    private SmObjId m_Domain = SmObjId.SmNullOid;
    
    /**
     * Unique identification information for the object representing host of user self-registration
     */
    private SmObjId m_SelfRegOid = SmObjId.SmNullOid;

    /**
     * Unique identification information for the object representing user directory for authorization
     */
    private SmObjId m_AzUserDirOid = SmObjId.SmNullOid;

    /**
     * Writes the properties of this realm into the Hashtable
     * @param in_Props is the Hashtable receiving the properties
     */
    public void writeProperties(Hashtable in_Props) {
        // The filter and ids are skipped when null because Hashtable rejects null values. Booleans
        // and ints are boxed and always written.
        super.writeProperties(in_Props);
        if(getResourceFilter() != null) in_Props.put(PropResourceFilter, getResourceFilter());
        if(getAgent() != null) in_Props.put(PropAgent, getAgent());
        if(getAgentType() != null) in_Props.put(PropAgentType, getAgentType());
        if(getScheme() != null) in_Props.put(PropScheme, getScheme());
        in_Props.put(PropProcessAuthEvents, new Boolean(getProcessAuthEvents()));
        in_Props.put(PropProcessAzEvents, new Boolean(getProcessAzEvents()));
        in_Props.put(PropProtectAll, new Boolean(getProtectAll()));
        if(getSelfRegOid() != null) in_Props.put(PropSelfRegOid, getSelfRegOid());
        if(getAzUserDirOid() != null) in_Props.put(PropAzUserDirOid, getAzUserDirOid());
        in_Props.put(PropMaxTimeout, new Integer(getMaxTimeout()));
        in_Props.put(PropIdleTimeout, new Integer(getIdleTimeout()));
        if(getParentRealmOid() != null) in_Props.put(PropParentRealmOid, getParentRealmOid());
        in_Props.put(PropSyncAudit, new Boolean(getSyncAudit()));
        // Written under SessionType, the same key readProperties reads.
        in_Props.put(PropPersistentSessionType, new Integer(getPersistentSessionType()));
        in_Props.put(PropSessionDrift, new Integer(getSessionDrift()));
    }
    
    /**
     * Reads the properties of this realm from the Hashtable
     * @param in_Props is the Hashtable for all existing properties
     */
    public void readProperties(Hashtable in_Props) {
        super.readProperties(in_Props);
        // Runs after super.readProperties, so any description the superclass set is replaced by
        // the Desc entry.
        setDescription(getStringProp(in_Props, "Desc"));
        // Every key is read back, including ones writeProperties leaves out when null. What an
        // absent key yields depends on getStringProp, getObjIdProp, getBoolProp and getIntProp.
        setResourceFilter(getStringProp(in_Props,PropResourceFilter));
        setAgent(getObjIdProp(in_Props, PropAgent));
        setAgentType(getObjIdProp(in_Props, PropAgentType));
        setScheme(getObjIdProp(in_Props, PropScheme));
        setProcessAuthEvents(getBoolProp(in_Props, PropProcessAuthEvents));
        setProcessAzEvents(getBoolProp(in_Props, PropProcessAzEvents));
        setProtectAll(getBoolProp(in_Props, PropProtectAll));
        setSelfRegOid(getObjIdProp(in_Props, PropSelfRegOid));
        setAzUserDirOid(getObjIdProp(in_Props, PropAzUserDirOid));
        // Both timeouts are in seconds, as in their setters.
        setMaxTimeout(getIntProp(in_Props, PropMaxTimeout));
        setIdleTimeout(getIntProp(in_Props, PropIdleTimeout));
        setParentRealmOid(getObjIdProp(in_Props, PropParentRealmOid));
        setSyncAudit(getBoolProp(in_Props, PropSyncAudit));
        setPersistentSessionType(getIntProp(in_Props, PropPersistentSessionType));
        setSessionDrift(getIntProp(in_Props, PropSessionDrift));
    }
}
