package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * Response attribute held as typed parts. getValue rebuilds its text form from them and setValue
 * parses a text form back into them, so the two are meant to round-trip. Name and description are
 * always null.
 */
public final class SmResponseAttr extends SmDomainObjectImpl
{
   /**
    * Defaults to the HTTP header variable attribute until setAgentTypeAttr or readProperties
    * replaces it.
    */
   private SmObjId m_AgentTypeAttr = new SmObjId( ATTR_WA_HTTP_HEADER_VARIABLE );
   private SmObjId m_Response = SmObjId.NULL_OID;
   private int m_nTTL;
   private int m_nFlags;
   private SmObjId m_ActiveExprOid = SmObjId.NULL_OID;

   private int    m_nType = AttrType_Static;
   private String m_szVarName = "";
   private String m_szAttrValue = "";   // used for AttrType_Static and AttrType_UserAttr
   protected String m_szDn = "";        // only used for AttrType_DnAttr
   protected String m_szDnAttr = "";    // only used for AttrType_DnAttr
   protected boolean m_bRecursive = false;
   protected String m_szLib = "";    // only used for AttrType_Active
   protected String m_szFunc = "";    // only used for AttrType_Active
   protected String m_szParam = "";    // only used for AttrType_Active

   public final static String PropResponse = "Response";
   public final static String PropAgentTypeAttr = "AgentTypeAttr";
   public final static String PropValue = "Value";
   public final static String PropTTL = "TTL";
   public final static String PropFlags = "Flags";
   public final static String PropActiveExprOid = "ActiveExpr";

   public static final int AttrType_Static    = 1;
   public static final int AttrType_UserAttr = 2;
   public static final int AttrType_DnAttr    = 3;
   public static final int AttrType_Active    = 4;

   public static final String ATTR_WA_HTTP_HEADER_VARIABLE  = "WebAgent-HTTP-Header-Variable";
   public static final String ATTR_WA_HTTP_COOKIE_VARIABLE  = "WebAgent-HTTP-Cookie-Variable";
   public static final String ATTR_WA_ONACCEPT_REDIRECT     = "WebAgent-OnAccept-Redirect";
   public static final String ATTR_WA_ONACCEPT_TEXT         = "WebAgent-OnAccept-Text";
   public static final String ATTR_WA_ONAUTHACCEPT_SESSION_IDLE_TIMEOUT = 
                              "WebAgent-OnAuthAccept-Session-Idle-Timeout";
   public static final String ATTR_WA_ONAUTHACCEPT_SESSION_MAX_TIMEOUT  = 
                              "WebAgent-OnAuthAccept-Session-Max-Timeout";
   public static final String ATTR_WA_ONREJECT_REDIRECT     = "WebAgent-OnReject-Redirect";
   public static final String ATTR_WA_ONREJECT_TEXT         = "WebAgent-OnReject-Text";

   public SmResponseAttr()
   {
      super("ResponseAttr", null, SmObjId.SmNullOid );
      setName( null );
      setDescription( null );
   }

   public SmResponseAttr(String szValue)
   {
      // Parses the given text into var name, type and the type-specific fields.
      this();
      setValue(szValue);
   }

   /**
    * Name and description are forced to null; these overrides discard whatever is passed in.
    */
   public String getName() { return null; }

   public void setName(String s) { m_szName = null; }

   public void setDescription(String s) { m_szDesc = null; }

   public String getDescription() { return null; }

   public String toString()
   {
      // Returns the rebuilt attribute text, not any single stored field.
      return getValue();
   }

   /**
    * Get the Value
    * @return The Value
    */
   public String getValue()
   {
      return getAttribute();
   }

   /**
    * Sets the Value
    * @param szVal The Value
    */
   public void setValue(String szVal)
   {
      setAttribute( szVal );
   }

   /**
    * Get the TTL (Time To Live) value
    * @return The TTL
    */
   public int getTTL()
   {
       return m_nTTL;
   }

   /**
    * set the TTL (Time To Live)
    * @param i The TTL
    */
   public void setTTL (int i)
   {
       m_nTTL = i;
   }

   /**
    * Get the Flags
    * @return The Flags
    */
   public int getFlags()
   {
       return m_nFlags;
   }

   /**
    * Sets the Flags
    * @param f The Flags
    */
   public void setFlags(int f)
   {
       m_nFlags = f;
   }

   /**
    * Get AgentTypeAttr for the Attribute
    * @return The attribute
    */
   public SmObjId getAgentTypeAttr()
   {
      return m_AgentTypeAttr;
   }

