package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * 
 * <p>The <code>SmDomainObjectImpl</code> class represents an object 
 * that is governed by a domain object.</p>
 */
public abstract class SmDomainObjectImpl extends SmObjectImpl implements SmDomainObject
{
   /**
    * <p>The object identifier of the domain governing the object.</p>
    */
   protected SmObjId m_oidDomain;

   /**
    * <p>Constructs an empty, temporary <code>SmDomainObjectImpl</code> object.</p>
    */
   public SmDomainObjectImpl()
   {
      super();
      // A new object starts with a non-null SmObjId, so getDomainName has an object to call
      // toString on.
      m_oidDomain = new SmObjId();
   }

   /**
    * <p>Creates an <code>SmDomainObjectImpl</code> object using the specified name,
    * object identifier, and domain object identifier.</p>
    * @param   szName  The name for the new <code>SmDomainObjectImpl</code> object.
    * @param   szOId  A string specifying the object identifier of the 
    *                 <code>SmDomainObjectImpl</code> object.
    * @param   oDomain  An object specifying the object identifier 
    *                   of the domain governing the <code>SmDomainObjectImpl</code> 
    *                   object.
    */
   public SmDomainObjectImpl(String szName, String szOId, Object oDomain)
   {
      super(szName, szOId);
      // setDomain calls toString on its argument, so a null domain throws NullPointerException.
      setDomain(oDomain);
   }

   /**
    * <p>Creates an <code>SmDomainObjectImpl</code> object using the specified name,
    * object identifier, description, and domain object identifier.</p>
    * @param   szName  The name for the new <code>SmDomainObjectImpl</code> object.
    * @param   objectID  A string specifying the object identifier of the 
    *                    <code>SmDomainObjectImpl</code> object.
    * @param   szDesc  A string specifying the description for the new
    *                  <code>SmDomainObjectImpl</code> object.
    * @param   oDomain  An object specifying the object identifier of the 
    *                   domain governing the <code>SmDomainObjectImpl</code> 
    *                   object.
    */
   public SmDomainObjectImpl(String szName, String objectID, String szDesc, Object oDomain)
   {
      this(szName, objectID, oDomain);
      // The description is applied after the three-argument constructor has set the name,
      // identifier and domain.
      setDescription(szDesc);
   }

   /**
    * <p>Returns the object identifier of the domain governing the object.</p>
    * @return  The object identifier of the domain governing the object.
    */
   public String getDomainName()
   {
      // This returns the domain object identifier in string form, not a separate name.
      return m_oidDomain.toString();
   }

   /**
    * <p>Sets the object identifier of the domain governing the object.</p>
    * @param   szDomain  A string specifying the object identifier of the domain
    *                    governing the object.
    */
   public void setDomainName(String szDomain)
   {
      // The string goes through the same parsing path as setDomain.
      setDomain(szDomain);
   }
    
   /**
    * <p>Returns the object identifier of the domain governing the object.</p>
    * @return  An <code>SmObjId</code> object containing the object identifier 
    *          of the domain governing the object.
    */
   public SmObjId getDomain() 
   {
      return m_oidDomain;
   }

   /**
    * <p>Sets the object identifier of the domain governing the object.</p>
    * @param   oDomain  An object specifying the object identifier of the domain 
    *                   governing the object.
    */
   public void setDomain(Object oDomain)
   {
      // Any object is accepted if its toString yields an identifier, SmObjId included. The stored
      // value is always the result of SmObjId.valueOf.
      m_oidDomain = SmObjId.valueOf(oDomain.toString());
   }

   /**
    * <p>Determines whether the object is write-able.</p>
    * @return Always <code>true</code>.
    */
   public boolean isWriteable()
   {
      return true;
   }

   /**
    * <p>Determines whether or not the object is governed by a domain.</p>
    * @return   Always <code>true</code>.
    */
   public boolean isDomainObject()
   {
      return true;
   }

   /**
    * <p>Converts the specified hash table to strings suitable for writing to the Policy Store.</p>
    * @param   propertyTable	The hash table of strings to be converted.
    */
   public void writeProperties(Hashtable propertyTable)
   {
      super.writeProperties(propertyTable);
      // Hashtable rejects null values, hence the check. The key "DomainOid" must match the one
      // readProperties uses.
      if (this.getDomain() != null)
         propertyTable.put("DomainOid", this.getDomain());
   }

   /**
    * <p>Extracts the value of the property from the hash table and sets it to the corresponding 
    * properties of the object.</p>
    * @param   propertyTable	The hash table of values to be placed in the properties.
    */
   public void readProperties(Hashtable propertyTable)
   {
      super.readProperties(propertyTable);
      // This reads the same "DomainOid" key that writeProperties stores.
      setDomain(getObjIdProp(propertyTable, "DomainOid"));
   }
}
