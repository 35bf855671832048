package com.talbevel.sdk.apiutil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The request or reply of one server command: header fields (the entry's DN, its class id, the
 * realm oid, the directory oid, the organization DN and the password attribute) and a table of
 * properties keyed by Strings.
 *
 * Wire format (UTF-8 text, one line per item, each line ending in '\n'):
 * <pre>
 *   @spec=S  @cmd=S                     request only: session spec and command name
 *   @result=F,V,R,T,S                   reply only: facility, severity, reason, status, message
 *   @dn=S  @classid=N  @realmoid=S  @diroid=S  @orgdn=S  @pwattr=S   header fields that are set
 *   K=s:S                               a property whose value is a text
 *   K=l:S,S,...                         a property whose value is a list of texts
 *   K=o:S                               a property whose value is a nested object, S being the
 *                                       nested object's own lines
 * </pre>
 * K and every S are URL-encoded (UTF-8), so no text can hold a '\n', a ',' or an '=' of the
 * format, and no property key can start with '@'. Strings, StringBuffers, Integers and Booleans
 * go as text, Vectors and arrays as lists; decode gives back Strings, Vectors of Strings and
 * nested SmApiObjects.
 */
public class SmApiObject
{
    private static final String ENCODING = "UTF-8";

    private Hashtable m_Properties;
    private String m_Dn = "";
    private int m_ClassId = 0;
    private String m_RealmOid = null;
    private String m_DirOid = null;
    private String m_OrganizationDn = null;
    private String m_PasswordAttr = null;
    private String m_SessionSpec = null;
    private String m_Command = null;

    public SmApiObject()
    {
        this( new Hashtable() );
    }

    /**
     * The table is kept, not copied: a reply is decoded into this same table.
     */
    public SmApiObject( Hashtable props )
    {
        m_Properties = props;
    }

    public void setProperty( SmApiConstants key, Object value )
    {
        setProperty( key.toString(), value );
    }

    /**
     * A null value is not stored.
     */
    public void setProperty( String key, Object value )
    {
        if ( value != null )
            m_Properties.put( key, value );
    }

    public Object getProperty( SmApiConstants key )
    {
        return m_Properties.get( key.toString() );
    }

    public Hashtable getProperties()
    {
        return m_Properties;
    }

    public void setDn( String dn )                      { m_Dn = dn; }
    public String getDn()                               { return m_Dn; }
    public void setClassId( int classId )               { m_ClassId = classId; }
    public int getClassId()                             { return m_ClassId; }
    public void setRealmOid( String realmOid )          { m_RealmOid = realmOid; }
    public String getRealmOid()                         { return m_RealmOid; }
    public void setDirOid( String dirOid )              { m_DirOid = dirOid; }
    public String getDirOid()                           { return m_DirOid; }
    public void setOrganizationDn( String orgDn )       { m_OrganizationDn = orgDn; }
    public String getOrganizationDn()                   { return m_OrganizationDn; }
    public void setPasswordAttr( String passwordAttr )  { m_PasswordAttr = passwordAttr; }
    public String getPasswordAttr()                     { return m_PasswordAttr; }

    /**
     * The session spec and the command of a request read by decode.
     */
    public String getSessionSpec()                      { return m_SessionSpec; }
    public String getCommand()                          { return m_Command; }

    /**
     * Encodes a request: the session spec, the command name, then this object.
     */
    public StringBuffer encodeCommand( String sessionSpec, String command )
    {
        StringBuffer sb = new StringBuffer();
        appendLine( sb, "@spec", sessionSpec );
        appendLine( sb, "@cmd", command );
        return encodeObject( sb );
    }

