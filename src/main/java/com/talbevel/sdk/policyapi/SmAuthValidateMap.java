package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 *  The <code>SmAuthValidateMap</code> class represents an AuthValidateMap object.
 */
public final class SmAuthValidateMap extends SmObjectImpl
{
    /**
     * User DN
     */
    public static final String AUTHVALIDATE_MAPTYPE_DN = "UserDN";

    /**
     * Universal ID attribute
     */
    public static final String AUTHVALIDATE_MAPTYPE_UNIVERSALID = "UniversalID";


    /**
     * Constructs a <code>SmAuthValidateMap</code> object.
     */
    public SmAuthValidateMap()
    {
        // A null name and a null description; this object supports neither.
        super( "AuthValidateMap", null, null );
    }


    /**
     * Constructs an AuthValidateMap with the given object identifier.
     **/
     public SmAuthValidateMap( String szOid )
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
     * This function is not supported, an AuthValidateMap object does not
     * have a description
     */
    public void setDescription( String szDesc )
    {
        m_szDesc = null;
    }


    /**
     * getDescription
     *
     * This function is not supported, an AuthValidateMap object does not
     * have a description
     *
     * @return null
     */
    public String getDescription()
    {
        return null;
    }


    /**
     * setAuthUserDir
     *
     * @param szAuthDirName the user directory name
     */
    public void setAuthUserDir( String szAuthDirName )
    {
        // Holds a directory name string, not an object id.
        m_szAuthDirName = szAuthDirName;
    }


    /**
     * getAuthUserDir
     *
     * @return the user directory name
     */
    public String getAuthUserDir()
    {
        return( m_szAuthDirName );
    }


    /**
     * setValidateUserDir()
     *
     * @param resource the validate directory object
     */
    public void setValidateUserDir( Object resource )
    {
        m_ValidateDirOId = new SmObjId( resource );
    }


    /**
     * getValidateUserDir()
     *
     * @return the validate directory object id
     */
    public SmObjId getValidateUserDir()
    {
        return( m_ValidateDirOId );
    }


    /**
     * getAuthValidateType()
     *
     * @return the validation mapping type
     */
    public String getAuthValidateType()
    {
        return( m_szAuthValidateMapType );
    }


    /**
     * setAuthValidateType()
     *
     * @param szType the validation mapping type
     */
    public void setAuthValidateType( String szType )
    {
        // Not checked: any string is stored, not only the two AUTHVALIDATE_MAPTYPE_ values.
        m_szAuthValidateMapType = szType;
    }


    /**
     * writeProperties
     */
    public void writeProperties( Hashtable properties )
    {
        // With no table there is nothing to write.
        if ( null == properties) return;
        super.writeProperties( properties );

        // setting the OID values
        properties.put( PropAuthDirName, getAuthUserDir()       );
        // Hashtable.put throws NullPointerException on a null value. The directory name and the
        // map type must be non-null when this runs.
        properties.put( PropValidateDirOid, getValidateUserDir());
        properties.put( PropMapType  , getAuthValidateType());
    }


    /**
     * readProperties
     */
    public void readProperties ( Hashtable properties )
    {
        if ( null == properties) return;
        super.readProperties( properties );

        // setting the OID values
        setAuthUserDir ( getStringProp( properties, PropAuthDirName ) );
        setValidateUserDir( getObjIdProp( properties, PropValidateDirOid ));
        // Reads the same keys that writeProperties writes.
        setAuthValidateType (getStringProp( properties, PropMapType ));
    }


    /**
     * data storage AuthValidateMap constants
     */
    public final static String PropAuthValidateMaps = "AuthValidateMaps";

    public final static String PropAuthDirName = "AuthDirName";

    /**
     * The key is spelled "ValidateDirOID". Reads and writes must use this exact case.
     */
    public final static String PropValidateDirOid = "ValidateDirOID";

    public final static String PropMapType = "MappingType";


    /**
     * data storage
     */
    private String m_szAuthDirName = "";

    /**
     * data storage
     */
    private SmObjId m_ValidateDirOId = SmObjId.SmNullOid;

    /**
     * data storage
     */
    private String m_szAuthValidateMapType = AUTHVALIDATE_MAPTYPE_DN;
}
