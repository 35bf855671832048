/*
 * STAND-IN: part of the plain replacement for the remote policy server (see PolicyServer).
 */
package standin;

import java.util.Map;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

/**
 * The policy API's commands: each looks up one object of the policy store, where an object is an
 * entry whose attributes are the object's property table (ObjectClassName, Name, Oid, ...).
 */
class PolicyCommands
{
    private final PolicyServer server;

    PolicyCommands( PolicyServer server )
    {
        this.server = server;
    }

    void register( Map<String, PolicyServer.Command> commands )
    {
        commands.put( SmApiConstants.POLICYAPI_CMD_GET_USER_DIRECTORY.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                return reply( find( "UserDirectory", objectName( request ), null ), reply );
            }
        } );
        commands.put( SmApiConstants.POLICYAPI_CMD_GET_SELF_REG.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                return reply( find( "SelfReg", objectName( request ), null ), reply );
            }
        } );
        commands.put( SmApiConstants.POLICYAPI_CMD_GET_REALM.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                String domainName = (String) request.getProperty( SmApiConstants.POLICYAPI_KEY_DOMAIN_NAME );
                SearchResultEntry domain = domainName == null ? null : find( "Domain", domainName, null );
                if ( domainName != null && domain == null )
                    return PolicyServer.failure( "No domain named " + domainName );
                Filter inDomain = domain == null ? null : Filter.createEqualityFilter( "DomainOid", domain.getAttributeValue( "Oid" ) );
                return reply( find( "Realm", objectName( request ), inDomain ), reply );
            }
        } );
    }

    private static String objectName( SmApiObject request )
    {
        return (String) request.getProperty( SmApiConstants.POLICYAPI_KEY_NAME );
    }

    private static SmApiResult reply( SearchResultEntry entry, SmApiObject reply )
    {
        if ( entry == null )
            return PolicyServer.failure( "No such object" );
        PolicyServer.copyAttributes( entry, reply, false );
        return PolicyServer.success();
    }

    /**
     * The object of the given class whose Name is name (with extra, if not null), or null.
     */
    SearchResultEntry find( String objectClassName, String name, Filter extra ) throws LDAPException
    {
        if ( name == null )
            return null;
        return findBy( objectClassName, "Name", name, extra );
    }

    /**
     * The object of the given class whose attribute attr is value (with extra, if not null),
     * or null.
     */
    SearchResultEntry findBy( String objectClassName, String attr, String value, Filter extra ) throws LDAPException
    {
        Filter filter = Filter.createANDFilter( Filter.createEqualityFilter( "ObjectClassName", objectClassName ),
                                                Filter.createEqualityFilter( attr, value ) );
        if ( extra != null )
            filter = Filter.createANDFilter( filter, extra );
        return server.ds.searchForEntry( PolicyServer.POLICY_STORE, SearchScope.SUB, filter );
    }
}
