package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * A policy link ties a rule and a response to a policy.
 */
public final class SmPolicyLink extends SmDomainObjectImpl {
    //property constants
    public static final String PropRule = "Rule";
    public static final String PropPolicy = "Policy";
    public static final String PropResponse = "Response";
    
    /**
     * Constructs an empty policy link without a description.
     */
    public SmPolicyLink() {
        // setDescription clears the inherited description. The overrides below keep both name and
        // description null.
        super("PolicyLink", null, SmObjId.NULL_OID);
        setDescription(null);
    }
    
    /**
     * Constructor which sets the rule, response, policy, and domain that will
     * contain the policy link
     * @param in_Rule is the rule to be linked
     * @param in_Response is the response to be linked
     * @param in_Policy is the policy to be linked
     * @param in_Domain is the appointed user domain
     * @see SmPolicy
     */
    public SmPolicyLink(Object in_Rule, Object in_Response, Object in_Policy, Object in_Domain) {
        super("PolicyLink", null, SmObjId.NULL_OID);
        // The domain is set before the linked ids. Each setter calls toString on its argument, so
        // none of them may be null.
        setDomain(in_Domain);
        setRule(in_Rule);
        setResponse(in_Response);
        setPolicy(in_Policy);
    }
    
    /**
     * Gets the name
     * @return always null
     */
    public String getName() {
        // Always null, whatever was passed to setName.
        return null;
    }
    
    /**
     * Policy links have no name; the name is always cleared
     * @param in_szName is ignored
     */
    public void setName(String in_szName) {
        m_szName = null;
    }
    
    /**
     * Policy links have no description; the description is always cleared
     * @param in_szDesc is ignored
     */
    
    public void setDescription(String in_szDesc) {
        m_szDesc = null;
    }
    
    /**
     * Gets the description
     * @return always null
     */
    public String getDescription() {
        return null;
    }
    
    /**
     * Gets the policy link as the string form of its rule
     * @return policy link as a String
     */
    public String toString() {
        // m_Rule starts as NULL_OID, so this also works on a link built with the no-arg
        // constructor.
        return getRule().toString();
    }
    
    /**
     * Gets the rule associated with this policy link
     * @return rule associated with the policy link
     */
    public SmObjId getRule() {
        return m_Rule;
    }
    
    /**
     * Sets the rule
     * @param in_Rule is an object that identifies a rule
     */
    public void setRule(Object in_Rule) {
        // The argument is converted through its string form. A null argument throws
        // NullPointerException.
        m_Rule = SmObjId.valueOf(in_Rule.toString());
    }
    
    /**
     * Gets the response associated with this policy link
     * @return response object identifier
     */
    public SmObjId getResponse() {
        return m_Response;
    }
    
    /**
     * Sets the response
     * @param in_Response is the response as an object to be sent back to the user
     */
    public void setResponse(Object in_Response) {
        m_Response = SmObjId.valueOf(in_Response.toString());
    }
    
    /**
     * Gets the policy associated with this policy link
     * @return policy object identifier
     */
    public SmObjId getPolicy() {
        return m_Policy;
    }
    
    /**
     * Sets the policy for this policy link
     * @param in_Policy is the object that identifies the policy
     */
    public void setPolicy(Object in_Policy) {
        m_Policy = SmObjId.valueOf(in_Policy.toString());
    }
    
    /**
     * Method to write (set) properties for the particular rule, response, and policy
     * link
     * @param in_Props is the Hashtable containing all of the properties
     */
    public void writeProperties(Hashtable in_Props) {
        super.writeProperties(in_Props);
        // Hashtable rejects null values, so unset ids are left out.
        if (getRule() != null) {
            in_Props.put(PropRule, getRule());
        }
        if (getResponse() != null) {
            in_Props.put(PropResponse, getResponse());
        }
        if (getPolicy() != null) {
            in_Props.put(PropPolicy, getPolicy());
        }
    }
    
    /**
     * Reads the rule, response and policy properties
     * @param in_Props is the Hashtable containing all properties
     */
    public void readProperties(Hashtable in_Props) {
        super.readProperties(in_Props);
        // If getObjIdProp returns null, the setter throws on toString.
        setRule(getObjIdProp(in_Props, PropRule));
        setResponse(getObjIdProp(in_Props, PropResponse));
        setPolicy(getObjIdProp(in_Props, PropPolicy));
    }
    
    //instance variables
    private SmObjId m_Rule = SmObjId.NULL_OID;
    private SmObjId m_Response = SmObjId.NULL_OID;
    private SmObjId m_Policy = SmObjId.NULL_OID;
}
