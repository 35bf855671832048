package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * <BR>
 * The <code>SmCertMap</code> class defines criteria required for a 
 * successful mapping of a certificate into a user directory entry.
 */
public final class SmCertMap extends SmObjectImpl
{
   public static final String PropCertMaps = "CertMaps";
   public static final String PropIssuerDN = "IssuerDN";
   public static final String PropUserDirectory = "UserDirectory";
   public static final String PropMapToLDAP = "MapToLDAP";
   public static final String PropLDAPCaDN = "LDAPCaDN";
   public static final String PropDirType = "DirType";
   public static final String PropFlags = "Flags";

   /**
    * The directory type to associate with the CertMap is LDAP.
    */
   public static final int DirType_LDAP = 1;

   /**
    * The directory type to associate with the CertMap is Windows NT.
    */
   public static final int DirType_WinNT = 2;

   /**
    * The directory type to associate with the CertMap is ODBC.
    */
   public static final int DirType_ODBC = 3;

   /** 
    * The user ID attribute mapping type indicates the user ID will
    * take on a single value.
    */
   public static final int CertMapAttrType_Single = 1;
 
   /**
    * The user ID attribute mapping type indicates the user ID will
    * map to a custom expression value.
    */
   public static final int CertMapAttrType_Custom = 2;

   /**
    * The user ID attribute mapping type indicates the user ID will
    * map exactly to the value contained in the certificate or CRL.
    */
   public static final int CertMapAttrType_Exact = 3;

   /**
    * The flag bit to the flags attribute indicates that certificates
    * presented by users accessing resources associated with the 
    * CertMap will be authenticated.
    */
   public static final int CertMapFlags_CertRequired = 0x1;

   /**
    * The flag bit to the flags attribute indicates that certificates
    * presented by users accessing resources associated with the 
    * CertMap will also be checked against the CRLs indicated by
    * distribution points contained in the client certificate.
    */
   public static final int CertMapFlags_UseDistributionPoints = 0x2;

   /**
    * The flag bit to the flags attribute indicates that the signature
    * of certificates presented by users accessing resources associated
    * with the CertMap will be verified.
    */
   public static final int CertMapFlags_VerifySignature = 0x4;

   /**
    * The flag bit to the flags attribute indicates that certificates
    * presented by users accessing resources associated with the 
    * CertMap will be checked against revocation lists.
    */
   public static final int CertMapFlags_CRLCheck = 0x8;

   /**
    * The flag bit to the flags attribute indicates that certificates
    * presented by users accessing resources associated with the 
    * CertMap will be cached.
    */
   public static final int CertMapFlags_Cache = 0x10;

   private SmObjId m_UserDir;
   private String m_szIssuerDN;
   private String m_szCADN;
   private String m_szMapAttr;
   /**
    * Bitmask of CertMapFlags_* bits. For example, CertRequired | CRLCheck is 0x1 | 0x8 = 0x9.
    */
   private int m_nFlags;
   private int m_nAttrType;
   private int m_nDirType;

   /**
    * <BR>
    * Creates an empty, temporary <code>SmCertMap</code> object.<BR>
    */
   public SmCertMap()
   {
      super("CertMap", "", "");
      // The default user directory goes through SmObjId.valueOf, the same path setUserDir uses for
      // its values.
      m_UserDir = SmObjId.valueOf(SmObjId.NULL_OID.toString());
      m_szIssuerDN = "";
      m_szCADN = "";
      // The default mapping attribute is a %{...} expression, which matches the Single attribute
      // type set below. readProperties derives the type from this prefix.
      m_szMapAttr = "%{UID}";
      m_nFlags = 0;
      m_nAttrType = CertMapAttrType_Single;
      m_nDirType = DirType_LDAP;
   }

   /**
    * <BR>
    * Creates a <code>SmCertMap</code> object associated with the 
    * object identifier.<BR>
    * @param   oid  A string specifying the object identifier of the 
    *               <code>SmCertMap</code> object.
    */
   public SmCertMap( String oid )
   {
      this();
      setOid(oid);
   }

   /**
    * <BR>
    * This method is not used with CertMap objects.<BR>
    * @return  Always <code>null</code>.
    */
   public String getName()
   {
      // this property is not used.
      return null;
   }

