/*
 * Frames outgoing payloads with a fixed IPC header and sends them over a TCP/IP transport reached
 * through a control block, and passes incoming packets on to a registered packet receiver. The
 * control block and the provider id come from one of two create paths: the client path derives a
 * transport configuration from the IPC configuration, and the server path takes both from a server
 * provider. The state moves one way, from created to initialized to closed, so after close both
 * create and sendPacket throw. The create path that ran decides who frees the control block on
 * close, and processPacket hands incoming packets to the receiver.
 */
package com.talbevel.connmod.ipcprovider;

import com.talbevel.connmod.conspi.SmChannelProvider;
import com.talbevel.connmod.conspi.SmChannelProviderConf;
import com.talbevel.connmod.conspi.SmChannelProviderException;
import com.talbevel.connmod.conspi.SmPacketReceiver;
import com.talbevel.connmod.tcpiptransport.SmTCPIPTransportConf;
import com.talbevel.connmod.transportapi.SmTransport;
import com.talbevel.connmod.transportapi.SmTransportConf;
import com.talbevel.trace.EventID;
import com.talbevel.trace.SmTrace;

public class SmIPCProvider implements SmChannelProvider
{

  private static final int IPC_STATE_CREATED     = 0;
  private static final int IPC_STATE_INITIALIZED = 1;
  private static final int IPC_STATE_CLOSED      = 2;

  /**
   * Adapts the IPC configuration to a TCP/IP transport configuration. Port, host, remote access
   * and packet sizes are read from ipcconf on each call, while no-delay and the backlog are fixed.
   * The packet sizes already include the IPC header for positive requested sizes.
   */
  static final SmTransportConf getTransportConf (final SmIPCProviderConf ipcconf)
  {
    return new SmTCPIPTransportConf ()
    {
      public int getServerPort ()  { return ipcconf.getServerPort (); }
      public String getServerAddress () { return ipcconf.getServerHost (); }
      public boolean getTcpNoDelay ()   { return true; }
      public int getBacklog ()          { return 126; }
      public boolean allowRemote ()
      { return ipcconf.allowRemote (); }
      /**
       * Returns the packet initial size of the IPC configuration.
       *
       * @return The requested packet initial size.
       */
      public int getRequestedPacketInitSize ()
      { return ipcconf.getPacketInitSize (); }
      /**
       * Returns the packet maximal size of the IPC configuration.
       *
       * @return The requested packet maximal size.
       */
      public int getRequestedPacketMaxSize ()
      { return ipcconf.getPacketMaxSize (); }
    }; // new...
  } // getTransportConf

  private SmIPCProviderConf ipcconf     = null;
  /**
   * Holds -1 until a create call registers the provider, and getId returns it as is.
   */
  private int               providerId  = -1;
  private SmIPCCB           cb          = null;
  private SmPacketReceiver  receiver    = null;
  private byte              sendbuf []  = null;
  private int               state       = IPC_STATE_CREATED;
  /**
   * Decides in close whether the control block is freed through SmIPCCB or through the server
   * provider.
   */
  private boolean           clientSide  = false;
  private SmIPCServerProvider serv      = null;

  /**
   * Creates the provider with no packet receiver; one can be set later with
   * registerPacketReceiver.
   */
  public synchronized void create (SmChannelProviderConf conf)
    throws SmChannelProviderException
  { create (conf, null); }

