package com.talbevel.sdk.dmsapi;

import java.util.Date;

/**
 * SmDmsUserPWState represents the PWstate of a users password.
 * 
 * Used in the methods getUserPWState and setUserPWState of SmDmsUser.
 */
public class SmDmsUserPWState {

    protected int loginFailures;
    /**
     * Dates are stored and returned by reference, so changing a Date passed to a setter or
     * returned by a getter changes this object.
     */
    protected java.util.Date lastLoginTime;
    protected java.util.Date prevLoginTime;
    protected java.util.Date disabledTime;
    protected java.util.Date lastPWChangeTime;

	/**
	Creates the object and initializes the fields, including the LoginFailures
	 field which is set to zero, and all time fields which are set to January 1, 1970.	
	*/
    public SmDmsUserPWState() {
        loginFailures = 0;
        // Date(0) is the epoch; the time fields start non-null so setUserPWState can call getTime
        // without a null check.
        lastLoginTime = new java.util.Date(0);
        prevLoginTime = new java.util.Date(0);
        disabledTime = new java.util.Date(0);
        lastPWChangeTime = new java.util.Date(0);
    }
	/**
	Gets the number of consecutive password failures for the user.
	@return int Number of consecutive password failures 
	*/
    public int getLoginFailures() {
        return loginFailures;
    }
	/**
	Sets the number of consecutive password failures for the user. 
	Ignore negative values of <var>loginFailures</var> parameter.
	@param loginFailures The number of consecutive failures
	*/
    public void setLoginFailures(int loginFailures) {
        // Zero is accepted and resets the count; a negative value leaves the old count.
        if (loginFailures >= 0) {
            this.loginFailures = loginFailures;
        }
        return;
    }
	/**
	Gets the time when the user last successfully logged in. 
	*/
    public java.util.Date getLastLoginTime() {
        return lastLoginTime;
    }
	/**
	Sets the time when the user last successfully logged in. 
	Ignores null values.
	*/
    public void setLastLoginTime(java.util.Date lastLoginTime) {
        // A null argument keeps the existing Date, so the field stays non-null.
        if (lastLoginTime != null) {
            this.lastLoginTime = lastLoginTime;
        }
        return;
    }
	/**
	Sets the time (as a long) when the user last successfully logged in. 
	Ignores negative values.
	*/
    public void setLastLoginTime(long lastLoginTime) {
        // The value is milliseconds since the epoch. A negative value keeps the old time, e.g. -1
        // changes nothing, while 0 sets the epoch.
        if (lastLoginTime >= 0) {
            this.lastLoginTime = new java.util.Date(lastLoginTime);
        }
        return;
    }
	/**
	Gets the time when the user had its previous successful login.
	*/
    public java.util.Date getPrevLoginTime() {
        return prevLoginTime;
    }
	/**
	Sets the time when the user had its previous successful login.
	Ignores null values.
	*/
    public void setPrevLoginTime(java.util.Date prevLoginTime) {
        if (prevLoginTime != null) {
            this.prevLoginTime = prevLoginTime;
        }
        return;
    }
	/**
	Sets the time (as a long) when the user had its previous successful login.
	Ignores negative values.
	*/
    public void setPrevLoginTime(long prevLoginTime) {
        if (prevLoginTime >= 0) {
            this.prevLoginTime = new java.util.Date(prevLoginTime);
        }
        return;
    }
	/**
	Gets the time when the user got disabled.
	*/
    public java.util.Date getDisabledTime() {
        return disabledTime;
    }
	/**
	Sets the time when the user got disabled. Ignores null values.
	*/
    public void setDisabledTime(java.util.Date disabledTime) {
        if (disabledTime != null) {
            this.disabledTime = disabledTime;
        }
        return;
    }
	/**
	Sets the time (as a long) when the user got disabled. 
	Ignores negative values.
	*/
    public void setDisabledTime(long disabledTime) {
        if (disabledTime >= 0) {
            this.disabledTime = new java.util.Date(disabledTime);
        }
        return;
    }
	/**
	Gets the time when the users password was last changed.
	*/
    public java.util.Date getLastPWChangeTime() {
        return lastPWChangeTime;
    }
	/**
	Sets the time when the users password was last changed. 
	Ignores null values.
	*/
    public void setLastPWChangeTime(java.util.Date lastPWChangeTime) {
        if (lastPWChangeTime != null) {
            this.lastPWChangeTime = lastPWChangeTime;
        }
        return;
    }
	/**
	Sets the time (as a long) when the user's password was last changed. 
	Ignores negative values.
	*/
    public void setLastPWChangeTime(long lastPWChangeTime) {
        if (lastPWChangeTime >= 0) {
            this.lastPWChangeTime = new java.util.Date(lastPWChangeTime);
        }
        return;
    }
	/**
	Returns the contents of the object as a string.
	@return  A string that contains the values of the properties of the 
	object.
	*/
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("LoginFailures=" + loginFailures);
        // Dates print through Date.toString in the default time zone, with tabs separating the
        // fields.
        result.append(",\tLastLoginTime=" + lastLoginTime);
        result.append(",\tPrevLoginTime=" + prevLoginTime);
        result.append(",\tDisabledTime=" + disabledTime);
        result.append(",\tLastPWChangeTime=" + lastPWChangeTime);
        return result.toString();
    }
}
