package standin;

import java.io.File;

/**
 * Starts the stand-in policy server for a test class, on the port of the tests' WebAgent.conf,
 * with the data of stubs/data.
 */
public class StandIn
{
    public static PolicyServer start() throws Exception
    {
        PolicyServer server = new PolicyServer( new File( "stubs/data" ) );
        server.start( PolicyServer.readPort( new File( StandIn.class.getResource( "/WebAgent.conf" ).toURI() ) ) );
        return server;
    }
}
