/*
 * Models an agent record: an IP address, a secret, an agent-type object id and an integer
 * realm-hint attribute id. writeProperties adds these to the superclass's Hashtable entries, and
 * readProperties sets them back through the same keys.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/*
** Agent object class.
*/

public final class SmAgent extends SmObjectImpl 
{
	public static final String PropAgents = "Agents";
	public static final String PropAgentType = "AgentType";
	public static final String PropIpAddr = "IpAddr";
	public static final String PropSecret = "Secret";
	public static final String PropRealmHintAttrId = "RealmHintAttrId";

	private String m_szIpAddr = "";
	private String m_szSecret = "";
	/**
	 * A new agent defaults to the "Web Agent" type id until setAgentType replaces it.
	 */
	private SmObjId m_AgentType = new SmObjId( "Web Agent" );
	private int m_nRealmHintAttrId = 0;

	public SmAgent()
	{
		super( "Agent", "", "" );
	}

	public SmAgent( String szName )
	{
		// Runs the default constructor first so the defaults exist before the name is set.
		this();
		setName( szName );
	}

	/*
    ** Accessors
    */
	public String getIpAddr() 
	{
		return m_szIpAddr;
	}

	public void setIpAddr( String szIpAddr )
	{
		m_szIpAddr = szIpAddr;
	}

	public String getSecret() 
	{
		return m_szSecret;
	}
	
	public void setSecret( String szSecret ) 
	{
		m_szSecret = szSecret;
	}

	public SmObjId getAgentType()
	{
		return m_AgentType;
	}

	public void setAgentType( Object objAgent )
	{
		// Wraps whatever is passed in a fresh SmObjId.
		m_AgentType = new SmObjId( objAgent );
	}

	public int getRealmHintAttrId()
	{
		return m_nRealmHintAttrId;
	}

	public void setRealmHintAttrId( int id )
	{
		m_nRealmHintAttrId = id;
	}

    /*
    ** writes object properties into hashtable; this uses hash map for faster access
    ** and updatinng
    */
	public void writeProperties( Hashtable hash )
	{
		super.writeProperties( hash );

		/*
		** write object specific properties
		*/
		if ( getIpAddr() != null  )
			hash.put( SmAgent.PropIpAddr, getIpAddr() );
		// The string fields are skipped when null, because Hashtable rejects null values.
		if ( getSecret() != null )
			hash.put( SmAgent.PropSecret, getSecret() );

		// Agent type is written with no null check, and the realm hint id is boxed to an Integer.
		hash.put( SmAgent.PropAgentType, getAgentType() );
		hash.put( SmAgent.PropRealmHintAttrId, new Integer(getRealmHintAttrId()) );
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

		setIpAddr( getStringProp(hash, SmAgent.PropIpAddr) );
		setSecret( getStringProp(hash, SmAgent.PropSecret) );
		// Reads through the same keys writeProperties used, passing the looked-up id to
		// setAgentType, which wraps it again.
		setAgentType( getObjIdProp(hash, SmAgent.PropAgentType) );
		setRealmHintAttrId( getIntProp(hash, SmAgent.PropRealmHintAttrId) );
    }

}
