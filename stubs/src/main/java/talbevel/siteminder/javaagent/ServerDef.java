/*
 * STAND-IN: a plain replacement for the outside agent library, which cannot be had here. It holds
 * only what SmApiConnection calls (see README.md, "The stand-in").
 */
package talbevel.siteminder.javaagent;

/**
 * One policy server: its address and its three ports.
 */
public class ServerDef
{
    public String serverIpAddress;
    public int authenticationPort;
    public int authorizationPort;
    public int accountingPort;
    public int connectionMax = 1;
    public int connectionMin = 1;
    public int connectionStep = 1;

    ServerDef( String ip, int authPort, int azPort, int acctPort )
    {
        serverIpAddress = ip;
        authenticationPort = authPort;
        authorizationPort = azPort;
        accountingPort = acctPort;
    }
}
