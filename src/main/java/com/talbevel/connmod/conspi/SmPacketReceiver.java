package com.talbevel.connmod.conspi;

/**
 * This interface must be implemented by objects that receive packets which are
 * coming from the transport layer. When the packet are received, the channel
 * provider notifies the receiver implementation of the packet being received.
 *
 * @see SmChannelProvider
 */
public interface SmPacketReceiver
{

  /**
   * This method is implemented by application that uses connections to send a
   * receive data. A connection provider notifies the receiver object by
   * calling this method when a data were received from the network. Listeners
   * are registered using the provider API. This method is invoked with the
   * data being held in the buffer provided (values are not copied).
   * <p>
   * The first byte occurs at index offset in the byte buffer data. The length
   * argument is computed from the actual length minus the packet header length
   * as set by the provider configuration.
   *
   * @param  data      Data exchanged through the network.
   * @param  offset    The offset in the data buffer where the data starts.
   *                   This offset does not include the header size.
   * @param  length    Length of the data to process. The length of the header
   *                   should not be counted in this length.
   * @param  provider  The provider that received the packet.
   */
  public void packetReceived
    (byte data[], int offset, int length, SmChannelProvider provider);

  /**
   * Callback method invoked by the channel provider when the underlying
   * communication channel is closed.
   *
   * @param  provider  The provider that closed the channel.
   * @param  excpt     The exception generated while closing the channel
   *                   instance, null if no exception.
   */
  public void providerClosed
    (SmChannelProvider provider, SmChannelProviderException excpt);

} // SmPacketReceiver.