   /**
    * <BR>
    * The "name" of the CertMap object is constructed from the directory 
    * type and issuer name of the CertMap.<BR>
    */
   public String toString()
   {
      String szName = "";

      // The name is "<directory type> + <issuer DN>". For DirType_ODBC with issuer "cn=CA" it is
      // "ODBC + cn=CA".
      switch (m_nDirType)
      {
         case DirType_LDAP:
            szName += "LDAP";
            break;
         case DirType_WinNT:
            szName += "WinNT";
            break;
         case DirType_ODBC:
            szName += "ODBC";
            break;
         // Any other directory type yields null instead of a partial name. setDirType then passes
         // that null to super.setName.
         default:
            szName += "";
            return null;
      }
      szName += " + ";
      szName += getIssuerDN();
      return szName;
   }

   /**
    * <BR>
    * Sets the name of the CertMap object.  This method does nothing, 
    * because CertMap objects are named based on the directory type and 
    * issuer name associated with them.<BR>
    * @param   szName  A string specifying the name of the CertMap object.
    */
   public void setName(String szName)
   {
   }

   /**
    * <BR>
    * This method is not used with CertMap objects.<BR>
    * @param   szDesc  A string specifying the description.
    */
   public void setDescription(String szDesc)
   {
      m_szDesc = null;
   }

   /**
    * <BR>
    * This method is not used with CertMap objects.<BR>
    * @return  Always <code>null</code>.
    */
   public String getDescription()
   {
      // this property is not used.
      return null;
   }

   /**
    * <BR>
    * Sets the object identifier of the directory associated with the 
    * CertMap object.<BR>
    * @param   oUserDir  An object specifying the user directory object 
    *                    identifier to associate with the CertMap object.
    */
   public void setUserDir(Object oUserDir)
   {
      // The argument is read through its string form, so a null argument throws
      // NullPointerException.
      m_UserDir = SmObjId.valueOf(oUserDir.toString());
   }

   /**
    * <BR>
    * Returns the object identifier of the directory associated with the 
    * CertMap object.<BR>
    * @return  The object identifier of directory associated with the 
    *          CertMap object.
    */
   public SmObjId getUserDir()
   {
      return m_UserDir;
   }

   /**
    * <BR>
    * Sets the specified issuer name of the CertMap.<BR>
    * @param   szIssuerDN  A string specifying certificate issuer name 
    *                      of the CertMap.
    */
   public void setIssuerDN(String szIssuerDN)
   {
      m_szIssuerDN = szIssuerDN;
   }

   /**
    * <BR>
    * Returns the issuer name of the CertMap object.<BR>
    * @return  The certificate issuer name of the CertMap object.
    */
   public String getIssuerDN()
   {
      return m_szIssuerDN;
   }

   /**
    * <BR>
    * Sets the certificate authority distinguished name to associate with 
    * the CertMap.<BR>
    * @param   szCADN  A string specifying the certificate authority DN.
    */
   public void setCADN(String szCADN)
   {
      m_szCADN = szCADN;
   }

   /**
    * <BR>
    * Returns the certificate authority distinguished name associated with 
    * the CertMap.<BR>
    * @return  The certificate authority distinguished name associated with 
    *          the CertMap.
    */
   public String getCADN()
   {
      return m_szCADN;
   }

   /**
    * <BR>
    * Sets the flags of the CertMap.<BR>
    * @param   nFlags  A bitmask containing the CertMapFlags_* values.
    * @see     #CertMapFlags_CertRequired
    * @see     #CertMapFlags_UseDistributionPoints
    * @see     #CertMapFlags_VerifySignature
    * @see     #CertMapFlags_CRLCheck
    * @see     #CertMapFlags_Cache
   */
   public void setFlags(int nFlags)
   {
      m_nFlags = nFlags;
   }

   /**
    * <BR>
    * Returns the flags of the certificate attribute mapping.<BR>
    * @return  A bitmask containing the CertMapFlags_* values.
    * @see     #CertMapFlags_CertRequired
    * @see     #CertMapFlags_UseDistributionPoints
    * @see     #CertMapFlags_VerifySignature
    * @see     #CertMapFlags_CRLCheck
    * @see     #CertMapFlags_Cache
    */
   public int getFlags()
   {
      return m_nFlags;
   }

   /**
    * <BR>
    * Sets the type of attribute mapping associated with the CertMap.<BR>
    * @param   nType  One of the CertMapAttrType_* values.
    * @see     #CertMapAttrType_Single
    * @see     #CertMapAttrType_Custom
    * @see     #CertMapAttrType_Exact
    */
   public void setAttrType(int nType)
   {
      m_nAttrType = nType;
   }

