package com.talbevel.connmod.conapi;

/**
 * The SmTransaction class represents a consistent exchange of messages between
 * two processes. It is based on the idea that a process waits until a specific
 * answer is received from another process after sending a message.
 * <p>
 * The transaction request (the one that blocks the sending thread until a
 * response to that request is received) is encapsulated into a SmTransaction
 * instance. The transaction response is implicitely generated and associated
 * to the SmTransaction using the transaction identifier.
 *
 * @see SmChannel
 * @see SmTransactionResponse
 */
public class SmTransaction extends SmMessage
{
  /**
   * A transaction moves from initiated to waiting to completed. Status records how it ended:
   * normally, by timeout, or by cancellation.
   */
  static final int TRANSACTION_STATE_INITIATED = 0;
  static final int TRANSACTION_STATE_WAITING   = 1;
  static final int TRANSACTION_STATE_COMPLETED = 2;
  
  static final int TRANSACTION_STATUS_OK       = 0;
  static final int TRANSACTION_STATUS_TIMEDOUT = 1;
  static final int TRANSACTION_STATUS_CANCELED = 2;
  
  /**
   * The timeout is stored exactly as given, with no range check.
   */
  private int timeout = 0;
  private int state   = TRANSACTION_STATE_INITIATED;
  private int status  = TRANSACTION_STATUS_OK;
  /**
   * This stays null until a response is attached with setResponse.
   */
  private SmTransactionResponse resp = null;

  /**
   * Creates a new transaction request.
   *
   * @param  data     The transaction data.
   * @param  timeout  The timeout of the transaction request.
   */
  public SmTransaction (byte data[], int timeout)
  { super (data); this.timeout = timeout; setType (1); /* transaction */ }

  /**
   * Returns the identifier of that transaction request.  The response that
   * comes back from this request will contain that same message id.
   *
   * @return int the transaction request identifier.
   */
  public int getId () { return id; }
  
  /**
   * Returns the timeout delay.
   *
   * @return int The timeout delay.
   */
  public int getTimeout () { return timeout; }
  
  /**
   * Set the transaction state.
   *
   * @param state Transaction state.
   */
  void setState (int state) { this.state = state; }
  
  /**
   * Returns the transaction state.
   *
   * @return The transaction state.
   */
  int getState () { return this.state; }
  
  /**
   * Set the transaction returned status.
   *
   * @param status Transaction returned status.
   */
  void setStatus (int status) { this.status = status; }
  
  /**
   * Returns the transaction status.
   *
   * @return The transaction status.
   */
  int getStatus () { return this.status; }

  /**
   * Set the transaction response.
   *
   * @param resp Transaction response.
   */
  void setResponse (SmTransactionResponse resp) { this.resp = resp; }
  
  /**
   * Returns the transaction response.
   *
   * @return The transaction response.
   */
  SmTransactionResponse getResponse () { return resp; }

} /* SmTransaction */
