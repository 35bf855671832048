package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * This class represents the regular expression check used by
 * password policies.
 */
public final class SmPwdPolicyRegularExpression extends SmObjectImpl {
    // properties
    public static final String PropPasswordPolicyOid = "PasswordPolicyOid";
    /**
     * The expression value is stored under the key TaggedValue, matching the TaggedString type
     * name given to the superclass.
     */
    public static final String PropRegExpressionValue = "TaggedValue";
    public static final String PropNoMatch = "NoMatch";
    
    /**
     *  Constructs an SmPwdPolicyRegularExpression with an empty name.
     */
    public SmPwdPolicyRegularExpression() {
        this("");
    }
    
    /**
     *  Constructs an SmPwdPolicyRegularExpression with the specified name.
     *  @param p_szName the tagged value name
     */
    public SmPwdPolicyRegularExpression(String p_szName) {
        // A description is never kept; see setDescription below.
        super ("TaggedString", p_szName, null);
    }
    
    /**
     *  Overrides the inherited version. Regular expressions do not have a description.
     *  @param p_szDesc  ignored
     */
    public void setDescription(String p_szDesc) {
        m_szDesc = null;
    }
    
    /**
     *  Overrides the inherited version. Regular expressions do not have a description.
     *  @return null
     */
    public String getDescription() {
        return null;
    }
    
    /**
     *  Gets the object id associated with the object that contains
     *  this regular expression.
     *  @return the object id of the object that contains the regular expression
     */
    public SmObjId getPasswordPolicyOid() {
        return m_PasswordPolicyOid;
    }
    
    /**
     *  Sets the object id associated with the object that contains
     *  this regular expression.
     *  @param p_PasswordPolicyOid the object id associated with the object that contains
     *  this regular expression
     */
    public void setPasswordPolicyOid(Object p_PasswordPolicyOid) {
        // Converted through its string form. A null argument throws NullPointerException.
        m_PasswordPolicyOid = SmObjId.valueOf(p_PasswordPolicyOid.toString());
    }
    
    /**
     *  Gets the regular expression value.
     *  @return the regular expression value
     */
    public String getRegExpressionValue() {
        return m_RegExpressionValue;
    }
    
    /**
     *  Sets the regular expression value.
     *  @param p_RegExpressionValue the regular expression value
     */
    public void setRegExpressionValue(String p_RegExpressionValue) {
        m_RegExpressionValue = p_RegExpressionValue;
    }
    
    /**
     *  Indicates whether a password must NOT match the regular expression.
     *  @return true if the password must NOT match the regular expression; false otherwise
     */
    public boolean getNoMatch() {
        return m_NoMatch;
    }
    
    /**
     *  Sets whether a password must NOT match the regular expression.
     *  @param p_NoMatch true if the password must NOT match the regular expression; false otherwise
     */
    public void setNoMatch(boolean p_NoMatch) {
        m_NoMatch = p_NoMatch;
    }
    
    /**
     *  Writes the properties of this object to <code>p_Props</code>.
     *  @param p_Props  specifies the hashtable to receive the new properties
     */
    public void writeProperties(Hashtable p_Props) {
        super.writeProperties(p_Props);
        // Only the id is checked for null. The expression value is put unconditionally, and
        // Hashtable rejects null values, so it must not be null here.
        if (getPasswordPolicyOid() != null) p_Props.put(PropPasswordPolicyOid, getPasswordPolicyOid());
        p_Props.put(PropRegExpressionValue,getRegExpressionValue());
        // The boolean is autoboxed to Boolean before it is stored.
        p_Props.put(PropNoMatch,getNoMatch());
    }
    
    /**
     * Reads the data from <code>p_Props</code> into this object.
     * @param p_Props  specifies the hashtable from which the properties to read
     */
    public void readProperties(Hashtable p_Props) {
        super.readProperties(p_Props);
        // If getObjIdProp returns null, setPasswordPolicyOid throws on toString.
        setPasswordPolicyOid(getObjIdProp(p_Props, PropPasswordPolicyOid));
        setRegExpressionValue(getStringProp(p_Props, PropRegExpressionValue));
        setNoMatch(getBoolProp(p_Props, PropNoMatch));
    }
    
    // instance variables
    private SmObjId m_PasswordPolicyOid = SmObjId.NULL_OID;
    /**
     * By default the password has to match the expression rather than avoid it.
     */
    private boolean m_NoMatch = false;
    private String m_RegExpressionValue = "";
}
