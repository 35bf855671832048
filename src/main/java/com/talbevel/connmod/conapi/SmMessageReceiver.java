package com.talbevel.connmod.conapi;

/**
 * The message receiver interface is implemented by the object that receives
 * notification when messages are received on a channel.
 * <p>
 * An instance of the SmChannel may be started in order to receive
 * notifications through the message receiver.
 */
public interface SmMessageReceiver
{
  /**
   * This callback method is invoked by the connection SPI when a new message
   * is received on the associated channel.
   *
   * @param  msg  The received message.
   * @param  ch   The channel on which the message was received.
   */
  public void messageReceived (SmMessage msg, SmChannel ch);

  /**
   * This callback method is invoked by the connection SPI when a new
   * transaction is received on the associated channel.
   *
   * @param  tr  The received transaction.
   * @param  ch  The channel on which the transaction was received.
   */
  public void transactionReceived (SmTransaction tr, SmChannel ch);

  /**
   * This callback method is invoked by the connection SPI when the channel is
   * closed.
   *
   * @param  ch   The channel that was closed.
   * @param  err  The channel error that caused the channel closure. This
   *              argument is null if the channel is closed through normal
   *              operation.
   */
  public void channelClosed (SmChannel ch, SmChannelException err);

} /* SmMessageReceiver */
