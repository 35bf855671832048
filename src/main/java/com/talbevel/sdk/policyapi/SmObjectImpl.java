/*
 * Holds an object's class name, id, name and description, and converts them to and from a property
 * Hashtable. writeProperties flattens the fields into a table, writeSearchProperties filters that
 * output down to requested attributes, and readProperties restores the fields through protected
 * helpers that parse stored values. Those helpers turn strings into booleans, numbers, arrays and
 * tables, and copy stored arrays or tables. newObject builds an instance by reflection from an id
 * string.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public abstract class SmObjectImpl implements SmObject 
{
  protected String          m_szClassName = "SmObject";
  /**
   * Defaults to NULL_OID, which writeProperties treats as having no id and leaves out of the
   * table.
   */
  protected SmObjId         m_Oid         = SmObjId.NULL_OID;
  protected String          m_szName      = "";
  protected String          m_szDesc      = "";
  public static final String PropObjectClassName  = "ObjectClassName";

  protected final static String SEPARATOR_COMMA_SPACE = ", ";
  protected final static String SEPARATOR_EQUALS      = "=";
  
  public SmObjectImpl()
    {
    }

  public SmObjectImpl(String szClassname, String szName)
    {
    setObjectClassname(szClassname);
    setName(szName);
    }

  public SmObjectImpl(String szClassname, String szName, String szDesc)
    {
    this(szClassname, szName);
    setDescription(szDesc);
    }

  public String getObjectClassname()               { return m_szClassName; }

  public void setObjectClassname(String szClassname)
    {
    m_szClassName = szClassname;
    }

  public SmObjId getOid()                          { return m_Oid; } 

  public void setOid(SmObjId oid)                  
    {
      m_Oid = oid; 
    } 

  public void setOid(Object  oid)                  
    {
      // The id is rebuilt from the argument's string form, so a null argument throws
      // NullPointerException.
      m_Oid = SmObjId.valueOf(oid.toString()); 
    }
  public String getName()                          { return m_szName;} 

  public void setName(String szName)               
    {
      m_szName = szName; 
    }

  public String getDescription()                   { return m_szDesc;} 

  public void setDescription(String szDesc)        
    {
      m_szDesc = szDesc; 
    }

  public boolean isWriteable()                     { return true; }

  public boolean isDomainObject()                  { return false; }

  public String toString()
    {
    return getName();
    }

  public void writeProperties(Hashtable hProps)
    {
    if (hProps == null)
      return;

    // The table is emptied first so keys from an earlier object cannot survive into this one.
    hProps.clear();
    String szTmp = getOid().toString(); 
    // An id equal to NULL_OID is left out; reading the table back still yields NULL_OID, because
    // getObjIdProp returns it for a missing key.
    if (szTmp.compareTo(SmObjId.NULL_OID.toString()) == 0) 
      {
      szTmp = null;
      }

    if (szTmp != null)
      {
      hProps.put(PropOid, szTmp);
      }
    // Hashtable rejects null values, so null fields are skipped rather than stored.
    if (getName() != null) 
      {
      hProps.put(PropName, getName());
      }
    // write m_szClassName into PropObjectClassName for search routines
    hProps.put(PropObjectClassName, getObjectClassname());

    if (getDescription() != null) 
      {
      hProps.put(PropDesc, getDescription());
      }
    }

  public void writeSearchProperties(Hashtable hProps, String[] attributes)
    {
    if (hProps == null || attributes == null)
      return;

    // Builds the full property set in a scratch table, then copies only the wanted keys into the
    // caller's table.
    Hashtable hAvailProps = new Hashtable();
    writeProperties(hAvailProps);
    
    hProps.clear(); 
    // always want PropObjectClassName set
    //
    Object oValue = hAvailProps.get(PropObjectClassName);
    if (oValue != null)
      {
      hProps.put(PropObjectClassName, oValue);
      }

    for (int n = 0, sz = attributes.length; n < sz; ++n)
      {
      String szAttribute = attributes[n];
      // Null names are skipped, since Hashtable.get(null) would throw.
      if (szAttribute == null)
        continue;
      // Requested names that writeProperties did not produce are left out silently, and a repeated
      // name just stores the same value again.
      oValue = hAvailProps.get(szAttribute);
      if (oValue != null)
        {
        hProps.put(szAttribute, oValue);
        }
      }
    }

  public void readProperties(Hashtable hProps)
    {
    if (hProps == null)
      return;

    // A missing id becomes NULL_OID, while a missing name, description or class name becomes null.
    setOid(getObjIdProp(hProps, PropOid));
    setName(getStringProp(hProps, PropName));
    setDescription(getStringProp(hProps, PropDesc));
    setObjectClassname(getStringProp(hProps, PropObjectClassName));
    }

  // New instance of SmObject based on oid
  public static SmObject newObject(String oid)
    {
    if (oid == null)
      return null;

    try
      { 
      SmObjId objId = SmObjId.valueOf(oid);
      // The class name comes from the id and is looked up only in this package; any failure,
      // including a bad id, an unknown class or no usable no-arg constructor, is caught and gives
      // null.
      String szClass = SmObjId.getObjectClass(oid);
      Class objectClass = Class.forName("com.talbevel.sdk.policyapi." + szClass);
      Class smObjectClass = Class.forName("com.talbevel.sdk.policyapi.SmObject");
      // Only classes that implement SmObject are instantiated.
      if (smObjectClass.isAssignableFrom(objectClass) != true)
        return null;

      SmObject smObj = (SmObject)objectClass.newInstance();
      smObj.setOid(objId);
      return smObj;
      }
    catch (Throwable t)
      {
      }
    return null;
    }

  protected SmObjId getObjIdProp(Hashtable hContext, String szPropName)
    {
    if (hContext == null || szPropName == null)
      return null;

    Object o = hContext.get(szPropName);
    if (o == null)
      {
      // A missing key gives NULL_OID, but a null table or property name gives null.
      return SmObjId.NULL_OID;
      }
    else
      {
      return SmObjId.valueOf(o.toString());
      }	
    }

  protected Boolean getBooleanProp(Hashtable hContext, String szPropName)
    {
    if (hContext == null || szPropName == null)
      return null;

    Object o = hContext.get(szPropName);
    if (o == null)
      return null;

    String szTemp = o.toString();
    // "1" and "0" map directly; any other text goes to Boolean(String), which is true only for
    // "true" in any case, so "yes" gives FALSE.
    if (szTemp.equals("1"))
        return Boolean.TRUE;
    else if (szTemp.equals("0"))
          return Boolean.FALSE;
    else
      return new Boolean(szTemp);
    }
  protected Integer getIntegerProp(Hashtable hContext, String szPropName)
    {
    if (hContext == null || szPropName == null)
      return null;

    Object o = hContext.get(szPropName);
    // An empty string counts as missing; non-numeric text throws NumberFormatException.
    if (o == null || o.toString().length() == 0)
      return null;

    return new Integer(o.toString());
    }
  protected Integer getIntOfFloatProp(Hashtable hContext, String szPropName)
    {
    // A null table or name gives -1, but a missing or empty value gives null.
    if (hContext == null || szPropName == null)
      return new Integer(-1);

    Object o = hContext.get(szPropName);
    if (o == null || o.toString().length() == 0)
      return null;

    Double d = new Double(o.toString());
    // intValue truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
    return new Integer(d.intValue());
    }

  protected int getIntProp(Hashtable hContext, String szPropName)
    {
    if (hContext == null || szPropName == null)
      return -1;

    Integer val = getIntegerProp(hContext, szPropName);
    // A missing value maps to -1, so a stored -1 cannot be told apart from an absent one.
    if (val == null)
      return -1;
    else
      return val.intValue();
    }
  
  protected boolean getBoolProp(Hashtable hContext, String szPropName)
    {
    if (hContext == null || szPropName == null)
      return false;

    Boolean val = getBooleanProp(hContext, szPropName);
    if (val == null)
      return false;
    else
      return val.booleanValue();
    }

  protected String getStringProp(Hashtable hContext, String szPropName)
     {
    if (hContext == null || szPropName == null)
      return null;

    Object o = hContext.get(szPropName);
    if (o == null)
      {
      return null;
      }
    else
      {
      return o.toString();
      }
    }

  protected String[] getStringArrayProp(Hashtable hContext, String szPropName)
    {
    if (hContext == null || szPropName == null)
      return null;

    Object o = hContext.get(szPropName);

    if (o == null)
      return null;

      // Any other value is split on the exact text ", ", so "a, b,c" yields ["a", "b,c"].
      if (o instanceof String[])
         {
         //Create copy of array otherwise we hold a reference to it in the Hashtable.
         //
         String[] SArr = (String[])o;
         String Sreturn[] = new String[SArr.length];
         System.arraycopy(SArr, 0, Sreturn, 0, SArr.length);
         return Sreturn;
         }
      else
         {
         String strprop = o.toString();
         return strprop.split(SEPARATOR_COMMA_SPACE);
         }
  }

  protected int[] getIntArrayProp(Hashtable hContext, String szPropName)
     {
     if (hContext == null || szPropName == null)
       return null;

     Object o = hContext.get(szPropName);

     if (o == null)
      {
      return null;
      }

      if (o instanceof int[])
         {
         //Create copy of array otherwise we hold a reference to it in the Hashtable.
         //
         int[] SArr = (int[])o;
         int Sreturn[] = new int[SArr.length];
         System.arraycopy(SArr, 0, Sreturn, 0, SArr.length);
         return Sreturn;
         }
      else
         {
         String strprop = o.toString();
         String[] mstrprop = strprop.split(SEPARATOR_COMMA_SPACE);
         int [] iSend = new int[mstrprop.length];
         for (int j = 0; j < mstrprop.length; j++)
            {            
            // Each piece is trimmed before parsing, so "1, 2, 3" yields [1, 2, 3]; a non-numeric
            // piece throws NumberFormatException.
            iSend[j] = Integer.parseInt(mstrprop[j].trim());
            }
         return iSend;
         }
  }

  protected Hashtable getHashtableProp(Hashtable hContext, String szPropName)
    {
    Hashtable hHashtable = null;

    if (hContext == null || szPropName == null)
      return null;

    Object oHashtable = hContext.get(szPropName);

    // A value that is blank after trimming its string form counts as absent.
    if (oHashtable == null || oHashtable.toString().trim().equals(""))
      return null;

    if (oHashtable instanceof Hashtable)
       {
       Hashtable hashprop = (Hashtable)oHashtable;
       hHashtable = new Hashtable();
       // The copy is shallow: keys and values are shared with the stored table, but the returned
       // table itself is new.
       hHashtable.putAll(hashprop);
       }
    else
       {
       hHashtable = new Hashtable();
       String strprop = oHashtable.toString().trim();
       // Pairs are separated by ", ", so "k1=v1, k2=v2" becomes {k1=v1, k2=v2}.
       String []ha = strprop.split(SEPARATOR_COMMA_SPACE);
       for (int i = 0; i < ha.length; i++)
          {
          String temp = ha[i];
          // The limit of 2 keeps later '=' signs in the value, so "a=b=c" gives key "a" and value
          // "b=c"; a piece with no '=' has no second element and throws
          // ArrayIndexOutOfBoundsException.
          String strpr[] = temp.split(SEPARATOR_EQUALS, 2);
          hHashtable.put(strpr[0], strpr[1]);
          }
       }
    return hHashtable;
    }
}
