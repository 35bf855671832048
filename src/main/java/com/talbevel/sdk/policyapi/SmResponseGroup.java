package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * SmResponseGroup represents a Response group in a policy store.
 */
public final class SmResponseGroup extends SmDomainObjectImpl implements SmGroup
{
    public final static String PropAgentType = "AgentType";
    // virtual-properties
    public final static String PropResponses = "Responses";

    /**
     * Starts as the null oid until setAgentType or readProperties replaces it.
     */
    private SmObjId m_AgentType = SmObjId.SmNullOid;

    /**
     * Creates an empty instance of SmResponseGroup.
     */
    public SmResponseGroup()
    {
        super("ResponseGroup", "", "", SmObjId.SmNullOid);
    }

   /**
    * Creates an empty instance of SmResponseGroup.
    * @param name the name of the response group to create
    */
    public SmResponseGroup(String name)
    {
        this();
        setName(name);
    }

    /**
     * gets the type of group this is.
     */
    public int getGroupType()
    {
        // Group type 2 marks a response group; SmRuleGroup returns 1.
        return 2;
    }

    /**
     * gets the type of agent to which this Response Group applies
     */
    public SmObjId getAgentType()
    {
        return m_AgentType;
    }

    public void setAgentType(Object s)
    {
        m_AgentType = new SmObjId(s);
    }

    /**
     * for internal use only
     */
    public void writeProperties(Hashtable ht)
    {
        super.writeProperties(ht);
        // The description is stored under the "Desc" key, which readProperties reads back. It is
        // only put when non-null because Hashtable rejects null values.
        if (getDescription() != null)
        {
            ht.put("Desc", getDescription());
        }
        if (getAgentType() != null)
        {
            ht.put(PropAgentType, getAgentType());
        }
    }

    /**
     * for internal use only
     */
    public void readProperties(Hashtable ht)
    {
        super.readProperties(ht);
        setDescription(getStringProp(ht, "Desc"));
        setAgentType(getObjIdProp(ht, PropAgentType));
    }
}
