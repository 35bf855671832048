package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * The <code>SmAgentTypeAttr</code> class represents an <code>AgentTypeAttr</code> object.
 */
public final class SmAgentTypeAttr extends SmObjectImpl
{
    /**
     * The name of the WebAgent HTTP Header to Variable AttributeName
     */
    public static final String ATTR_WA_HTTP_HEADER_VARIABLE = "WebAgent-HTTP-Header-Variable";

    /**
     * The name of the WebAgent HTTP Cookie to Variable AttributeName
     */
    public static final String ATTR_WA_HTTP_COOKIE_VARIABLE = "WebAgent-HTTP-Cookie-Variable";

    /**
     * The name of the WebAgent OnAccept redirect AttributeName
     */
    public static final String ATTR_WA_ONACCEPT_REDIRECT = "WebAgent-OnAccept-Redirect";

    /**
     * The name of the WebAgent OnAccept text AttributeName
     */
    public static final String ATTR_WA_ONACCEPT_TEXT = "WebAgent-OnAccept-Text";

    /**
     * The name of the WebAgent OnAuthAccept SessionIdleTimeout AttributeName
     */
    public static final String ATTR_WA_ONAUTHACCEPT_SESSION_IDLE_TIMEOUT = "WebAgent-OnAuthAccept-Session-Idle-Timeout";

    /**
     * The name of the WebAgent OnAuthAccept SessionMaxTimeout AttributeName
     */
    public static final String ATTR_WA_ONAUTHACCEPT_SESSION_MAX_TIMEOUT = "WebAgent-OnAuthAccept-Session-Max-Timeout";

    /**
     * The name of the WebAgent OnReject redirect AttributeName
     */
    public static final String ATTR_WA_ONREJECT_REDIRECT = "WebAgent-OnReject-Redirect";

    /**
     * The name of the WebAgent OnReject text AttributeName
     */
    public static final String ATTR_WA_ONREJECT_TEXT = "WebAgent-OnReject-Text";

    /**
     * AgentTypeAttr DataType - STRING
     */
    public static final int AGENTTYPEATTR_DATATYPE_STRING = 0;

    /**
     * AgentTypeAttr DataType - NUMERIC
     */
    public static final int AGENTTYPEATTR_DATATYPE_NUMERIC = 1;

    /**
     * AgentTypeAttr DataType - IPADDRESS
     */
    public static final int AGENTTYPEATTR_DATATYPE_IPADDR = 2;

    /**
     * AgentTypeAttr DataType - DATETIME
     */
    public static final int AGENTTYPEATTR_DATATYPE_DATETIME = 3;

    /**
     * AgentTypeAttr DataType - ENCRYPTEDSTRING
     */
    public static final int AGENTTYPEATTR_DATATYPE_ENCRYPTEDSTRING = 4;

    /**
     * AgentTypeAttr RadiusType - RADIUS
     */
    public static final int AGENTTYPEATTR_RADIUSTYPE_RADIUS = 0;

    /**
     * AgentTypeAttr RadiusType - RADIUS-EXTENDED
     */
    public static final int AGENTTYPEATTR_RADIUSTYPE_RADIUSEXTENDED = 1;

    /**
     * AgentTypeAttr RadiusType - VENDOR-SPECIFIC
     */
    public static final int AGENTTYPEATTR_RADIUSTYPE_VENDORSPECIFIC = 2;

    /**
     * AgentTypeAttr Radius Behavior - Auth Request
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHREQUEST = 0;

    /**
     * AgentTypeAttr Radius Behavior - Auth Accept Response
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHACCEPT = 1;

    /**
     * AgentTypeAttr Radius Behavior - Auth Reject Response
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHREJECT = 2;

    /**
     * AgentTypeAttr Radius Behavior - Auth Challenge Response
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHCHALLENGE = 3;

    /**
     * AgentTypeAttr Radius Behavior - Accounting Request
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_ACCTREQUEST = 4;

    /**
     * AgentTypeAttr Radius Behavior - Accounting Response
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_ACCTRESPONSE = 5;

    /**
     * Possible values for RadiusBehavior - zero (0) values
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ZERO = 0;

    /**
     * Possible values for RadiusBehavior - zero (0) or one value of (>0)
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ZEROONE = 1;

    /**
     * Possible values for RadiusBehavior - zero (0) or more values
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ZEROPLUS = 2;

    /**
     * Possible values for RadiusBehavior - one (1) value of > 0
     */
    public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ONE = 3;


    /**
     * Constructs a <code>SmAgentTypeAttr</code> object.
     */
    public SmAgentTypeAttr()
    {
        // The default name is the same string as SmAgentType.DefaultAgentTypeAttr.
        super("AgentTypeAttr", ATTR_WA_HTTP_HEADER_VARIABLE, "");
    }

    /**
     * Constructs a <code>SmAgentTypeAttr</code> object with the given name.
     **/
    public SmAgentTypeAttr( String szName )
    {
        // Unlike the default constructor, this leaves the name exactly as given.
        super("AgentTypeAttr", szName, "");
    }


    /**
     * Returns the object identifier of the associated agent type.
     *
     * @return the agent type.
     */
    public SmObjId getAgentType()
    {
        return( m_AgentType );
    }


    /**
     * Sets the object identifier of the agent type.
     *
     * @param AgentType the agent type.
     */
    public void setAgentType( SmAgentType AgentType )
    {
        // Keeps only an SmObjId built from the agent type, so getAgentType returns an id, not an
        // SmAgentType.
        m_AgentType = new SmObjId( AgentType );
    }


