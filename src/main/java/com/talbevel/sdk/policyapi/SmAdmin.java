/*
 * Models an administrator record: a password, user-directory and scheme object ids, a
 * directory-auth flag and a bitmask of AdminRights flags, with a name set through the superclass.
 * writeProperties and readProperties copy these fields to and from a Hashtable, keyed by the Prop
 * constants, after the superclass has handled its own entries. Callers fill the Hashtable with
 * writeProperties and load it back with readProperties.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/*
** Administrator object class.
*/

public final class SmAdmin extends SmObjectImpl 
{
	public static final String PropAdmins = "Admins";
	public static final String PropPassword = "Password";
	public static final String PropUserDirectory = "UserDirectory";
	public static final String PropScheme = "Scheme";
	public static final String PropDirAuth = "DirectoryAuth";
	public static final String PropDomains = "Domains";
	public static final String PropRights = "Rights";

    // Constants used for Administrator Rights
	public static final int AdminRightsManageAllDomains = 0x0001; 
	public static final int AdminRightsManageObjects = 0x0002;
	public static final int AdminRightsManageUsers = 0x0004;
	public static final int AdminRightsManageKeys = 0x0008;
	public static final int AdminRightsManagePasswordPolicy = 0x0008;
	public static final int AdminRightsManageReports = 0x0010;
	/**
	 * Combines five of the flags: 0x01|0x02|0x04|0x08|0x10 gives 0x1F, which is 31.
	 */
	public static final int AdminRightsManageEverything = 
		AdminRightsManageAllDomains | AdminRightsManageObjects |
		AdminRightsManageUsers | AdminRightsManageKeys | AdminRightsManageReports;

	/**
	 * Fields start at empty or null-id defaults, so a newly built admin still writes defined
	 * values.
	 */
	private String m_szPassword = "";
	private SmObjId m_UserDirectory = SmObjId.SmNullOid;
	private SmObjId m_Scheme = SmObjId.SmNullOid;
	private boolean m_bDirAuth = false;
	/**
	 * Holds a bitmask of the AdminRights flags; 0 grants none.
	 */
	private int m_nAdminRights = 0;

	public SmAdmin()
	{
		super( "Admin", "", "" );
	}

	public SmAdmin( String szName )
	{
		// Chains to the no-argument constructor so the defaults and superclass setup are in place
		// before the name is applied.
		this();
		setName( szName );
	}

    /*
    ** Accessors
    */
	public String getPassword() 
	{
		return m_szPassword;
	}

	public void setPassword( String szPassword) 
	{
		m_szPassword = szPassword;
	}

	public SmObjId getUserDirectory()
	{
		return m_UserDirectory;
	}

	public void setUserDirectory( Object userDir ) 
	{
		// Wraps the argument in a new SmObjId instead of storing it as given, so any value that
		// SmObjId's constructor accepts can be passed.
		m_UserDirectory = new SmObjId( userDir );
	}

    public SmObjId getScheme() 
	{
	    return m_Scheme;
    }

    public void setScheme( Object scheme ) 
	{
	    m_Scheme = new SmObjId( scheme );
    }
    
    public boolean getDirAuth() 
	{
	    return m_bDirAuth;
    }

    public void setDirAuth( boolean dirAuth ) 
	{
	    m_bDirAuth = dirAuth;
    }

    public int getAdminRights() 
	{
	    return m_nAdminRights;
    }

    public void setAdminRights( int nRights ) 
	{
	    m_nAdminRights = nRights;
    }

    /*
    ** writes object properties into hashtable; this uses hash map for faster access
    ** and updatinng
    */
	public void writeProperties( Hashtable hash )
	{
		// The superclass writes its own entries first; the admin keys are added after them in the
		// same table.
		super.writeProperties( hash );

		/*
		** write object specific properties
		*/
		if ( getPassword() != null  )
			hash.put( SmAdmin.PropPassword, getPassword() );
		// Hashtable throws on null values, so these checks skip a key rather than fail when a
		// setter stored null.
		if ( getUserDirectory() != null  )
			hash.put( SmAdmin.PropUserDirectory, getUserDirectory() );
		if ( getScheme() != null  )
			hash.put( SmAdmin.PropScheme, getScheme() );

		// The flag and rights are boxed because Hashtable holds objects only; these two keys are
		// always written.
		hash.put( SmAdmin.PropDirAuth, new Boolean(getDirAuth()) );
		hash.put( SmAdmin.PropRights, new Integer(getAdminRights()) );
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
		setPassword( getStringProp(hash, SmAdmin.PropPassword) );
		// Each read uses a typed helper with the same Prop key that writeProperties wrote under.
		setUserDirectory( getObjIdProp(hash, SmAdmin.PropUserDirectory) );
		setScheme( getObjIdProp(hash, SmAdmin.PropScheme) );
		setDirAuth( getBoolProp(hash, SmAdmin.PropDirAuth) );
		setAdminRights( getIntProp(hash, SmAdmin.PropRights) );
    }

}