    /**
     * Encodes a reply: the result, then this object.
     */
    public StringBuffer encodeReply( SmApiResult result )
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "@result=" ).append( result.getFacility() ).append( ',' ).append( result.getSeverity() )
          .append( ',' ).append( result.getReason() ).append( ',' ).append( result.getStatus() )
          .append( ',' ).append( encode( result.getMessage() ) ).append( '\n' );
        return encodeObject( sb );
    }

    /**
     * Reads a reply (or a request) into this object. The property table is cleared and refilled
     * with what the text holds; header fields change only where the text carries them. Returns
     * the result the text carries, or INCORRECT_BUFFER_LENGTH for no text, a text with no
     * result or a text that can't be read.
     */
    public SmApiResult decode( String reply )
    {
        if ( reply == null || reply.length() == 0 )
            return SmApiResult.INCORRECT_BUFFER_LENGTH;

        SmApiResult result = SmApiResult.INCORRECT_BUFFER_LENGTH;
        m_Properties.clear();
        try
        {
            StringTokenizer lines = new StringTokenizer( reply, "\n" );
            while ( lines.hasMoreTokens() )
            {
                String line = lines.nextToken();
                int eq = line.indexOf( '=' );
                if ( eq < 0 )
                    continue;
                String name = line.substring( 0, eq );
                String value = line.substring( eq + 1 );

                if ( name.equals( "@result" ) )
                {
                    String[] f = value.split( ",", 5 );
                    result = new SmApiResult( Integer.parseInt( f[0] ), Integer.parseInt( f[1] ),
                                              Integer.parseInt( f[2] ), Integer.parseInt( f[3] ), decodeText( f[4] ) );
                }
                else if ( name.equals( "@spec" ) )      m_SessionSpec = decodeText( value );
                else if ( name.equals( "@cmd" ) )       m_Command = decodeText( value );
                else if ( name.equals( "@dn" ) )        m_Dn = decodeText( value );
                else if ( name.equals( "@classid" ) )   m_ClassId = Integer.parseInt( value );
                else if ( name.equals( "@realmoid" ) )  m_RealmOid = decodeText( value );
                else if ( name.equals( "@diroid" ) )    m_DirOid = decodeText( value );
                else if ( name.equals( "@orgdn" ) )     m_OrganizationDn = decodeText( value );
                else if ( name.equals( "@pwattr" ) )    m_PasswordAttr = decodeText( value );
                else
                    m_Properties.put( decodeText( name ), decodeValue( value ) );
            }
        }
        catch ( RuntimeException e )
        {
            return SmApiResult.INCORRECT_BUFFER_LENGTH;
        }
        return result;
    }

    public String toString()
    {
        return "SmApiObject: dn=" + m_Dn + " classid=" + m_ClassId + " realmoid=" + m_RealmOid
            + " diroid=" + m_DirOid + " orgdn=" + m_OrganizationDn + " properties=" + m_Properties;
    }

    private StringBuffer encodeObject( StringBuffer sb )
    {
        appendLine( sb, "@dn", m_Dn );
        sb.append( "@classid=" ).append( m_ClassId ).append( '\n' );
        appendLine( sb, "@realmoid", m_RealmOid );
        appendLine( sb, "@diroid", m_DirOid );
        appendLine( sb, "@orgdn", m_OrganizationDn );
        appendLine( sb, "@pwattr", m_PasswordAttr );

        for ( Enumeration e = m_Properties.keys(); e.hasMoreElements(); )
        {
            Object key = e.nextElement();
            sb.append( encode( key.toString() ) ).append( '=' ).append( encodeValue( m_Properties.get( key ) ) ).append( '\n' );
        }
        return sb;
    }

    private static void appendLine( StringBuffer sb, String name, String text )
    {
        if ( text != null )
            sb.append( name ).append( '=' ).append( encode( text ) ).append( '\n' );
    }

    private static String encodeValue( Object value )
    {
        if ( value instanceof SmApiObject )
            return "o:" + encode( ((SmApiObject) value).encodeObject( new StringBuffer() ).toString() );

        if ( value instanceof Object[] || value instanceof Vector )
        {
            Object[] items = value instanceof Vector ? ((Vector) value).toArray() : (Object[]) value;
            StringBuffer sb = new StringBuffer( "l:" );
            for ( int i = 0; i < items.length; i++ )
            {
                if ( i > 0 )
                    sb.append( ',' );
                sb.append( encode( String.valueOf( items[i] ) ) );
            }
            return sb.toString();
        }
        return "s:" + encode( value.toString() );
    }

    private static Object decodeValue( String value )
    {
        String text = value.substring( 2 );
        if ( value.startsWith( "o:" ) )
        {
            SmApiObject nested = new SmApiObject();
            nested.decode( decodeText( text ) );
            return nested;
        }
        if ( value.startsWith( "l:" ) )
        {
            Vector items = new Vector();
            StringTokenizer tok = new StringTokenizer( text, "," );
            while ( tok.hasMoreTokens() )
                items.addElement( decodeText( tok.nextToken() ) );
            return items;
        }
        return decodeText( text );
    }

    private static String encode( String text )
    {
        try
        {
            return URLEncoder.encode( text, ENCODING );
        }
        catch ( UnsupportedEncodingException e )
        {
            throw new IllegalStateException( e.toString() );
        }
    }

    private static String decodeText( String text )
    {
        try
        {
            return URLDecoder.decode( text, ENCODING );
        }
        catch ( UnsupportedEncodingException e )
        {
            throw new IllegalStateException( e.toString() );
        }
    }
}
