/*
 * STAND-IN: a plain replacement for the outside agent library, which cannot be had here. It holds
 * only what SmApiConnection calls (see README.md, "The stand-in").
 */
package talbevel.siteminder.javaagent;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The agent: reads WebAgent.conf and tunnels a request to the first policy server's
 * authorization port. On the connection each way goes one frame: a 4-byte big-endian length,
 * then that many bytes.
 */
public class AgentAPI
{
    /** The attribute id of a tunnel reply. */
    static final int ATTR_TUNNEL_REPLY = 164;
    static final int READ_TIMEOUT_MS = 30000;

    private InitDef m_InitDef = null;

    /**
     * Reads a WebAgent.conf: key=value lines, '#' comments; keys hostname, sharedsecret,
     * failover and, repeatable, policyserver=ip,authport,azport,acctport. Returns 0 when the file
     * was read and names a server, -1 otherwise.
     */
    public int getConfig( InitDef def, String hostName, String confPath )
    {
        if ( confPath == null || confPath.length() == 0 )
            return -1;
        try
        {
            BufferedReader in = new BufferedReader( new FileReader( confPath ) );
            try
            {
                String line;
                while ( (line = in.readLine()) != null )
                {
                    line = line.trim();
                    int eq = line.indexOf( '=' );
                    if ( line.startsWith( "#" ) || eq < 0 )
                        continue;
                    String key = line.substring( 0, eq ).trim().toLowerCase();
                    String value = line.substring( eq + 1 ).trim();
                    if ( key.equals( "hostname" ) )
                        def.m_HostName = value;
                    else if ( key.equals( "sharedsecret" ) )
                        def.m_SharedSecret = value;
                    else if ( key.equals( "failover" ) )
                        def.m_FailOver = Boolean.valueOf( value ).booleanValue();
                    else if ( key.equals( "policyserver" ) )
                    {
                        String[] f = value.split( "," );
                        def.addServerDef( new ServerDef( f[0].trim(), Integer.parseInt( f[1].trim() ),
                                                         Integer.parseInt( f[2].trim() ), Integer.parseInt( f[3].trim() ) ) );
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch ( IOException e )
        {
            return -1;
        }
        catch ( RuntimeException e )
        {
            return -1;
        }
        return def.getServers().isEmpty() ? -1 : 0;
    }

    public int init( InitDef def )
    {
        m_InitDef = def;
        return 0;
    }

    /**
     * Sends the request's data to the first server and adds the reply, followed by a 0 byte, as
     * attribute 164. Returns 1 on success, -3 when no server answers the connection, -2 when the
     * reply does not come in time, 0 on any other failure.
     */
    public int tunnel( short version, String agentName, String agentIp, ResourceContextDef resource,
                       TunnelServiceRequest request, AttributeList out )
    {
        ServerDef server = m_InitDef.getServerAt( 0 );
        Socket socket = new Socket();
        try
        {
            try
            {
                socket.connect( new InetSocketAddress( server.serverIpAddress, server.authorizationPort ) );
            }
            catch ( IOException e )
            {
                return -3;
            }
            socket.setSoTimeout( READ_TIMEOUT_MS );
            DataOutputStream os = new DataOutputStream( socket.getOutputStream() );
            os.writeInt( request.m_Data.length );
            os.write( request.m_Data );
            os.flush();

            DataInputStream is = new DataInputStream( socket.getInputStream() );
            byte[] reply = new byte[ is.readInt() ];
            is.readFully( reply );
            byte[] value = new byte[ reply.length + 1 ];
            System.arraycopy( reply, 0, value, 0, reply.length );
            out.addAttribute( new Attribute( ATTR_TUNNEL_REPLY, value ) );
            return 1;
        }
        catch ( SocketTimeoutException e )
        {
            return -2;
        }
        catch ( IOException e )
        {
            return 0;
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch ( IOException e )
            {
            }
        }
    }
}
