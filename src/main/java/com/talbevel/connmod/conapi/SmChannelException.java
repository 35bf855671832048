package com.talbevel.connmod.conapi;

/**
 * This exception is thrown when an error occurs in operations which initiate
 * a communication channel (eg. creating of a new channel, sending a message).
 * An error code identifies the reason for the error and the message contains
 * some error details.
 */
public class SmChannelException extends Exception
{

  /** Channel provider for the specified service was not found */
  public static final int ERROR_PROVIDERNOTFOUND       = 0;
  
  /** Channel provider invalid */
  public static final int ERROR_INVALIDPROVIDER        = 1;
  
  /** Channel configuration is invalid */
  public static final int ERROR_INVALIDCONF            = 2;
  
  /** Service is unavailable */
  public static final int ERROR_SERVICEUNAVAIL         = 3;
  
  /** Channel is closed */
  public static final int ERROR_CHANNELCLOSED          = 4;
  
  /** Transaction has timed out */
  public static final int ERROR_TRANSACTIONTIMEOUT     = 5;
  
  /** Channel provider initialization failed */
  public static final int ERROR_INITFAILED             = 6;
  
  /** Send error */
  public static final int ERROR_SENDERROR              = 7;
  
  /**
   * Entries are indexed by error code, so their order must match the ERROR_ constants 0 to 7. A
   * new code needs its message appended at the same index.
   */
  private static final String[] defaultErrMsg = {
    "No provider found for the specified service.",
    "The specified provider is invalid.",
    "Invalid provider configuration.",
    "The specified service is unavailable.",
    "The channel is closed.",
    "Transaction has timedout.",
    "Initialization failed.",
    "Send error."
  };
  
  /**
   * A value of -1 means no code was given. Both constructors set errCode, but only the
   * four-argument one sets the provider fields.
   */
  private int    errCode   = -1;
  private int    prErrCode = -1;
  private String prErrMsg  = null;
  
  /**
   * Returns default error message for the given error code. Useful when
   * description is not provided for the exception.
   */
  public static String getDefaultErrorMessage (int errCode)
  {
    // Codes of 8 or more give null instead of a message. Callers append text to the result, so a
    // null shows up as the word "null".
    return errCode < defaultErrMsg.length ? defaultErrMsg[errCode] : null;
  }

  /**
   * Constructs a new connection api exception.
   *
   * @param  errCode The error code.
   * @param  desc    The error description.
   */
  public SmChannelException (int errCode, String desc)
  { super ("\n\tSmConnectionAPI: " + desc); this.errCode = errCode; }

  /**
   * Constructs a new connection api exception.
   *
   * @param  errCode   The error code.
   * @param  desc      The error description.
   * @param  prErrCode The low level provider error code.
   * @param  prErrMsg  The low level provider error message.
   */
  public SmChannelException
  (int errCode, String desc, int prErrCode, String prErrMsg)
  {
    // Every message gets the newline, tab and API tag prefix, so getMessage() is never just the
    // description that was passed in.
    super ("\n\tSmConnectionAPI: " + desc);
    this.errCode   = errCode;
    this.prErrCode = prErrCode;
    this.prErrMsg  = prErrMsg;
  }

  /**
   * Returns the error code of that exception.
   *
   * @return The error code.
   */
  public int getErrorCode ()     { return errCode; }

  /**
   * Returns the error message of that exception.
   *
   * @return The error message.
   */
  public String getErrorMessage ()
  { return this.getMessage(); }

  /**
   * Returns the low level provider error code that cause this exception.
   *
   * @return The low level provider error code.
   */
  public int getPrErrorCode ()   { return prErrCode; }

  /**
   * Returns the low level provider error message that cause this exception.
   *
   * @return The low level provider error message.
   */
  public String getPrErrorMsg () { return prErrMsg; }

} /* SmChannelException */
