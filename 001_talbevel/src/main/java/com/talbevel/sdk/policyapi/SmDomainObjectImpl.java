package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * Base class for objects that belong to a domain. The domain is held only as an SmObjId.
 */
public abstract class SmDomainObjectImpl extends SmObjectImpl implements SmDomainObject{
    protected SmObjId m_oidDomain = new SmObjId();

    public SmDomainObjectImpl()
    {
       super();
    }

    public SmDomainObjectImpl(String szType, String szName, Object domain)
    {
       super(szType, szName);
       // setDomain calls domain.toString(), so a null domain throws NullPointerException.
       setDomain(domain);
    }

    public SmDomainObjectImpl(String szType, String szName, String szDesc, Object domain)
    {
       this(szType, szName, domain);
       setDescription(szDesc);
    }
    
	public String getDomainName() {
		// Returns the string form of the domain id, not a display name.
		return m_oidDomain.toString();
	}
	
	public void setDomainName(String name) {
		// The string given is parsed as an object id.
		setDomain(name);
	}

    public SmObjId getDomain()
    {
       return(m_oidDomain);
    }

    public void setDomain(Object domain)
    {
       // Works through toString(), so either an SmObjId or its string form is accepted.
       m_oidDomain = SmObjId.valueOf(domain.toString());
    }

    public boolean isWriteable()
    {
       return true;
    }

    public boolean isDomainObject()
    {
       return true;
    }

    public void writeProperties(Hashtable prop) 
    {
       super.writeProperties(prop);
       // The "DomainOid" key must match the one read in readProperties.
       if (getDomain() != null)
           prop.put("DomainOid", getDomain());
    }

    public void readProperties(Hashtable prop) {
       super.readProperties(prop);
       setDomain(getObjIdProp( prop, "DomainOid" ));
    }
}
