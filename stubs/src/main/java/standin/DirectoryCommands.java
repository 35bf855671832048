/*
 * STAND-IN: part of the plain replacement for the remote policy server (see PolicyServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

/**
 * The directory management commands on the contexts, and what the other directory commands
 * share: the entry a request names, its class id, and the attributes a request carries.
 * The directory is stubs/data/directory.ldif, under BASE.
 */
class DirectoryCommands
{
    /** The base DN of the directory. */
    static final String BASE = "o=example";

    /** Class ids of the directory objects, as SmDmsObject numbers them. */
    static final int CLASS_UNKNOWN = 0;
    static final int CLASS_USER = 1;
    static final int CLASS_GROUP = 2;
    static final int CLASS_ROLE = 4;
    static final int CLASS_ORGANIZATION = 5;

    /** Request keys that are never attributes of an entry. */
    private static final String[] NOT_ATTRIBUTES = {
        SmApiConstants.DMSAPI_KEY_CONFIG_PEOPLESUBDN.toString(),
        SmApiConstants.DMSAPI_KEY_CONFIG_GROUPSSUBDN.toString(),
        SmApiConstants.DMSAPI_KEY_CONFIG_ROLESSUBDN.toString(),
        SmApiConstants.DMSAPI_KEY_CONFIG_ORGADMINSUBDN.toString(),
        SmApiConstants.DMSAPI_KEY_CONFIG_ORGADMINORGS.toString(),
        SmApiConstants.DMSAPI_KEY_CONFIG_DNORGS.toString(),
        "attrnames"
    };

    final PolicyServer server;
    private final PolicyCommands policy;

    DirectoryCommands( PolicyServer server, PolicyCommands policy )
    {
        this.server = server;
        this.policy = policy;
    }

