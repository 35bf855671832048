/*
 * STAND-IN: a plain replacement for the outside agent library, which cannot be had here. It holds
 * only what SmApiConnection calls (see README.md, "The stand-in").
 */
package talbevel.siteminder.javaagent;

import java.util.Vector;

public class AttributeList
{
    private Vector m_Attributes = new Vector();

    public int getAttributeCount()
    {
        return m_Attributes.size();
    }

    public Attribute getAttributeAt( int i )
    {
        return (Attribute) m_Attributes.elementAt( i );
    }

    void addAttribute( Attribute attr )
    {
        m_Attributes.addElement( attr );
    }
}
