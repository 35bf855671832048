package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * Host configuration settings, each stored in the property table under its Prop* key.
 */
public final class SmHostConfig extends SmObjectImpl
{
   public static final String PropHostConfigs = "HostConfigs";
   public static final String PropMaxSocketsPerPort = "MaxSocketsPerPort";
   public static final String PropMinSocketsPerPort = "MinSocketsPerPort";
   public static final String PropNewSocketStep = "NewSocketStep";
   public static final String PropRequestTimeout = "RequestTimeout";
   public static final String PropEnableFailOver = "EnableFailOver";
   public static final String PropFailoverThreshold = "FailoverThreshold";
   public static final String PropPolicyServer = "PolicyServer";
   public static final String PropClusters = "Clusters";

   /**
    * The failover switch is held as an int, not a boolean, and is stored and read as an Integer.
    */
   private int m_nEnableFailOver;
   private int m_nMaxSocketPerPort;
   private int m_nMinSocketPerPort;
   private int m_nNewSocketStep;
   private int m_nRequestTimeout;
   private int m_nFailoverThreshold;
   private String m_szPolicyServer;
   private String m_szClusters;
        
   public SmHostConfig() 
   {
      super("HostConfig", "", "");
      // Defaults: failover 1, sockets per port between 2 and 20, socket step 2, request timeout
      // 60, failover threshold 0. The setters store any int without range checks.
      m_nEnableFailOver = 1;
      m_nMaxSocketPerPort = 20;
      m_nMinSocketPerPort = 2;
      m_nNewSocketStep = 2;
      m_nRequestTimeout = 60;
      m_nFailoverThreshold = 0;
      m_szPolicyServer = "";
      m_szClusters = "";
   }
    	
   public SmHostConfig(String name) 
   {
      this();
      setName(name);
   }

   /**
    * The server list is stored under PropPolicyServer, "PolicyServer", not under a key named for
    * servers.
    */
   public String getServers()
   {
      return m_szPolicyServer;
   }

   public void setServers(String szServers)
   {
      m_szPolicyServer = szServers;
   }

   public String getClusters()
   {
      return m_szClusters;
   }
   
   public void setClusters(String szClusters)
   {
      m_szClusters = szClusters;
   }

   public int getEnableFailOver()
   {
      return m_nEnableFailOver;
   }

   public void setEnableFailOver(int nEnableFailOver)
   {
      m_nEnableFailOver = nEnableFailOver;
   }

   public int getFailoverThreshold()
   {
      return m_nFailoverThreshold;
   }

   public void setFailoverThreshold(int nFailoverThreshold)
   {
      m_nFailoverThreshold = nFailoverThreshold;
   }

   public int getMaxSocketPerPort()
   {
      return m_nMaxSocketPerPort;
   }

   public void setMaxSocketPerPort(int nMaxSocketPerPort)
   {
      m_nMaxSocketPerPort = nMaxSocketPerPort;
   }

   public int getMinSocketPerPort()
   {
      return m_nMinSocketPerPort;
   }

   public void setMinSocketPerPort(int nMinSocketPerPort)
   {
      m_nMinSocketPerPort = nMinSocketPerPort;
   }

   public int getNewSocketStep()
   {
      return m_nNewSocketStep;
   }

   public void setNewSocketStep(int nNewSocketStep)
   {
      m_nNewSocketStep = nNewSocketStep;
   }

   public int getRequestTimeout()
   {
      return m_nRequestTimeout;
   }

   public void setRequestTimeout(int nRequestTimeout)
   {
      m_nRequestTimeout = nRequestTimeout;
   }

   public void writeProperties(Hashtable propertyTable) 
   {
      super.writeProperties(propertyTable);
      propertyTable.put(PropEnableFailOver, new Integer(this.getEnableFailOver()));
      propertyTable.put(PropMaxSocketsPerPort, new Integer(this.getMaxSocketPerPort()));
      propertyTable.put(PropMinSocketsPerPort, new Integer(this.getMinSocketPerPort()));
      propertyTable.put(PropNewSocketStep, new Integer(this.getNewSocketStep()));
      propertyTable.put(PropRequestTimeout, new Integer(this.getRequestTimeout()));
      propertyTable.put(PropFailoverThreshold, new Integer(this.getFailoverThreshold()));
      // The two strings are skipped when null because Hashtable rejects null values. All six
      // numeric fields are always written.
      if (this.getServers() != null)
      {
         propertyTable.put(PropPolicyServer, this.getServers());
      }
      if (this.getClusters() != null)
      {
        propertyTable.put(PropClusters, this.getClusters());
      }
   }
    
   public void readProperties(Hashtable propertyTable) 
   {
      super.readProperties(propertyTable);
      this.setEnableFailOver(getIntProp(propertyTable, PropEnableFailOver));
      this.setMaxSocketPerPort(getIntProp(propertyTable, PropMaxSocketsPerPort));
      this.setMinSocketPerPort(getIntProp(propertyTable, PropMinSocketsPerPort));
      this.setNewSocketStep(getIntProp(propertyTable, PropNewSocketStep));
      this.setRequestTimeout(getIntProp(propertyTable, PropRequestTimeout));
      // Unlike the other numeric fields, the threshold is read with getIntOfFloatProp, although
      // writeProperties stores it as an Integer.
      this.setFailoverThreshold(getIntOfFloatProp(propertyTable, PropFailoverThreshold));
      this.setServers(getStringProp(propertyTable, PropPolicyServer));
      this.setClusters(getStringProp(propertyTable, PropClusters));
   }
}
