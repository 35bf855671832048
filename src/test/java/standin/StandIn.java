package standin;

import java.io.File;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * With @ExtendWith(StandIn.class), a test class runs against the stand-in policy server: started
 * before its tests, on the port of the tests' WebAgent.conf, with the data of stubs/data, and
 * closed after them.
 */
public class StandIn implements BeforeAllCallback, AfterAllCallback
{
    private static final ExtensionContext.Namespace NAMESPACE = ExtensionContext.Namespace.create( StandIn.class );

    public void beforeAll( ExtensionContext context ) throws Exception
    {
        PolicyServer server = new PolicyServer( new File( "stubs/data" ) );
        server.start( PolicyServer.readPort( new File( StandIn.class.getResource( "/WebAgent.conf" ).toURI() ) ) );
        context.getStore( NAMESPACE ).put( "server", server );
    }

    public void afterAll( ExtensionContext context ) throws Exception
    {
        context.getStore( NAMESPACE ).get( "server", PolicyServer.class ).close();
    }
}
