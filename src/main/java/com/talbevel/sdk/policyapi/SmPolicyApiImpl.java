/*
 * Builds a command object holding the object's name (and, for a realm, its domain name) for each
 * read request, and passes it to getObject. getObject runs the command on the session's connection
 * with the session spec. On success it has the caller's object read its properties from the
 * command's property table. The session given to the constructor is kept and used by every call.
 */
package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;

/*
** Policy API over a session: each call sends the name(s) of the object and, on success,
** fills the object from the properties of the reply.
*/
public class SmPolicyApiImpl implements SmPolicyApi
{
  private SmApiSession m_ApiSession;

  public SmPolicyApiImpl(SmApiSession session)
    {
    m_ApiSession = session;
    }

  public SmApiResult getUserDirectory(String dirName, SmUserDirectory dir) throws SmApiException
    {
    SmApiObject cmd = new SmApiObject();
    cmd.setProperty(SmApiConstants.POLICYAPI_KEY_NAME, dirName);
    return getObject(SmApiConstants.POLICYAPI_CMD_GET_USER_DIRECTORY, cmd, dir);
    }

  public SmApiResult getRealm(String realmName, String domainName, SmRealm realm) throws SmApiException
    {
    SmApiObject cmd = new SmApiObject();
    cmd.setProperty(SmApiConstants.POLICYAPI_KEY_NAME, realmName);
    cmd.setProperty(SmApiConstants.POLICYAPI_KEY_DOMAIN_NAME, domainName);
    return getObject(SmApiConstants.POLICYAPI_CMD_GET_REALM, cmd, realm);
    }

  public SmApiResult getSelfReg(String selfRegName, SmSelfReg selfReg) throws SmApiException
    {
    SmApiObject cmd = new SmApiObject();
    cmd.setProperty(SmApiConstants.POLICYAPI_KEY_NAME, selfRegName);
    return getObject(SmApiConstants.POLICYAPI_CMD_GET_SELF_REG, cmd, selfReg);
    }

  /**
   * The result comes back on failure too, with obj left unchanged. Callers must check isSuccess
   * before trusting the object's fields.
   */
  private SmApiResult getObject(SmApiConstants command, SmApiObject cmd, SmObject obj) throws SmApiException
    {
    SmApiResult result = m_ApiSession.getApiConnection().execute(m_ApiSession.getSessionSpec(), command, cmd);
    // This reads from cmd, the same SmApiObject passed to execute, after execute returns.
    if (result.isSuccess())
      obj.readProperties(cmd.getProperties());
    return result;
    }
}
