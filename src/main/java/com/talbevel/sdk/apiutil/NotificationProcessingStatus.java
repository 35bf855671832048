package com.talbevel.sdk.apiutil;

/**
 *  This class holds the notification processing status. 
 */
public class NotificationProcessingStatus 
{
	/**
	 * A null here, whether from the Boolean constructor or setValue(null), makes booleanValue and
	 * isOnHold throw NullPointerException.
	 */
	private Boolean value;
	
	/**
	 * Constructor
	 * Initializes the Notification processing status to false (not on hold).
	 */
	public NotificationProcessingStatus( ) {
		value = Boolean.valueOf( false );
	}

	/**
	 * Constructor
	 * Initializes the Notification processing status using the given Boolean object that can be
	 * retrieved by calling getValue.
	 * 
	 * @param bval Initial Notification processing status.
	 */
	public NotificationProcessingStatus( Boolean bval ) {
		value = bval;
	}

	/**
	 * Constructor
	 * Initializes the Notification processing status using the string representation of the
	 * Notification processing status. A 'true' string (letter case is ignored) gives true,
	 * any other string gives false.
	 * 
	 * @param sval String representing the initial Notification processing status.
	 */
	public NotificationProcessingStatus( String sval ) {
		// Boolean.valueOf(String) never throws. A null string gives false, like any string other
		// than "true".
		value = Boolean.valueOf( sval );		
	}

	/**
	 * Constructor
	 * Initializes the Notification processing status using the given boolean.
	 * 
	 * @param val Initial Notification processing status.
	 */
	public NotificationProcessingStatus( boolean val ) {
		value = Boolean.valueOf( val );
	}

	/**
	 * Returns the current Notification processing status.
	 * 
	 * @return Notification processing status as a Boolean object.
	 */
	public Boolean getValue( ) {
		return value;
	}

	/**
	 * Sets the current Notification processing status.
	 * 
	 * @param val Notification processing status to be set.
	 */	
	public void setValue( Boolean val ) {
		value = val;		
	}

	/**
	 * Sets the current Notification processing status to the Notification processing status represented
	 * by the given object.
	 * 
	 * @param nps Notification processing status to be set.
	 */
	public void setValue( NotificationProcessingStatus nps ) {
		// nps must be non-null. Both objects then hold the same Boolean, which cannot change, so a
		// later setValue on either one does not affect the other.
		value = nps.getValue( );		
	}

	/**
	 * Returns the boolean value of the Notification processing status.
	 * 
	 * @return boolean value of the Notification processing status.
	 */
	public boolean booleanValue( ) {
		return value.booleanValue( );
	}

	/**
	 * Returns true if the Notification processing is on hold and false otherwise.
	 * 
	 * @return true if the Notification processing is on hold and false otherwise.
	 */
	public boolean isOnHold( ) {
		// This returns the same value as booleanValue; true means on hold.
		return value.booleanValue( );
	}
}
