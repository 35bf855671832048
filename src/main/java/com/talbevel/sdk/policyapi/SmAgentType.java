package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 *  The <code>SmAgentType</code> class represents an Agent Type object.
 */


public final class SmAgentType extends SmObjectImpl
{

    /**
     * The name of the Default Agent Type
     */
    public static final String DefaultAgentType = "Web Agent";

    /**
     * The name of the Default Agent Type Attribute
     */
    public static final String DefaultAgentTypeAttr = "WebAgent-HTTP-Header-Variable";

    /**
     * Constructor for the <code>SmAgentType</code> object.
     */
    public SmAgentType()
    {
        // Type tag "AgentType" with an empty name and description; the one-argument constructor
        // sets the name afterwards.
        super( "AgentType", "", "" );
    }


    /**
     * Constructor for the <code>SmAgentType</code> object with name and default type.
     */
    public SmAgentType( String szName )
    {
        // Runs the default constructor first so the type tag is in place before the name is set.
        this();
        setName(szName);
    }


    /**
     * Returns the RFC ID of the referenced agent.
     *
     * @return the RFC Id.
     */
    public int getRfcId()
    {
        return( m_nRfcId );
    }


    /**
     * Sets the RFC ID of the referenced agent.
     *
     * @param nRfcId the RFC Id.
     */
    public void setRfcId( int nRfcId )
    {
        m_nRfcId = nRfcId;
    }


    /**
     * Returns the Agent Type of the referenced agent.
     *
     * @return the Agent Type.
    */
    public int getAgentType()
    {
        return( m_nAgentType );
    }


    /**
     * Sets the Agent Type of the referenced agent.
     *
     * @param nAgentType the Agent Type.
     */
    public void setAgentType( int nAgentType )
    {
        m_nAgentType = nAgentType;
    }


    /**
     * Returns the Resource Type of the referenced agent.
     *
     * @return the Resource Type.
     */
    public int getResourceType()
    {
        return( m_nResourceType );
    }


    /**
     * Sets the Resource Type of the referenced agent.
     *
     * @param nResourceType the Resource Type.
     */
    public void setResourceType( int nResourceType )
    {
        m_nResourceType = nResourceType;
    }


    /**
     * Returns the Agent Type specific value of the referenced agent.
     *
     * @return the Agent Type specific value.
     */
    public int getAgentTypeSpecific()
    {
        return( m_nAgentTypeSpecific );
    }


    /**
     * Sets the Agent Type Specific value for the referenced agent.
     *
     * @param nAgentTypeSpecific the Agent Type specific value.
     */
    public void setAgentTypeSpecific( int nAgentTypeSpecific )
    {
        m_nAgentTypeSpecific = nAgentTypeSpecific;
    }


    /**
     * Sets the list of actions permitted to operate on the resource.
     *
     * @param szActions the list of actions.
     */
    public void setActions( String[] szActions )
    {
        if (szActions != null)
        {
            // Keeps its own copy, so later changes to the caller's array do not reach this object.
            // A null argument leaves the current actions unchanged.
            m_szActions = new String[ szActions.length ];
            System.arraycopy( szActions, 0, m_szActions, 0, szActions.length );
        }
    }


    /**
     * Returns the list of actions permitted to operate on the resource.
     *
     * @return the list of actions.
     */
    public String[] getActions()
    {
        // Returns the stored array itself, so a caller's edits to its elements change this object.
        return( m_szActions );
    }


    public boolean isWriteable()
    {
        return false;
    }


    public void writeProperties( Hashtable properties )
    {
        // With no table there is nothing to write.
        if ( null == properties )
            return;

        // Base fields go in first, then this type's fields under the Prop keys below.
        super.writeProperties( properties );
        // The int fields are boxed because Hashtable holds only objects.
        properties.put( PropRfcId             , new Integer(m_nRfcId)  );
        properties.put( PropAgentType         , new Integer(m_nAgentType) );
        properties.put( PropResourceType      , new Integer(m_nResourceType) );
        properties.put( PropAgentTypeSpecific , new Integer(m_nAgentTypeSpecific) );
        // Never null here: setActions ignores null and the field starts as one empty string.
        // Hashtable.put would throw on a null value.
        properties.put( PropActions           , getActions() );
    }


    public void readProperties( Hashtable properties )
    {
        if ( null == properties )
            return;

        super.readProperties( properties );
        // Reads the same keys that writeProperties writes; the two methods must stay in step.
        setRfcId( getIntProp( properties, PropRfcId ) );
        setAgentType( getIntProp( properties, PropAgentType ) );
        setResourceType( getIntProp( properties, PropResourceType ) );
        setAgentTypeSpecific( getIntProp( properties, PropAgentTypeSpecific ) );
        // If no array comes back, the actions read earlier are kept.
        setActions( getStringArrayProp( properties, PropActions ) );
    }


    /**
     * used to serialize/un-serialize this object
     */
     public static final String PropAgentTypes = "AgentTypes";
     public static final String PropRfcId = "RfcId";
     /**
      * The stored key strings do not match the constant names ("VendorType",
      * "VendorSpecificBytes"). Changing a string changes the stored format; renaming the constant
      * does not.
      */
     public static final String PropAgentType = "VendorType";
     public static final String PropResourceType = "ResourceType";
     public static final String PropAgentTypeSpecific = "VendorSpecificBytes";
     public static final String PropActions = "Actions";
     public static final String PropAttributes = "Attributes";


    /**
     * radius action attributes, these can be used to indicate what may be performed on the resource
     */
    public static final String RADIUS_ACTION_AUTHENTICATE = "Authenticate";

    /**
     * data value
     */
    private int  m_nRfcId = 0;

    /**
     * data value
     */
    private int  m_nAgentType = 1;

    /**
     * data value
     */
     private int  m_nResourceType = 1;

    /**
     * data value
     */
    private int  m_nAgentTypeSpecific = 0;

    /**
     * data value, radius actions list
     */
    private String[]  m_szActions = {""};
}
