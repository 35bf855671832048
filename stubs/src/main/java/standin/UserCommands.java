/*
 * STAND-IN: part of the plain replacement for the remote policy server (see PolicyServer).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.dmsapi.SmDmsUser;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

/**
 * The directory management commands on a user: its disabled state, password, password state,
 * authentication, privileges and applications. The state is kept on the user entry in the
 * attributes named below (README.md names them too); the password is in the attribute that the
 * request's password attribute names.
 */
class UserCommands
{
    /** The DMSUSER_DISABLED_* bits of SmDmsUser, absent meaning 0 (enabled). */
    static final String DISABLED_STATE = "disabledstate";
    /** The failed authentications since the last successful one. */
    static final String LOGIN_FAILURES = "loginfailures";
    /** Times in epoch seconds: the last and the one before successful authentication, the last
     *  time the user went from enabled to disabled, and the last password change. */
    static final String LAST_LOGIN_TIME = "lastlogintime";
    static final String PREVIOUS_LOGIN_TIME = "previouslogintime";
    static final String DISABLED_TIME = "disabledtime";
    static final String LAST_PWCHANGE_TIME = "lastpwchangetime";

    /** The password-state keys of a request and reply, each beside the attribute it is kept in. */
    private static final SmApiConstants[] PWSTATE_KEYS = {
        SmApiConstants.SMAPI_KEY_PWSTATE_LOGIN_FAILURES, SmApiConstants.SMAPI_KEY_PWSTATE_LAST_LOGIN_TIME,
        SmApiConstants.SMAPI_KEY_PWSTATE_PREVIOUS_LOGIN_TIME, SmApiConstants.SMAPI_KEY_PWSTATE_DISABLED_TIME,
        SmApiConstants.SMAPI_KEY_PWSTATE_LAST_PWCHANGE_TIME
    };
    private static final String[] PWSTATE_ATTRIBUTES = {
        LOGIN_FAILURES, LAST_LOGIN_TIME, PREVIOUS_LOGIN_TIME, DISABLED_TIME, LAST_PWCHANGE_TIME
    };

    private final DirectoryCommands directory;

    UserCommands( DirectoryCommands directory )
    {
        this.directory = directory;
    }

