package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/*
** AgentTypeAttr object class.
*/

public final class SmAgentTypeAttr extends SmObjectImpl 
{

	public static final String PropVendor	= "AgentType";
	public static final String PropValues    = "Values";	
	public static final String PropRadiusBehavior	= "RadiusBehavior";
	public static final String PropRadiusType	= "RadiusType";
	public static final String PropDataType	= "DataType";
	public static final String PropId	= "Id";	


	public static final String ATTR_WA_HTTP_HEADER_VARIABLE = "WebAgent-HTTP-Header-Variable";
	public static final String ATTR_WA_HTTP_COOKIE_VARIABLE = "WebAgent-HTTP-Cookie-Variable";
    public static final String ATTR_WA_ONACCEPT_REDIRECT = "WebAgent-OnAccept-Redirect";
    public static final String ATTR_WA_ONACCEPT_TEXT = "WebAgent-OnAccept-Text";
    public static final String ATTR_WA_ONAUTHACCEPT_SESSION_IDLE_TIMEOUT = "WebAgent-OnAuthAccept-Session-Idle-Timeout";
    public static final String ATTR_WA_ONAUTHACCEPT_SESSION_MAX_TIMEOUT = "WebAgent-OnAuthAccept-Session-Max-Timeout";
    public static final String ATTR_WA_ONREJECT_REDIRECT = "WebAgent-OnReject-Redirect";
    public static final String ATTR_WA_ONREJECT_TEXT = "WebAgent-OnReject-Text";

   public static final int AGENTTYPEATTR_DATATYPE_STRING	        = 0x0000;
   public static final int AGENTTYPEATTR_DATATYPE_NUMERIC			= 0x0001;
   public static final int AGENTTYPEATTR_DATATYPE_IPADDR			= 0x0002;
   public static final int AGENTTYPEATTR_DATATYPE_DATETIME        = 0x0003;
   public static final int AGENTTYPEATTR_DATATYPE_ENCRYPTEDSTRING = 0x0004;

   public static final int AGENTTYPEATTR_RADIUSTYPE_RADIUS			= 0x0000;
   public static final int AGENTTYPEATTR_RADIUSTYPE_RADIUSEXTENDED   = 0x0001;
   public static final int AGENTTYPEATTR_RADIUSTYPE_VENDORSPECIFIC   = 0x0002;
	   

   public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHREQUEST  = 0;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHACCEPT   = 1;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHREJECT   = 2;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_AUTHCHALLENGE= 3;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_ACCTREQUEST  = 4;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIOR_ACCTRESPONSE = 5;
   

   public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ZERO     = 0;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ZEROONE  = 1;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ZEROPLUS = 2;
   public static final int AGENTTYPEATTR_RADIUSBEHAVIORVALUES_ONE      = 3;

   private SmObjId  m_AgentType = new SmObjId( SmAgentType.DefaultAgentType );
   private int      m_nId = 0;
   /**
    * New attributes default to string data and the RADIUS extended type.
    */
   private int      m_nDataType = AGENTTYPEATTR_DATATYPE_STRING;
   private int      m_nRadiusType = AGENTTYPEATTR_RADIUSTYPE_RADIUSEXTENDED;
   private Hashtable m_Values = new Hashtable();
   /**
    * Fixed at six entries; setRadiusBehavior accepts only arrays of exactly this length.
    */
   private int []    m_RadiusBehavior = new int[6];

	public SmAgentTypeAttr()
	{
		// Without a given name, the attribute takes the default web agent header variable name.
		super( "AgentTypeAttr", SmAgentType.DefaultAgentTypeAttr, "" );
	}

	/**
	 * Calls the base class directly with the given name instead of first applying the default
	 * name.
	 */
	public SmAgentTypeAttr( String szName )
	{
		super( "AgentTypeAttr", szName, "" );
	}

    /*
    ** Accessors
    */
	public SmObjId getAgentType()
	{
		return m_AgentType;
	}
	
	public void setAgentType( SmAgentType agentType )
	{
		m_AgentType = new SmObjId( agentType );
	}
	
	public int getId()
	{
		return m_nId;
	}

	public void setId( int id )
	{
		m_nId = id;
	}

	public int getDataType()
	{
		return m_nDataType;
	}

	public void setDataType( int dataType )
	{
		m_nDataType = dataType;
	}

	public int getRadiusType()
	{
		return m_nRadiusType;
	}

	public void setRadiusType( int radiusType )
	{
		m_nRadiusType = radiusType;
	}

	public Hashtable getValues()
	{
		// Returns the internal table. writeProperties also puts this same table into the output.
		return m_Values;
	}

	public void setValues( Hashtable values )
	{
		// A null table is ignored. Otherwise the table is copied, so later puts on the caller's
		// table do not show up here, though the entries themselves are shared.
		if ( values != null )
			m_Values = new Hashtable( values );
	}

	public int[] getRadiusBehavior()
	{
		return m_RadiusBehavior;
	}

	public void setRadiusBehavior( int radiusBehavior[] )
	{
		// Null, or an array of any length other than six, is ignored and the current behavior is
		// kept.
		if ( ( radiusBehavior != null ) && ( radiusBehavior.length == m_RadiusBehavior.length ) )
		{
                      int [] tempRadiusBehavior = radiusBehavior;
                      int [] newRadiusBehavior = new int[ tempRadiusBehavior.length ];
			System.arraycopy( tempRadiusBehavior, 0, newRadiusBehavior, 0,
				tempRadiusBehavior.length );

			m_RadiusBehavior=newRadiusBehavior;
		}
	}

	/*
    ** returns true if object is writable and may call update(), false otherwise
    */
	public boolean isWriteable() 
	{
		// Read-only through this API.
		return false;
	}

    /*
    ** writes object properties into hashtable; this uses hash map for faster access
    ** and updatinng
    */
	public void writeProperties( Hashtable hash )
	{
		if ( hash == null )
			return;

		super.writeProperties( hash );

		/*
		** write object specific properties
		*/
		
		hash.put( SmAgentTypeAttr.PropVendor, new SmObjId(getAgentType()) );
		hash.put( SmAgentTypeAttr.PropId, new Integer(getId()) );
		hash.put( SmAgentTypeAttr.PropDataType, new Integer(getDataType()) );
		hash.put( SmAgentTypeAttr.PropRadiusType, new Integer(getRadiusType()) );
		// The behavior array and the values table are stored by reference, so later changes to
		// this object show up in the written table.
		hash.put( SmAgentTypeAttr.PropRadiusBehavior, getRadiusBehavior() );
		hash.put( SmAgentTypeAttr.PropValues, getValues() );
    }

    /*
    ** reads object properties from hashtable; this uses hash map for faster access
    ** and updatinng
    */
	public void readProperties( Hashtable hash )
	{
		if ( hash == null )
			return;

		super.readProperties( hash );

		/*
		** read object specific properties
		*/
		SmAgentType type = new SmAgentType();
		
		type.setOid( getObjIdProp(hash, SmAgentTypeAttr.PropVendor) );
		setAgentType( type );
		setId( getIntProp(hash, SmAgentTypeAttr.PropId) );
		setDataType( getIntProp(hash, SmAgentTypeAttr.PropDataType) );
		setRadiusType( getIntProp(hash, SmAgentTypeAttr.PropRadiusType) );
		setValues( getHashtableProp(hash, SmAgentTypeAttr.PropValues) );
		setRadiusBehavior( getIntArrayProp(hash, SmAgentTypeAttr.PropRadiusBehavior) );
    }

}
