package com.talbevel.connmod.ipcprovider;

import com.talbevel.connmod.conspi.SmChannelProviderException;
import com.talbevel.connmod.tcpiptransport.SmTCPIPTransport;
import com.talbevel.connmod.transportapi.SmPacketReceiver;
import com.talbevel.connmod.transportapi.SmTransport;
import com.talbevel.connmod.transportapi.SmTransportConf;
import com.talbevel.connmod.transportapi.SmTransportException;
import com.talbevel.trace.EventID;
import com.talbevel.trace.SmTrace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * IPC control block: one transport connection shared by several IPC providers, told apart by
 * the provider id of the IPC header. Client blocks come from a pool (getCB, freeCB); a server
 * block is made by SmIPCServerProvider for each accepted connection.
 */
class SmIPCCB implements SmPacketReceiver
{
  /** Client side blocks, looked up by their transport configuration's equals. */
  private static Vector pool = new Vector ();

  private SmIPCServerProvider serv      = null;
  private SmTransport         trp       = null;
  private Hashtable           providers = new Hashtable ();
  private int                 nextId    = 0;

  /**
   * Returns a live client block for the configuration, connecting a new transport if the pool
   * has none. Returns null if the connection fails.
   */
  static synchronized SmIPCCB getCB (SmTransportConf conf)
  {
    for (Enumeration en = pool.elements (); en.hasMoreElements (); )
    {
      SmIPCCB cb = (SmIPCCB)en.nextElement ();
      if (cb.trp.getConf ().equals (conf))
        return cb;
    }
    try
    {
      SmTransport t = new SmTCPIPTransport ();
      t.create (conf);
      SmIPCCB cb = new SmIPCCB (null, t);
      pool.addElement (cb);
      return cb;
    }
    catch (Exception ex) { return null; }
  } // getCB

  /**
   * Releases a client block: once no provider uses it, it leaves the pool and is closed.
   */
  static synchronized void freeCB (SmIPCCB cb)
  {
    if (cb.getProviderCount () == 0)
    {
      pool.removeElement (cb);
      cb.close ();
    }
  } // freeCB

  /**
   * Server side creation; the client side passes a null server. Starts the transport's receiver.
   */
  SmIPCCB (SmIPCServerProvider serv, SmTransport trp) throws SmChannelProviderException
  {
    this.serv = serv;
    this.trp  = trp;
    try { trp.registerPacketReceiver (this); }
    catch (SmTransportException ex)
    {
      throw new SmChannelProviderException
        (SmChannelProviderException.ERROR_INITFAILED, ex.getMessage ());
    }
  } // SmIPCCB

  synchronized int registerProvider (SmIPCProvider p)
  { return registerProvider (p, nextId++); }

  int registerProvider (SmIPCProvider p, int provId)
  {
    providers.put (Integer.valueOf (provId), p);
    return provId;
  } // registerProvider

  void unregisterProvider (int providerId)
  { providers.remove (Integer.valueOf (providerId)); }

  int getProviderCount () { return providers.size (); }

  void close () { trp.close (); }

  SmTransport getTransport () { return trp; }

  /**
   * The IPC header (SmIPCProvider.sendMessageImpl) ends with the provider id, big-endian. On the
   * server, a new id is a new client channel: its provider is created before the packet goes to
   * it.
   */
  public void packetReceived (byte buf[], int start, int length, SmTransport t)
  {
    int id = ((buf[start+15] & 0xff) << 24) | ((buf[start+16] & 0xff) << 16) |
             ((buf[start+17] & 0xff) << 8)  |  (buf[start+18] & 0xff);
    SmIPCProvider p = (SmIPCProvider)providers.get (Integer.valueOf (id));
    if (p == null)
    {
      if (serv == null)
      {
        if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
          SmTrace.log (EventID.TR_IPCPR_ERR,
                       "IPC control block; no provider id=" + id + ", dropping the packet.");
        return;
      }
      p = new SmIPCProvider ();
      p.create (serv, this, id);
      serv.providerCreated (p);
    }
    int header = p.getConf ().getHeaderLength ();
    p.processPacket (buf, start + header, length - header);
  } // packetReceived

  /**
   * Closes every provider of the block and notifies its receiver. This also runs after close(),
   * when the transport's reader ends.
   */
  public void transportClosed (SmTransport t, SmTransportException ex)
  {
    if (serv == null)
      synchronized (SmIPCCB.class) { pool.removeElement (this); }
    SmChannelProviderException pex =
      new SmChannelProviderException
        (SmChannelProviderException.ERROR_PROVIDERCLOSED,
         SmChannelProviderException.getDefaultErrorMessage
           (SmChannelProviderException.ERROR_PROVIDERCLOSED),
         ex == null ? -1 : ex.getErrorCode (), ex == null ? null : ex.getMessage ());
    // closeAndNotify unregisters the provider, so the loop runs over a copy.
    for (Enumeration en = new Vector (providers.values ()).elements (); en.hasMoreElements (); )
      ((SmIPCProvider)en.nextElement ()).closeAndNotify (pex);
    if (serv != null)
      serv.freeCB (this);
  } // transportClosed

} // SmIPCCB