  /**
   * Client side creation.
   */
  public synchronized void create (SmChannelProviderConf conf,
                                   SmPacketReceiver receiver)
    throws SmChannelProviderException
  {
    if (SmTrace.isEnabled (EventID.TR_IPCPR_CON))
      SmTrace.log (EventID.TR_IPCPR_CON, "IPC provider; creating...");
    // A second create on an initialized provider returns without replacing the configuration or
    // the receiver.
    if (state == IPC_STATE_INITIALIZED)
      return;
    // A closed provider cannot be created again.
    if (state == IPC_STATE_CLOSED)
    {
      String s =
        SmChannelProviderException.getDefaultErrorMessage
          (SmChannelProviderException.ERROR_PROVIDERCLOSED);
      if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
        SmTrace.log (EventID.TR_IPCPR_ERR, s);
      throw
        new SmChannelProviderException (SmChannelProviderException.ERROR_PROVIDERCLOSED, s);
    }
    if (!(conf instanceof SmIPCProviderConf))
    {
      String defaultErrMsg =
        SmChannelProviderException.getDefaultErrorMessage
          (SmChannelProviderException.ERROR_INVALIDCONF);
      String errMsg =
          defaultErrMsg +
          (". Configuration object is not of the " + 
          "SmIPCProviderConf type.");
      if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
        SmTrace.log (EventID.TR_IPCPR_ERR, errMsg);
      throw
        new SmChannelProviderException
          (SmChannelProviderException.ERROR_INVALIDCONF, errMsg);
    }
    // These fields are set before the control block lookup, so if that lookup fails the state
    // stays created and a later create can retry.
    ipcconf = (SmIPCProviderConf)conf;
    clientSide = true;
    this.receiver = receiver;
    // Initialize transport layer if necessary:
    cb = SmIPCCB.getCB (getTransportConf (ipcconf));
    if (cb == null)
    {
      String errMsg =
        SmChannelProviderException.getDefaultErrorMessage
          (SmChannelProviderException.ERROR_INITFAILED);
      throw
        new SmChannelProviderException
          (SmChannelProviderException.ERROR_INITFAILED, errMsg);
    }
    // The control block assigns the provider id that is written into every outgoing header.
    providerId = cb.registerProvider (this);
    state = IPC_STATE_INITIALIZED;
  } // create

  /**
   * To be called by server only.
   */
  synchronized void create (SmIPCServerProvider serv, SmIPCCB cb, int provId)
  {
    // Performs no state checks, and the id is chosen by the server rather than assigned by the
    // control block.
    if (SmTrace.isEnabled (EventID.TR_IPCPR_CON))
      SmTrace.log (EventID.TR_IPCPR_CON, "IPC provider; creating by server...");
    this.clientSide = false;
    this.serv   = serv;
    providerId  = provId;
    this.cb     = cb;
    ipcconf     = serv.getConf ();
    cb.registerProvider (this, provId);
    state       = IPC_STATE_INITIALIZED;
  } // create

  public synchronized void close ()
  {
    // The state is set to closed before anything is released, so a repeated close returns here and
    // does nothing more.
    if (state == IPC_STATE_CLOSED)
      return;
    state = IPC_STATE_CLOSED;
    if (SmTrace.isEnabled (EventID.TR_IPCPR_CON))
      SmTrace.log (EventID.TR_IPCPR_CON, "IPC provider; closing...");
    if (cb != null)
    {
      cb.unregisterProvider (providerId);
      // A client-side block goes back to SmIPCCB, and a server-side one goes back to the server
      // provider that supplied it.
      if (clientSide) SmIPCCB.freeCB (cb);
      else serv.freeCB (cb);
      cb = null;
    }
  } // close

  /**
   * The receiver is read after close, and it is notified even when ex is null, which stands for a
   * normal closure.
   */
  void closeAndNotify (SmChannelProviderException ex)
  {
    close ();
    if (receiver != null)
      receiver.providerClosed (this, ex);
  } // closeAndNotify

  public void sendPacket
  (byte data[], int offset, int length)
    throws SmChannelProviderException
  {
    if (SmTrace.isEnabled (EventID.TR_IPCPR_SEND))
      SmTrace.log (EventID.TR_IPCPR_SEND, "IPC provider; sending a packet..");
    SmIPCCB cb;
    // The state and the control block are read under the lock that close takes, so a concurrent
    // close gives the closed error, never a null control block. The send runs outside the lock:
    // a failed send closes every provider of the transport.
    synchronized (this)
    {
      if (state == IPC_STATE_CLOSED)
      {
        String s =
          SmChannelProviderException.getDefaultErrorMessage
            (SmChannelProviderException.ERROR_PROVIDERCLOSED);
        if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
          SmTrace.log (EventID.TR_IPCPR_ERR, s);
        throw
          new SmChannelProviderException
            (SmChannelProviderException.ERROR_PROVIDERCLOSED, s);
      }
      // Reached only in the created state, meaning neither create has completed.
      if (state != IPC_STATE_INITIALIZED)
      {
        String s =
          SmChannelProviderException.getDefaultErrorMessage
            (SmChannelProviderException.ERROR_NOTINITIALIZED);
        if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
          SmTrace.log (EventID.TR_IPCPR_ERR, s);
        throw
          new SmChannelProviderException
            (SmChannelProviderException.ERROR_NOTINITIALIZED, s);
      }
      cb = this.cb;
    }
    sendMessageImpl (cb, data, offset, length);
  } // sendPacket

  /**
   * Replaces any earlier receiver, and incoming packets go only to the current one.
   */
  public synchronized void registerPacketReceiver (SmPacketReceiver receiver)
    throws SmChannelProviderException
  { this.receiver = receiver; }

