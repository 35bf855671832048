package com.talbevel.sdk.policyapi;

/*
** Interface of the objects that are governed by a domain.
*/
public interface SmDomainObject extends SmObject
{
  public String  getDomainName ();
  public void    setDomainName (String szDomain);
  public SmObjId getDomain     ();
  public void    setDomain     (Object oDomain);
}
