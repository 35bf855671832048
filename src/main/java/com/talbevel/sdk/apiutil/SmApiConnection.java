package com.talbevel.sdk.apiutil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import talbevel.siteminder.javaagent.AgentAPI;
import talbevel.siteminder.javaagent.Attribute;
import talbevel.siteminder.javaagent.AttributeList;
import talbevel.siteminder.javaagent.BinaryBuffer;
import talbevel.siteminder.javaagent.InitDef;
import talbevel.siteminder.javaagent.ResourceContextDef;
import talbevel.siteminder.javaagent.ServerDef;
import talbevel.siteminder.javaagent.TunnelServiceRequest;

/**
 * This class provides all of the facilities to communicate with the SiteMinder Policy Server using the SiteMInder SDK.
 * It is also the main means through which a client application can communicate with the Policy Server.
 *  
 */
public class SmApiConnection
{
    /**
     * This is the service library used by the three-argument execute. The four-argument form can
     * name another library, but the function name below is always used.
     */
    private static final String SERVICE_LIBRARY = "smtransactems2";
    private static final String SERVICE_FUNCTION = "SmExecuteCommand";

    private boolean m_bDefaultAgentConnection = true;
    private boolean m_disableLoadBalancing = true;
    private AgentAPI m_AgentApiConnection = null;
    /**
     * This handle is shared by every instance. Once it exists, later default-mode instances reuse
     * it and do not read the configuration again.
     */
    private static volatile AgentAPI m_DefaultAgentApiConnection = null;
    private InitDef m_InitDef = new InitDef();
    private static DateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy:H:mm:ss z");

    static
    {
        try
        {
            InetAddress.getLocalHost().getHostAddress();
        }
        catch ( Exception e )
        {
            // local address lookup failure is ignored
        }
    }

    /**
     * Constructor
     *
     *  @param bDefaultConnection    If set to false, next method called will be setAgentApiConnection.
     *                               Otherwise default connection will be used.
     *  @param disableLoadBalancing  Flag which determines whether we disable load balancing.
     *  				  				 If we set this to true(which is the default) we will be disabling load balancing.
     */
    public SmApiConnection( boolean bDefaultConnection, boolean disableLoadBalancing ) throws SmApiException
    {
        // Both flags must be set before getAgentHandle runs. It reads m_bDefaultAgentConnection to
        // choose a handle and m_disableLoadBalancing while building the InitDef.
        m_disableLoadBalancing = disableLoadBalancing;
        m_bDefaultAgentConnection = bDefaultConnection;
        // If default connection, then create the AgentApiConnection handle now.
        if ( m_bDefaultAgentConnection )
            getAgentHandle( "" );
    }


    /**
     * This constructor uses the given, already configured Agent handle for communication
     * instead of the default connection.
     * 
     * @param agentapi Configured AgentAPI object of the SiteMinder Java SDK.
     */
    public SmApiConnection( AgentAPI agentapi )
    {
       // No default handle is created. getAgentHandle returns this handle as long as it is
       // non-null.
       m_AgentApiConnection = agentapi;
        m_bDefaultAgentConnection = false;
    }
    
    /**
     * If non-null, the given SiteMinder AgentAPI handle is used for communication to the SiteMinder Server.
     * If null, the default connection is used; an exception is thrown if it does not exist.
     */
    public void setAgentApiConnection( AgentAPI agentConnection ) throws SmApiException
    {
        if ( agentConnection != null )
        {
            m_AgentApiConnection = agentConnection;
            m_bDefaultAgentConnection = false;
        }
        else
        {
            // The flags are reset before the check. After the exception this instance stays in
            // default mode, and its next getAgentHandle call will try to create the shared handle.
            m_AgentApiConnection = null;
            m_bDefaultAgentConnection = true;
            if ( m_DefaultAgentApiConnection == null )
                throw new SmApiException( SmApiResult.INVALID_AGENT_CONNECTION );
        }
    }

    /**
     * Returns the AgentAPI object used to connect to the SiteMinder Policy Server.
     */
    public AgentAPI getAgentApiConnection( ) throws SmApiException
    {
        // This only checks that some handle exists. getAgentHandle still throws when the handle
        // present does not match this instance's mode.
        if ( isValidApiConnection( ) )
            return getAgentHandle( "" );
        else
            throw new SmApiException( SmApiResult.INVALID_AGENT_CONNECTION );
    }

