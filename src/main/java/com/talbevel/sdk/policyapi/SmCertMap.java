package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * CertMap policy maps a certificate to a user
 *
 */
public final class SmCertMap extends SmObjectImpl
{
    /** The LDAP type of the VR user directory */
    public static final int DirType_LDAP = 1;

    /** The Windows type of the VR user directory */
    public static final int DirType_WinNT = 2;

    /** The ODBc type of the VR user directory */
    public static final int DirType_ODBC = 3;

    /** The single type of CertMap to attribute */
    public static final int CertMapAttrType_Single = 1;

    /** The custom type of CertMap to attribute */
    public static final int CertMapAttrType_Custom = 2;

    /** The exact type of CertMap to attribute */
    public static final int CertMapAttrType_Exact = 3;

    /** The certrequired flag */
    public static final int CertMapFlags_CertRequired = 0x1;

    /** The usedistributionpoints flag */
    public static final int CertMapFlags_UseDistributionPoints = 0x2;

    /** The verifysignature flag */
    public static final int CertMapFlags_VerifySignature = 0x4;

    /** The crlcheck flag */
    public static final int CertMapFlags_CRLCheck = 0x8;

    /** The cache flag */
    public static final int CertMapFlags_Cache = 0x10;

    /**
     * Creates a new CertMap object.
     */
    public SmCertMap()
    {
        // The name starts empty and is filled in only when setDirType runs.
        super("CertMap", "", "");
    }

    /**
     * Creates a new CertMap object, initialized with an oid.
     *
     * @param oid The object identifier
     */
    public SmCertMap(String oid)
    {
        // Runs the default constructor first, then applies the given oid.
        this();
        setOid(oid);
    }

    /**
     * Always returns null.  The stored name is derived from the DirType and IssuerDN.
     *
     * @return null
     */
    public String getName()
    {
        // Always null. The name actually stored is set from toString() in setDirType.
        return null;
    }

    /**
     * Returns a string representation of the CertMap object, containing the DirType + IssuerDN.
     *
     * @return the DirType + IssuerDN that this CertMap object represents, or null for an unknown DirType.
     */
    public String toString()
    {
        // Builds "<DirType> + <IssuerDN>". For example, LDAP with issuer "CN=Root" gives "LDAP +
        // CN=Root". A dir type other than 1 to 3 gives null.
        String prefix;
        switch(m_nDirType)
        {
        case DirType_LDAP:
            prefix = "LDAP";
            break;
        case DirType_WinNT:
            prefix = "WinNT";
            break;
        case DirType_ODBC:
            prefix = "ODBC";
            break;
        default:
            return null;
        }
        return new StringBuffer().append(prefix).append(" + ").append(getIssuerDN()).toString();
    }

    /**
     * Setting the name has no effect. The name for CertMap is derived from the DirType.
     *
     * @param name ignored
     */
     public void setName(String name)
    {
    }

    /**
     * CertMap does not contain a description; any description is cleared.
     *
     * @param description ignored
     */
    public void setDescription(String description)
    {
        m_szDesc = null;
    }

    /**
     * CertMap does not contain a description.
     *
     * @return null;
     */
    public String getDescription()
    {
        return null;
    }

    /**
     * Sets the object identifier of the user directory</p>
     *
     * @param resource the user directory object identifier
     */
    public void setUserDir(Object resource)
    {
        // Goes through toString(), so either an SmObjId or its string form is accepted. A null
        // argument throws NullPointerException.
        m_UserDir = SmObjId.valueOf(resource.toString());
    }

    /**
     * Gets the object identifier of the user directory.</p>
     *
     * @return the user directory object identifier
     */
    public SmObjId getUserDir()
    {
        return m_UserDir;
    }

    /**
     * Sets the IssuerDN</p>
     *
     * @param szIssuerDN the certificate IssuerDN
     */
    public void setIssuerDN(String szIssuerDN)
    {
        m_szIssuerDN = szIssuerDN;
    }

    /**
     * Gets the IssuerDN</p>
     *
     * @return szIssuerDN the certificate IssuerDN
     */
    public String getIssuerDN()
    {
        return m_szIssuerDN;
    }

