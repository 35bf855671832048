package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;

import java.util.Hashtable;

/**
 *  The <code>SmAuthAzMap</code> class represents an AuthAzMap object.
 */
public final class SmAuthAzMap extends SmObjectImpl
{
    /**
     * Map by user DN
     */
    public static final int AUTHAZ_MAPTYPE_DN = 1;

    /**
     * Universal ID attribute
     */
     public static final int AUTHAZ_MAPTYPE_UNIVERSALID = 2;

    /**
     * Map to User Directory Attribute
     */
    public static final int AUTHAZ_MAPTYPE_ATTR = 3;


    /**
     * Constructor for the <code>SmAuthAzMap</code> object.
     */
     public SmAuthAzMap()
    {
        // A null name and a null description; this object supports neither.
        super( "AuthAzMap", null, null );
    }


    /**
     * Constructs an AuthAzMap with the given object identifier.
     **/
    public SmAuthAzMap( String szOid )
    {
        // Runs the default constructor first, then applies the given oid.
        this( );
        setOid( szOid );
    }


    /**
     * Returns the name of the object
     *
     * @return null, this object has no name
     */
    public String getName()
    {
        // Always null, whatever the base class holds.
        return( null );
    }


    /**
     * The name is not supported; it is always cleared.
     *
     * @param szName ignored.
     */
    public void setName( String szName )
    {
        // Any argument is discarded and the name field is cleared.
        m_szName = null;
    }


    /**
     * setDescription(String szDesc)
     *
     * This function is not supported, an AuthAzMap object does not
     * have a description
     */
    public void setDescription( String szDesc )
    {
        m_szDesc = null;
    }


    /**
     * getDescription
     *
     * This function is not supported, an AuthAzMap object does not
     * have a description
     *
     * @return null
     */
    public String getDescription()
    {
        return null;
    }


    /**
     * setAuthUserDir()
     *
     * @param resource the authentication directory object
     */
    public void setAuthUserDir( Object resource )
    {
        // Accepts any object and wraps it in an SmObjId.
        m_AuthDirId = new SmObjId( resource );
    }


    /**
     * getAuthUserDir()
     *
     * @return the authentication directory object id
     */
    public SmObjId getAuthUserDir()
    {
        return( m_AuthDirId );
    }


    /**
     * setAzUserDir()
     *
     * @param resource the authorization directory object
     */
    public void setAzUserDir( Object resource )
    {
        m_AzDirId = new SmObjId( resource );
    }


    /**
     * getAzUserDir()
     *
     * @return the authorization directory object id
     */
    public SmObjId getAzUserDir()
    {
        return( m_AzDirId );
    }


    /**
     * getAuthAzType
     *
     * @return the authorization mapping type
     */
    public int getAuthAzType()
    {
        return( m_AuthAzMapType );
    }


    /**
     * setAuthAzType
     *
     * @param nType the authorization mapping type
     */
    public void setAuthAzType( int nType ) throws SmApiException
    {
        // Only the three AUTHAZ_MAPTYPE_ values are accepted. Any other value throws and leaves
        // the current type unchanged.
        switch( nType )
        {
        case AUTHAZ_MAPTYPE_DN:
        case AUTHAZ_MAPTYPE_UNIVERSALID:
        case AUTHAZ_MAPTYPE_ATTR:
             m_AuthAzMapType = nType;
        break;

        default:
            throw new SmApiException( SmApiResult.POLICY_INVALID_AUTHAZ_MAP_TYPE );
        }
    }


    /**
     * writeProperties
     */
    public void writeProperties( Hashtable properties )
    {
        super.writeProperties( properties );

        // setting the OID values
        if ( null != getAuthUserDir() )
            properties.put( PropAuthDirOid, getAuthUserDir() );

        // Null directory ids are skipped because Hashtable rejects null values. Both fields start
        // as SmNullOid.
        if ( null != getAzUserDir() )
            properties.put( PropAzDirOid, getAzUserDir() );

        // set the int value of the mapping enum
        properties.put( PropMapType, new Integer(m_AuthAzMapType));
    }


    /**
     * readProperties
     */
    public void readProperties( Hashtable pro )
    {
        // The map type is read after the base fields and both directory ids.
        super.readProperties( pro );

        // setting the OID values
        setAuthUserDir ( getObjIdProp( pro, PropAuthDirOid ) );
        // readProperties then assigns the map type directly, not through setAuthAzType, so reading
        // never throws. A stored value outside 1 to 3 is kept as it is.
        setAzUserDir   ( getObjIdProp( pro, PropAzDirOid ) );

        // read the map int value
        m_AuthAzMapType = getIntProp( pro, PropMapType );
    }


    /**
     * data storage AuthAzMap serialize string properties
     */
    public final static String PropAuthAzMaps   = "AuthAzMaps";

    public final static String PropAuthDirOid   = "AuthDirOid";

    public final static String PropAuthAttrName = "AuthAttrName";

    public final static String PropAzDirOid     = "AzDirOid";

    public final static String PropAzAttrName   = "AzAttrName";

    public final static String PropMapType      = "AuthAzMapType";

    /**
     * data storage
     */
    private SmObjId m_AuthDirId = SmObjId.SmNullOid;

    /**
     * data storage
     */
    private String m_AuthDirName = "";

    /**
     * data storage
     */
    private SmObjId m_AzDirId = SmObjId.SmNullOid;

    /**
     * data storage
     */
    private String m_AzDirName = "";

    /**
     * data storage
     */
    private int m_AuthAzMapType =  AUTHAZ_MAPTYPE_DN;
}
