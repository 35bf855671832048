/*
 * Holds a free-form set of named string properties for an agent configuration, each with an
 * integer type. Values and types sit in two Hashtables with case-insensitive SmHashKey keys; a
 * property's type is stored under its name plus "_type". setAgentConfigProperty and
 * removeAgentConfigProperty update both tables together. writeProperties exports the set as one
 * SmProperty array under AgentConfigProperties, and readProperties merges such an array back in.
 */
package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmProperty;

import java.util.Enumeration;
import java.util.Hashtable;

/*
** AgentConfig object class.
*/

public final class SmAgentConfig extends SmObjectImpl 
{
	public static final String PropAgentConfigs = "AgentConfigs";
	public static final String PropAgentConfigProperties = "AgentConfigProperties";

	/**
	 * Maps a name key to its string value; for example "LogLevel" and "loglevel" address the same
	 * entry.
	 */
	private Hashtable m_AgentConfProperties = new Hashtable();
	/**
	 * Maps a name + "_type" key, such as "LogLevel_type", to the property's Integer type.
	 */
	private Hashtable m_PropertyType = new Hashtable();

	public SmAgentConfig()
	{
		super( "AgentConfig", "", "" );
	}

	public SmAgentConfig( String szName )
	{
		this();
		setName( szName );
	}

    /*
    ** Accessors
    */
    
	public void getAgentConfigProperties( SmProperty[] agentconfigproperties ) 
	{
         // The caller's array must have at least as many slots as there are stored entries;
         // getPropNum gives that size. Slots fill in Hashtable enumeration order, which is
         // unsorted.
         if (agentconfigproperties==null) return;
         
         String value = null;
         
         int pos = 0;
         
         for (Enumeration en = m_AgentConfProperties.keys(); en.hasMoreElements();)
         {
             SmHashKey key = (SmHashKey)en.nextElement();

             //skip over these fields if they show up in the props
             if(key.equals("Oid") 
             	|| key.equals("ObjectClassName") 
				|| key.equals("Name") 
				|| key.equals("Desc"))
             {
                continue;
             }

             value = (String)m_AgentConfProperties.get(key);
                               
             agentconfigproperties[pos] = new SmProperty();
             agentconfigproperties[pos].setName(key.toString());
             agentconfigproperties[pos].setValue(value);

			SmHashKey typeKey = null;
			// The constructor throws only on null, and this concatenation is never null, so the
			// catch is not reached.
			try {
				typeKey = new SmHashKey( key.toString() + "_type" );
			} catch (SmApiException smae) {
			}
			Integer type = (Integer) m_PropertyType.get( typeKey );
			// pos advances only for copied entries, so skipped reserved keys leave no gaps in the
			// array.
			agentconfigproperties[ pos++ ].setType( type );
         }
         
    }
    
    public void setAgentConfigProperties( SmProperty[] agentConfigProperties ) 
    {
         if ( agentConfigProperties == null )
           return;
            
         for (int i=0;i<agentConfigProperties.length;i++)
         {
             setAgentConfigProperty(agentConfigProperties[i]);
         }
    }
    
    
    
    public void setAgentConfigProperty(SmProperty agentConfigProperty)
    {
    	// Null properties, names or values are ignored silently; a null value could not be put
    	// into a Hashtable anyway.
    	if ( ( agentConfigProperty == null ) || 
    	   ( agentConfigProperty.getName() == null ) ||
    	   ( agentConfigProperty.getValue() == null ) )
    	{
    		return;
    	}

		SmHashKey key = null;
		SmHashKey typeKey = null;
    	
        //try to make a key from the name (this key is
        //case insensitive)
        try {
        	key = new SmHashKey( agentConfigProperty.getName() );
        	typeKey = new SmHashKey( agentConfigProperty.getName() + "_type" );
        } catch (SmApiException smae) {
            //no key...no setting the property
            return;
        }
        
        //dont add null key or empty key
        if (key == null || key.length() == 0) 
        {
            //no key...no setting the property
            return;
        }

        //skip over these fields if they show up
        if ( key.equals("Oid") 
          || key.equals("ObjectClassName") 
		  || key.equals("Name") 
		  || key.equals("Desc"))
        {
             return;
        }

        // Re-setting an existing name in another case replaces the value, but Hashtable keeps the
        // first key object. Setting "LOGLEVEL" after "LogLevel" therefore still exports under
        // "LogLevel".
        m_AgentConfProperties.put(key, agentConfigProperty.getValue());
		m_PropertyType.put( typeKey, new Integer(agentConfigProperty.getType()) );
    }

	public void removeAgentConfigProperties()
	{
        // Both tables are cleared together so values and types stay in step.
        m_AgentConfProperties.clear();
        m_PropertyType.clear();
	}

	public SmProperty removeAgentConfigProperty( SmProperty prop )
	{
		if (
				( prop == null ) ||
				( prop.getName() == null ) ||
				( prop.getName().length() == 0 ) )
		{
				return null;
		}

		SmHashKey key = null;
		SmHashKey typeKey = null;

		try {
			key = new SmHashKey( prop.getName() );
			typeKey = new SmHashKey( prop.getName() + "_type" );
		} catch ( SmApiException e ) {
			return null;
		}

		// Both entries are removed, and a combined SmProperty comes back only when both existed;
		// otherwise the result is null even if one entry was dropped.
		String res = (String) m_AgentConfProperties.remove( key );
		Integer type = (Integer) m_PropertyType.remove( typeKey );

		if ( ( res != null ) && ( type != null ) && ( key != null ) )
		{
			return new SmProperty( key.toString(), res, type.intValue() );
		} else {
			return null;
		}
	}

    /*
    ** the number of generic properties the agent config has
    */
    public int getPropNum()
    {
        // Counts the value table, which holds no reserved names because setAgentConfigProperty
        // refuses them.
        return(m_AgentConfProperties.size());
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

		// Sizes the array from getPropNum before filling it, matching the precondition of
		// getAgentConfigProperties.
		SmProperty props[] = new SmProperty[ getPropNum() ];
		getAgentConfigProperties( props );

		// Stores the array itself under the key that readProperties looks up.
		hash.put( SmAgentConfig.PropAgentConfigProperties, props );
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

		// The cast throws ClassCastException if this key holds anything other than an SmProperty
		// array.
		SmProperty[] props = (SmProperty[]) hash.get( SmAgentConfig.PropAgentConfigProperties );

		// Merges into the current properties rather than replacing them, so entries missing from
		// the array are kept.
		if ( props != null )
			setAgentConfigProperties( props );
    }

	/**
	 * Provides a case-insensitive key: equals compares ignoring case with any object's toString,
	 * and hashCode lowercases, so "Name" and "NAME" match and share a bucket.
	 */
	class SmHashKey
	{
		private String m_value;
		
		public SmHashKey( String value ) throws SmApiException
		{
			// Rejects null names with CLIENT_NULL_PARAM_ERROR; the callers catch it and skip the
			// property.
			if ( value == null )
				throw new SmApiException( SmApiResult.CLIENT_NULL_PARAM_ERROR );
			m_value = value;
		}

		public boolean equals( Object obj )
		{
			if ( obj != null )
			{
				return m_value.equalsIgnoreCase( obj.toString() );
			} else {
				return false;
			}
		}

		public int hashCode()
		{
			return ( m_value.toLowerCase().hashCode() );
		}
		
		public String toString()
		{
			return m_value;
		}

		public int length()
		{
			return m_value.length();
		}
	}

}
