/*
 * Adds a search root and a password attribute to the common object properties. After the base
 * class handles its own keys, both values are copied to and from a Hashtable under SearchRoot and
 * PasswordAttr. With no setter, readProperties is the only way to change the password attribute.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/*
** User directory object class.
*/
public final class SmUserDirectory extends SmObjectImpl
{
	public static final String PropSearchRoot = "SearchRoot";
	public static final String PropPasswordAttr = "PasswordAttr";

	private String m_szSearchRoot = "";
	private String m_szPasswordAttr = "";

	public SmUserDirectory()
	{
		super( "UserDirectory", "", "" );
	}

	public SmUserDirectory( String szName )
	{
		this();
		setName( szName );
	}

	/*
    ** Accessors
    */
	public String getSearchRoot()
	{
		return m_szSearchRoot;
	}

	public void setSearchRoot( String szSearchRoot )
	{
		m_szSearchRoot = szSearchRoot;
	}

	public String getPasswordAttr()
	{
		return m_szPasswordAttr;
	}

	public void writeProperties( Hashtable hash )
	{
		super.writeProperties( hash );

		// Hashtable.put throws on a null value, so a null field is left out of the table instead.
		if ( getSearchRoot() != null )
			hash.put( SmUserDirectory.PropSearchRoot, getSearchRoot() );
		if ( getPasswordAttr() != null )
			hash.put( SmUserDirectory.PropPasswordAttr, getPasswordAttr() );
	}

	public void readProperties( Hashtable hash )
	{
		super.readProperties( hash );

		setSearchRoot( getStringProp(hash, SmUserDirectory.PropSearchRoot) );
		m_szPasswordAttr = getStringProp(hash, SmUserDirectory.PropPasswordAttr);
	}
}
