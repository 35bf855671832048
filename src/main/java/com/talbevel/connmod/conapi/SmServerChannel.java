package com.talbevel.connmod.conapi;

import com.talbevel.connmod.conspi.SmChannelProvider;
import com.talbevel.connmod.conspi.SmChannelProviderConf;
import com.talbevel.connmod.conspi.SmProviderListener;
import com.talbevel.connmod.conspi.SmServerChannelProvider;
import com.talbevel.connmod.ipcprovider.SmIPCServerProvider;
import com.talbevel.trace.EventID;
import com.talbevel.trace.SmTrace;

import java.util.Vector;

/**
 * The server channel class is the object which accepts channels for the
 * specified service. An instance of this class is registered with a provider
 * and accepts incoming channel from clients.
 * <p>
 * Each incoming channel creates an distinct instance of the communication
 * channel. This communication channel instance provides means to send and
 * receive messages or transactions.
 *
 * @see SmChannel
 * @see SmChannelListener
 * @see SmTransaction
 */
public class SmServerChannel
{

  /**
   * The server channel only ever moves from initialized to closed. Once closed, it is never
   * reopened.
   */
  private static final int SERVER_STATE_INITIALIZED = 0;
  private static final int SERVER_STATE_CLOSED      = 1;

  private int state = SERVER_STATE_INITIALIZED;

  private SmServerChannelProvider provider   = null;
  private SmChannelListener       listener   = null;
  private SmProviderListener      prlistener = null;
  private Vector channels                    = null;

  public SmServerChannel (String service, SmChannelListener chl)
  throws SmChannelException
  {
    // The provider configuration comes from the service name. A null configuration is rejected
    // below as provider-not-found.
    this (service,
          SmChannel.getProviderId (service),
          SmChannel.getProviderConf (service), chl);
    
  }

  /**
   * Depending on the channel protocol, a server channel is notified each time
   * a new channel is created.
   */
  public SmServerChannel (String service, int providerId,
                          SmChannelProviderConf providerConf,
                          SmChannelListener chl)
  throws SmChannelException
  {
    if (SmTrace.isEnabled (EventID.TR_CONAPI_CON))
      SmTrace.log
        (EventID.TR_CONAPI_CON,
         "Channel Server; creating to service " + service + "...");
    // A null listener is rejected before any provider is created, so a failure here leaves nothing
    // open.
    if (chl == null)
    {
      String defaultErrMsg =
        SmChannelException.getDefaultErrorMessage
          (SmChannelException.ERROR_INITFAILED);
      String errMsg = defaultErrMsg + " The specified channel listener is null.";
      if (SmTrace.isEnabled (EventID.TR_CONAPI_ERR))
      	SmTrace.log (EventID.TR_CONAPI_ERR, errMsg);
      throw new SmChannelException (SmChannelException.ERROR_INITFAILED,
                                    errMsg);
    }
    // A missing configuration is reported as provider-not-found, not as an invalid configuration.
    if (providerConf == null)
    {
    	String defaultErrMsg =
    	  SmChannelException.getDefaultErrorMessage
    	  (SmChannelException.ERROR_PROVIDERNOTFOUND);

    	if (SmTrace.isEnabled (EventID.TR_CONAPI_ERR))
        SmTrace.log (EventID.TR_CONAPI_ERR, defaultErrMsg);
      throw new
        SmChannelException (SmChannelException.ERROR_PROVIDERNOTFOUND,
                            defaultErrMsg);
    }
    // The server provider is always the IPC implementation here.
    provider = new SmIPCServerProvider ();
    // Creates the provider:
    try
    {
      prlistener = new ProviderListener ();
      // Any exception from the provider, runtime ones included, is rethrown below as
      // ERROR_INITFAILED with the provider's message appended.
      provider.create (prlistener, providerConf);
    }
    catch (Exception ex)
    {
      String defaultErrMsg =
        SmChannelException.getDefaultErrorMessage
          (SmChannelException.ERROR_INITFAILED);
      String errMsg = defaultErrMsg + " " + ex.getMessage ();
      if (SmTrace.isEnabled (EventID.TR_CONAPI_ERR))
        SmTrace.log (EventID.TR_CONAPI_ERR, errMsg);
      throw new SmChannelException (SmChannelException.ERROR_INITFAILED,
                                    errMsg);
    }
    // listener and channels are assigned only after provider.create has returned.
    listener        = chl;
    channels        = new Vector ();
    state = SERVER_STATE_INITIALIZED;
  } // SmServerChannel

  /**
   * Closes this server channel and its provider. The list of channels
   * 'children' of this channel (channels created from a client request on the
   * server channel) is cleared.
   */
  public synchronized void close ()
  {
    // Calling close again is a no-op. The state is set before the provider is closed, so a
    // repeated call returns here.
    if (state == SERVER_STATE_CLOSED) return;
    if (SmTrace.isEnabled (EventID.TR_CONAPI_CLOSE))
      SmTrace.log (EventID.TR_CONAPI_CLOSE, "Server Channel; closing...");
    state = SERVER_STATE_CLOSED;
    // Close provider:
    if (provider != null) provider.close ();
    // Free all children channels:
    if (channels != null) channels.removeAllElements ();
    // Free other data:
    listener = null;
  } // close

  /**
   * Creates new channel with the given provider. The channel is automatically
   * registered into the list of the server channel 'children'.
   */
  SmChannel createChannel (SmChannelProvider p)
  {
    // This runs from the provider callback. Vector's own locking guards the add, and no lock is
    // held on the server channel.
    SmChannel ch = new SmChannel (this, p);
    channels.addElement (ch);
    return ch;
  } // createChannel

  /**
   * Releases the given channel. The channel is unregistered from the list of
   * the server channel 'children' and closed.
   */
  void releaseChannel (SmChannel ch)
  {
    // The channel is removed from the list before it is closed, so it is no longer listed while it
    // closes.
    channels.removeElement (ch);
    ch.close ();
  } // releaseChannel

  // Provider listener:
  private class ProviderListener implements SmProviderListener
  {
    public void
    providerCreated (SmServerChannelProvider prv, SmChannelProvider chp)
    {
      if (SmTrace.isEnabled (EventID.TR_CONAPI_RCV))
        SmTrace.log
          (EventID.TR_CONAPI_RCV, "Server Channel; notified about a new provider.");
      // Each new provider is wrapped in a channel and registered as a child before the listener
      // sees it.
      SmChannel ch = createChannel (chp);
      listener.channelCreated (SmServerChannel.this, ch);
    } // providerCreated
  } // ProviderListener

} // class SmServerChannel
