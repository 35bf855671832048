/*
 * STAND-IN: part of the plain replacement for the remote policy server (see PolicyServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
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
        commands.put( SmApiConstants.DMSAPI_CMD_GET_PROPERTIES.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                describe( entry( request ), (List<String>) request.getProperties().get( "attrnames" ), reply );
                return PolicyServer.success();
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_CREATE.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                server.ds.add( new Entry( request.getDn(), attributes( request ) ) );
                return PolicyServer.success();
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_SET_PROPERTIES.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                List<Modification> changes = new ArrayList<Modification>();
                for ( Attribute a : attributes( request ) )
                    changes.add( new Modification( ModificationType.REPLACE, a.getName(), a.getValues() ) );
                entry( request );
                if ( !changes.isEmpty() )
                    server.ds.modify( request.getDn(), changes );
                return PolicyServer.success();
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_DELETE.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                server.ds.delete( request.getDn() );
                return PolicyServer.success();
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_SET_OBJECTCLASS.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                List<String> classes = new ArrayList<String>();
                for ( int i = 0; request.getProperties().containsKey( "objectclass" + i ); i++ )
                    classes.add( (String) request.getProperties().get( "objectclass" + i ) );
                server.ds.modify( request.getDn(), new Modification( ModificationType.REPLACE, "objectClass",
                                                                     classes.toArray( new String[ classes.size() ] ) ) );
                return PolicyServer.success();
            }
        } );
        registerMembership( commands, SmApiConstants.DMSAPI_CMD_ADD_TO_GROUP, SmApiConstants.DMSAPI_KEY_GROUP,
                            "uniquemember", ModificationType.ADD );
        registerMembership( commands, SmApiConstants.DMSAPI_CMD_REMOVE_FROM_GROUP, SmApiConstants.DMSAPI_KEY_GROUP,
                            "uniquemember", ModificationType.DELETE );
        registerMembership( commands, SmApiConstants.DMSAPI_CMD_ADD_USER_TO_ROLE, SmApiConstants.DMSAPI_KEY_ROLE,
                            "roleoccupant", ModificationType.ADD );
        registerMembership( commands, SmApiConstants.DMSAPI_CMD_REMOVE_USER_FROM_ROLE, SmApiConstants.DMSAPI_KEY_ROLE,
                            "roleoccupant", ModificationType.DELETE );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_GROUPS.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                // Only the flat form (a list of DNs); the paged form is told apart by its cursor keys.
                return flatGroups( request, reply );
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_ORG_ORGS.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                List<String> orgs = new ArrayList<String>();
                for ( String org : children( entry( request ).getDN(), CLASS_ORGANIZATION ) )
                    if ( !isSubContainer( request, new DN( org ) ) )
                        orgs.add( org );
                return values( "organization", orgs, reply );
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_ORG_GROUPS.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                entry( request );
                return values( "group", children( subDn( request, SmApiConstants.DMSAPI_KEY_CONFIG_GROUPSSUBDN ), CLASS_GROUP ), reply );
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_ORG_ROLES.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                entry( request );
                return values( "role", children( subDn( request, SmApiConstants.DMSAPI_KEY_CONFIG_ROLESSUBDN ), CLASS_ROLE ), reply );
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_ROLE_MEMBERS.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                String[] members = entry( request ).getAttributeValues( "roleoccupant" );
                return values( "member", members == null ? new ArrayList<String>() : Arrays.asList( members ), reply );
            }
        } );
        commands.put( SmApiConstants.DMSAPI_CMD_GET_USER_ROLES.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                return values( "role", rolesOf( entry( request ).getDN() ), reply );
            }
        } );
    }

    /**
     * A command that adds the request's DN to (or deletes it from) the attr values of the group
     * or role whose DN the request holds under key. Both entries must exist; adding a member
     * twice, or removing one that is not there, is a failure.
     */
    private void registerMembership( Map<String, PolicyServer.Command> commands, SmApiConstants command,
                                     final SmApiConstants key, final String attr, final ModificationType type )
    {
        commands.put( command.toString(), new PolicyServer.Command() {
            public SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException
            {
                String member = entry( request ).getDN();
                server.ds.modify( entry( (String) request.getProperty( key ) ).getDN(), new Modification( type, attr, member ) );
                return PolicyServer.success();
            }
        } );
    }

    /**
     * GET_GROUPS without a cursor: the DNs of the groups the request's entry is in, with
     * DMSAPI_KEY_RECURSIVE "true" also those of the groups that hold them.
     */
    private SmApiResult flatGroups( SmApiObject request, SmApiObject reply ) throws LDAPException
    {
        boolean recursive = "true".equals( request.getProperty( SmApiConstants.DMSAPI_KEY_RECURSIVE ) );
        return values( "group", groupsOf( entry( request ).getDN(), recursive ), reply );
    }

    /**
     * Puts each DN into the reply as a String, under prefix0, prefix1, ...
     */
    private static SmApiResult values( String prefix, List<String> dns, SmApiObject reply )
    {
        for ( int i = 0; i < dns.size(); i++ )
            reply.setProperty( prefix + i, dns.get( i ) );
        return PolicyServer.success();
    }

    /**
     * The DNs of the entries of the given class one level below parent; none when there is no
     * parent (an organization without that sub-container).
     */
    private List<String> children( String parent, int classId ) throws LDAPException
    {
        List<String> dns = new ArrayList<String>();
        if ( server.ds.getEntry( parent ) != null )
            for ( SearchResultEntry child : server.ds.search( parent, SearchScope.ONE, Filter.createPresenceFilter( "objectClass" ) ).getSearchEntries() )
                if ( classId( child ) == classId )
                    dns.add( child.getDN() );
        return dns;
    }

    /**
     * The DN of the request's sub-container named by a config key: "<subdn>,<request DN>".
     */
    private static String subDn( SmApiObject request, SmApiConstants key )
    {
        return request.getProperty( key ) + "," + request.getDn();
    }

    /**
     * Whether dn is one of the request organization's people, groups and roles containers, which
     * are not child organizations.
     */
    private static boolean isSubContainer( SmApiObject request, DN dn ) throws LDAPException
    {
        SmApiConstants[] keys = { SmApiConstants.DMSAPI_KEY_CONFIG_PEOPLESUBDN, SmApiConstants.DMSAPI_KEY_CONFIG_GROUPSSUBDN,
                                  SmApiConstants.DMSAPI_KEY_CONFIG_ROLESSUBDN };
        for ( int i = 0; i < keys.length; i++ )
            if ( dn.equals( new DN( subDn( request, keys[i] ) ) ) )
                return true;
        return false;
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
        return describe( entry, wanted, new SmApiObject() );
    }

    /**
     * Fills object with the entry's DN, class id and (wanted) attributes, as nested does.
     */
    static SmApiObject describe( Entry entry, List<String> wanted, SmApiObject object )
    {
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
