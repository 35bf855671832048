/*
 * Defines a closed set of named wire strings. The constructor is private, so the only instances
 * are the constants declared here, and each one's toString() gives back the text it was built
 * with. SmApiObject.setProperty and getProperty turn a constant into a String table key through
 * toString(), and decode stores keys back as plain Strings. So a value set under DMSAPI_KEY_REALM
 * is written as a line starting dms.realm= and is found again under the same constant after
 * decoding. encodeCommand takes the command as a String, so a command constant goes in as its
 * toString().
 */
package com.talbevel.sdk.apiutil;

/**
 * The names of the server commands and of the keys of their property tables. A constant's
 * toString() is its value on the wire. Key values hold a '.', which no directory attribute
 * name nor literal request key (attrnames, object#N, ...) does, so they never collide.
 */
public final class SmApiConstants
{
    /**
     * The characters that separate the fields of a multi-valued text.
     */
    public static final SmApiConstants CONST_MULTI_ATTR_SEPARATOR = new SmApiConstants( "^" );

    // Commands of the directory management API and of the policy API.
    public static final SmApiConstants DMSAPI_CMD_ADD_TO_GROUP                   = new SmApiConstants( "dms.AddToGroup" );
    /**
     * Each command's value is the prefix dms. or policy. followed by the command name. Letters and
     * '.' pass URLEncoder unchanged, so the text sent is the value exactly as written here.
     */
    public static final SmApiConstants DMSAPI_CMD_ADD_USER_TO_ROLE               = new SmApiConstants( "dms.AddUserToRole" );
    public static final SmApiConstants DMSAPI_CMD_AUTHENTICATE_USER              = new SmApiConstants( "dms.AuthenticateUser" );
    public static final SmApiConstants DMSAPI_CMD_CREATE                         = new SmApiConstants( "dms.Create" );
    public static final SmApiConstants DMSAPI_CMD_DELETE                         = new SmApiConstants( "dms.Delete" );
    public static final SmApiConstants DMSAPI_CMD_DISABLE_USER                   = new SmApiConstants( "dms.DisableUser" );
    public static final SmApiConstants DMSAPI_CMD_ENABLE_USER                    = new SmApiConstants( "dms.EnableUser" );
    public static final SmApiConstants DMSAPI_CMD_GET_DIR_CONTEXT                = new SmApiConstants( "dms.GetDirContext" );
    public static final SmApiConstants DMSAPI_CMD_GET_DMS_CONTEXT                = new SmApiConstants( "dms.GetDmsContext" );
    public static final SmApiConstants DMSAPI_CMD_GET_DMS_CONTEXT_NO_ADMIN_CHECK = new SmApiConstants( "dms.GetDmsContextNoAdminCheck" );
    public static final SmApiConstants DMSAPI_CMD_GET_GROUPS                     = new SmApiConstants( "dms.GetGroups" );
    public static final SmApiConstants DMSAPI_CMD_GET_ORG_GROUPS                 = new SmApiConstants( "dms.GetOrgGroups" );
    public static final SmApiConstants DMSAPI_CMD_GET_ORG_ORGS                   = new SmApiConstants( "dms.GetOrgOrgs" );
    public static final SmApiConstants DMSAPI_CMD_GET_ORG_ROLES                  = new SmApiConstants( "dms.GetOrgRoles" );
    public static final SmApiConstants DMSAPI_CMD_GET_PROPERTIES                 = new SmApiConstants( "dms.GetProperties" );
    public static final SmApiConstants DMSAPI_CMD_GET_ROLE_MEMBERS               = new SmApiConstants( "dms.GetRoleMembers" );
    public static final SmApiConstants DMSAPI_CMD_GET_USER_APPLICATIONS          = new SmApiConstants( "dms.GetUserApplications" );
    public static final SmApiConstants DMSAPI_CMD_GET_USER_DISABLED_STATE        = new SmApiConstants( "dms.GetUserDisabledState" );
    public static final SmApiConstants DMSAPI_CMD_GET_USER_PASSWORD_STATE        = new SmApiConstants( "dms.GetUserPasswordState" );
    public static final SmApiConstants DMSAPI_CMD_GET_USER_PRIVILEGES            = new SmApiConstants( "dms.GetUserPrivileges" );
    public static final SmApiConstants DMSAPI_CMD_GET_USER_REALM_PRIVILEGES      = new SmApiConstants( "dms.GetUserRealmPrivileges" );
    public static final SmApiConstants DMSAPI_CMD_GET_USER_ROLES                 = new SmApiConstants( "dms.GetUserRoles" );
    public static final SmApiConstants DMSAPI_CMD_MODIFY_PASSWORD                = new SmApiConstants( "dms.ModifyPassword" );
    public static final SmApiConstants DMSAPI_CMD_REMOVE_FROM_GROUP              = new SmApiConstants( "dms.RemoveFromGroup" );
    public static final SmApiConstants DMSAPI_CMD_REMOVE_USER_FROM_ROLE          = new SmApiConstants( "dms.RemoveUserFromRole" );
    public static final SmApiConstants DMSAPI_CMD_SEARCH                         = new SmApiConstants( "dms.Search" );
    public static final SmApiConstants DMSAPI_CMD_SEARCH_BACK                    = new SmApiConstants( "dms.SearchBack" );
    public static final SmApiConstants DMSAPI_CMD_SEARCH_FORWARD                 = new SmApiConstants( "dms.SearchForward" );
    public static final SmApiConstants DMSAPI_CMD_SEARCH_REFRESH                 = new SmApiConstants( "dms.SearchRefresh" );
    public static final SmApiConstants DMSAPI_CMD_SET_OBJECTCLASS                = new SmApiConstants( "dms.SetObjectclass" );
    public static final SmApiConstants DMSAPI_CMD_SET_PROPERTIES                 = new SmApiConstants( "dms.SetProperties" );
    public static final SmApiConstants DMSAPI_CMD_SET_USER_DISABLED_STATE        = new SmApiConstants( "dms.SetUserDisabledState" );
    public static final SmApiConstants DMSAPI_CMD_SET_USER_PASSWORD_STATE        = new SmApiConstants( "dms.SetUserPasswordState" );
    public static final SmApiConstants DMSAPI_CMD_SET_USER_PW_MUST_CHANGE        = new SmApiConstants( "dms.SetUserPwMustChange" );
    /**
     * Commands and keys share one type, so nothing stops a command constant from being passed
     * where a key is expected; setProperty would then store the value under the command's text.
     */
    public static final SmApiConstants POLICYAPI_CMD_GET_USER_DIRECTORY          = new SmApiConstants( "policy.GetUserDirectory" );
    public static final SmApiConstants POLICYAPI_CMD_GET_REALM                   = new SmApiConstants( "policy.GetRealm" );
    public static final SmApiConstants POLICYAPI_CMD_GET_SELF_REG                = new SmApiConstants( "policy.GetSelfReg" );

