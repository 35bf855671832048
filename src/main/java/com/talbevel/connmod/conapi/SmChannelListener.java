package com.talbevel.connmod.conapi;

/**
 * The channel listener interface is implemented by the object that receives
 * notifications when another process creates a channel with which this process
 * can communicated. Depending on the channel protocol, a server channel is
 * notified about new channels being created.
 * <p>
 * An instance of the SmServerChannel must be started in order to receive
 * notifications.
 */
public interface SmChannelListener
{
  /**
   * This callback method is invoked on the server channel listener when a new
   * communication channel is created between the specified service and a
   * client.
   *
   * @param  srvch      The server channel which generated the request.
   * @param  newChannel The new channel created.
   */
  public void channelCreated (SmServerChannel srvch, SmChannel newChannel);

} /* SmChannelListener. */
