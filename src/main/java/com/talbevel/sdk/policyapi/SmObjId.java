package com.talbevel.sdk.policyapi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An abstract representation of an OID.
 */
public final class SmObjId implements Serializable {
	
	private static final long serialVersionUID = 1L;
    private static final Pattern OID_PATTERN = Pattern.compile( "(?:[0-9a-fA-F]{2}\\-[0-9a-fA-F]{8}\\-(?:[0-9a-fA-F]{4}\\-){3}[0-9a-fA-F]{11}[0-9a-hA-H])|(?:00\\-)" );

    /**
     * The OID that represents a <code>null</code>.
     */
    public  static final SmObjId NULL_OID   = SmObjId.valueOf("00-");

    /**
     * The OID that represents a <code>null</code>.
     */
    public  static final SmObjId SmNullOid   = SmObjId.NULL_OID;

    private static final Map objectClassMap = new HashMap();
    private String oid;                 // Store the OID string.
    private Integer objectType;         // Store the object type.

    static Class smAgentClass;
    static Class smAgentGroupClass;
    static Class smDomainClass;
    static Class smPolicyClass;
    static Class smPolicyLinkClass;
    static Class smRealmClass;
    static Class smResponseClass;
    static Class smResponseAttrClass;
    static Class smResponseGroupClass;
    static Class smRuleClass;
    static Class smRuleGroupClass;
    static Class smSchemeClass;
    static Class smUserDirectoryClass;
    static Class smUserPolicyClass;
    static Class smAgentTypeClass;
    static Class smAgentTypeAttrClass;
    static Class smAdminClass;
    static Class smAuthAzMapClass;
    static Class smCertMapClass;
    static Class smSelfRegClass;
    static Class smODBCQueryClass;
    static Class smPasswordPolicyClass;
    static Class smRootConfigClass;
    static Class smTrustedHostClass;

    // Maps the object type encoded in the first two hex digits of an OID to its class.
    static {
        objectClassMap.put(new Integer(1),  smAgentClass           == null ? (smAgentClass           = loadClass("com.talbevel.sdk.policyapi.SmAgent"))           : smAgentClass);
        objectClassMap.put(new Integer(2),  smAgentGroupClass      == null ? (smAgentGroupClass      = loadClass("com.talbevel.sdk.policyapi.SmAgentGroup"))      : smAgentGroupClass);
        objectClassMap.put(new Integer(3),  smDomainClass          == null ? (smDomainClass          = loadClass("com.talbevel.sdk.policyapi.SmDomain"))          : smDomainClass);
        objectClassMap.put(new Integer(4),  smPolicyClass          == null ? (smPolicyClass          = loadClass("com.talbevel.sdk.policyapi.SmPolicy"))          : smPolicyClass);
        objectClassMap.put(new Integer(5),  smPolicyLinkClass      == null ? (smPolicyLinkClass      = loadClass("com.talbevel.sdk.policyapi.SmPolicyLink"))      : smPolicyLinkClass);
        objectClassMap.put(new Integer(6),  smRealmClass           == null ? (smRealmClass           = loadClass("com.talbevel.sdk.policyapi.SmRealm"))           : smRealmClass);
        objectClassMap.put(new Integer(7),  smResponseClass        == null ? (smResponseClass        = loadClass("com.talbevel.sdk.policyapi.SmResponse"))        : smResponseClass);
        objectClassMap.put(new Integer(8),  smResponseAttrClass    == null ? (smResponseAttrClass    = loadClass("com.talbevel.sdk.policyapi.SmResponseAttr"))    : smResponseAttrClass);
        objectClassMap.put(new Integer(9),  smResponseGroupClass   == null ? (smResponseGroupClass   = loadClass("com.talbevel.sdk.policyapi.SmResponseGroup"))   : smResponseGroupClass);
        objectClassMap.put(new Integer(11), smRuleClass            == null ? (smRuleClass            = loadClass("com.talbevel.sdk.policyapi.SmRule"))            : smRuleClass);
        objectClassMap.put(new Integer(12), smRuleGroupClass       == null ? (smRuleGroupClass       = loadClass("com.talbevel.sdk.policyapi.SmRuleGroup"))       : smRuleGroupClass);
        objectClassMap.put(new Integer(13), smSchemeClass          == null ? (smSchemeClass          = loadClass("com.talbevel.sdk.policyapi.SmScheme"))          : smSchemeClass);
        objectClassMap.put(new Integer(14), smUserDirectoryClass   == null ? (smUserDirectoryClass   = loadClass("com.talbevel.sdk.policyapi.SmUserDirectory"))   : smUserDirectoryClass);
        objectClassMap.put(new Integer(15), smUserPolicyClass      == null ? (smUserPolicyClass      = loadClass("com.talbevel.sdk.policyapi.SmUserPolicy"))      : smUserPolicyClass);
        objectClassMap.put(new Integer(16), smAgentTypeClass       == null ? (smAgentTypeClass       = loadClass("com.talbevel.sdk.policyapi.SmAgentType"))       : smAgentTypeClass);
        objectClassMap.put(new Integer(17), smAgentTypeAttrClass   == null ? (smAgentTypeAttrClass   = loadClass("com.talbevel.sdk.policyapi.SmAgentTypeAttr"))   : smAgentTypeAttrClass);
        objectClassMap.put(new Integer(18), smAdminClass           == null ? (smAdminClass           = loadClass("com.talbevel.sdk.policyapi.SmAdmin"))           : smAdminClass);
        objectClassMap.put(new Integer(21), smAuthAzMapClass       == null ? (smAuthAzMapClass       = loadClass("com.talbevel.sdk.policyapi.SmAuthAzMap"))       : smAuthAzMapClass);
        objectClassMap.put(new Integer(22), smCertMapClass         == null ? (smCertMapClass         = loadClass("com.talbevel.sdk.policyapi.SmCertMap"))         : smCertMapClass);
        objectClassMap.put(new Integer(23), smSelfRegClass         == null ? (smSelfRegClass         = loadClass("com.talbevel.sdk.policyapi.SmSelfReg"))         : smSelfRegClass);
        objectClassMap.put(new Integer(24), smODBCQueryClass       == null ? (smODBCQueryClass       = loadClass("com.talbevel.sdk.policyapi.SmODBCQuery"))       : smODBCQueryClass);
        objectClassMap.put(new Integer(25), smPasswordPolicyClass  == null ? (smPasswordPolicyClass  = loadClass("com.talbevel.sdk.policyapi.SmPasswordPolicy"))  : smPasswordPolicyClass);
        objectClassMap.put(new Integer(28), smRootConfigClass      == null ? (smRootConfigClass      = loadClass("com.talbevel.sdk.policyapi.SmRootConfig"))      : smRootConfigClass);
        objectClassMap.put(new Integer(36), smTrustedHostClass     == null ? (smTrustedHostClass     = loadClass("com.talbevel.sdk.policyapi.SmTrustedHost"))     : smTrustedHostClass);
    }