    /**
     * Returns the attribute identifier.
     *
     * @return the attribute identifier.
     */
    public int getId()
    {
        return( m_nId );
    }


    /**
     * Sets the attribute identifier.
     *
     * @param id the attribute identifier.
     */
    public void setId( int id )
    {
        m_nId = id;
    }


    /**
     * Returns the attribute data type.
     *
     * @return the attribute data type.
     */
    public int getDataType()
    {
        return( m_nDataType );
    }


    /**
     * Sets the attribute data type.
     *
     * @param data the data type.
     */
    public void setDataType( int data )
    {
        m_nDataType = data;
    }


    /**
     * Returns the attribute Radius request type.
     *
     * @return the attribute Radius request type.
     */
    public int getRadiusType()
    {
        return( m_nRadiusType );
    }


    /**
     * Sets the attribute Radius request type.
     *
     * @param nRadiusType the attribute Radius request type.
     */
    public void setRadiusType( int nRadiusType )
    {
        m_nRadiusType  = nRadiusType;
    }


    /**
     * Returns a list of possible default values for the attribute.
     *
     * @return a list of possible default values for the attribute.
     */
    public Hashtable getValues()
    {
        // Returns the stored table itself; changes made by the caller show up in this object.
        return( m_Values );
    }


    /**
     * Sets the list of possible values for the attribute.
     *
     * @param values the list of values.
     */
    public void setValues( Hashtable values )
    {
        // A null argument keeps the current table. The copy is shallow: keys and values are shared
        // with the caller's table.
        if ( null != values )
            m_Values = new Hashtable( values );
    }


    /**
     * Returns an array of Radius request type behaviors.
     *
     * @return the Radius request type behaviors.
     */
    public int[] getRadiusBehavior()
    {
        // Returns the stored array itself, not a copy.
        return( m_RadiusBehavior );
    }


    /**
     * Sets the array of Radius request type behaviors.
     *
     * @param behaviors the Radius request type behaviors.
     */
    public void setRadiusBehavior( int[] behaviors )
    {
        if (  null != behaviors )
        {
            // Only arrays of exactly six entries are accepted, one for each
            // AGENTTYPEATTR_RADIUSBEHAVIOR_ constant (0 to 5). Any other length, or null, is
            // ignored without notice and the previous array is kept. The field starts as six
            // zeros.
            if ( behaviors.length == 6 )
            {
                // Copies the array so the caller cannot change the stored behaviors later.
                int[] bycopy = new int[ behaviors.length ];
                System.arraycopy( behaviors, 0, bycopy, 0, behaviors.length );
                m_RadiusBehavior = bycopy;
            }
        }
    }


    public boolean isWriteable()
    {
        return( false );
    }


    public void writeProperties( Hashtable properties )
    {
        if ( null == properties )
            return;

        super.writeProperties( properties );

        // The agent type id is stored under the key "AgentType" and wrapped in a fresh SmObjId.
        properties.put( PropVendor           , new SmObjId( getAgentType() ) );
        properties.put( PropId               , new Integer(getId()) );
        properties.put( PropDataType         , new Integer(getDataType()) );
        properties.put( PropRadiusType       , new Integer(getRadiusType()) );
        // The behavior array and the values table go in by reference. Neither is ever null,
        // because their setters ignore null and both fields start non-null.
        properties.put( PropRadiusBehavior   , getRadiusBehavior());
        properties.put( PropValues           , getValues() );

    }


    public void readProperties( Hashtable properties )
    {
        if ( null == properties )
            return;

        super.readProperties( properties );
        // setAgentType takes an SmAgentType, so the stored id is placed in an empty SmAgentType
        // only to pass it through.
        SmObjId objid = getObjIdProp( properties, PropVendor );
        SmAgentType agenttype = new SmAgentType();
        agenttype.setOid( objid );

        setAgentType( agenttype );
        setId( getIntProp( properties, PropId ) );
        setDataType( getIntProp( properties, PropDataType ) );
        setRadiusType( getIntProp( properties, PropRadiusType ) );
        setValues( getHashtableProp( properties, PropValues ) );
        // A stored array whose length is not six is ignored, and the previous behaviors are kept.
        setRadiusBehavior( getIntArrayProp( properties, PropRadiusBehavior ) );
    }

    /**
     * used to serialize/un-serialize this object
     */
   public static final String PropVendor = "AgentType";
   /**
    * These key strings form the stored format and must match between writeProperties and
    * readProperties.
    */
   public static final String PropValues = "Values";
   public static final String PropRadiusBehavior = "RadiusBehavior";
   public static final String PropRadiusType = "RadiusType";
   public static final String PropDataType = "DataType";
   public static final String PropId = "Id";


    /**
     * data value
     */
    private SmObjId m_AgentType  = new SmObjId("Web Agent");

    /**
     * data value
     */
    private int     m_nId        = 0 ;

    /**
     * data value
     */
    private int     m_nDataType  = 0;

    /**
     * data value
     */
    private int     m_nRadiusType = 1;

    /**
     * data values Hashtable
     */
    private Hashtable m_Values   = new Hashtable();

    /**
     * Integer Array of Radius behaviors for the AttributeType.
     */
    private int [] m_RadiusBehavior = new int[6];

}
