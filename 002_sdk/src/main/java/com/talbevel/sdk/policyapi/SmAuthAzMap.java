package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;

import java.util.Hashtable;

/*
** Auth/Az user attribute map object class.
*/

public final class SmAuthAzMap extends SmObjectImpl 
{
	public static final String PropAuthAzMaps = "AuthAzMaps";
	public static final String PropAuthDirOid = "AuthDirOid";
	public static final String PropAuthAttrName = "AuthAttrName";
	public static final String PropAzDirOid = "AzDirOid";
	public static final String PropAzAttrName = "AzAttrName";
	public static final String PropMapType = "AuthAzMapType";

	public static final int AUTHAZ_MAPTYPE_DN = 1;
	public static final int AUTHAZ_MAPTYPE_UNIVERSALID = 2;
	public static final int AUTHAZ_MAPTYPE_ATTR = 3;

	private SmObjId m_AuthDirId = SmObjId.SmNullOid;
	private String m_AuthDirName = "";
	private SmObjId m_AzDirId = SmObjId.SmNullOid;
	private String m_AzDirName = "";
	private int m_AuthAzMapType = AUTHAZ_MAPTYPE_DN;

	public SmAuthAzMap()
	{
		// Name and description are passed as null, since map objects have neither.
		super( "AuthAzMap", null, null );
	}

	public SmAuthAzMap( String szOid )
	{
		// The single string is the object id, not a name.
		this();
		setOid( szOid );
	}

	/*
    ** Accessors
    */
	public String getName() 
	{
		// Always null, whatever the base class holds.
		return null;
	}

	/*
    ** AuthAzMap objects do not have name and description attributes
    */
	public void setName( String szName ) 
	{
		// Ignores the argument and clears the name, so a map can never carry a name.
		m_szName = null;
	}

	public void setDescription( String szDescription ) 
	{
		m_szDesc = null;
	}

	public String getDescription() 
	{
		return null;
	}

    /*
    ** accessor
    */
	public void setAuthUserDir( Object authDirObj )
	{
		m_AuthDirId = new SmObjId( authDirObj );
	}

	public SmObjId getAuthUserDir()
	{
		return m_AuthDirId;
	}

	public void setAzUserDir( Object azDirObj )
	{
		m_AzDirId = new SmObjId( azDirObj );
	}

	public SmObjId getAzUserDir()
	{
		return m_AzDirId;
	}

	public int getAuthAzType()
	{
		return m_AuthAzMapType;
	}

	/**
	 * Only the three AUTHAZ_MAPTYPE values are accepted. Anything else throws and leaves the
	 * current type unchanged.
	 */
	public void setAuthAzType( int nType ) throws SmApiException
	{
		switch( nType )
		{
			case SmAuthAzMap.AUTHAZ_MAPTYPE_DN:
			case SmAuthAzMap.AUTHAZ_MAPTYPE_UNIVERSALID:
			case SmAuthAzMap.AUTHAZ_MAPTYPE_ATTR:
				m_AuthAzMapType = nType;
				break;
			default:
				throw new SmApiException( SmApiResult.POLICY_INVALID_AUTHAZ_MAP_TYPE );
		}
	}

    /*
    ** writes object properties into hashtable;
	** this uses hash map for faster access and updatinng
    */
	public void writeProperties( Hashtable hash )
	{
		super.writeProperties( hash );

		/*
		** write object specific properties
		*/
		if ( getAuthUserDir() != null  )
			hash.put( SmAuthAzMap.PropAuthDirOid, getAuthUserDir() );
		if ( getAzUserDir() != null  )
			hash.put( SmAuthAzMap.PropAzDirOid, getAzUserDir() );
		hash.put( SmAuthAzMap.PropMapType, new Integer(getAuthAzType()) );
    }

    /*
    ** reads object properties from hashtable; this uses hash map for faster access
    ** and updatinng
    */
	public void readProperties( Hashtable hash )
	{
		super.readProperties( hash );

		/*
		** read object specific properties
		*/
		setAuthUserDir( getObjIdProp(hash, SmAuthAzMap.PropAuthDirOid) );
		setAzUserDir( getObjIdProp(hash, SmAuthAzMap.PropAzDirOid) );
		// Assigned directly rather than through setAuthAzType, so a value read from the table is
		// not checked and a read never throws.
		m_AuthAzMapType = getIntProp( hash, SmAuthAzMap.PropMapType );
    }

}
