/*
 * Describes one host's configuration: policy-server and cluster strings plus integer settings for
 * failover, sockets per port, socket step and request timeout. A new object gets its values from
 * the field initializers, because this class has no resetObject. writeProperties lets SmObjectImpl
 * write its entries first, then adds this class's keys. readProperties reads the base first, then
 * overwrites every field here from the table.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public final class SmHostConfig extends SmObjectImpl
{
    public SmHostConfig()
    {
    	// Passes the literal "HostConfig" and two empty strings to the SmObjectImpl constructor.
    	super("HostConfig", "", "");
    }

    public SmHostConfig(String host)
    {
    	// Chains to the no-argument constructor, so the base is built the same way before the name
    	// is set to the given host.
    	this();
		setName(host);
    }

    public String getServers()
    {
        // The servers value is stored in m_szPolicyServer and travels under the key
        // "PolicyServer", not "Servers".
        return m_szPolicyServer;
    }

    public void setServers(String newServers)
    {
        m_szPolicyServer = newServers;
    }

    public String getClusters()
    {
    	return m_szClusters;
    }

    public void setClusters(String newClusters)
    {
        m_szClusters = newClusters;
    }

    public int getEnableFailOver()
    {
        return m_nEnableFailOver;
    }

    public void setEnableFailOver(int newEnableFailOver)
    {
        m_nEnableFailOver = newEnableFailOver;
    }

    public int getFailoverThreshold()
    {
    	return m_nFailoverThreshold;
    }

    public void setFailoverThreshold(int newFailoverThreshold)
    {
    	m_nFailoverThreshold = newFailoverThreshold;
    }

    public int getMaxSocketPerPort()
    {
    	return m_nMaxSocketPerPort;
    }

    /**
     * Setters store the value as given, and nothing here checks it against the minimum or any
     * other range.
     */
    public void setMaxSocketPerPort(int newMaxSocketPerPort)
    {
        m_nMaxSocketPerPort = newMaxSocketPerPort;
    }

    public int getMinSocketPerPort()
    {
        return m_nMinSocketPerPort;
    }

    public void setMinSocketPerPort(int newMinSocketPerPort)
    {
        m_nMinSocketPerPort = newMinSocketPerPort;
    }

    public int getNewSocketStep()
    {
        return m_nNewSocketStep;
    }

    public void setNewSocketStep(int newNewSocketStep)
    {
        m_nNewSocketStep = newNewSocketStep;
    }

    public int getRequestTimeout()
    {
        return m_nRequestTimeout;
    }

    public void setRequestTimeout(int newRequestTimeout)
    {
        m_nRequestTimeout = newRequestTimeout;
    }

    public static final String PropHostConfigs     = "HostConfigs";
    /**
     * The key names say "Sockets" while the accessors say "Socket"; callers reading the table must
     * use these constants.
     */
    public static final String PropMaxSocketsPerPort = "MaxSocketsPerPort";
    public static final String PropMinSocketsPerPort = "MinSocketsPerPort";
    public static final String PropNewSocketStep   = "NewSocketStep";
    public static final String PropRequestTimeout = "RequestTimeout";
    public static final String PropEnableFailOver = "EnableFailOver";
    public static final String PropFailoverThreshold = "FailoverThreshold";
    public static final String PropPolicyServer     = "PolicyServer";
    public static final String PropClusters = "Clusters";

	@Override
	public void writeProperties(Hashtable iProperties)
    {
        super.writeProperties(iProperties);
        // All six integers are always written, boxed as Integer. For example, a fresh object
        // writes EnableFailOver 1, MaxSocketsPerPort 20, MinSocketsPerPort 2, NewSocketStep 2,
        // RequestTimeout 60 and FailoverThreshold 0.
        iProperties.put(PropEnableFailOver, new Integer(getEnableFailOver()));
        iProperties.put(PropMaxSocketsPerPort, new Integer(getMaxSocketPerPort()));
        iProperties.put(PropMinSocketsPerPort, new Integer(getMinSocketPerPort()));
        iProperties.put(PropNewSocketStep, new Integer(getNewSocketStep()));
        iProperties.put(PropRequestTimeout, new Integer(getRequestTimeout()));
        iProperties.put(PropFailoverThreshold, new Integer(getFailoverThreshold()));
        // The string keys are omitted only if a setter stored null, since both fields start as
        // empty strings.
        if (getServers()!=null)
            iProperties.put(PropPolicyServer, getServers());
        if (getClusters()!=null)
            iProperties.put(PropClusters, getClusters());
     }

	@Override
	public void readProperties(Hashtable iProperties) 
    {
        // Base properties are read first; then each integer and string here is replaced from the
        // table, so the initializer defaults last only until the first read.
        super.readProperties(iProperties);
        setEnableFailOver(getIntProp(iProperties, PropEnableFailOver));
        setMaxSocketPerPort(getIntProp(iProperties, PropMaxSocketsPerPort));
        setMinSocketPerPort(getIntProp(iProperties, PropMinSocketsPerPort));
        setNewSocketStep(getIntProp(iProperties, PropNewSocketStep));
        setRequestTimeout(getIntProp(iProperties, PropRequestTimeout));
        setFailoverThreshold(getIntProp(iProperties, PropFailoverThreshold));
        setServers(getStringProp(iProperties, PropPolicyServer));
        setClusters(getStringProp(iProperties, PropClusters));
     }

		/**
		 * These initializers are this class's only source of defaults, because it defines no
		 * resetObject.
		 */
		private String m_szPolicyServer		 = "";
		private String m_szClusters		 	= "";
        private int m_nEnableFailOver       = 1;
        private int m_nMaxSocketPerPort     = 20;
        private int m_nMinSocketPerPort     = 2;
        private int m_nNewSocketStep        = 2;
        private int m_nRequestTimeout       = 60;
        private int m_nFailoverThreshold = 0;
}