    void register( Map<String, PolicyServer.Command> commands )
    {
        commands.put( SmApiConstants.DMSAPI_CMD_GET_DMS_CONTEXT.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                if ( policy.find( "Admin", request.getSessionSpec(), null ) == null )
                    return PolicyServer.failure( "Not an administrator: " + request.getSessionSpec() );
                return dmsContext( request, reply );
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_DMS_CONTEXT_NO_ADMIN_CHECK.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                return dmsContext( request, reply );
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_DIR_CONTEXT.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                SearchResultEntry dir = userDirectory( request.getDirOid() );
                if ( dir == null )
                    return PolicyServer.failure( "No such user directory: " + request.getDirOid() );
                reply.setProperty( SmApiConstants.DMSAPI_KEY_SEARCHROOT, dir.getAttributeValue( "SearchRoot" ) );
                return PolicyServer.success();
            }
        } );
    }

    /**
     * The names of the realm's user directory (that of its self-registration), of the realm, of
     * its self-registration and of its domain.
     */
    private SmApiResult dmsContext( SmApiObject request, SmApiObject reply ) throws LDAPException
    {
        SearchResultEntry realm = policy.findBy( "Realm", "Oid", request.getRealmOid(), null );
        if ( realm == null )
            return PolicyServer.failure( "No such realm: " + request.getRealmOid() );
        SearchResultEntry selfReg = policy.findBy( "SelfReg", "Oid", realm.getAttributeValue( "SelfRegOid" ), null );
        SearchResultEntry domain = policy.findBy( "Domain", "Oid", realm.getAttributeValue( "DomainOid" ), null );
        SearchResultEntry dir = selfReg == null ? null : userDirectory( selfReg.getAttributeValue( "UserDirectory" ) );
        if ( selfReg == null || domain == null || dir == null )
            return PolicyServer.failure( "The realm has no self-registration, domain or user directory" );
        reply.setProperty( SmApiConstants.DMSAPI_KEY_DIRECTORY, dir.getAttributeValue( "Name" ) );
        reply.setProperty( SmApiConstants.DMSAPI_KEY_REALM, realm.getAttributeValue( "Name" ) );
        reply.setProperty( SmApiConstants.DMSAPI_KEY_REGISTRATION, selfReg.getAttributeValue( "Name" ) );
        reply.setProperty( SmApiConstants.DMSAPI_KEY_DOMAIN, domain.getAttributeValue( "Name" ) );
        return PolicyServer.success();
    }

    /**
     * The user directory of the given oid or, as SmDmsObject sends it for a directory with the
     * null oid, of the given name.
     */
    SearchResultEntry userDirectory( String oidOrName ) throws LDAPException
    {
        if ( oidOrName == null )
            return null;
        SearchResultEntry dir = policy.findBy( "UserDirectory", "Oid", oidOrName, null );
        return dir != null ? dir : policy.find( "UserDirectory", oidOrName, null );
    }

    /**
     * The entry the request's DN names; an LDAPException NO_SUCH_OBJECT when there is none.
     */
    Entry entry( SmApiObject request ) throws LDAPException
    {
        return entry( request.getDn() );
    }

    Entry entry( String dn ) throws LDAPException
    {
        Entry entry = dn == null ? null : server.ds.getEntry( dn );
        if ( entry == null )
            throw new LDAPException( ResultCode.NO_SUCH_OBJECT, "No such entry: " + dn );
        return entry;
    }

    /**
     * The DNs of the groups whose uniquemember holds dn; with recursive, also the groups that
     * hold those groups, and so on.
     */
    List<String> groupsOf( String dn, boolean recursive ) throws LDAPException
    {
        List<String> groups = new ArrayList<String>();
        List<String> members = new ArrayList<String>();
        members.add( dn );
        for ( int i = 0; i < members.size(); i++ )
            for ( SearchResultEntry group : server.ds.search( BASE, SearchScope.SUB,
                      Filter.createEqualityFilter( "uniquemember", members.get( i ) ) ).getSearchEntries() )
                if ( !groups.contains( group.getDN() ) )
                {
                    groups.add( group.getDN() );
                    if ( recursive )
                        members.add( group.getDN() );
                }
        return groups;
    }

    /**
     * The DNs of the roles whose roleoccupant holds dn.
     */
    List<String> rolesOf( String dn ) throws LDAPException
    {
        List<String> roles = new ArrayList<String>();
        for ( SearchResultEntry role : server.ds.search( BASE, SearchScope.SUB,
                  Filter.createEqualityFilter( "roleoccupant", dn ) ).getSearchEntries() )
            roles.add( role.getDN() );
        return roles;
    }

    /**
     * The class id of an entry, from its object classes.
     */
    static int classId( Entry entry )
    {
        if ( entry.hasObjectClass( "groupOfUniqueNames" ) || entry.hasObjectClass( "groupOfNames" ) )
            return CLASS_GROUP;
        if ( entry.hasObjectClass( "organizationalRole" ) )
            return CLASS_ROLE;
        if ( entry.hasObjectClass( "organization" ) || entry.hasObjectClass( "organizationalUnit" ) )
            return CLASS_ORGANIZATION;
        if ( entry.hasObjectClass( "person" ) || entry.hasObjectClass( "inetOrgPerson" ) )
            return CLASS_USER;
        return CLASS_UNKNOWN;
    }

    /**
     * The attributes a request carries: every property but the keys of NOT_ATTRIBUTES, the
     * "objectclassN" keys and the other keys of SmApiConstants (which all hold a '.'). A value
     * that holds the multi-valued separator is several values.
     */
    static List<Attribute> attributes( SmApiObject request )
    {
        List<Attribute> attributes = new ArrayList<Attribute>();
        String separator = "\\Q" + SmApiConstants.CONST_MULTI_ATTR_SEPARATOR + "\\E";
        for ( Enumeration e = request.getProperties().keys(); e.hasMoreElements(); )
        {
            String name = (String) e.nextElement();
            if ( isAttribute( name ) )
                attributes.add( new Attribute( name, request.getProperties().get( name ).toString().split( separator, -1 ) ) );
        }
        return attributes;
    }

    private static boolean isAttribute( String name )
    {
        for ( int i = 0; i < NOT_ATTRIBUTES.length; i++ )
            if ( NOT_ATTRIBUTES[i].equals( name ) )
                return false;
        return name.indexOf( '.' ) < 0 && !name.matches( "objectclass[0-9]+" );
    }

    /**
     * An entry as a nested reply object: its DN, its class id and its attributes under lower-case
     * names (or only the wanted ones, when wanted is not null).
     */
    static SmApiObject nested( Entry entry, List<String> wanted )
    {
        SmApiObject object = new SmApiObject();
        object.setDn( entry.getDN() );
        object.setClassId( classId( entry ) );
        PolicyServer.copyAttributes( wanted == null ? entry : new Entry( entry.getDN(), wantedAttributes( entry, wanted ) ), object, true );
        return object;
    }

    /**
     * The attributes of an entry whose names are in wanted, in any case.
     */
    static List<Attribute> wantedAttributes( Entry entry, List<String> wanted )
    {
        List<Attribute> attributes = new ArrayList<Attribute>();
        for ( String name : wanted )
            if ( entry.hasAttribute( name ) )
                attributes.add( entry.getAttribute( name ) );
        return attributes;
    }
}
