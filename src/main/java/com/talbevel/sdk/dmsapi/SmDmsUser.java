package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * SmDmsUser represents a CA SiteMinder end-user in the DMS API object tree.
 *
 * To obtain a user object, use the getUser method of the SmDmsDirectory object.
 * Modifications to the user object in memory can be written to the back end
 * with the commitEntry method of the SmDmsDirectory object.
 *
 */

public class SmDmsUser extends SmDmsObject {

	/** This is the mask of the bits used to communicate the disabled state
	of a user between the API and the DMSAPI Server layer.   */
public	static final int	DMSUSER_DISABLED_DISABLEDMASK

		 = 0xFFFFFF;

	/** Indicates that the user is enabled and can be authenticated. */

public	static final int	DMSUSER_DISABLED_ENABLED	= 0;
	/** Indicates that the user has been disabled by an administrator. */

public	static final int	DMSUSER_DISABLED_ADMINDISABLED	= 1;

	/** The user has been disabled because the number of login attempts
	exceeded the specified limit. Subsequent attempts to authenticate the
	user will fail until this flag is cleared by an administrative action,
	or until the disabled period (specified in the DMS Configuration object)
	expires. */

public	static final int	DMSUSER_DISABLED_MAXLOGINFAIL	= 2;

	/** The user has been disabled after failing to authenticate the user.
	Subsequent attempts to authenticate the user will fail until this flag
	is cleared by an administrative action. */

public	static final int	DMSUSER_DISABLED_INACTIVITY	= 4;

	/** The user's password has expired. Subsequent attempts to authenticate
	the user will fail until this flag is cleared by an administrative
	action. */

public	static final int	DMSUSER_DISABLED_PWEXPIRED	= 8;

	/** The user's password must be changed. This is not a reason
	why a user might not authenticate, and therefore the setDisabled() and
	seteEnabled calls will not clear this bit.  This bit is used to
	communicate to the API where parsing the 'disabled' attribute of the
	user entry that a user has to change their password. This bit is cleared
	only when the changePassword() method is successfully 
	completed. */

public	static final int	DMSUSER_DISABLED_PWMUSTCHANGE

		 = 0x1000000;

	/**
	This constructor is protected and thus not intended to be used. 
	Use the getUser method of the SmDmsDirectory object instead.
	@param apiSession A session object with the SMSDK
	@param rlm The realm for the session
	@param ud The user directory for the session
	@param config The configuration object for the session
	@param dn The user distinguished name.
	@param orgdn The Skeleton DN
	*/

	protected SmDmsUser ( SmApiSession		apiSession,
						  SmRealm			rlm,
						  SmUserDirectory	ud,
						  SmDmsConfig		config,
						  String			dn,
						  String			orgdn) {


		// Class id 1 is the id SmDmsSearch maps to SmDmsUser when it builds results.
		super(DMSOBJECT_CLASS_USER, apiSession, rlm, ud, config, dn, orgdn);
	}


	/**
	Gets the disabled state of the user.  The disabled state is returned 
	as the bit, which indicates the disabled setting for the user.
	@param disabled The bit mask that indicates the disabled state for the
	user, one or more of the DMSUSER_DISABLED_* masks is set, or'ed together.
	@return The result of the operation.
	*/

	public SmApiResult getDisabledState(  Vector	disabled	   ) throws SmApiException {


		SmApiObject		mb			   = new SmApiObject();
		SmApiResult		theres		   = tunnel(SmApiConstants.DMSAPI_CMD_GET_USER_DISABLED_STATE, mb);

		if (theres.isSuccess()) {


			// The state arrives as a decimal string; a missing or non-numeric value makes new
			// Integer throw NumberFormatException even though the server call succeeded.
			String prop					=(String)mb.getProperty(SmApiConstants.DMSAPI_KEY_USER_DISABLED_STATE);
			Integer disabledState			   =new Integer(prop);
			// This appends rather than replacing, so pass an empty Vector. The value can combine
			// bits, e.g. 0x1000002 is PWMUSTCHANGE plus MAXLOGINFAIL, and masking it with
			// DMSUSER_DISABLED_DISABLEDMASK (the low 24 bits) drops PWMUSTCHANGE, giving 2.
			disabled.add(disabledState);
		}
		return theres;
	}


