package com.talbevel.connmod.conapi;

/**
 * A transaction response object is use to respond to transaction requests
 * received by a channel from a remote host. The response is associated to
 * the request through the transaction identifier.
 */
public class SmTransactionResponse extends SmMessage
{

  /**
   * The flag is set once in a constructor. It decides both the message type and whether getError
   * returns the data.
   */
  private boolean isError = false;
  
  /**
   * Creates a new transaction response.
   *
   * @param  isErr    Indicates that the 'data' argument is an error code. If
   *                  this argument is set to true, the isTransactionOK()
   *                  method will always return false.
   * @param  data     The response data, or the error data if isErr is true.
   * @param  trRq     The corresponding transaction request.
   */
  public SmTransactionResponse
  (boolean isErr, byte data[], SmTransaction trRq)
  {
    // The response type is 2 for success and 3 for error, while requests use type 1.
    super (data); isError = isErr;
    // Message type: 3 for a transaction error, 2 for a transaction success
    setType (isError ? 3 : 2);
    // With a null request, setId is not called, so the id stays whatever SmMessage gave it.
    if (trRq != null) setId (trRq.getId ());
  }

  /**
   * Creates a new transaction response.
   *
   * @param  isErr    Indicates that the 'data' argument is an error code. If
   *                  this argument is set to true, the isTransactionOK()
   *                  method will always return false.
   * @param  data     The response data, or the error data if isErr is true.
   * @param  trRqId   The corresponding transaction request id.
   */
  public SmTransactionResponse
  (boolean isErr, byte data[], int trRqId)
  {
    super (data); isError = isErr;
    // Message type: 3 for a transaction error, 2 for a transaction success
    setType (isError ? 3 : 2);
    // The id must equal the request's id so the response can be matched to that request.
    setId (trRqId);
  }

  /**
   * Creates a new transaction response that is not associated to a
   * transaction request.
   */
  SmTransactionResponse (boolean isError,  byte []data)
  { this (isError, data, null); }

  /**
   * Returns true if the transaction was completed without any problem and
   * false if a problem occured.
   */
  public boolean isTransactionOK () { return !isError; }

  /**
   * Returns the error data if isTransactionOK () returns false. Returns null
   * if no error occured.
   */
  public byte []getError () { return isError ? getData () : null; }

} // SmTransactionResponse
