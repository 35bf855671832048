/*
 * STAND-IN: a plain replacement for the outside agent library, which cannot be had here. It holds
 * only what SmApiConnection calls (see README.md, "The stand-in").
 */
package talbevel.siteminder.javaagent;

/**
 * The resource a call is about. The tunnel does not use it.
 */
public class ResourceContextDef
{
    public ResourceContextDef( String agent, String server, String resource, String action )
    {
    }
}
