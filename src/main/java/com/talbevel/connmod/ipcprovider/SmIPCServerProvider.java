package com.talbevel.connmod.ipcprovider;

import com.talbevel.connmod.conspi.SmChannelProviderConf;
import com.talbevel.connmod.conspi.SmChannelProviderException;
import com.talbevel.connmod.conspi.SmProviderListener;
import com.talbevel.connmod.conspi.SmServerChannelProvider;
import com.talbevel.connmod.tcpiptransport.SmTCPIPTransportServer;
import com.talbevel.connmod.transportapi.SmTransport;
import com.talbevel.connmod.transportapi.SmTransportListener;
import com.talbevel.connmod.transportapi.SmTransportServer;
import com.talbevel.trace.EventID;
import com.talbevel.trace.SmTrace;

import java.util.Vector;

/**
 * A IPC server provider.
 */
public class SmIPCServerProvider implements SmServerChannelProvider
{
    private static final int IPC_STATE_CREATED     = 0;
    private static final int IPC_STATE_INITIALIZED = 1;
    private static final int IPC_STATE_CLOSED      = 2;

    private Vector                 cbs = null;
    private SmIPCProviderConf ipcconf = null;
    
    private SmTCPIPTransportServer trServer = null;
    private SmProviderListener        listener = null;
    private SmTransportListener     trListener = null;
    private int                           state = IPC_STATE_CREATED;
   
    /**
     * Creates a server channel provider.
     * For the IPC channel provider the configuration object  must
     * be an instance of the SmIPCProviderConf.
     *
     * @param conf is a channel provider configuration object. 
     * @exception SmChannelProviderException
     */
    public synchronized void create(SmProviderListener listener, 
                                    SmChannelProviderConf conf) 
        throws SmChannelProviderException 
    {
        if (SmTrace.isEnabled(EventID.TR_IPCPR_CON))
            SmTrace.log(EventID.TR_IPCPR_CON, "IPC Server; creating...");

        // check state of the server
        if (state == IPC_STATE_INITIALIZED) return;
        if (state == IPC_STATE_CLOSED)
        {   
            String errmsg = SmChannelProviderException.
                                getDefaultErrorMessage(SmChannelProviderException.ERROR_SERVERCLOSED);
        
            if (SmTrace.isEnabled(EventID.TR_IPCPR_ERR))
                SmTrace.log(EventID.TR_IPCPR_ERR, errmsg);
            throw new SmChannelProviderException(SmChannelProviderException.ERROR_SERVERCLOSED, errmsg);
        }
        
        // check configuration object
        if (!(conf instanceof SmIPCProviderConf))
        {
            String errmsg =  SmChannelProviderException.
                                getDefaultErrorMessage(SmChannelProviderException.ERROR_INVALIDCONF);
      
            errmsg += ". Configuration object is not of the SmIPCProviderConf type.";
            
            if (SmTrace.isEnabled(EventID.TR_IPCPR_ERR))
                SmTrace.log(EventID.TR_IPCPR_ERR, errmsg);
                
            throw new SmChannelProviderException(SmChannelProviderException.ERROR_INVALIDCONF, errmsg);                
        }
        // The configuration is stored before the listener check, so a call that then fails on a
        // null listener still replaces it.
        ipcconf = (SmIPCProviderConf) conf;
        
       // make sure that there is a listener object
        if (listener == null)
        {
            String errmsg =  SmChannelProviderException.
                                             getDefaultErrorMessage(SmChannelProviderException.ERROR_INITFAILED);
      
            errmsg += " IPC server provider; provider listener cannot be null.";
            
            if (SmTrace.isEnabled(EventID.TR_IPCPR_ERR))
                SmTrace.log(EventID.TR_IPCPR_ERR, errmsg);
                
            throw new SmChannelProviderException(SmChannelProviderException.ERROR_INITFAILED, errmsg);
        }
        
        // create and init the tcpip transport server that will accept connections
        try
        {
            trServer = new SmTCPIPTransportServer();
            trListener = new TrListener();
            trServer.create(trListener, SmIPCProvider.getTransportConf(ipcconf));
        }
        catch (Exception e)
        {
            String errmsg =  SmChannelProviderException.
                                             getDefaultErrorMessage(SmChannelProviderException.ERROR_INITFAILED);
            errmsg += " " + e.getMessage();
            if (SmTrace.isEnabled(EventID.TR_IPCPR_ERR))
                SmTrace.log(EventID.TR_IPCPR_ERR, errmsg);
            // Dropping the half-built server keeps a later retry from reusing it.
            trServer = null;            
            throw new SmChannelProviderException(SmChannelProviderException.ERROR_INITFAILED, errmsg);
           
        }
         
        // The listener and list are set only after the transport server exists, so a failed create
        // leaves the state CREATED and create can be called again.
        this.listener = listener;
        // Each successful create starts a fresh empty control block list.
        cbs = new Vector();        
        state = IPC_STATE_INITIALIZED;        
    }


