package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/*
** AgentType object class.
*/

public final class SmAgentType extends SmObjectImpl 
{
	public static final String DefaultAgentType = "Web Agent";
	public static final String DefaultAgentTypeAttr = "WebAgent-HTTP-Header-Variable";

	public static final String PropAgentTypes = "AgentTypes";
	public static final String PropRfcId = "RfcId";
	public static final String PropAgentType = "VendorType";
	public static final String PropResourceType = "ResourceType";
	public static final String PropAgentTypeSpecific = "VendorSpecificBytes";
	public static final String PropActions = "Actions";
	public static final String PropAttributes = "Attributes";

	public static final String RADIUS_ACTION_AUTHENTICATE = "Authenticate";

	private int m_nRfcId = 0;
	private int m_nAgentType = 1;
	private int m_nResourceType = 1;
	private int m_nAgentTypeSpecific = 0;
	/**
	 * Defaults to one empty action, not an empty array.
	 */
	private String m_szActions[] = { "" };

	public SmAgentType()
	{
		super( "AgentType", "", "" );
	}

	public SmAgentType( String szName )
	{
		this();
		setName( szName );
	}

    /*
    ** Accessors
    */
	public int getRfcId() 
	{
		return m_nRfcId;
	}

	public void setRfcId( int nRfcId )
	{
		m_nRfcId = nRfcId;
	}

	public int getAgentType() 
	{
		return m_nAgentType;
	}

	public void setAgentType( int nAgentType )
	{
		m_nAgentType = nAgentType;
	}

	public int getResourceType() 
	{
		return m_nResourceType;
	}

	public void setResourceType( int nResourceType )
	{
		m_nResourceType = nResourceType;
	}

	public int getAgentTypeSpecific() 
	{
		return m_nAgentTypeSpecific;
	}

	public void setAgentTypeSpecific( int nVendorSpecific )
	{
		m_nAgentTypeSpecific = nVendorSpecific;
	}

	public void setActions( String actions[] )
	{
		// A null array leaves the current actions unchanged. Otherwise the array is copied, so
		// later changes to the caller's array do not reach this object.
		if ( actions != null )
		{
			m_szActions = new String[ actions.length ];
			System.arraycopy( actions, 0, m_szActions, 0, actions.length );
		}
	}

	public String[] getActions()
	{
		// Returns the internal array, so changes made by the caller alter this object's actions
		// and what writeProperties stores.
		return m_szActions;
	}

    /*
    ** returns true if object is writable and may call update(), false otherwise
    */
	public boolean isWriteable() 
	{
		// Agent types are read-only through this API.
		return false;
	}

    /*
    ** writes object properties into hashtable; this uses hash map for faster access
    ** and updatinng
    */
	public void writeProperties( Hashtable hash )
	{
		// A null table is ignored rather than passed on to the base class.
		if ( hash == null )
			return;

		super.writeProperties( hash );

		/*
		** write object specific properties
		*/
		hash.put( SmAgentType.PropRfcId, new Integer(m_nRfcId) );
		hash.put( SmAgentType.PropAgentType, new Integer(m_nAgentType) );
		hash.put( SmAgentType.PropResourceType, new Integer(m_nResourceType) );
		hash.put( SmAgentType.PropAgentTypeSpecific, new Integer(m_nAgentTypeSpecific) );
		// The actions array goes into the table by reference, not as a copy.
		hash.put( SmAgentType.PropActions, getActions() );
    }

    /*
    ** reads object properties from hashtable; this uses hash map for faster access
    ** and updatinng
    */
	public void readProperties( Hashtable hash )
	{
		if ( hash == null )
			return;

		super.readProperties( hash );

		/*
		** read object specific properties
		*/
		setRfcId( getIntProp(hash, SmAgentType.PropRfcId) );
		setAgentType( getIntProp(hash, SmAgentType.PropAgentType) );
		setResourceType( getIntProp(hash, SmAgentType.PropResourceType) );
		setAgentTypeSpecific( getIntProp(hash, SmAgentType.PropAgentTypeSpecific) );
		setActions( getStringArrayProp(hash, SmAgentType.PropActions) );
    }

}