    public boolean isValidApiConnection( )
    {
        if ( m_AgentApiConnection != null || m_DefaultAgentApiConnection != null )
            return (true);
        else
            return (false);
    }


    public SmApiResult execute( String sSessionSpec, SmApiConstants sCommandConstants, SmApiObject sObject ) throws SmApiException {
        return (execute( sSessionSpec, SERVICE_LIBRARY, sCommandConstants, sObject ));
    }


    public SmApiResult execute( String sSessionSpec, String sLibrary, SmApiConstants sCommandConstants, SmApiObject sObject ) throws SmApiException
    {
        AttributeList oOutputAttributeList;
        Attribute oAttribute;
        ResourceContextDef oResourceContext;
        TunnelServiceRequest oService;
        String sCommandConstantsString;
        AgentAPI agentapi;
        int tunResult;
        BinaryBuffer bb;
        String sResult = null;
        SmApiResult result;

        sCommandConstantsString = sCommandConstants.toString( );
            
        // The first call in default mode may read WebAgent.conf and initialize the shared handle
        // here.
        agentapi = getAgentHandle( "" );

        if ( agentapi == null )
        {
            writeLog( "SmApiConnection: Could not connect through AgentApi" );
            return (SmApiResult.INVALID_AGENT_CONNECTION);
        }
            
        // makeBuffer returns null on any failure rather than throwing, so the null is turned into
        // an exception here.
        bb = makeBuffer( sObject.encodeCommand( sSessionSpec, sCommandConstantsString ) );
        if ( bb == null )
            throw new SmApiException( SmApiResult.BUFFER_CREATION_FAILURE );

        // The request is logged before tunnelling, so it still appears when the tunnel call fails.
        printRequest( sCommandConstantsString, sObject ); 

        oResourceContext = new ResourceContextDef( "", "", "", "" );
        oOutputAttributeList = new AttributeList( );
        
        oService = new TunnelServiceRequest( sLibrary, SERVICE_FUNCTION, "", bb.buff );
        bb = null;
        // Only 1 counts as success. serverException always throws for any other code.
        tunResult = agentapi.tunnel( (short) 1, "", "", oResourceContext, oService, oOutputAttributeList );
        if ( tunResult != 1 )
            serverException( tunResult );

        int returnedLength = oOutputAttributeList.getAttributeCount( );
        if (returnedLength < 0)
        {
            writeLog( "SmApiConnection Execute: length of returned buffer is < 0 ");
            throw new SmApiException( SmApiResult.INCORRECT_BUFFER_LENGTH );
        }
        
        for ( int i = 0;i < returnedLength;i++ )
        {
            oAttribute = oOutputAttributeList.getAttributeAt( i );
            // 158 is the tunnel status attribute, 164 carries the result value
            if ( oAttribute.id != 158 && oAttribute.id == 164 )
            {
                // The last byte of the value is left out. For example, a 6-byte value yields a
                // 5-byte string, and an empty value gives -1, which is rejected.
                int bufferLength = oAttribute.value.length - 1;
                if (bufferLength < 0)
                {
                    writeLog( "SmApiConnection Execute: length of returned buffer is < 0 ");
                    throw new SmApiException( SmApiResult.INCORRECT_BUFFER_LENGTH );
                }
                
                try
                {
                    // If several matching attributes come back, the last one wins.
                    sResult = new String( oAttribute.value, 0, bufferLength, "UTF8" );
                }
                catch ( UnsupportedEncodingException e )
                {
                    writeLog( "Unsupported encoding exception" );
                }
            }
        }
        

        // sResult is still null here when no matching attribute was returned or decoding failed,
        // and decode receives that null.
        result = sObject.decode( sResult );
        
        printResponse( sCommandConstantsString, result, sObject );

        return (result);
    }

