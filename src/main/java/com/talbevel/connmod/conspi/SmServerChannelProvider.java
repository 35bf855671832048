package com.talbevel.connmod.conspi;

/**
 * A server channel provider listen to communication changes associated to the
 * the service that it is associated with. A server channel provider has all
 * the data needed to create new channel providers and setup listeners on the
 * corresponding communication channels.
 *
 * @see SmChannelProviderConf
 * @see SmProviderListener
 */
public interface SmServerChannelProvider
{

  /**
   * Creates the server channel provider using the specified configuration.
   * Setup the server providing (the method blocks until the channel server is
   * setup).
   *
   * @param  listener  The listener notified when channel providers are
   *                   created.
   * @param  conf      The configuration to be used to setup the channel.
   *
   * @throws  SmChannelProviderException Thrown when the specified
   *                                     configuration is invalid or the
   *                                     channel cannot be setup.
   */
  public void create (SmProviderListener listener, SmChannelProviderConf conf)
    throws SmChannelProviderException;

  /**
   * Closes the provider server. All communication channel opened through this
   * server provider are closed as well.
   */
  public void close ();

} // SmServerChannelProvider.
