/*
 * STAND-IN: part of the plain replacement for the remote policy server (see PolicyServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

/**
 * The directory searches and the paged forms of the group lists. A page of results goes back as
 * nested objects "object#0", "object#1", ... (DN, class id, lower-case attributes).
 *
 * Without a cursor a search pages by SmDmsSearch's fields: "maxitems" entries from the first
 * (SEARCH), from "nextitem" (SEARCH_FORWARD), from "previousitem" (SEARCH_BACK) or again the
 * current page (SEARCH_REFRESH); the reply gives "numitems", "numitemsfound" and the next and
 * previous page's first item (0-based, -1 for none) and DN ("" for none). With a cursor (the
 * request holds "offset") the page is "blocksize" entries from the 1-based "offset", sorted by the
 * attributes of "sortorder", and the reply adds the cursor's "resultsize" and "totalsize". The
 * stand-in keeps no paging state: it gives no cookies ("cookiesize" 0) and needs none.
 */
class SearchCommands
{
    private final DirectoryCommands directory;

    SearchCommands( DirectoryCommands directory )
    {
        this.directory = directory;
    }

    /**
     * Registers the searches and wraps the flat GET_GROUPS and GET_ORG_GROUPS that are already
     * registered, so that their paged forms are served here.
     */
    void register( Map<String, PolicyServer.Command> commands )
    {
        SmApiConstants[] searches = { SmApiConstants.DMSAPI_CMD_SEARCH, SmApiConstants.DMSAPI_CMD_SEARCH_FORWARD,
                                      SmApiConstants.DMSAPI_CMD_SEARCH_BACK, SmApiConstants.DMSAPI_CMD_SEARCH_REFRESH };
        for ( int i = 0; i < searches.length; i++ )
        {
            final int move = i;
            commands.put( searches[i].toString(), ( request, reply ) -> search( request, move, reply ) );
        }
        paged( commands, SmApiConstants.DMSAPI_CMD_GET_GROUPS );
        paged( commands, SmApiConstants.DMSAPI_CMD_GET_ORG_GROUPS );
    }

    /**
     * A search; move is 0 for the first page, 1 forward, 2 back, 3 the current page again.
     */
    private SmApiResult search( SmApiObject request, int move, SmApiObject reply ) throws LDAPException
    {
        List<Entry> found = find( request );
        int start;
        int size;
        if ( isPaged( request ) )
        {
            start = number( request, "offset", 1 ) - 1;
            size = number( request, "blocksize", Integer.MAX_VALUE );
        }
        else
        {
            size = number( request, "maxitems", 50 );
            int next = number( request, "nextitem", -1 );
            int previous = number( request, "previousitem", -1 );
            int[] starts = { 0, next, previous, next >= 0 ? next - size : (previous >= 0 ? previous + size : 0) };
            start = starts[move];
        }
        int returned = putObjects( found, start, size, strings( request, "properties" ), reply );
        int next = returned > 0 && start + returned < found.size() ? start + returned : -1;
        int previous = start > 0 ? Math.max( start - size, 0 ) : -1;
        reply.setProperty( "numitems", String.valueOf( returned ) );
        reply.setProperty( "numitemsfound", String.valueOf( found.size() ) );
        reply.setProperty( "nextitem", String.valueOf( next ) );
        reply.setProperty( "previousitem", String.valueOf( previous ) );
        reply.setProperty( "nextdn", next < 0 ? "" : found.get( next ).getDN() );
        reply.setProperty( "previousdn", previous < 0 || previous >= found.size() ? "" : found.get( previous ).getDN() );
        if ( isPaged( request ) )
            putCursor( request, returned, found.size(), reply );
        return PolicyServer.success();
    }