    void register( Map<String, PolicyServer.Command> commands )
    {
        commands.put( SmApiConstants.DMSAPI_CMD_GET_USER_DISABLED_STATE.toString(), ( request, reply ) -> {
            reply.setProperty( SmApiConstants.DMSAPI_KEY_USER_DISABLED_STATE, String.valueOf( state( directory.entry( request ) ) ) );
            return PolicyServer.success();
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_SET_USER_DISABLED_STATE.toString(), ( request, reply ) -> {
            return setState( directory.entry( request ), toLong( request.getProperty( SmApiConstants.DMSAPI_KEY_USER_DISABLED_STATE ) ) );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_ENABLE_USER.toString(), ( request, reply ) -> {
            Entry user = directory.entry( request );
            return setState( user, state( user ) & ~SmDmsUser.DMSUSER_DISABLED_DISABLEDMASK );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_DISABLE_USER.toString(), ( request, reply ) -> {
            Entry user = directory.entry( request );
            return setState( user, state( user ) | SmDmsUser.DMSUSER_DISABLED_ADMINDISABLED );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_SET_USER_PW_MUST_CHANGE.toString(), ( request, reply ) -> {
            Entry user = directory.entry( request );
            return setState( user, state( user ) | SmDmsUser.DMSUSER_DISABLED_PWMUSTCHANGE );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_MODIFY_PASSWORD.toString(), ( request, reply ) -> {
            Entry user = directory.entry( request );
            String password = (String) request.getProperty( SmApiConstants.DMSAPI_KEY_PASSWORD );
            if ( password == null || request.getPasswordAttr() == null )
                return PolicyServer.failure( "No new password or password attribute given" );
            if ( !"true".equals( request.getProperty( SmApiConstants.DMSAPI_KEY_DONOTREQUIRE_OLD_PASSWORD ) )
                 && !passwordMatches( user, request, SmApiConstants.DMSAPI_KEY_OLD_PASSWORD ) )
                return PolicyServer.failure( "The old password is wrong" );
            modify( user, request.getPasswordAttr(), password, LAST_PWCHANGE_TIME, now() );
            return PolicyServer.success();
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_USER_PASSWORD_STATE.toString(), ( request, reply ) -> {
            return passwordState( directory.entry( request ), reply );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_SET_USER_PASSWORD_STATE.toString(), ( request, reply ) -> {
            Entry user = directory.entry( request );
            Object[] namesAndValues = new Object[2 * PWSTATE_KEYS.length];
            for ( int i = 0; i < PWSTATE_KEYS.length; i++ )
            {
                namesAndValues[2 * i] = PWSTATE_ATTRIBUTES[i];
                namesAndValues[2 * i + 1] = toLong( request.getProperty( PWSTATE_KEYS[i] ) );
            }
            modify( user, namesAndValues );
            return passwordState( directory.entry( user.getDN() ), reply );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_AUTHENTICATE_USER.toString(), ( request, reply ) -> {
            Entry user = directory.entry( request );
            if ( (state( user ) & SmDmsUser.DMSUSER_DISABLED_DISABLEDMASK) != 0 )
                return PolicyServer.failure( "The user is disabled" );
            if ( !passwordMatches( user, request, SmApiConstants.DMSAPI_KEY_PASSWORD ) )
            {
                modify( user, LOGIN_FAILURES, number( user, LOGIN_FAILURES ) + 1 );
                return PolicyServer.failure( "Wrong password" );
            }
            modify( user, LOGIN_FAILURES, 0, PREVIOUS_LOGIN_TIME, number( user, LAST_LOGIN_TIME ), LAST_LOGIN_TIME, now() );
            return PolicyServer.success();
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_USER_PRIVILEGES.toString(), ( request, reply ) -> {
            return privileges( request, null, reply );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_USER_REALM_PRIVILEGES.toString(), ( request, reply ) -> {
            String realmOid = (String) request.getProperty( SmApiConstants.DMSAPI_KEY_REALMOID );
            if ( realmOid == null )
                return PolicyServer.failure( "No realm oid given" );
            return privileges( request, realmOid, reply );
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_USER_APPLICATIONS.toString(), ( request, reply ) -> {
            return applications( request, reply );
        } );
    }

    private static long state( Entry user )
    {
        return number( user, DISABLED_STATE );
    }

    private static long number( Entry user, String attr )
    {
        Long value = user.getAttributeValueAsLong( attr );
        return value == null ? 0 : value.longValue();
    }

    /**
     * A request's number; an LDAPException PARAM_ERROR (a failure result) for none or not a number.
     */
    private static long toLong( Object value ) throws LDAPException
    {
        try
        {
            return Long.parseLong( value.toString() );
        }
        catch ( RuntimeException e )
        {
            throw new LDAPException( ResultCode.PARAM_ERROR, "Not a number: " + value );
        }
    }

    private static long now()
    {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Writes the disabled state; the disabled time too when the user goes from enabled to disabled.
     */
    private SmApiResult setState( Entry user, long state ) throws LDAPException
    {
        long disabled = state & SmDmsUser.DMSUSER_DISABLED_DISABLEDMASK;
        if ( disabled != 0 && (state( user ) & SmDmsUser.DMSUSER_DISABLED_DISABLEDMASK) == 0 )
            modify( user, DISABLED_STATE, state, DISABLED_TIME, now() );
        else
            modify( user, DISABLED_STATE, state );
        return PolicyServer.success();
    }

    /**
     * Replaces attributes of the user entry: names and values in turn.
     */
    private void modify( Entry user, Object... namesAndValues ) throws LDAPException
    {
        List<Modification> mods = new ArrayList<Modification>();
        for ( int i = 0; i < namesAndValues.length; i += 2 )
            mods.add( new Modification( ModificationType.REPLACE, (String) namesAndValues[i], String.valueOf( namesAndValues[i + 1] ) ) );
        directory.server.ds.modify( user.getDN(), mods );
    }

    /**
     * Whether the password the request holds under key is the one in the user's password attribute.
     */
    private static boolean passwordMatches( Entry user, SmApiObject request, SmApiConstants key )
    {
        String stored = request.getPasswordAttr() == null ? null : user.getAttributeValue( request.getPasswordAttr() );
        return stored != null && stored.equals( request.getProperty( key ) );
    }

    /**
     * The password-state keys, their values as decimal Strings (0 for what is not kept yet).
     */
    private static SmApiResult passwordState( Entry user, SmApiObject reply )
    {
        for ( int i = 0; i < PWSTATE_KEYS.length; i++ )
            reply.setProperty( PWSTATE_KEYS[i], String.valueOf( number( user, PWSTATE_ATTRIBUTES[i] ) ) );
        return PolicyServer.success();
    }

    /**
     * Each value of privilege on the groups (recursively) and roles the user is in, with realmOid
     * not null only on those whose realmoid is realmOid: privilege -> DN of the group or role that
     * grants it (the first one found).
     */
    private SmApiResult privileges( SmApiObject request, String realmOid, SmApiObject reply ) throws LDAPException
    {
        String dn = directory.entry( request ).getDN();
        List<String> grantors = directory.groupsOf( dn, true );
        grantors.addAll( directory.rolesOf( dn ) );
        for ( String grantorDn : grantors )
        {
            Entry grantor = directory.entry( grantorDn );
            String[] privileges = grantor.getAttributeValues( "privilege" );
            if ( privileges == null || (realmOid != null && !realmOid.equalsIgnoreCase( grantor.getAttributeValue( "realmoid" ) )) )
                continue;
            for ( String privilege : privileges )
                if ( reply.getProperties().get( privilege ) == null )
                    reply.setProperty( privilege, grantorDn );
        }
        return PolicyServer.success();
    }

    /**
     * The rules of the store (whose Name matches the request's application name, if one is given)
     * in the realms whose Name matches the realm name that SmDmsUser sends under
     * DMSAPI_KEY_APPCATEGORY (all when it is empty): under the rule's oid,
     * "realmName^realmDesc^realmOid^ruleOid^ruleDesc^responses" (the store keeps no responses).
     */
    private SmApiResult applications( SmApiObject request, SmApiObject reply ) throws LDAPException
    {
        directory.entry( request );
        String s = SmApiConstants.CONST_MULTI_ATTR_SEPARATOR.toString();
        for ( SearchResultEntry realm : policyObjects( "Realm", (String) request.getProperty( SmApiConstants.DMSAPI_KEY_APPCATEGORY ), null ) )
            for ( SearchResultEntry rule : policyObjects( "Rule", (String) request.getProperty( SmApiConstants.DMSAPI_KEY_NAME ),
                                                          Filter.createEqualityFilter( "Realm", realm.getAttributeValue( "Oid" ) ) ) )
                reply.setProperty( rule.getAttributeValue( "Oid" ),
                                   realm.getAttributeValue( "Name" ) + s + realm.getAttributeValue( "Desc" ) + s
                                   + realm.getAttributeValue( "Oid" ) + s + rule.getAttributeValue( "Oid" ) + s
                                   + rule.getAttributeValue( "Desc" ) + s );
        return PolicyServer.success();
    }

    /**
     * The store's objects of a class whose Name matches a name filter ('*' any text; null or
     * empty: all), with extra.
     */
    private List<SearchResultEntry> policyObjects( String objectClassName, String name, Filter extra ) throws LDAPException
    {
        List<Filter> filters = new ArrayList<Filter>();
        filters.add( Filter.createEqualityFilter( "ObjectClassName", objectClassName ) );
        if ( name != null && name.length() > 0 )
        {
            String[] parts = name.split( "\\*", -1 );
            for ( int i = 0; i < parts.length; i++ )
                parts[i] = Filter.encodeValue( parts[i] );
            filters.add( Filter.create( "(Name=" + String.join( "*", parts ) + ")" ) );
        }
        if ( extra != null )
            filters.add( extra );
        return directory.server.ds.search( PolicyServer.POLICY_STORE, SearchScope.SUB, Filter.createANDFilter( filters ) ).getSearchEntries();
    }
}
