/*
 * Builds DMS contexts for a realm or a directory over an API session. Each method sends one
 * command through the session's connection, and the server fills properties on that same command
 * object. Those names are then resolved through a SmPolicyApiImpl on the same session into a
 * directory, realm and self-registration. The results are wrapped in an SmDmsDirectory stamped
 * with this instance's version and stored in the caller's context. setApiSession swaps the session
 * used by later calls.
 */
package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmObjId;
import com.talbevel.sdk.policyapi.SmPolicyApi;
import com.talbevel.sdk.policyapi.SmPolicyApiImpl;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmSelfReg;
import com.talbevel.sdk.policyapi.SmUserDirectory;

public class SmDmsApiImpl implements SmDmsApi {
	public SmDmsApiImpl(SmApiSession session)
	{
		// Uses version 512, the same as the field's initial value.
		this(session, 512);
	}

	public SmDmsApiImpl(SmApiSession session, int version)
	{
		m_ApiSession = session;
		m_Version = version;
	}


	public void setApiSession(SmApiSession session) {
		m_ApiSession = session;
	}

	/**
	 * Returns the first failing result unchanged. The context is written only after all three
	 * lookups succeed, so on failure it keeps its previous contents. On success the returned
	 * result is the one from the self-registration lookup.
	 */
	public SmApiResult getDmsContext(SmRealm realm, SmDmsConfig config, SmDmsContext context) throws SmApiException 
	{
		SmApiObject cmd = new SmApiObject();
		cmd.setRealmOid(realm.getOid().getOidString());
		SmApiResult result = m_ApiSession.getApiConnection().execute(m_ApiSession.getSessionSpec(),
										SmApiConstants.DMSAPI_CMD_GET_DMS_CONTEXT, cmd);
		if (!result.isSuccess()) {
			return result;
		}
		
		// These names are read back from cmd after execute, so the command object also carries the
		// response.
		String dirName =  (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_DIRECTORY);
		String realmName = (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_REALM);
		String selfRegName = (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_REGISTRATION);
    String domName = (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_DOMAIN);
		
		SmPolicyApi pApi = new SmPolicyApiImpl(m_ApiSession);

		SmUserDirectory dir = new SmUserDirectory(dirName);
		result = pApi.getUserDirectory(dirName, dir);
		if (!result.isSuccess()) {
			return result;
		}

		SmRealm myrealm = new SmRealm(realmName);
		// The realm is looked up by name within the domain that the server returned.
		result = pApi.getRealm(realmName,domName,myrealm);
		if (!result.isSuccess()) {
			return result;
		}
	
		SmSelfReg selfReg = new SmSelfReg(selfRegName);
		result = pApi.getSelfReg(selfRegName, selfReg);
		if (!result.isSuccess()) {
			return result;
		}
		context.setSelfRegistration(selfReg);

		SmDmsDirectory dmsDirectory = new SmDmsDirectory(m_ApiSession, myrealm, dir, config);
		dmsDirectory.setVersion(m_Version);
		context.setDmsDirectory(dmsDirectory);

		return result;
	}

	/**
	 * Follows the same sequence as getDmsContext and differs only in the command constant sent.
	 */
	public SmApiResult getDmsContextNoAdminCheck(SmRealm realm, SmDmsConfig config, SmDmsContext context) throws SmApiException 
	{
		SmApiObject cmd = new SmApiObject();
		cmd.setRealmOid(realm.getOid().getOidString());
		SmApiResult result = m_ApiSession.getApiConnection().execute(m_ApiSession.getSessionSpec(),
										SmApiConstants.DMSAPI_CMD_GET_DMS_CONTEXT_NO_ADMIN_CHECK, cmd);
		if (!result.isSuccess()) {
			return result;
		}
		
		String dirName =  (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_DIRECTORY);
		
		String realmName = (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_REALM);
		String selfRegName = (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_REGISTRATION);
                String domName = (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_DOMAIN);
		
		SmPolicyApi pApi = new SmPolicyApiImpl(m_ApiSession);

		SmUserDirectory dir = new SmUserDirectory(dirName);
		result = pApi.getUserDirectory(dirName, dir);
		if (!result.isSuccess()) {
			return result;
		}

		SmRealm myrealm = new SmRealm(realmName);
		result = pApi.getRealm(realmName,domName,myrealm);
		if (!result.isSuccess()) {
			return result;
		}
	
		SmSelfReg selfReg = new SmSelfReg(selfRegName);
		result = pApi.getSelfReg(selfRegName, selfReg);
		if (!result.isSuccess()) {
			return result;
		}
		context.setSelfRegistration(selfReg);

		SmDmsDirectory dmsDirectory = new SmDmsDirectory(m_ApiSession, myrealm, dir, config);
		dmsDirectory.setVersion(m_Version);
		context.setDmsDirectory(dmsDirectory);

		return result;
	}

	/**
	 * Sets the search root returned by the server on the caller's directory object, then wraps
	 * that same object with an empty SmRealm. Once execute succeeds it returns CLIENT_SUCCESS
	 * rather than the server result.
	 */
	public SmApiResult getDirectoryContext(SmUserDirectory directory, SmDmsConfig config, SmDmsDirectoryContext context) throws SmApiException 
	{
		SmApiObject cmd = new SmApiObject();

                // Without a stored oid the directory is addressed by its name
                if(directory.getOid().getOidString().equals(SmObjId.SmNullOid.getOidString())) 
                {
		  cmd.setDirOid(directory.getName());	
                } 
                else 
                {
		  cmd.setDirOid(directory.getOid().getOidString());
                }

		SmApiResult result = m_ApiSession.getApiConnection().execute(m_ApiSession.getSessionSpec(),
										SmApiConstants.DMSAPI_CMD_GET_DIR_CONTEXT, cmd);
		if (!result.isSuccess()) {
			return result;
		}
	
		String searchRoot = (String)cmd.getProperty(SmApiConstants.DMSAPI_KEY_SEARCHROOT);
		
		// The directory passed in is modified here, so the caller sees the new search root after
		// return.
		directory.setSearchRoot(searchRoot);
		
		SmRealm myrealm = new SmRealm();
		SmDmsDirectory dmsDirectory = new SmDmsDirectory(m_ApiSession, myrealm, directory, config);
		dmsDirectory.setVersion(m_Version);
		context.setDmsDirectory(dmsDirectory);
		return SmApiResult.CLIENT_SUCCESS;
	}

	public int getVersion() {
		return m_Version;
	}

	private SmApiSession m_ApiSession = null;
	private int m_Version = 512;	
}