   public void setAgentTypeAttr(Object agentTypeAttr)
   {
      m_AgentTypeAttr = new SmObjId(agentTypeAttr);
   }


   /**
    * Returns the Response Group containing this Response Attr
    * @return The Response
    */
   public SmObjId getResponse()
   {
      return m_Response;
   }

   /**
    * Sets the Response Group for this Response Attr
    * @param response The Response
    */
   public void setResponse(Object response)
   {
      m_Response = new SmObjId(response);
   }

   /**
    * Get the Attribute Type. Defines the type of Attribute Value
    * @return the Attribute Type
    */
   public int getType()
   {
      return m_nType;
   }

   public void setType( int type)
   {
      m_nType = type;
   }

   public String getVarName()
   {
      return m_szVarName;
   }

   public void setVarName( String value )
   {
      m_szVarName = value;
   }

   /**
    * get the ResponseAttr value in String format. It is used when the Attribute Type
    * is the static or the user attribute type. All other values are handled by other
    * member functions depending on the type.
    * @return the string value
    */
   public String getAttrValue()
   {
      return m_szAttrValue;
   }

   public void setAttrValue( String value )
   {
      m_szAttrValue = value;
   }

   public String getDn()
   {
      return m_szDn;
   }
   public void setDn( String value )
   {
      m_szDn = value;
   }
   public String getDnAttr()
   {
      return m_szDnAttr;
   }
   public void setDnAttr( String value )
   {
      m_szDnAttr = value;
   }
   public boolean getRecursive()
   {
      return m_bRecursive;
   }
   public boolean setRecursive( boolean value )
   {
      return (m_bRecursive = value);
   }
   public String getLibrary()
   {
      return m_szLib;
   }
   public void setLibrary( String value )
   {
      m_szLib = value;
   }
   public String getFunction()
   {
      return m_szFunc;
   }
   public void setFunction( String value )
   {
      m_szFunc = value;
   }
   public String getParameter()
   {
      return m_szParam;
   }
   public void setParameter( String value )
   {
      m_szParam = value;
   }

   public SmObjId getActiveExprOid()
   {
      return m_ActiveExprOid;
   }

   public void setActiveExprOid( SmObjId expOid )
   {
      m_ActiveExprOid = expOid;
   }

   public void writeProperties(Hashtable ht)
   {
      super.writeProperties(ht);
      // Hashtable rejects null values, so these entries are only put when present.
      if (getValue() != null)
      {
         ht.put(PropValue, getValue());
      }
      if (getAgentTypeAttr() != null)
      {
         ht.put(PropAgentTypeAttr, getAgentTypeAttr());
      }
      if (getResponse() != null)
      {
         ht.put(PropResponse, getResponse());
      }
      // TTL and Flags are always written, boxed because Hashtable stores objects.
      ht.put(PropTTL, new Integer(getTTL()) );
      ht.put(PropFlags, new Integer(getFlags()) );
      ht.put(PropActiveExprOid, getActiveExprOid());
   }

   public void readProperties(Hashtable ht)
   {
      super.readProperties(ht);
      setValue(getStringProp(ht, PropValue));
      setAgentTypeAttr(getObjIdProp(ht, PropAgentTypeAttr));
      setResponse(getObjIdProp(ht, PropResponse));
      setTTL(getIntProp(ht, PropTTL));
      setFlags(getIntProp(ht, PropFlags));
      setActiveExprOid(getObjIdProp(ht, PropActiveExprOid));
   }

  /**
   * Get the ResponseAttr based on its type and other properties of the ResponseAttr obj
   * @return string value
   */
   private String getAttribute()
   {
      // Builds "var=value", where value depends on the type. For example var "HDR" with UserAttr
      // value "cn" gives HDR=<%userattr="cn"%>. With an empty var name no "=" prefix is written.
      StringBuffer sb = new StringBuffer(getVarName());
      if (sb.length() > 0) // TODO: move this into type specific
          sb.append( "=" );

      switch( getType() )
      {
      case AttrType_Static:
         sb.append(getAttrValue());
         break;

      case AttrType_UserAttr:
         sb.append( "<%userattr=\"" + getAttrValue() + "\"%>" );
         break;

      case AttrType_DnAttr:
         sb.append( "<#dn=\"" );
         // A recursive DN lookup is marked by a '!' right after the opening quote; setAttribute
         // strips it back off.
         if (getRecursive())
            sb.append("!" );
         sb.append( getDn() + "\" attr=\"" + getDnAttr() +"\"#>" );
         break;

      case AttrType_Active:
         sb.append( "<@lib=\"" + getLibrary() + "\" func=\"" + getFunction() +
                    "\" param=\"" + getParameter() + "\" @>" );
         break;

      // An unknown type yields an empty string, dropping the var name as well.
      default:
          // TODO: out-of-range attr-type value
         return "";
      }

      return sb.toString();
   }


