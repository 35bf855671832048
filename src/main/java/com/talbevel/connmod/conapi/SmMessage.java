package com.talbevel.connmod.conapi;

/**
 * A message sent on a channel. The channel header carries its type and id: type 1 is a
 * transaction request, 2 a successful and 3 an error transaction response, 4 a plain one-way
 * message, which is what a new message is.
 *
 * @see SmChannel
 * @see SmTransaction
 * @see SmTransactionResponse
 */
public class SmMessage
{
  /** Read directly by SmTransaction.getId. */
  int id = 0;
  private int type = 4;
  private byte data[] = null;

  /**
   * Creates a new message.
   *
   * @param  data  The message data.
   */
  public SmMessage (byte data[]) { this.data = data; }

  public int getId () { return id; }

  public void setId (int id) { this.id = id; }

  public int getType () { return type; }

  void setType (int type) { this.type = type; }

  public byte []getData () { return data; }

} /* SmMessage */
