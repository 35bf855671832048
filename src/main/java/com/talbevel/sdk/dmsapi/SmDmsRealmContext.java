package com.talbevel.sdk.dmsapi;

/**
 * A realm that a user can reach through an application, with its rule and responses, as
 * SmDmsUser.getRealmContext returns it. A field that the reply leaves out stays "".
 */
public class SmDmsRealmContext {

	public String getRealmName() { return m_RealmName; }
	public void setRealmName(String realmName) { m_RealmName = realmName; }

	public String getRealmDesc() { return m_RealmDesc; }
	public void setRealmDesc(String realmDesc) { m_RealmDesc = realmDesc; }

	public String getRealmOid() { return m_RealmOid; }
	public void setRealmOid(String realmOid) { m_RealmOid = realmOid; }

	public String getRuleName() { return m_RuleName; }
	public void setRuleName(String ruleName) { m_RuleName = ruleName; }

	public String getRuleOid() { return m_RuleOid; }
	public void setRuleOid(String ruleOid) { m_RuleOid = ruleOid; }

	public String getRuleDesc() { return m_RuleDesc; }
	public void setRuleDesc(String ruleDesc) { m_RuleDesc = ruleDesc; }

	public String getResponses() { return m_Responses; }
	public void setResponses(String responses) { m_Responses = responses; }

	private String m_RealmName = "";
	private String m_RealmDesc = "";
	private String m_RealmOid = "";
	private String m_RuleName = "";
	private String m_RuleOid = "";
	private String m_RuleDesc = "";
	private String m_Responses = "";
}