  public synchronized void unregisterPacketReceiver ()
  { this.receiver = null; }

  public SmChannelProviderConf getConf ()
  { return ipcconf; }

  public SmTransport getTransport ()
  { return cb.getTransport (); }

  void processPacket (byte data[], int offset, int length)
  {
    // A packet that arrives with no receiver set is dropped, and only a trace entry records it.
    if (receiver == null)
    {
      if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
      {
        String s =
          "IPC provider id=" + providerId +
          "; no receiver found for incoming packet, dropping the packet.";
        SmTrace.log (EventID.TR_IPCPR_ERR, s);
      }
      return;
    }
    // Exceptions thrown by the receiver are traced and swallowed, so they never reach the code
    // that delivered the packet.
    try { receiver.packetReceived (data, offset, length, this); }
    catch (Exception ex)
    {
      if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
      {
        String s =
          "An error occured while notifying the receiver: " +
          ex.getMessage ();
        SmTrace.log (EventID.TR_IPCPR_ERR, s);
      }
    }
  } // processPacket

  private void sendMessageImpl (SmIPCCB cb, byte []origData, int offset, int origLength)
    throws SmChannelProviderException
  {
    // Ensures that we have enough room to build the packet header:
    int headerLength = ipcconf.getHeaderLength ();
    int length       = 0;
    byte []finData   = null;
    // Space needed before the payload for both the IPC header and the transport's own header.
    int header = headerLength + cb.getTransport ().getConf ().getHeaderLength ();
    // If the caller left too little room before the payload, the payload is copied to position
    // header of a new array; otherwise the header is written in place into the caller's buffer,
    // just before offset.
    if (offset < header)
    {
      finData  = new byte [header + origLength];
      System.arraycopy (origData, offset, finData, header, origLength);
      offset   = header;
    }
    else finData = origData;
    // Fill in the packet
    // Set up the version:
    int version = ipcconf.getVersion ();
    // Steps back to the start of the IPC header. Example with transport header T, offset 0 and 10
    // payload bytes: the payload sits at 19+T in a 29+T byte array, and the header starts at T.
    offset -= headerLength;
    finData [offset]   = (byte)((version >> 8) & 0xff);
    finData [offset+1] = (byte) (version       & 0xff);
    // Set up the packet length:
    length = origLength + headerLength;
    offset += 2;
    // The length field is big-endian and counts the header plus the payload; with the default
    // 19-byte header and 100 payload bytes it is 119, written as 0, 0, 0, 0x77.
    finData [offset]   = (byte)((length >> 24) & 0xff);
    finData [offset+1] = (byte)((length >> 16) & 0xff);
    finData [offset+2] = (byte)((length >> 8) & 0xff);
    finData [offset+3] = (byte)(length & 0xff);
    // Set up the packet type
    offset += 4;
    // The five packet-type bytes are always zero here.
    finData [offset]   = (byte)0;
    finData [offset+1] = (byte)0;
    finData [offset+2] = (byte)0;
    finData [offset+3] = (byte)0;
    finData [offset+4] = (byte)0;
    // Skip four bytes, then set up the provider id:
    offset += 5; offset += 4;
    // The four bytes before this are left as they are in the buffer, and the provider id follows
    // them big-endian.
    finData [offset]   = (byte)(providerId >> 24);
    finData [offset+1] = (byte)(providerId >> 16);
    finData [offset+2] = (byte)(providerId >> 8);
    finData [offset+3] = (byte) providerId;
    // Returns offset to the payload start, so that offset-headerLength is where the IPC header
    // begins, T in the example above.
    offset += 4;
    // Send the data on the network:
    try
    { cb.getTransport ().sendPacket (finData, offset-headerLength, headerLength + origLength); }
    catch (Exception ex)
    {
      // The transport failure is rewrapped as a send error whose message carries the original
      // message text.
      String defaultErrMsg =
        SmChannelProviderException.getDefaultErrorMessage
          (SmChannelProviderException.ERROR_SENDERROR);
      String errMsg = (defaultErrMsg + " " + ex.getMessage ());
      if (SmTrace.isEnabled (EventID.TR_IPCPR_ERR))
        SmTrace.log (EventID.TR_IPCPR_ERR, errMsg);
      throw
        new SmChannelProviderException
          (SmChannelProviderException.ERROR_SENDERROR, errMsg);
    }
  } // sendMessageImpl

  public int getId () { return providerId; }

} // SmIPCProvider
