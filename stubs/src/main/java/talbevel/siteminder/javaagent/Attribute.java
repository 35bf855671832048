/*
 * STAND-IN: a plain replacement for the outside agent library, which cannot be had here. It holds
 * only what SmApiConnection calls (see README.md, "The stand-in").
 */
package talbevel.siteminder.javaagent;

/**
 * One attribute of a reply: an id and its bytes.
 */
public class Attribute
{
    public int id;
    public byte[] value;

    public Attribute( int id, byte[] value )
    {
        this.id = id;
        this.value = value;
    }
}