   /**
    * <BR>
    * Returns the type of attribute mapping associated with the CertMap.<BR>
    * @return  The type of attribute mapping associated with the CertMap.
    * @see     #CertMapAttrType_Single
    * @see     #CertMapAttrType_Custom
    * @see     #CertMapAttrType_Exact
    */
   public int getAttrType()
   {
      return m_nAttrType;
   }

   /**
    * <BR>
    * Sets the custom attribute to associate with the CertMap.<BR>
    * @param   szAttr  A string specifying the attribute to associate with 
    *                  the CertMap.
    */
   public void setMapAttr(String szAttr)
   {
      m_szMapAttr = szAttr;
   }

   /**
    * <BR>
    * Returns the custom attribute associated with the CertMap.<BR>
    * @return  The custom attribute associated with the CertMap.
    */
   public String getMapAttr()
   {
      return m_szMapAttr;
   }

   /**
    * <BR>
    * Specifies the type of directory associated with the CertMap.<BR>
    * @param   nType  One of the DirType_* values.
    * @see     #DirType_WinNT
    * @see     #DirType_LDAP
    * @see     #DirType_ODBC
    */
   public void setDirType(int nType)
   {
      m_nDirType = nType;
      // The stored name is rebuilt only here, from the directory type and the issuer DN current at
      // this moment. Set the issuer DN first so the name includes it.
      super.setName(this.toString());
   }

   /**
    * <BR>
    * Returns the type of directory associated with the CertMap.<BR>
    * @return  The type of directory associated with the CertMap.
    * @see     #DirType_WinNT
    * @see     #DirType_LDAP
    * @see     #DirType_ODBC
    */
   public int getDirType()
   {
      return m_nDirType;
   }

   /**
    * <BR>
    * Converts the specified hash table to strings suitable for writing 
    * to the Policy Store.<BR>
    * @param   propertyTable  The hash table of strings to be converted.
    */
   public void writeProperties(Hashtable propertyTable)
   {
      super.writeProperties(propertyTable);

      // Null string fields are left out because Hashtable rejects null values. The directory type
      // and the flags are always written.
      if (this.getIssuerDN() != null)
         propertyTable.put(PropIssuerDN, this.getIssuerDN());

      if (this.getUserDir() != null)
         propertyTable.put(PropUserDirectory, this.getUserDir());

      if (this.getMapAttr() != null)
         propertyTable.put(PropMapToLDAP, this.getMapAttr());

      if (this.getCADN() != null)
         propertyTable.put(PropLDAPCaDN, this.getCADN());

      // The directory type and flags are stored boxed as Integer and read back with getIntProp.
      propertyTable.put(PropDirType, new Integer(this.getDirType()));
      propertyTable.put(PropFlags, new Integer(this.getFlags()));
   }

   /**
    * <BR>
    * Extracts the value of the property from the hash table and sets it 
    * to the corresponding properties of the CertMap.<BR>
    * @param   propertyTable  The hash table of values to be placed in 
    *                         the properties of the CertMap.
    */
   public void readProperties(Hashtable propertyTable)
   {
      // The base properties are read before the CertMap fields.
      super.readProperties(propertyTable);
      this.setIssuerDN(getStringProp(propertyTable, PropIssuerDN));
      this.setUserDir(getObjIdProp(propertyTable, PropUserDirectory));
      this.setMapAttr(getStringProp(propertyTable, PropMapToLDAP));
      this.setCADN(getStringProp(propertyTable, PropLDAPCaDN));
      // This must come after setIssuerDN, because setDirType rebuilds the name from the issuer DN
      // already set.
      this.setDirType(getIntProp(propertyTable, PropDirType));
      this.setFlags(getIntProp(propertyTable, PropFlags));
      // The attribute type is not read from the table; it is derived from the trimmed mapping
      // attribute. Empty gives Exact, "%{UID}" gives Single, and "uid=%{CN}" gives Custom because
      // it does not start with "%{". The trimmed value also replaces the stored attribute.
      m_szMapAttr = m_szMapAttr.trim();
      if (m_szMapAttr == null || m_szMapAttr.length() == 0)
         m_nAttrType = CertMapAttrType_Exact;
      else if (m_szMapAttr.startsWith("%{"))
         m_nAttrType = CertMapAttrType_Single;
      else if (m_szMapAttr != null && m_szMapAttr.length() != 0)
         m_nAttrType = CertMapAttrType_Custom;
   }
}
