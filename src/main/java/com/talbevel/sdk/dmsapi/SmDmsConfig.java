/*
 * Holds six directory layout strings and copies them into an outgoing command. Four are sub-DN
 * values such as "ou=people" and two default to "ou". The no-argument constructor supplies those
 * defaults; the six-argument one stores its arguments as given, without null checks.
 */
package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiObject;

public class SmDmsConfig {
	
	public SmDmsConfig()
	{ 
		m_PeopleSubDn = "ou=people";
		m_GroupsSubDn = "ou=groups";
		m_RolesSubDn = "ou=roles";
		m_OrgAdminSubDn = "cn=orgadmin";
		m_OrgAdminOrgs = "ou";
		m_DnOrgs = "ou";
	}

	public SmDmsConfig(String people,
				String groups,
				String roles,
				String orgadmin,
				String orgadminorgs,
				String dnorgs)
	{
		m_PeopleSubDn = people;
		m_GroupsSubDn = groups;
		m_RolesSubDn = roles;
		m_OrgAdminSubDn = orgadmin;
		m_OrgAdminOrgs = orgadminorgs;
		m_DnOrgs = dnorgs;
	}

	/**
	 * Writes all six values onto cmd, each under its own DMSAPI_KEY_CONFIG key; this object is not
	 * changed.
	 */
	public void encodeCommand(SmApiObject cmd)
	{
		cmd.setProperty(SmApiConstants.DMSAPI_KEY_CONFIG_PEOPLESUBDN, m_PeopleSubDn);
		cmd.setProperty(SmApiConstants.DMSAPI_KEY_CONFIG_GROUPSSUBDN, m_GroupsSubDn);
		cmd.setProperty(SmApiConstants.DMSAPI_KEY_CONFIG_ROLESSUBDN, m_RolesSubDn);
		cmd.setProperty(SmApiConstants.DMSAPI_KEY_CONFIG_ORGADMINSUBDN, m_OrgAdminSubDn);
		cmd.setProperty(SmApiConstants.DMSAPI_KEY_CONFIG_ORGADMINORGS, m_OrgAdminOrgs);
		cmd.setProperty(SmApiConstants.DMSAPI_KEY_CONFIG_DNORGS, m_DnOrgs);
	}
	
	public String getPeopleSubDn()
	{
		return m_PeopleSubDn;
	}

	public String getGroupsSubDn()
	{
		return m_GroupsSubDn;
	}

	public String getRolesSubDn()
	{
		return m_RolesSubDn;
	}

	public String getOrgAdminSubDn()
	{
		return m_OrgAdminSubDn;
	}

	public String getOrgAdminOrgs()
	{
		return m_OrgAdminOrgs;
	}

	public String getDnOrgs()
	{
		return m_DnOrgs;
	}
	
	private String m_PeopleSubDn ="";
	private String m_GroupsSubDn = "";
	private String m_RolesSubDn = "";
	private String m_OrgAdminSubDn = "";
	private String m_OrgAdminOrgs = "";
	private String m_DnOrgs = "";	
}