    /**
     * Sets the CA DN.</p>
     *
     * @param szCADN the certificate CADN
     */
    public void setCADN(String szCADN)
    {
        m_szCADN = szCADN;
    }

    /**
     * Gets the CA DN.</p>
     *
     * @return szCADN the certificate CADN
     */
    public String getCADN()
    {
        return m_szCADN;
    }

    /**
     * Sets the flags. The values for the flags can be any combination of the following:</p>
     * <ul>
     * <li><code>SmCertMap.CertMapFlags_CertRequired</code></li>
     * <li><code>SmCertMap.CertMapFlags_UseDistributionPoints</code></li>
     * <li><code>SmCertMap.CertMapFlags_VerifySignature</code></li>
     * <li><code>SmCertMap.CertMapFlags_CRLCheck</code></li>
     * <li><code>SmCertMap.CertMapFlags_Cache</code></li>
     * </ul>
     *
     * @param nFlags the flags to set for the CertMap object
     */
    public void setFlags(int nFlags)
    {
        // Stores a bitmask. For example, CertRequired | CRLCheck = 0x1 | 0x8 = 0x9. The value is
        // not checked.
        m_nFlags = nFlags;
    }

    /**
     * returns a combination of the following values, depending on which flags are set, as a bitmask value:</p>
     * <ul>
     * <li><code>SmCertMap.CertMapFlags_CertRequired</code></li>
     * <li><code>SmCertMap.CertMapFlags_UseDistributionPoints</code></li>
     * <li><code>SmCertMap.CertMapFlags_VerifySignature</code></li>
     * <li><code>SmCertMap.CertMapFlags_CRLCheck</code></li>
     * <li><code>SmCertMap.CertMapFlags_Cache</code></li>
     * </ul>
     *
     * @return the set of flags for this CertMap object.
     */
    public int getFlags()
    {
        return m_nFlags;
    }

    /**
     * Sets the mapping type to one of the following:</p>
     * <ul>
     * <li><code>SmCertMap.CertMapAttrType_Single</code></li>
     * <li><code>SmCertMap.CertMapAttrType_Custom</code></li>
     * <li><code>SmCertMap.CertMapAttrType_Exact</code></li>
     * </ul>
     *
     * @param nAttrType the mapping attribute type to set
     */
    public void setAttrType(int nAttrType)
    {
        // readProperties overwrites this from the map attribute, and writeProperties never stores
        // it.
        m_nAttrType = nAttrType;
    }

    /**
     * Gets the mapping type. This value may be one of the following:</p>
     * <ul>
     * <li><code>SmCertMap.CertMapAttrType_Single</code></li>
     * <li><code>SmCertMap.CertMapAttrType_Custom</code></li>
     * <li><code>SmCertMap.CertMapAttrType_Exact</code></li>
     * </ul>
     *
     * @return nAttrType the mapping attribute type
     */
    public int getAttrType()
    {
        return m_nAttrType;
    }

    /**
     * Sets the mapping attribute.</p>
     *
     * @param szMapAttr the mapping attribute name
     */
    public void setMapAttr(String szMapAttr)
    {
        m_szMapAttr = szMapAttr;
    }

    /**
     * Gets the mapping attribute.
     *
     * @return szMapAttr the mapping attribute name
     *
     * @see #setMapAttr
     */
    public String getMapAttr()
    {
        return m_szMapAttr;
    }

    /**
     * returns the CertMap Directory Type.  This may be one of the following values:</p>
     * <ul>
     * <li><code>SmCertMap.DirType_LDAP</code></li>
     * <li><code>SmCertMap.DirType_WinNT</code></li>
     * <li><code>SmCertMap.DirType_ODBC</code></li>
     * </ul>
     *
     * @return the DirType that this CertMap maps to.
     */
    public int getDirType()
    {
        return m_nDirType;
    }