    /**
     * The entries that the request's "filter" matches at its "root" (the request's DN when empty)
     * and "scope" (0 base, 1 one level, else the subtree), of class "classid" (any when 0), at most
     * "maxresults" (all when not above 0), sorted.
     */
    private List<Entry> find( SmApiObject request ) throws LDAPException
    {
        String root = (String) request.getProperties().get( "root" );
        String filter = (String) request.getProperties().get( "filter" );
        if ( filter == null || filter.length() == 0 )
            filter = "(objectClass=*)";
        else if ( filter.charAt( 0 ) != '(' )
            filter = "(" + filter + ")";
        int scope = number( request, "scope", -1 );
        int classId = number( request, "classid", 0 );
        List<Entry> found = new ArrayList<Entry>();
        for ( SearchResultEntry entry : directory.server.ds.search( root == null || root.length() == 0 ? request.getDn() : root,
                  scope == 0 || scope == 1 ? SearchScope.valueOf( scope ) : SearchScope.SUB, filter ).getSearchEntries() )
            if ( classId == 0 || DirectoryCommands.classId( entry ) == classId )
                found.add( entry );
        sort( found, strings( request, "sortorder" ) );
        int max = number( request, "maxresults", -1 );
        return max > 0 && max < found.size() ? found.subList( 0, max ) : found;
    }

    /**
     * Wraps the flat command registered under name: a request with cursor keys or "attrnames" gets
     * the flat command's groups as a page of nested objects with the cursor's reply.
     */
    private void paged( Map<String, PolicyServer.Command> commands, SmApiConstants name )
    {
        final PolicyServer.Command flat = commands.get( name.toString() );
        if ( flat == null )
            return;
        commands.put( name.toString(), ( request, reply ) -> {
            SmApiResult result = flat.run( request, reply );
            if ( !result.isSuccess() || !isPaged( request ) )
                return result;
            List<Entry> groups = new ArrayList<Entry>();
            for ( Object dn : reply.getProperties().values() )
                groups.add( directory.entry( (String) dn ) );
            reply.getProperties().clear();
            sort( groups, strings( request, "sortorder" ) );
            int returned = putObjects( groups, number( request, "offset", 1 ) - 1, number( request, "blocksize", Integer.MAX_VALUE ),
                                       strings( request, "attrnames" ), reply );
            putCursor( request, returned, groups.size(), reply );
            return result;
        } );
    }

    private static boolean isPaged( SmApiObject request )
    {
        return request.getProperties().containsKey( "offset" ) || request.getProperties().containsKey( "attrnames" );
    }

    /**
     * Puts at most size entries from start (none when start is negative) into the reply as
     * object#0, object#1, ... with the wanted attributes (all when null); returns how many.
     */
    private static int putObjects( List<Entry> entries, int start, int size, List<String> wanted, SmApiObject reply )
    {
        int n = 0;
        for ( int i = start; i >= 0 && i < entries.size() && n < size; i++ )
            reply.setProperty( "object#" + n++, DirectoryCommands.nested( entries.get( i ), wanted ) );
        return n;
    }

    private static void putCursor( SmApiObject request, int returned, int total, SmApiObject reply )
    {
        List<String> sortOrder = strings( request, "sortorder" );
        reply.setProperty( "resultsize", String.valueOf( returned ) );
        reply.setProperty( "totalsize", String.valueOf( total ) );
        reply.setProperty( "issorted", String.valueOf( sortOrder != null && !sortOrder.isEmpty() ) );
        reply.setProperty( "ispaginated", "true" );
        reply.setProperty( "cookiesize", "0" );
    }

    /**
     * Sorts by the values of the sortOrder attributes (no value first, case ignored), then by DN.
     */
    private static void sort( List<Entry> entries, final List<String> sortOrder )
    {
        Collections.sort( entries, ( a, b ) -> {
            for ( int i = 0; sortOrder != null && i < sortOrder.size(); i++ )
            {
                int c = value( a, sortOrder.get( i ) ).compareToIgnoreCase( value( b, sortOrder.get( i ) ) );
                if ( c != 0 )
                    return c;
            }
            return a.getDN().compareToIgnoreCase( b.getDN() );
        } );
    }

    private static String value( Entry entry, String attr )
    {
        String value = entry.getAttributeValue( attr );
        return value == null ? "" : value;
    }

    /** A list the request holds under key, or null. */
    @SuppressWarnings( "unchecked" )
    private static List<String> strings( SmApiObject request, String key )
    {
        Object value = request.getProperties().get( key );
        return value instanceof Vector ? (List<String>) value : null;
    }

    /** A number the request holds under key, or otherwise the default. */
    private static int number( SmApiObject request, String key, int defaultValue )
    {
        try
        {
            return Integer.parseInt( request.getProperties().get( key ).toString() );
        }
        catch ( RuntimeException e )
        {
            return defaultValue;
        }
    }
}
