package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/** Agent group object class.
*/

public final class SmAgentGroup extends SmObjectImpl implements SmGroup 
{
	public static final String PropAgentGroups = "AgentGroups";
	public static final String PropAgentType = "AgentType";
	public static final String PropAgents = "Agents";

	/**
	 * Starts with the "Web Agent" type id. setAgentType always stores a new SmObjId, so the null
	 * check in writeProperties never drops the key.
	 */
	private SmObjId m_AgentType = new SmObjId( "Web Agent" );

	public SmAgentGroup()
	{
		super( "AgentGroup", "", "" );
	}

	public SmAgentGroup( String szName )
	{
		this();
		setName( szName );
	}

    /*
    ** returns type of a group (Agent, User, Resource)
    */
	public int getGroupType()
	{
		// Always 3 for an agent group, whatever its agent type.
		return 3;
	}

	/*
    ** Accessors
    */
	public SmObjId getAgentType()
	{
		return m_AgentType;
	}

	public void setAgentType( Object objAgent )
	{
		m_AgentType = new SmObjId( objAgent );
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
		if ( getAgentType() != null  )
			hash.put( SmAgentGroup.PropAgentType, getAgentType() );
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
		setAgentType( getObjIdProp(hash, SmAgentGroup.PropAgentType) );
    }

}
