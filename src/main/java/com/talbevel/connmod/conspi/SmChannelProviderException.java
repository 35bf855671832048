package com.talbevel.connmod.conspi;

/**
 * This exception is thrown by the channel provider implementation in special
 * when an error is encountered while sending data on the communication
 * channel.
 */
public class SmChannelProviderException extends Exception
{
  /** Provider closed */
  public static final int ERROR_PROVIDERCLOSED         = 0;
  
  /** Server is closed */
  public static final int ERROR_SERVERCLOSED           = 1;
  
  /** Invalid configuration */
  public static final int ERROR_INVALIDCONF            = 2;
  
  /** Provider initialization failed */
  public static final int ERROR_INITFAILED             = 3;
  
  /** Provider not initialized */
  public static final int ERROR_NOTINITIALIZED         = 4;
  
  /** Send error */
  public static final int ERROR_SENDERROR              = 5;
  
  /** Protocol error */
  public static final int ERROR_PROTOCOL               = 6;
  
  /**
   * Entries are indexed by error code and must stay in the order of the ERROR_ constants 0 to 6.
   */
  private static final String[] defaultErrMsg = {
    "The provider is closed.",
    "The provider server is closed.",
    "Invalid configuration.",
    "Failed to initialize the provider.",
    "The provider is not initialized.",
    "An error occured during the send operation.",
    "Protocol error."
  };
  
  /**
   * A value of -1 means unset. The two-argument constructor leaves trErrCode at -1 and trErrMsg
   * null.
   */
  private int    errCode   = -1;
  private int    trErrCode = -1;
  private String trErrMsg  = null;
  
  /**
   * Returns default error message for the given error code. Useful when
   * description is not provided for the exception.
   */
  public static String getDefaultErrorMessage (int errCode)
  {
    // Codes of 7 or more give null. In the IPC provider, a null message from here is passed on
    // unchanged as the exception text's description.
    return errCode < defaultErrMsg.length ? defaultErrMsg[errCode] : null;
  }

  /**
   * Constructs a new provider exception.
   *
   * @param  errCode The error code.
   * @param  desc    The error description.
   */
  public SmChannelProviderException (int errCode, String desc)
  { super ("\n\tSmConnectionSPI: " + desc); this.errCode = errCode; }

  /**
   * Constructs a new provider exception.
   *
   * @param  errCode   The error code.
   * @param  desc      The error description.
   * @param  trErrCode The low level transport error code.
   * @param  trErrMsg  The low level transport error message.
   */
  public SmChannelProviderException
  (int errCode, String desc, int trErrCode, String trErrMsg)
  {
    // Every message carries the newline, tab and SPI tag prefix, so getMessage() differs from the
    // description that was passed in.
    super ("\n\tSmConnectionSPI: " + desc);
    this.errCode   = errCode;
    this.trErrCode = trErrCode;
    this.trErrMsg  = trErrMsg;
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
   * Returns the low level transport error code that cause this exception.
   *
   * @return The low level transport error code.
   */
  public int getTrErrorCode ()   { return trErrCode; }

  /**
   * Returns the low level transport error message that cause this exception.
   *
   * @return The low level transport error message.
   */
  public String getTrErrorMsg () { return trErrMsg; }

} /* SmChannelProviderException */
