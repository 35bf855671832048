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

    // Maps the object type encoded in the first two hex digits of an OID to its class.
    static {
        objectClassMap.put(new Integer(1),  SmAgent.class);
        objectClassMap.put(new Integer(2),  SmAgentGroup.class);
        objectClassMap.put(new Integer(3),  SmDomain.class);
        objectClassMap.put(new Integer(4),  SmPolicy.class);
        objectClassMap.put(new Integer(5),  SmPolicyLink.class);
        objectClassMap.put(new Integer(6),  SmRealm.class);
        objectClassMap.put(new Integer(7),  SmResponse.class);
        objectClassMap.put(new Integer(8),  SmResponseAttr.class);
        objectClassMap.put(new Integer(9),  SmResponseGroup.class);
        objectClassMap.put(new Integer(11), SmRule.class);
        objectClassMap.put(new Integer(12), SmRuleGroup.class);
        objectClassMap.put(new Integer(13), SmScheme.class);
        objectClassMap.put(new Integer(14), SmUserDirectory.class);
        objectClassMap.put(new Integer(15), SmUserPolicy.class);
        objectClassMap.put(new Integer(16), SmAgentType.class);
        objectClassMap.put(new Integer(17), SmAgentTypeAttr.class);
        objectClassMap.put(new Integer(18), SmAdmin.class);
        objectClassMap.put(new Integer(21), SmAuthAzMap.class);
        objectClassMap.put(new Integer(22), SmCertMap.class);
        objectClassMap.put(new Integer(23), SmSelfReg.class);
        objectClassMap.put(new Integer(24), SmODBCQuery.class);
        objectClassMap.put(new Integer(25), SmPasswordPolicy.class);
        objectClassMap.put(new Integer(28), SmRootConfig.class);
        objectClassMap.put(new Integer(36), SmTrustedHost.class);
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
}
