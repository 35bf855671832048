package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * SmRootConfig represents the root configuration options.
 */
public class SmRootConfig extends SmObjectImpl
{
    private boolean m_EnableUserTracking = false;
    /**
     * Holds comma-terminated key=value entries such as "NestedSecurity=1,ADEnhanced=0,". The
     * nested security and ADEnhanced flags are read from and written into this string.
     */
    private String m_DynamicPrefs = "";

   public final static String PropRootConfig = "RootConfig";

    public final static String PropEnableUserTracking = "EnableUserTracking";
    public final static String PropDynamicPrefs = "DynamicPrefs";

    /**
     * Creates an empty instance of SmRootConfig.
     */
    public SmRootConfig()
    {
        super("RootConfig", "", "");
    }

    /**
     * Creates an empty instance of SmRootConfig.
     * @param oid the oid of the Root Config to create
     */
    public SmRootConfig( String oid )
    {
       this();
       setOid( oid );
    }

    /**
     * Name and description are always null; the setters ignore their argument.
     */
    public String getName() { return null; }
    public void setName(String s) { m_szName = null; }
    public void setDescription(String s) { m_szDesc = null; }
    public String getDescription() { return null; }


    public String getDynamicPrefs()
    {
        return m_DynamicPrefs;
    }

    public void setDynamicPrefs(String s)
    {
        m_DynamicPrefs = s;
    }

    public boolean getEnableUserTracking()
    {
        return m_EnableUserTracking;
    }

    public void setEnableUserTracking(boolean b)
    {
        m_EnableUserTracking = b;
    }

    /**
     * Enables / disables the nested group feature
     */
    public void setNestedSecurity(boolean security)
    {
        // Three cases: flip an existing 1 to 0, flip an existing 0 to 1, or append a new entry. If
        // the entry already holds the requested value nothing changes. For example "" with false
        // becomes "NestedSecurity=0,".
        String dynamicPrefs = getDynamicPrefs();

        int index1 = dynamicPrefs.indexOf("NestedSecurity=1");
        if (index1 != -1 && false == security)
        {
            // if the preference was originally set to 1 and now user want to 
            // disable the nested group feature
            dynamicPrefs = dynamicPrefs.replaceAll("NestedSecurity=1", 
                "NestedSecurity=0");
            setDynamicPrefs(dynamicPrefs);
            return;
        }

        int index2 = dynamicPrefs.indexOf("NestedSecurity=0");
        if (index2 != -1 && true == security)
        {
            // if the preference was originally set to 0 and now user want to 
            // enable the nested group feature
            dynamicPrefs = dynamicPrefs.replaceAll("NestedSecurity=0", 
                "NestedSecurity=1");
            setDynamicPrefs(dynamicPrefs);
            return;
        }

        if (index2 == -1 && index1 == -1)
        {
            if (security)
            {
                // the dynamic preference does not contain NestedSecurity prefence value
                // we have to set it to 1
                dynamicPrefs += "NestedSecurity=1,";
            }
            else
            {
                // we have to set it to 0
                dynamicPrefs += "NestedSecurity=0,";
            }
            setDynamicPrefs(dynamicPrefs);
            return;
        }
    }

    /**
     * check if the nested group feature is enabled
     */
    public boolean getNestedSecurity()
    {
        String dynamicPrefs = getDynamicPrefs();
	
        // Only the first occurrence is examined, and any character other than '1' after '=' means
        // disabled. The length check keeps charAt from running past the end when the key ends the
        // string.
        int index = dynamicPrefs.indexOf("NestedSecurity=");
        if (index != -1 && 
           ((index + "NestedSecurity=".length()) < getDynamicPrefs().length()))
        {
            char c = dynamicPrefs.charAt(index + "NestedSecurity=".length());
            if (c == '1')
                return true;
            else
                return false;
        }
        // There is no entry, we will default to the nested group feature
        return true;
    }
	
    /**
     * Same three-case edit as setNestedSecurity, applied to the ADEnhanced entry. For example
     * "NestedSecurity=0," with true becomes "NestedSecurity=0,ADEnhanced=1,".
     */
    public void setADEnhanced( boolean adEnhanced )
    {
         String dynamicPrefs = getDynamicPrefs();

         int index1 = dynamicPrefs.indexOf( "ADEnhanced=1" );
         if (index1 != -1 && false == adEnhanced )
         {
            // if the preference was originally set to 1 and now user want to
            // disable ADEnhanced
            dynamicPrefs = dynamicPrefs.replaceAll( "ADEnhanced=1",
                                                    "ADEnhanced=0" );
            setDynamicPrefs(dynamicPrefs);
            return;
         }

         int index2 = dynamicPrefs.indexOf( "ADEnhanced=0" );
         if (index2 != -1 && true == adEnhanced )
         {
            // if the preference was originally set to 0 and now user want to
            // enable ADEnhanced
            dynamicPrefs = dynamicPrefs.replaceAll( "ADEnhanced=0",
                                                    "ADEnhanced=1" );
            setDynamicPrefs(dynamicPrefs);
            return;
         }

         if (index2 == -1 && index1 == -1)
         {
            if (adEnhanced)
            {
                // the dynamic preference does not contain ADEnhanced prefence value
                // we have to set it to 1
                dynamicPrefs += "ADEnhanced=1,";
            }
            else
            {
                // we have to set it to 0
                dynamicPrefs += "ADEnhanced=0,";
            }
            setDynamicPrefs(dynamicPrefs);
            return;
         }
    }


    public boolean getADEnhanced()
    {
         String dynamicPrefs = getDynamicPrefs();
         // Unlike getNestedSecurity, a missing entry here means disabled; only "ADEnhanced=1"
         // counts as enabled.
         int index = dynamicPrefs.indexOf( "ADEnhanced=1" );
         if( index != -1 )
             return true;
         else
             return false;
    }

    public void writeProperties(Hashtable ht)
    {
        super.writeProperties(ht);
        ht.put(PropEnableUserTracking, new Boolean(
                   getEnableUserTracking()));
        // Hashtable rejects null values, so the prefs are only written when set.
        if (getDynamicPrefs() != null)
        {
            ht.put(PropDynamicPrefs, getDynamicPrefs());
        }
    }

    public void readProperties(Hashtable ht)
    {
        super.readProperties(ht);
        setEnableUserTracking(getBoolProp(ht, PropEnableUserTracking));
        setDynamicPrefs(getStringProp(ht, PropDynamicPrefs));
    }
}
