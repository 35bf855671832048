package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * Links an authentication user directory, held by name, to a validation directory, held by object
 * identifier. Name and description are not kept: both getters return null and both setters clear
 * the inherited fields.
 */
public final class SmAuthValidateMap extends SmObjectImpl
{
   public static final String PropAuthValidateMaps =    "AuthValidateMaps";
   public static final String PropAuthDirName =         "AuthDirName";
   public static final String PropValidateDirOid =      "ValidateDirOID";
   public static final String PropMapType  =            "MappingType";

   public static final String AUTHVALIDATE_MAPTYPE_DN           = "UserDN";
   public static final String AUTHVALIDATE_MAPTYPE_UNIVERSALID  = "UniversalID";

   private String      m_szAuthDirName;
   private SmObjId     m_ValidateDirOId;
   private String      m_szAuthValidateMapType;


   public SmAuthValidateMap()
   {
      super("AuthValidateMap", null, null);
      m_szAuthDirName = "";
      m_ValidateDirOId = SmObjId.SmNullOid;
      // A new map uses the user DN mapping type. readProperties overwrites it with the value
      // stored under PropMapType.
      m_szAuthValidateMapType = AUTHVALIDATE_MAPTYPE_DN;
   }

   public SmAuthValidateMap( String szOId )
   {
      this();
      setOid(szOId);
   }

   public String getName()
   {
      return null;
   }

   public void setName(String szName)
   {
      m_szName = null;
   }

   public void setDescription(String szDesc)
   {
      m_szDesc = null;
   }

   public String getDescription()
   {
      return null;
   }

   public void setAuthUserDir(String szAuthDirName)
   {
      m_szAuthDirName = szAuthDirName;
   }

   public String getAuthUserDir()
   {
      return m_szAuthDirName;
   }

   public void setValidateUserDir(Object oDirObjId)
   {
      // The argument is always wrapped in a new SmObjId, so the field never holds the caller's
      // object.
      m_ValidateDirOId = new SmObjId(oDirObjId);
   }

   public SmObjId getValidateUserDir()
   {
      return m_ValidateDirOId;
   }

   public String getAuthValidateType()
   {
      return  m_szAuthValidateMapType;
   }

   
   public void setAuthValidateType(String szAuthValidateMapType)
   {
        m_szAuthValidateMapType = szAuthValidateMapType;
   }


   public void writeProperties(Hashtable propertyTable)
   {
      // A null table is ignored and is not passed on to the superclass.
      if(propertyTable == null)
         return;

      super.writeProperties(propertyTable);
      propertyTable.put(PropAuthDirName, getAuthUserDir());
      propertyTable.put(PropValidateDirOid, getValidateUserDir());
      propertyTable.put(PropMapType, getAuthValidateType());
   }

   public void readProperties(Hashtable propertyTable)
   {
      if (propertyTable == null)
         return;

      super.readProperties(propertyTable);
      setAuthUserDir(getStringProp(propertyTable, PropAuthDirName));
      setValidateUserDir(getObjIdProp(propertyTable, PropValidateDirOid));
      setAuthValidateType(getStringProp(propertyTable, PropMapType));
   }
}