	/**
	Sets the disabled state of the user.  The disabled state is passed as
	the bit, which indicates the disabled setting for the user.
	@param disabled The bit mask that indicates the disabled state for the
	user, one or more of the DMSUSER_DISABLED_* masks is set, 
	or'ed together.
	@return The result of the operation.
	*/

	public SmApiResult setDisabledState(  int	disabled	   ) throws SmApiException {

		SmApiObject	mb				   = new SmApiObject();

		// Pass the OR of the wanted DMSUSER_DISABLED_* values, e.g. ADMINDISABLED | PWEXPIRED = 9;
		// 0 is DMSUSER_DISABLED_ENABLED.
		mb.setProperty(SmApiConstants.DMSAPI_KEY_USER_DISABLED_STATE, new Integer(disabled));

		return tunnel(SmApiConstants.DMSAPI_CMD_SET_USER_DISABLED_STATE, mb);
	}


	/**
	Enables the user.  Once enabled, a user can be authenticated. The
	MAXLOGINFAILED condition is also cleared and thus a user that has 
	disabled because of the maximum number of consecutive login failures
	is also re-enabled.
	@return The result of the operation.
	*/

	public SmApiResult setEnable() throws SmApiException {

		SmApiObject	mb				= new SmApiObject();

		return tunnel(SmApiConstants.DMSAPI_CMD_ENABLE_USER, mb);
	}


	/**
	Disables the user. Once disabled, a user cannot be authenticated by
	SiteMinder.
	@return The result of the operation.
	*/

	public SmApiResult setDisable() throws SmApiException {


		SmApiObject mb				= new SmApiObject();
		return tunnel(SmApiConstants.DMSAPI_CMD_DISABLE_USER, mb);
	}


	/**
	Changes the user's password.
	@param newpw The user's new password. 
	@param oldpw The user's old password. 
	@param doNotRequireOldPassword If true, the oldpw argument is not used;
	if false, the oldpw password is required. 
	@return The result of the operation.
	*/