    /**
     * Describes the class of the object that is represented by the given OID.
     * <p>This is a convenience operation that is equivalent to:
     * <code>SmObjId.valueOf(oid).getObjectClass();</code>
     * @param oid a <code>String</code> that contains the OID from which the class is to be derived.
     * @return class of the object represented by this OID.
     */
    public static String getObjectClass (String oid) {
        return valueOf(oid).getObjectClass();
    }

    /**
     * Creates a new instance of <code>SmObjId</code> that represents the given OID.
     * @param oid a <code>String</code> that contains the OID for which to create the <code>SmObjId</code> object.
     * @return the newly created <code>SmObjId</code> object.
     */
    public static SmObjId valueOf (String oid) {
        return new SmObjId(oid);
    }

    /**
     * Creates <code>SmObjId</code> with the <code>NULL_OID</code>.
     */
    public SmObjId ()                   { this(NULL_OID.oid); }

    /**
     * Creates the <code>SmObjId</code> with the OID of the given object when it is a
     * <code>SmObject</code>, else with its string value.
     * @param objOid an object whose OID, or else string form, is used as the OID value.
     */
    public SmObjId (Object objOid)      { this(objOid instanceof SmObject ? ((SmObject)objOid).getOid().toString() : objOid.toString()); }

    /**
     * Creates an <code>SmObjId</code> with the OID of the given object.
     * @param objOid a <code>SmObject</code> whose OID is used as the OID value.
     */
    public SmObjId (SmObject objOid)    { this(objOid.getOid().toString()); }

    private SmObjId(String s) {
        oid = s;
        if ( OID_PATTERN.matcher(s).matches() ) {
            objectType = Integer.valueOf(s.substring(0, 2), 16);
        } else {
            objectType = new Integer(-1);
        }
    }

    /**
     * Indicates if this <code>SmObjId</code> is the same as another <code>SmObjId</code> object.
     * @param obj reference object with which to compare.
     * @return <code>true</code> if they are the same; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        // Quick test first.
        if (obj == this) {
            return true;
        }
        // Not the same object, continue.
        if (!(obj instanceof SmObjId))
            return false;
        SmObjId rhs = (SmObjId)obj;
        if (this.isNull())
            return rhs.isNull();
        if (rhs.isNull())
            return this.isNull();
        return this.oid.equals(rhs.oid);
    }

    /**
     * Returns the simple class name of the object type encoded in this OID.
     * @return the class name, or <code>null</code> if the object type is unknown.
     */
    public String getObjectClass () {
        Class c = (Class) objectClassMap.get(objectType);
        if(c == null)
            return null;
        String s = c.getName();
        int i = s.lastIndexOf('.');
        return i < 0 ? s : s.substring(i + 1);
    }

    /**
     * Returns the OID.
     * @return a <code>String</code> that contains the value of the OID.
     */
    public String getOidString ()       { return toString(); }

    public int hashCode() {
        if(isNull())
            return NULL_OID.oid.hashCode();
        return oid.hashCode();
    }

    /**
     * @return true if the object type of this OID is 0.
     */
    public boolean isNull() {
        return objectType.intValue() == 0;
    }


    /**
     * Indicates if the format of the OID is valid.
     * <p><em>Note:</em> checking validity depends strictly on the format of the OID;
     * it does not depend on attempts to create the OID or the availability of the OID.
     * @return <code>true</code> if the format of the OID is valid, <code>false</code> otherwise.
     */
    public boolean isValid()  {
           return objectType.intValue() != -1;
    }

    /**
     * Sets the value of this OID.
     * @param oidString a <code>String</code> that specifies the data used to set the OID value.
     * Caution is advised when setting the value of this OID manually.
     */
    public void setOid(String oidString)  {
           // must update the objectType when OID value change
           oid = oidString;
           if (OID_PATTERN.matcher(oidString).matches() ) {
               objectType = Integer.valueOf(oidString.substring(0, 2), 16);
           } else {
               objectType = new Integer(-1);
           }
    }

    /**
     * Returns the string representation of the <code>SmObjId</code>.
     * @return a <code>String</code> that contains the value of the OID.
     */
    public String toString() {
        return isNull() ? NULL_OID.oid : oid;
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