    /**
     * Sets the CertMap DirType. The value may be one of the following:</p>
     * <ul>
     * <li><code>SmCertMap.DirType_LDAP</code></li>
     * <li><code>SmCertMap.DirType_WinNT</code></li>
     * <li><code>SmCertMap.DirType_ODBC</code></li>
     * </ul>
     *
     * @param nDirType the DirType to set
     */
    public void setDirType(int nDirType)
    {
        m_nDirType = nDirType;
        // setIssuerDN does not refresh the name. Set the issuer before the dir type so that the
        // name includes it.
        super.setName(toString());  // keep the name up to date with changes to the directory type
    }

    /**
     * Writes to a properties dictionary.</p>
     *
     * @param properties The dictionary to write to.
     */
    public void writeProperties(Hashtable properties)
    {
        super.writeProperties(properties);

        // Null fields are skipped because Hashtable rejects null values.
        if ( getIssuerDN() != null)
            properties.put(PropIssuerDN, getIssuerDN());

        if ( getUserDir() != null)
            properties.put(PropUserDirectory, getUserDir());

        if ( getMapAttr() != null)
            properties.put(PropMapToLDAP, getMapAttr());

        if ( getCADN() != null)
            properties.put(PropLDAPCaDN, getCADN());

        // The dir type and the flags are always written.
        properties.put(PropDirType, new Integer(getDirType()));

        properties.put(PropFlags, new Integer(getFlags()));
    }

    /**
     * Reads from a properties dictionary.</p>
     *
     * @param properties The dictionary to read from.
     */
    public void readProperties(Hashtable properties)
    {
        super.readProperties(properties);

        setIssuerDN( getStringProp(properties, PropIssuerDN) );
        setUserDir( getObjIdProp(properties, PropUserDirectory));
        setMapAttr( getStringProp(properties, PropMapToLDAP));
        setCADN( getStringProp(properties, PropLDAPCaDN));
        // Must come after setIssuerDN: this call rebuilds the name from the issuer DN just read.
        setDirType( getIntProp(properties, PropDirType));
        setFlags( getIntProp(properties, PropFlags));

        // The attribute type is never stored; it is worked out from the trimmed map attribute.
        // Null or empty gives Exact. A value starting with "%{", such as the default "%{UID}",
        // gives Single. Anything else gives Custom.
        if (m_szMapAttr != null)
            m_szMapAttr = m_szMapAttr.trim();
        if (m_szMapAttr == null || m_szMapAttr.length() ==0)
            m_nAttrType = CertMapAttrType_Exact;
        else if ( m_szMapAttr.startsWith("%{") )
            m_nAttrType = CertMapAttrType_Single;
        else
            m_nAttrType = CertMapAttrType_Custom;
    }

    /**The "CertMaps" property key*/
    public static final String PropCertMaps = "CertMaps";

    /**The "IssuerDN" property key*/
    public static final String PropIssuerDN = "IssuerDN";

    /**The "UserDirectory" property key*/
    public static final String PropUserDirectory = "UserDirectory";

    /**The "MapToLDAP" property key*/
    public static final String PropMapToLDAP = "MapToLDAP";

    /**The "LDAPCaDN" property key*/
    public static final String PropLDAPCaDN = "LDAPCaDN";

    /**The "DirType" property key*/
    public static final String PropDirType = "DirType";

    /**The "Flags" property key*/
    public static final String PropFlags = "Flags";

    /**
     * The user directory to which this certificate map applies.
     */
    private SmObjId m_UserDir = SmObjId.valueOf(SmObjId.NULL_OID.toString());

    /**
     * A String specifying the certificate IssuerDN.
     */
    private String m_szIssuerDN = "";

    /**
     * A String specifying the CA Distinguished Name.
     */
    private String m_szCADN = "";

    /**
     * A value specifying how to configure the field that is mapped to the user
     * attribute field
     */
    private String m_szMapAttr = "%{UID}";

    /**
     * A Number specifying the a bitmask for the certificate mapping.
     */
    private int m_nFlags = 0;

    /**
     * A Number specifying the type of map to configure. This will be set after
     * the CertMap object is loaded.
     */
    private int m_nAttrType = CertMapAttrType_Single;

    /**
     * A Number specifying the type of User Directory for the certificate
     * mapping.
     */
    private int m_nDirType = DirType_LDAP;
}
