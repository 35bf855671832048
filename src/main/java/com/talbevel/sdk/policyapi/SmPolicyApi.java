package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;

/*
** Reads policy objects from the policy server.
*/
public interface SmPolicyApi
{
  // reads the user directory of the given name into dir
  public SmApiResult getUserDirectory(String dirName, SmUserDirectory dir) throws SmApiException;

  // reads the realm of the given name in the named domain into realm
  public SmApiResult getRealm(String realmName, String domainName, SmRealm realm) throws SmApiException;

  // reads the self registration object of the given name into selfReg
  public SmApiResult getSelfReg(String selfRegName, SmSelfReg selfReg) throws SmApiException;
}