    /**
     * The incoming path is ignored. It is replaced by the WebAgent.conf path, or "" when none is
     * found.
     */
    private AgentAPI getAgentHandle( String sConfigPath ) throws SmApiException
    {
        if ( m_AgentApiConnection != null )
        {
            // A handle that does not match the mode is refused rather than silently substituted.
            if ( !m_bDefaultAgentConnection )
                return (m_AgentApiConnection);
            else
                throw new SmApiException( SmApiResult.INVALID_AGENT_CONNECTION );
        }
        else if ( m_DefaultAgentApiConnection != null )
        {
            if ( m_bDefaultAgentConnection )
                return (m_DefaultAgentApiConnection);
            else
                throw new SmApiException( SmApiResult.INVALID_AGENT_CONNECTION );
        }

        synchronized ( SmApiConnection.class )
        {
            // Another thread may have set up the shared handle while this one waited; the checks
            // above then give it.
            if ( m_DefaultAgentApiConnection != null )
                return (getAgentHandle( sConfigPath ));

            // The shared handle is set only once it is configured and initialized, under this lock,
            // so no other thread uses it half set up and only one is made. A failure below leaves it
            // unset, so the next call starts over.
            AgentAPI agentapi = new AgentAPI( );
        
        
            writeLog("SmApiConnection\t start getAgent()");
    	writeLog("SmApiConnection\t about to load properties" );

            System.out.flush();
                 
            boolean success=false;

            String classpath = System.getProperty("java.class.path");
            if (classpath == null)
            {
                 writeLog("SmApiConnection: classpath is empty");
                 success = false;
            }
            else
            {
                 String s = System.getProperty("path.separator");
                 classpath = classpath + s;
                 StringTokenizer tok = new StringTokenizer(classpath, s);
                 while (tok.hasMoreElements() && success == false)
                 {
                      String cpath = tok.nextToken();
                      // Jar entries are skipped, and each directory entry is probed for WebAgent.conf;
                      // the first hit wins. For example, "classes" becomes "classes/WebAgent.conf" on
                      // a system using "/".
                      if (cpath.indexOf(".jar") < 0 )
                      {
                      	   cpath  = cpath + System.getProperty("file.separator");
                           cpath = cpath + "WebAgent.conf";
                           File f = new File(cpath);
                           if (f.exists() == true)
                           {
                                success = true;
                                sConfigPath = cpath;
                           }
                       }
                  } // while
             }

             if (success == false)
                  sConfigPath ="";
        
          
            // create our InitDef used to initialize the Agent
            if ( agentapi.getConfig(m_InitDef, "", sConfigPath) != 0 )
            {
                m_bDefaultAgentConnection = true;
                writeLog("SmApiConnection\t Unable to get server configuration");
                throw new SmApiException( SmApiResult.SERVER_CONFIGURATION_FAILURE );
            }

            // If load balancing is disabled then make InitDef use first server in list.
            if ( !m_InitDef.isFailOver() && m_disableLoadBalancing)
            {
                // The InitDef is rebuilt with failOver true and servers in their original order.
                // servers must be non-empty, or elementAt(0) throws.
                String hostName = m_InitDef.getHostName();
                String sharedSecret = m_InitDef.getSharedSecret();
                boolean failOver = true;

                Vector servers = m_InitDef.getServers();
                m_InitDef = new InitDef( hostName, sharedSecret, failOver, (ServerDef)servers.elementAt(0) );
                for (int i=1; i < servers.size(); i++ ){
                    m_InitDef.addServerDef( (ServerDef)servers.elementAt(i) );
                }

            }

            // Print out the host, fail over and first server info.
            writeLog( "SmApiConnection\t Agent name: " + m_InitDef.getHostName() );
            writeLog( "SmApiConnection\t Fail over : " + m_InitDef.isFailOver() );
            // This line and those below assume at least one server.
            writeLog( "SmApiConnection\t Server IP : " + m_InitDef.getServerAt(0).serverIpAddress );
            writeLog( "SmApiConnection\t Auth port : " + m_InitDef.getServerAt(0).authenticationPort );
            writeLog( "SmApiConnection\t Az port   : " + m_InitDef.getServerAt(0).authorizationPort );
            writeLog( "SmApiConnection\t Acct port : " + m_InitDef.getServerAt(0).accountingPort );
            writeLog( "SmApiConnection\t Max conn. : " + m_InitDef.getServerAt(0).connectionMax );
            writeLog( "SmApiConnection\t Min conn. : " + m_InitDef.getServerAt(0).connectionMin );
            writeLog( "SmApiConnection\t Step conn.: " + m_InitDef.getServerAt(0).connectionStep );

            // This uses the rebuilt InitDef when load balancing was disabled.
            if ( agentapi.init( m_InitDef ) != 0 )
            {
                m_bDefaultAgentConnection = true;
                writeLog( "SmApiConnection\tAgent initialization failed" );
                throw new SmApiException( SmApiResult.AGENT_INITIALIZATION_FAILURE );
            }

            m_DefaultAgentApiConnection = agentapi;
            return ( m_DefaultAgentApiConnection );
        }
    }