  /**
   * set ResponseAttr based on its type and other properties of the ResponseAttr obj
   * @param szTextAttr the attribute string
   */
   private void setAttribute(String szTextAttr)
   {
      // trim throws NullPointerException on null, so a null value can't be set here.
      szTextAttr = szTextAttr.trim();  // get rid of the unused spaces on both ends

      //check for variable name
      int nPos = szTextAttr.indexOf('=');
      // The var name is taken only when '=' is not the first character and the text does not
      // start with a marker, whose own '=' belongs to it (an empty var name writes none). With no
      // var name the previous one stays.
      if (nPos > 0 && szTextAttr.charAt(0) != '<')
      {
         setVarName(szTextAttr.substring(0, nPos));
      }

      // check the substrings to find out the attribute type
      if( szTextAttr.indexOf("<@lib") != -1)
      {
         // Markers are checked in the order active, DN, user attribute, and the first one found
         // decides. Active needs six quotes: lib sits between the 1st and 2nd, func between the
         // 3rd and 4th, and param runs from the 5th to the last quote. So param may itself contain
         // quotes, but a quote in the var name shifts every index.
         int index1 = szTextAttr.indexOf('"');
         int index2 = szTextAttr.indexOf('"', index1+1);
         int index3 = szTextAttr.indexOf('"', index2+1);
         int index4 = szTextAttr.indexOf('"', index3+1);
         int index5 = szTextAttr.indexOf('"', index4+1);
         int index6 = szTextAttr.lastIndexOf('"');

         // If the quotes don't line up, type and fields are left unchanged and only the var name
         // may have been updated. A quote at position 0 fails the check.
         if( index1 > 0 && index2 > index1 && index3 > index2 &&
             index4 > index3 && index5 > index4 && index6 > index5 )
         {
            setType( AttrType_Active );
            setLibrary( szTextAttr.substring(index1+1, index2));
            setFunction( szTextAttr.substring(index3+1, index4));
            setParameter( szTextAttr.substring(index5+1, index6));
         }
      }
      else
         if( szTextAttr.indexOf("<#dn") != -1)
         {
            // The DN form needs four quotes: dn between the 1st and 2nd, attr from the 3rd to the
            // last. For example <#dn="!ou=x" attr="mail"#> gives dn "ou=x", attr "mail", recursive
            // true.
            int index1 = szTextAttr.indexOf('"');
            int index2 = szTextAttr.indexOf('"', index1+1);
            int index3 = szTextAttr.indexOf('"', index2+1);
            int index4 = szTextAttr.lastIndexOf('"');

            if( index1 > 0 && index2 > index1 && index3 > index2 && index4 > index3 )
            {
               setType( AttrType_DnAttr );
               setDn( szTextAttr.substring(index1+1, index2));
               setDnAttr( szTextAttr.substring(index3+1, index4));
               if( getDn().startsWith("!") )
               {
                  setRecursive( true );
                  setDn( getDn().substring( 1 ));
               }
               else
                  setRecursive( false );
            }
         }
         else
            if( szTextAttr.indexOf("<%userattr") != -1 )
            {
               // The user attribute name is everything between the first and the last quote.
               int index1 = szTextAttr.indexOf('"');
               int index2 = szTextAttr.lastIndexOf('"');

               if( index1 > 0 && index2 > index1 )
               {
                  setType( AttrType_UserAttr );
                  setAttrValue( szTextAttr.substring(index1+1, index2));
               }
            }
            else
            {
              // attr-type is no longer auto-determined: use whatever is specified
              nPos = szTextAttr.indexOf( '=' );
              // Text with no marker is Static. With an '=', the value is what follows the first
              // '=', trimmed, so "HDR= abc " gives var HDR and value "abc".
              if( nPos > -1 )
              {
                setType( AttrType_Static );
                setAttrValue( szTextAttr.substring( nPos + 1).trim());
                szTextAttr = szTextAttr.substring(nPos + 1, szTextAttr.length());
              }
              else
              {
                // no var-name case (or else)
                setType( AttrType_Static );
                // Without '=' the whole trimmed text becomes the value.
                setAttrValue( szTextAttr );
              }
            }
   }
}
