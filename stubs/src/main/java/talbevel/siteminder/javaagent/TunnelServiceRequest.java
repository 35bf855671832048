/*
 * STAND-IN: a plain replacement for the outside agent library, which cannot be had here. It holds
 * only what SmApiConnection calls (see README.md, "The stand-in").
 */
package talbevel.siteminder.javaagent;

/**
 * A request to a service library of the policy server; the tunnel sends its data.
 */
public class TunnelServiceRequest
{
    byte[] m_Data;

    public TunnelServiceRequest( String library, String function, String parameter, byte[] data )
    {
        m_Data = data;
    }
}
