/*
 * STAND-IN: a plain replacement for the remote policy server, which cannot be had here (see
 * README.md, "The stand-in"). Every answer is computed from the request and the two LDIF files
 * in stubs/data, held in an UnboundID in-memory directory.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;

import talbevel.siteminder.javaagent.AgentAPI;
import talbevel.siteminder.javaagent.InitDef;

/**
 * Listens on 127.0.0.1 for the agent's tunnel: one frame each way per connection (a 4-byte
 * big-endian length, then the bytes), the request being SmApiObject's text followed by a 0 byte.
 * The request's command picks the handler that computes the reply.
 */
public class PolicyServer
{
    /** The base DN of the policy store. */
    static final String POLICY_STORE = "o=policystore";

    /** What a handler does with a request; it fills the reply and returns the result. */
    interface Command
    {
        SmApiResult run( SmApiObject request, SmApiObject reply ) throws LDAPException;
    }

    final InMemoryDirectoryServer ds;
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private ServerSocket listener;

    /**
     * Loads policystore.ldif and directory.ldif from the data folder.
     */
    public PolicyServer( File dataDir ) throws LDAPException
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig( POLICY_STORE, DirectoryCommands.BASE );
        config.setSchema( null );
        config.setGenerateOperationalAttributes( false );
        ds = new InMemoryDirectoryServer( config );
        ds.importFromLDIF( true, new File( dataDir, "policystore.ldif" ) );
        ds.importFromLDIF( false, new File( dataDir, "directory.ldif" ) );
        PolicyCommands policy = new PolicyCommands( this );
        policy.register( commands );
        DirectoryCommands directory = new DirectoryCommands( this, policy );
        directory.register( commands );
        new UserCommands( directory ).register( commands );
        new SearchCommands( directory ).register( commands );
    }

    /**
     * Starts listening on 127.0.0.1 at the given port, on a thread of its own.
     */
    public void start( int port ) throws IOException
    {
        listener = new ServerSocket( port, 50, InetAddress.getByName( "127.0.0.1" ) );
        Thread t = new Thread( new Runnable() {
            public void run()
            {
                serve();
            }
        }, "stand-in policy server" );
        t.start();
    }

    public void close() throws IOException
    {
        listener.close();
    }

    private void serve()
    {
        while ( !listener.isClosed() )
        {
            try
            {
                Socket socket = listener.accept();
                try
                {
                    answer( socket );
                }
                finally
                {
                    socket.close();
                }
            }
            catch ( IOException e )
            {
                if ( !listener.isClosed() )
                    System.err.println( "stand-in policy server: " + e );
            }
        }
    }

    private void answer( Socket socket ) throws IOException
    {
        DataInputStream is = new DataInputStream( socket.getInputStream() );
        byte[] data = new byte[ is.readInt() ];
        is.readFully( data );
        int length = data.length > 0 && data[data.length - 1] == 0 ? data.length - 1 : data.length;

        SmApiObject request = new SmApiObject();
        request.decode( new String( data, 0, length, "UTF-8" ) );
        SmApiObject reply = new SmApiObject();
        SmApiResult result = execute( request, reply );

        byte[] out = reply.encodeReply( result ).toString().getBytes( "UTF-8" );
        DataOutputStream os = new DataOutputStream( socket.getOutputStream() );
        os.writeInt( out.length );
        os.write( out );
        os.flush();
    }

    /**
     * Runs the request's command. Each request is handled alone, one after the other.
     */
    synchronized SmApiResult execute( SmApiObject request, SmApiObject reply )
    {
        Command command = commands.get( request.getCommand() );
        if ( command == null )
            return failure( "Unknown command: " + request.getCommand() );
        try
        {
            return command.run( request, reply );
        }
        catch ( LDAPException e )
        {
            reply.getProperties().clear();
            return failure( e.getResultCode() + ": " + e.getDiagnosticMessage() );
        }
    }

    static SmApiResult success()
    {
        return new SmApiResult( SmApiResult.FACILITY_SERVER, SmApiResult.SEVERITY_SUCCESS, 0, 0, "Success" );
    }

    static SmApiResult failure( String message )
    {
        return new SmApiResult( SmApiResult.FACILITY_SERVER, SmApiResult.SEVERITY_ERROR, 1, -1, message );
    }

    /**
     * Puts each attribute of the entry into the reply, the values of a multi-valued one joined by
     * the multi-valued separator; with lowerCase, under the attribute's name in lower case.
     */
    static void copyAttributes( Entry entry, SmApiObject reply, boolean lowerCase )
    {
        String separator = SmApiConstants.CONST_MULTI_ATTR_SEPARATOR.toString();
        for ( Attribute a : entry.getAttributes() )
        {
            String[] values = a.getValues();
            StringBuffer value = new StringBuffer( values[0] );
            for ( int i = 1; i < values.length; i++ )
                value.append( separator ).append( values[i] );
            reply.setProperty( lowerCase ? a.getName().toLowerCase() : a.getName(), value.toString() );
        }
    }

    /**
     * The authorization port of the first policy server of a WebAgent.conf, read as the agent
     * reads it.
     */
    static int readPort( File conf ) throws IOException
    {
        InitDef def = new InitDef();
        if ( new AgentAPI().getConfig( def, "", conf.getPath() ) != 0 )
            throw new IOException( conf + " names no policyserver" );
        return def.getServerAt( 0 ).authorizationPort;
    }

    /**
     * Arguments: the WebAgent.conf whose server port to listen on (default stubs/WebAgent.conf)
     * and the data folder (default stubs/data).
     */
    public static void main( String[] args ) throws Exception
    {
        File conf = new File( args.length > 0 ? args[0] : "stubs/WebAgent.conf" );
        File data = new File( args.length > 1 ? args[1] : "stubs/data" );
        int port = readPort( conf );
        new PolicyServer( data ).start( port );
        System.out.println( "Stand-in policy server listening on 127.0.0.1:" + port );
    }
}