    // Keys of the request and reply property tables.
    public static final SmApiConstants DMSAPI_KEY_APPCATEGORY                = new SmApiConstants( "dms.appcategory" );
    /**
     * The config keys carry more than one '.', as in dms.config.peoplesubdn. Keys are matched as
     * whole strings in the Hashtable, so no key is read as a path or as a prefix of another.
     */
    public static final SmApiConstants DMSAPI_KEY_CONFIG_DNORGS              = new SmApiConstants( "dms.config.dnorgs" );
    public static final SmApiConstants DMSAPI_KEY_CONFIG_GROUPSSUBDN         = new SmApiConstants( "dms.config.groupssubdn" );
    public static final SmApiConstants DMSAPI_KEY_CONFIG_ORGADMINORGS        = new SmApiConstants( "dms.config.orgadminorgs" );
    public static final SmApiConstants DMSAPI_KEY_CONFIG_ORGADMINSUBDN       = new SmApiConstants( "dms.config.orgadminsubdn" );
    public static final SmApiConstants DMSAPI_KEY_CONFIG_PEOPLESUBDN         = new SmApiConstants( "dms.config.peoplesubdn" );
    public static final SmApiConstants DMSAPI_KEY_CONFIG_ROLESSUBDN          = new SmApiConstants( "dms.config.rolessubdn" );
    public static final SmApiConstants DMSAPI_KEY_DIRECTORY                  = new SmApiConstants( "dms.directory" );
    public static final SmApiConstants DMSAPI_KEY_DOMAIN                     = new SmApiConstants( "dms.domain" );
    /**
     * Ends with the text of dms.old.password, yet the two are separate entries because a table
     * lookup compares the whole key, so setting one never overwrites the other.
     */
    public static final SmApiConstants DMSAPI_KEY_DONOTREQUIRE_OLD_PASSWORD  = new SmApiConstants( "dms.donotrequire.old.password" );
    public static final SmApiConstants DMSAPI_KEY_GROUP                      = new SmApiConstants( "dms.group" );
    public static final SmApiConstants DMSAPI_KEY_NAME                       = new SmApiConstants( "dms.name" );
    public static final SmApiConstants DMSAPI_KEY_OLD_PASSWORD               = new SmApiConstants( "dms.old.password" );
    public static final SmApiConstants DMSAPI_KEY_PASSWORD                   = new SmApiConstants( "dms.password" );
    public static final SmApiConstants DMSAPI_KEY_REALM                      = new SmApiConstants( "dms.realm" );
    public static final SmApiConstants DMSAPI_KEY_REALMOID                   = new SmApiConstants( "dms.realmoid" );
    public static final SmApiConstants DMSAPI_KEY_REALMTYPE                  = new SmApiConstants( "dms.realmtype" );
    public static final SmApiConstants DMSAPI_KEY_RECURSIVE                  = new SmApiConstants( "dms.recursive" );
    public static final SmApiConstants DMSAPI_KEY_REGISTRATION               = new SmApiConstants( "dms.registration" );
    public static final SmApiConstants DMSAPI_KEY_ROLE                       = new SmApiConstants( "dms.role" );
    public static final SmApiConstants DMSAPI_KEY_SEARCHROOT                 = new SmApiConstants( "dms.searchroot" );
    public static final SmApiConstants DMSAPI_KEY_USER_DISABLED_STATE        = new SmApiConstants( "dms.user.disabled.state" );
    /**
     * Sits among the dms keys but carries the policy. prefix; the prefix is only part of the text,
     * so where a constant is grouped here has no effect on lookup.
     */
    public static final SmApiConstants POLICYAPI_KEY_USER_STATE              = new SmApiConstants( "policy.user.state" );
    /**
     * The six smapi.pwstate keys share one prefix. decode gives each value back as a String, a
     * Vector of Strings or a nested SmApiObject, following the s:, l: or o: tag of its line, so a
     * reader must check the type before casting.
     */
    public static final SmApiConstants SMAPI_KEY_PWSTATE_DISABLED_TIME       = new SmApiConstants( "smapi.pwstate.disabled.time" );
    public static final SmApiConstants SMAPI_KEY_PWSTATE_EMPTY_PW_HISTORY    = new SmApiConstants( "smapi.pwstate.empty.pw.history" );
    public static final SmApiConstants SMAPI_KEY_PWSTATE_LAST_LOGIN_TIME     = new SmApiConstants( "smapi.pwstate.last.login.time" );
    public static final SmApiConstants SMAPI_KEY_PWSTATE_LAST_PWCHANGE_TIME  = new SmApiConstants( "smapi.pwstate.last.pwchange.time" );
    public static final SmApiConstants SMAPI_KEY_PWSTATE_LOGIN_FAILURES      = new SmApiConstants( "smapi.pwstate.login.failures" );
    public static final SmApiConstants SMAPI_KEY_PWSTATE_PREVIOUS_LOGIN_TIME = new SmApiConstants( "smapi.pwstate.previous.login.time" );
    /**
     * policy.name and dms.name are different keys, so both can be set on one SmApiObject without
     * one replacing the other.
     */
    public static final SmApiConstants POLICYAPI_KEY_NAME                    = new SmApiConstants( "policy.name" );
    public static final SmApiConstants POLICYAPI_KEY_DOMAIN_NAME             = new SmApiConstants( "policy.domain.name" );

    /**
     * Set only by the constructor and never changed afterwards, since the class has no setter;
     * every value passed in is a non-null literal.
     */
    private String m_Value;

    /**
     * Private, so no instance can be built outside this class. The class does not override equals
     * or hashCode, so two constants are equal only if they are the same object; the String from
     * toString() is what tables compare.
     */
    private SmApiConstants( String value )
    {
        m_Value = value;
    }

    /**
     * Returns the wire text that setProperty, getProperty and encodeCommand callers use, so
     * editing a value here changes the protocol text for every caller.
     */
    public String toString()
    {
        return m_Value;
    }
}
