/*
 * Models a policy domain as a base object of kind "Domain" that carries an affiliate flag and an
 * integer mode. writeProperties and readProperties extend the base serialization by adding these
 * two values under the keys IsAffiliate and Mode in a Hashtable. A table produced by
 * writeProperties can be passed back through readProperties to restore both fields.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 *  The <code>SmDomain</code> class represents a policy Domain.
 */
public class SmDomain extends SmObjectImpl
{

    /**
     * Constructor for the <code>SmDomain</code> object.
     */
    public SmDomain()
    {
        // The no-argument form starts with an empty name and description; the named constructor
        // calls this first and then sets the name.
        super("Domain", "", "");
    }


    /**
     * Constructor for the <code>SmDomain</code> object.
     *
     * @param szName is the name of the domain.
     */
    public SmDomain( String szName )
    {
        this();
        setName( szName );
    }


    /**
     * getIsAffiliate
     */
    public boolean getIsAffiliate()
    {
        return( m_bIsAffiliate );
    }


    /**
     * setIsAffiliate
     */
    public void setIsAffiliate( boolean bValue )
    {
        m_bIsAffiliate = bValue;
    }


    /**
     * getMode
     */
    public int getMode()
    {
        return( m_nMode );
    }


    /**
     * setMode
     */
    public void setMode( int nMode )
    {
        m_nMode = nMode;
    }


    /**
     * writeProperties()
     */
    public void writeProperties ( Hashtable properties )
    {
        // There is no null guard here, so a null table fails in the base call or at the first put.
        super.writeProperties( properties );

        // The flag and mode are boxed as Boolean and Integer, because a Hashtable stores only
        // objects.
        properties.put( PropIsAffiliate, new Boolean(getIsAffiliate()));
        properties.put( PropMode, new Integer(getMode()));
    }


    /**
     * readProperties()
     */
    public void readProperties( Hashtable pro )
    {
        super.readProperties( pro );

        // Reads back the same two keys that writeProperties puts, after the base fields have been
        // restored.
        setIsAffiliate( getBoolProp( pro, PropIsAffiliate ) );
        setMode( getIntProp( pro, PropMode ) );
    }


    /**
     * data storage Domain serialize string properties
     */
    public static final String PropDomains = "Domains";

    public static final String PropAdmins = "Admins";

    public static final String PropUserDirectories = "UserDirectories";

    public static final String PropRealms = "Realms";

    public static final String PropRules = "Rules";

    public static final String PropResponses = "Responses";

    public static final String PropPolicies = "Policies";

    public static final String PropRuleGroups = "RuleGroups";

    public static final String PropResponseGroups = "ResponseGroups";

    public static final String PropVariables = "Variables";

    public static final String PropActiveExprs = "ActiveExprs";

    public static final String PropIsAffiliate = "IsAffiliate";

    public static final String PropMode = "Mode";

    public static final String PropIMSEnvs = "IMSEnvs";

    /**
     * IsAffiliate
     */
    private boolean m_bIsAffiliate = false;

    /**
     * Mode
     */
    private int m_nMode = 0;
}