    /**
     * Output appears only when the system property equals exactly "true". The property is read on
     * every call, so logging can be switched at runtime.
     */
    private static void writeLog( String theLog )
    {
        String logInfo = System.getProperty( "SMJAVASDK_LOG_INFO" );
        if ( logInfo != null && logInfo.equals( "true" ) )
        {
            System.out.println( theLog );
        }
    }

    private void printRequest( String sCommand, SmApiObject sObject )
    {
        // The same check is repeated so sObject.toString is not built when logging is off.
        String logInfo = System.getProperty( "SMJAVASDK_LOG_INFO" );
        if ( logInfo != null && logInfo.equals( "true" ) )
        {
            String currTime;
            // The formatter is shared and not thread-safe, so one format runs at a time.
            synchronized ( dateFormat ) { currTime = dateFormat.format( new Date() ); }
            writeLog( "[" + currTime + " <Request>" + "<command=" + sCommand + ">]" );
            writeLog ( sObject.toString() );
        }
    }

    private void printResponse( String sCommand, SmApiResult sResult, SmApiObject sObject )
    {
        String logInfo = System.getProperty( "SMJAVASDK_LOG_INFO" );
        if ( logInfo != null && logInfo.equals( "true" ) )
        {
            String currTime;
            synchronized ( dateFormat ) { currTime = dateFormat.format( new Date() ); }
            writeLog( "[" + currTime + " <Response>" + "<command=" + sCommand + ">]" );
            writeLog ( sResult.toString() );
            writeLog ( sObject.toString() );
        }
    }

    private BinaryBuffer makeBuffer( StringBuffer sCommandToSend )
    {
        try
        {
            BinaryBuffer bb;
            AgentAPI agentapi;
            byte buffer[] = null;

            // This makes sure a handle exists before encoding and may initialize the shared one.
            agentapi = getAgentHandle( "" );
            if ( agentapi == null )
            {
                writeLog( "SmApiConnection: Could not connect through AgentApi" );
                return (null);
            }

        /* Note: Passing in the String as is to the buffer since
           the buffer needs to have the UTF-8 encoding for the server
        */
            String sCommand = sCommandToSend.toString( );
            try
            {
                buffer = sCommand.getBytes( "UTF8" );
            }
            catch ( UnsupportedEncodingException e )
            {
                            return (null);
            }
            bb = new BinaryBuffer( );
            // One extra byte holds a terminating zero. For example, "ab" becomes 61 62 00, with a
            // length of 3.
            bb.buff = new byte[ buffer.length + 1 ];
            System.arraycopy( buffer, 0, bb.buff, 0, buffer.length );
            bb.buff[ buffer.length ] = 0;
            return (bb);
        }
        catch ( Exception e )
        {
            writeLog( "SmApiConnection: Exception creating buffer:" + e.toString( ) );
            return (null);
        }
    }

    private void serverException ( int error ) throws SmApiException
    {
        switch ( error )
        {
            case -2:
                writeLog( "SmApiConnection Execute: error is Connection timed out" );
                throw new SmApiException( SmApiResult.CONNECTION_TIMEOUT );
            case -3:
                writeLog( "SmApiConnection Execute: error is No server connection" );
                throw new SmApiException( SmApiResult.NO_SERVER_CONNECTION );
            // Every other non-1 code, including 0, maps to AGENT_FAILURE.
            default:
                writeLog( "SmApiConnection Execute: error is Tunnel Agent failed" );
                throw new SmApiException( SmApiResult.AGENT_FAILURE );
        }
    }
}