	public SmApiResult changePassword(  String	newpw,
										String	oldpw,
										boolean	doNotRequireOldPassword) throws SmApiException {

		SmApiObject	mb				= new SmApiObject();
		// The old password is always sent, even when doNotRequireOldPassword is true; the flag
		// travels alongside it.
		mb.setProperty(SmApiConstants.DMSAPI_KEY_PASSWORD, newpw);
		//*  Plus old password
		mb.setProperty(SmApiConstants.DMSAPI_KEY_OLD_PASSWORD, oldpw);
		mb.setProperty(SmApiConstants.DMSAPI_KEY_DONOTREQUIRE_OLD_PASSWORD, new Boolean(doNotRequireOldPassword));
		SmApiResult theres = tunnel(SmApiConstants.DMSAPI_CMD_MODIFY_PASSWORD, mb);
		if (theres.isSuccess()) {
			// If the disabled state is exactly PWMUSTCHANGE, clear it.
			java.util.Vector disabled = new java.util.Vector();
			// This follow-up read is not checked; the caller gets the result of the password
			// change alone.
			getDisabledState(disabled);

			java.util.Enumeration enumd = disabled.elements();
			while (enumd.hasMoreElements()) {
				Integer integer = (Integer) enumd.nextElement();
				// Only an exact match is cleared. 0x1000000 alone becomes ENABLED, while 0x1000001
				// (PWMUSTCHANGE plus ADMINDISABLED) is left as it is, since writing ENABLED there
				// would also clear the other bit.
				if (integer.intValue() == DMSUSER_DISABLED_PWMUSTCHANGE) {
					setDisabledState(DMSUSER_DISABLED_ENABLED);
				}
			}
		}
		return theres;
	}
	/**
	Retrieves the dmsuserpwstate of the user into an SmDmsUserPWState object.
	@param state Object that contains the dmsuserpwstate information 
	retrieved from the server.
	@return Result of the operation
	@see SmDmsUserPWState
	*/ 
	public SmApiResult getUserPWState(  SmDmsUserPWState	state	   ) throws SmApiException {


		SmApiObject		mb				   = new SmApiObject();
		SmApiResult		res		   = tunnel(SmApiConstants.DMSAPI_CMD_GET_USER_PASSWORD_STATE, mb);

		// state changes only on success; on failure it keeps the caller's values.
		if (res.isSuccess()) {
			// Parsing
			parsePWStateApiObject(mb, state);
		}
		return res;
	}
	/**
	Sets the dmsuserpwstate attribute to the user with corresponding data values
	from the SmDmsUserPWState object.
	@param state Object that contains the dmsuserpwstate information 
	to set for the target user.
	@return Result of the operation
	@see SmDmsUserPWState
	*/ 
	public SmApiResult setUserPWState(  SmDmsUserPWState	state	   ) throws SmApiException {
	 return setUserPWState(state, false);
	}
	/**
	Sets the dmsuserpwstate attribute to the user with corresponding data values
	from the SmDmsUserPWState object.
	@param state Object that contains the dmsuserpwstate information 
	to set for the target user.
	@param emptyPwHistory Controls whether to empty the password history.
	   Value of true requests that the password history be emptied.
	@return Result of the operation
	@see SmDmsUserPWState
	*/ 
	public SmApiResult setUserPWState(  SmDmsUserPWState	state, boolean emptyPwHistory ) throws SmApiException {

		SmApiObject	mb			   = new SmApiObject();

		mb.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LOGIN_FAILURES, new Integer(state.getLoginFailures()));
		// Times go out as whole seconds and milliseconds are truncated, e.g. 1999 ms becomes "1".
		// The constructor and setters keep these Dates non-null, so getTime does not fail on an
		// object filled through this class.
		mb.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LAST_LOGIN_TIME, "" + (state.getLastLoginTime().getTime() / 1000));
		mb.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_PREVIOUS_LOGIN_TIME, "" + (state.getPrevLoginTime().getTime() / 1000));
		mb.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_DISABLED_TIME, "" + (state.getDisabledTime().getTime() / 1000));
		mb.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LAST_PWCHANGE_TIME, "" + (state.getLastPWChangeTime().getTime() / 1000));
		// This is sent as the text "true" or "false", unlike changePassword, which sends a Boolean
		// object.
		mb.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_EMPTY_PW_HISTORY, ((emptyPwHistory) ? "true" : "false") );

		SmApiResult res = tunnel(SmApiConstants.DMSAPI_CMD_SET_USER_PASSWORD_STATE, mb);

		// mb is read back after the call, so if it still holds the values sent, the times in state
		// come back truncated to whole seconds.
		if (res.isSuccess()) {
			// Parsing
			parsePWStateApiObject(mb, state);
		}
		return res;
	}

	private void parsePWStateApiObject(SmApiObject mb, SmDmsUserPWState state) {
		long time = 0L;
		int loginFailures = 0;
		// A missing or non-numeric count parses to 0, and setLoginFailures(0) then overwrites the
		// previous count.
		String strLoginFailures = (String) mb.getProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LOGIN_FAILURES);
		try {
			loginFailures = Integer.parseInt(strLoginFailures);
		}
		catch(Exception e) {}

		state.setLoginFailures(loginFailures);

		// Times are exchanged in seconds
		String strTime = (String) mb.getProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LAST_LOGIN_TIME);
		try {
			time = Long.parseLong(strTime);
		}
		catch(Exception e) {}
		// Seconds are scaled to the milliseconds Date expects, e.g. 1500 becomes 1,500,000; the
		// long setters drop negative results and keep the old time.
		state.setLastLoginTime(time*1000);

		strTime = (String) mb.getProperty(SmApiConstants.SMAPI_KEY_PWSTATE_PREVIOUS_LOGIN_TIME);
		try {
			time = Long.parseLong(strTime);
		}
		catch(Exception e) { time = 0L; }
		state.setPrevLoginTime(time*1000);

		strTime = (String) mb.getProperty(SmApiConstants.SMAPI_KEY_PWSTATE_DISABLED_TIME);
		try {
			time = Long.parseLong(strTime);
		}
		catch(Exception e) { time = 0L; }
		state.setDisabledTime(time*1000);

		strTime = (String) mb.getProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LAST_PWCHANGE_TIME);
		try {
			time = Long.parseLong(strTime);
		}
		catch(Exception e) { time = 0L; }
		state.setLastPWChangeTime(time*1000);

		return;
	}


	/**
	This method is used by the security policy agent when it detects that
	a user's password must be changed. You should not call this method
	in your own applications.
	@return The result of the operation.
	*/

	public SmApiResult setPasswordMustChange() throws SmApiException {

		SmApiObject	mb				  = new SmApiObject();

									// Trigger server call

		return tunnel(SmApiConstants.DMSAPI_CMD_SET_USER_PW_MUST_CHANGE, mb);
	}


	/**
	Calls SiteMinder to authenticate the user. 
	If the credentials received from the end user match the credentials 
	held by the user directory, authentication succeeds. Otherwise, 
	authentication fails.
	@param password The user's password.
	@return The result of the operation.
	*/

	public SmApiResult authenticate(  String	password	   ) throws SmApiException {


		SmApiObject	mb				   = new SmApiObject();
		mb.setProperty(SmApiConstants.DMSAPI_KEY_PASSWORD, password);
		return tunnel(SmApiConstants.DMSAPI_CMD_AUTHENTICATE_USER, mb);
	}


	/**
	Retrieves list of all Privileges that the user inherits via
	group and role membership.
	@param vecPrivileges Empty HashTable that will be populated with all of the
	user's inherited Privileges
	@return The result of the operation.
	*/	  

	public SmApiResult getPrivileges(  Hashtable	vecPrivileges	   ) throws SmApiException {


		SmApiObject	  mb		   = new SmApiObject();
		return getKeyValues(SmApiConstants.DMSAPI_CMD_GET_USER_PRIVILEGES, mb, vecPrivileges);
	}


	/**
	Retrieves list of all Privileges contained in the Realms indicated by
	realmoid parameter that the User inherits via Group and Role membership.
	@param vecPrivileges Empty HashTable that will be populated with all of the
	user's inherited Privileges
	@param realmOid OID of the Realm to get Privileges from.
	@return The result of the operation.
	*/	  

	public SmApiResult getRealmPrivileges(  String		realmOid, 
											Hashtable	vecPrivileges	   ) throws SmApiException {


		SmApiObject	mb							= new SmApiObject();
		mb.setProperty(SmApiConstants.DMSAPI_KEY_REALMOID, realmOid);

		return getKeyValues(SmApiConstants.DMSAPI_CMD_GET_USER_REALM_PRIVILEGES, mb, vecPrivileges);
	}


	/**
	Retrieves list of SmDmsRealmContext objects that define the Application 
	and Realms available to this user.
	@param applicationName Application name to filter by.
	   If an empty String is passed in, no filtering is performed.
	@param realmName Realm Name to filter by. 
	   If an empty String is passed in, no filtering is performed.
	@param vecContexts Emtpy Vector to be populated with SmDmsRealmContext 
	objects.
	@return The result of the operation.
	*/

	public SmApiResult getRealmContext(	 String						applicationName,
											String						realmName,
											Vector						vecContexts	   ) throws SmApiException {
											

		SmApiObject mb					 = new SmApiObject();
		mb.setProperty(SmApiConstants.DMSAPI_KEY_NAME, applicationName);
		// -1 is sent as the realm type, and realmName goes under the APPCATEGORY key.
		mb.setProperty(SmApiConstants.DMSAPI_KEY_REALMTYPE, new Integer(-1));
		mb.setProperty(SmApiConstants.DMSAPI_KEY_APPCATEGORY, realmName);

		SmApiResult	theres				  = tunnel(SmApiConstants.DMSAPI_CMD_GET_USER_APPLICATIONS, mb);

		if (theres.isSuccess()) {


		// After the call, every property value in mb is taken as one encoded realm-context string,
		// in Hashtable order, which is unspecified.
		Hashtable	 props				= mb.getProperties();
	
		Enumeration	 values				= props.elements();
			while(values.hasMoreElements()) {

				String strValue		   = (String)values.nextElement();

				// The application name is passed in as the rule name. An empty value yields null,
				// which Vector accepts, so vecContexts can contain null entries.
				vecContexts.add(constructRealmContext(strValue, applicationName));

			}
		}
		return theres;
	}


	/**
	Assigns a specified role to the user.
	@param role Role to which the user will be added.
	@return The result of the operation.
	*/

	public SmApiResult  addToRole(  SmDmsRole role		   ) throws SmApiException {

		SmApiObject	mb			   = new SmApiObject();

		// Parm 1
		mb.setProperty(SmApiConstants.DMSAPI_KEY_ROLE, role.getDn());

		// Invoke via proxy
		return tunnel(SmApiConstants.DMSAPI_CMD_ADD_USER_TO_ROLE, mb);
	}


	/**
	Removes a specified role from the user.
	@param role Role from which the user will be removed
	@return The result of the operation.
	*/

	public SmApiResult removeFromRole(  SmDmsRole role		   ) throws SmApiException {


	SmApiObject mb			   = new SmApiObject();

	// Parm 1
	mb.setProperty(SmApiConstants.DMSAPI_KEY_ROLE, role.getDn());

	// Invoke at server
	return tunnel(SmApiConstants.DMSAPI_CMD_REMOVE_USER_FROM_ROLE, mb);

	}


	/**
	Retrieves list of roles assigned to a user.
	@param vecRoles Empty Vector that will be populated with roles
	@return The result of the operation.
	*/

	public SmApiResult  getRoles(  Vector vecRoles		   ) throws SmApiException {


		SmApiObject	mb			   = new SmApiObject();
		return getValues(SmApiConstants.DMSAPI_CMD_GET_USER_ROLES, mb, vecRoles);
	}


	/**
	Helper function for getRealmContext().
	*/


	private SmDmsRealmContext constructRealmContext(String strValue,
													String ruleName) {

		// Empty input returns null rather than an empty context.
		if (strValue.length() ==	0) {
			return null;
	}

		SmDmsRealmContext context	= new SmDmsRealmContext();
		context.setRuleName(ruleName);

		// Each character of the separator string acts as a delimiter, and runs of delimiters count
		// as one, so an empty field shifts later fields left, e.g. name, empty description, OID
		// ends up with the OID as the description.
		StringTokenizer st = new StringTokenizer(strValue,
						SmApiConstants.CONST_MULTI_ATTR_SEPARATOR.toString() );

		// Fields are positional from 1: realm name, realm description, realm OID, rule OID, rule
		// description, responses. Tokens beyond six are ignored, and missing ones leave their
		// setters uncalled.
		int index = 1;
		
		while (st.hasMoreTokens()) {
			String attributeValue  = st.nextToken();
	
			switch (index) {
				case 1:
				   context.setRealmName(attributeValue);
				break;
				case 2:
				   context.setRealmDesc(attributeValue);
			break;
				case 3:
				   context.setRealmOid(attributeValue);
				break;
				case 4:
				   context.setRuleOid(attributeValue);
				break;
				case 5:
				   context.setRuleDesc(attributeValue);
			break;
				case 6:
				context.setResponses(attributeValue);
				break;
				default:
			}

			index++;
		}
		return context;
	 }


}
