/*
 * Declares the directory management calls of the SDK. Each get method fills the context object the
 * caller passes in and returns an SmApiResult, and may also throw SmApiException. setApiSession
 * hands the implementation an SmApiSession, and getVersion returns an int.
 */
package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

/**
 * The directory management API: the DMS context of a realm, or of a user directory.
 */
public interface SmDmsApi {
	public SmApiResult getDmsContext(SmRealm realm, SmDmsConfig config, SmDmsContext context) throws SmApiException;

	public SmApiResult getDmsContextNoAdminCheck(SmRealm realm, SmDmsConfig config, SmDmsContext context) throws SmApiException;

	public SmApiResult getDirectoryContext(SmUserDirectory directory, SmDmsConfig config, SmDmsDirectoryContext context) throws SmApiException;

	public void setApiSession(SmApiSession session);

	public int getVersion();
}
