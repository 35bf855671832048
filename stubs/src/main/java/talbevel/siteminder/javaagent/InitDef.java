/*
 * STAND-IN: a plain replacement for the outside agent library, which cannot be had here. It holds
 * only what SmApiConnection calls (see README.md, "The stand-in").
 */
package talbevel.siteminder.javaagent;

import java.util.Vector;

/**
 * The agent's configuration: its host name, shared secret, fail-over flag and policy servers.
 */
public class InitDef
{
    String m_HostName = "";
    String m_SharedSecret = "";
    boolean m_FailOver = false;
    Vector m_Servers = new Vector();

    public InitDef()
    {
    }

    public InitDef( String hostName, String sharedSecret, boolean failOver, ServerDef server )
    {
        m_HostName = hostName;
        m_SharedSecret = sharedSecret;
        m_FailOver = failOver;
        addServerDef( server );
    }

    public boolean isFailOver()         { return m_FailOver; }
    public String getHostName()         { return m_HostName; }
    public String getSharedSecret()     { return m_SharedSecret; }
    public Vector getServers()          { return m_Servers; }
    public ServerDef getServerAt( int i ) { return (ServerDef) m_Servers.elementAt( i ); }

    public void addServerDef( ServerDef server )
    {
        m_Servers.addElement( server );
    }
}
