package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

//***********************************************************************
  // Base interface for all smobjects
//***********************************************************************
public interface SmObject extends Cloneable
{
  public static final String PropName               = "Name";
  public static final String PropOid                = "Oid";
  public static final String PropDesc               = "Desc";
  public static final String ConfigurationClassName = "Root";

  public String   getObjectClassname ();
  public void     setObjectClassname (String szGenericClassname);
  public SmObjId  getOid             ();
  public void     setOid             (SmObjId oid);
  public void     setOid             (Object  oid);
  public String   getName            ();
  public void     setName            (String szName);
  public String   getDescription     ();
  public void     setDescription     (String szDescription);
  public boolean  isWriteable        ();
  public void     readProperties     (Hashtable hContext);
  public void     writeProperties    (Hashtable hContext);

  // returns true if an object is Policy domain object
  // returns false if it is a configuration object
  public boolean  isDomainObject     ();

  // returns a String representation of the object
  public String   toString           ();

  public void writeSearchProperties(Hashtable hProps, String[] attributes);
}
