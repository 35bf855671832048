package com.talbevel.connmod.transportapi;

/**
 * Carries a transport error code drawn from the ERROR_ constants and can also hold a second code
 * and message passed by the caller. The default texts are looked up by code.
 */
public class SmTransportException extends Exception {

	/**
	 * Stays -1 only if no constructor sets it; both constructors assign it.
	 */
	private int errCode = -1;

	/**
	 * Stays -1, and trErrMsg stays null, when the two-argument constructor is used.
	 */
	private int trErrCode = -1;
	
	private String trErrMsg = null;

	public static final int ERROR_TRANSPORTCLOSED = 0;

	public static final int ERROR_SERVERCLOSED = 1;

	public static final int ERROR_INVALIDCONF = 2;

	public static final int ERROR_NOTINITIALIZED = 3;

	public static final int ERROR_NETDOWN = 4;

	public static final int ERROR_HOSTUNREACH = 5;

	public static final int ERROR_CONNREFUSED = 6;

	public static final int ERROR_CONNTIMEDOUT = 7;

	public static final int ERROR_ADDRINUSE = 8;

	public static final int ERROR_PROTOCOL = 9;

	public static final int ERROR_UNKNOWN = 10;

	/**
	 * The array is indexed by the ERROR_ codes, so its entries must stay in the same order as the
	 * constants 0 through 10.
	 */
	private static final String [] defaultErrMsg = {

	"The transport is closed.", // for ERROR_TRANSPORTCLOSED

	"The transport server is closed.", // for ERROR_SERVERCLOSED

	"Invalid configuration.", // for ERROR_INVALIDCONF

	"Not initialized.", // for ERROR_NOTINITIALIZED

	"The network is down.", // for ERROR_NETDOWN

	"The specified host is unreachable.", // for ERROR_HOSTUNREACH

	"Connection refused.", // for ERROR_CONNREFUSED

	"Connection timed-out.", // for ERROR_CONNTIMEDOUT

	"The specified address is already in use.", // for ERROR_ADDRINUSE

	"Protocol error.", // for ERROR_PROTOCOL

	"Unknown error." // for ERROR_UNKNOWN

	};

	public SmTransportException(int errorCode, String errorMsg) {

		// Because of this prefix, getErrorMessage returns the text starting with a newline, a tab
		// and "SmTransport: ", not the raw errorMsg.
		super("\n\tSmTransport: " + errorMsg);

		errCode = errorCode;

	}

	public SmTransportException(int errorCode, String errorMsg, int trErrorCode, String trErrorMsg) {

		super("\n\tSmTransport: " + errorMsg);

		errCode = errorCode;
		
		trErrCode = trErrorCode;
		
		trErrMsg = trErrorMsg;

	}
	
	public static String getDefaultErrorMessage(int errCode) {
		
		// Codes from 11 upward return null; for example, getDefaultErrorMessage(11) yields null,
		// and callers that append to that result get the text "null".
		if (errCode < defaultErrMsg.length) {
			
			return defaultErrMsg[errCode];	
			
		} else {
			
			return null;
			
		}
	}


	public int getErrorCode(){

		return errCode;

	}

	public String getErrorMessage(){

		return this.getMessage();

	}

	public int getTrErrorCode(){

		return trErrCode;

	}

	public String getTrErrorMsg(){

		return trErrMsg;

	}

}