    /**
     * Closes the server provider. 
     */
    public synchronized void close() 
    {
        if (state == IPC_STATE_CLOSED) return;
        
        if (SmTrace.isEnabled(EventID.TR_IPCPR_CON))
            SmTrace.log(EventID.TR_IPCPR_CON, "IPC Server; closing...");
            
        // The state is marked closed before the transport is closed, so a create arriving
        // afterwards fails with code 1 instead of reopening.
        state = IPC_STATE_CLOSED;
        // trServer is null when create was never called or failed.
        if (trServer != null) trServer.close();
        trServer = null;
        
    }
    
    /**
     * A transport listener. It gets notified when a request from a new client arrives.
     */
    private class TrListener implements SmTransportListener
    {
        /**
         * This method is called to notify a listener that a new transport
         * instance was created.
         *
         * @param server is a pointer to the server object.
         * @param tr is a pointer to a new {@link 
         * com.talbevel.connmod.transportapi.SmTransport} object.
         */
        public void transportCreated(SmTransportServer server, SmTransport tr)
        {
            if (SmTrace.isEnabled(EventID.TR_IPCPR_CON))
                SmTrace.log(EventID.TR_IPCPR_CON,
                            "IPC Server; notified about a new transport instance.");
            // Failures are logged and swallowed so the error is not passed back into the transport
            // server's notification.
            try
            {
                getCB(tr, listener);
            }
            catch (Exception e)
            {
                if (SmTrace.isEnabled(EventID.TR_IPCPR_ERR))
                    SmTrace.log(EventID.TR_IPCPR_ERR, 
                                "IPC Server; failed to create control block. " + 
                                      e.getMessage());
            }
        }
        
    }   // end of the TrListener class
    
    // returns a pointer to the configuration object
    SmIPCProviderConf getConf()
    {
        return ipcconf;
    }
    
    // returns a pointer to a new IPC control block
    SmIPCCB getCB(SmTransport trp, SmProviderListener listener) 
                                    throws SmChannelProviderException
    {
        SmIPCCB cb = null;
         
        cb = new SmIPCCB(this, trp);
        
        // The method holds no lock of its own, so this relies on the Vector's own synchronization.
        cbs.addElement(cb);
        
        return cb;
    }
    
    // remove cb
    void freeCB(SmIPCCB cb)
    {
        int count;
        
        count = cb.getProviderCount();
        
        // A control block still used by one or more providers stays in the list and open, and only
        // the last release removes and closes it.
        if (count == 0)
        {
            cbs.removeElement(cb);
            cb.close();
        }
    }  
    
    // notifies a listener about a new provider created
    void providerCreated(SmIPCProvider provider)
    {
        // The listener is set by a successful create, so this is valid only after create has
        // returned.
        listener.providerCreated(this, provider);
    }
    
}
