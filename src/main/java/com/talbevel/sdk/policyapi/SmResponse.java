package com.talbevel.sdk.policyapi;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A response is an object that is attached to a policy and returned to an agent
 * of a given agent type.
 */
public class SmResponse extends SmDomainObjectImpl {
    
    //property constants
    public static final String PropAgentType = "AgentType";
    public static final String PropAttributes = "Attributes";
    
    /**
     * Constructs a response with an empty name and description. The agent type
     * defaults to <i>Web Agent</i>.
     */
    public SmResponse() {
        // The agent type is not set here. Its field defaults to an id built from "Web Agent".
        super("Response", "", "", SmObjId.SmNullOid);
        
    }
    
    /**
     * Constructs a response with the designated name
     * @param in_szName is the name of the response
     */
    public SmResponse(String in_szName) {
        this();
        setName(in_szName);
    }
    
    /**
     * Gets the unique identifier of the agent type
     * @return agent type object identifier
     */
    public SmObjId getAgentType() {
        return m_AgentType;
    }
    
    /**
     * Sets the agent type of the response
     * @param in_AgentType is the agent type
     */
    public void setAgentType(Object in_AgentType) {
        // Converted through its string form. A null argument throws NullPointerException.
        m_AgentType = SmObjId.valueOf(in_AgentType.toString());
    }
    
    
    /**
     * Writes the properties of this response into the Hashtable
     * @param in_Props is a Hashtable containing all of the properties
     */
    public void writeProperties(Hashtable in_Props){
        super.writeProperties(in_Props);
        // Hashtable rejects null values, so a null agent type is left out.
        if(getAgentType()!= null) in_Props.put(PropAgentType, getAgentType());
    }
    
    /**
     * Reads the properties of this response from the Hashtable
     * @param in_Props is a Hashtable containing all of the properties
     */
    public void readProperties(Hashtable in_Props){
        super.readProperties(in_Props);
        // If getObjIdProp returns null, setAgentType throws on toString.
        setAgentType(getObjIdProp(in_Props, PropAgentType));
    }
    
    /**
     * The agent type of the response
     */
    private SmObjId m_AgentType = new SmObjId("Web Agent");
    
    /**
     * A list containing the response attributes
     */
    private Vector m_Attributes = new Vector();
    
}
