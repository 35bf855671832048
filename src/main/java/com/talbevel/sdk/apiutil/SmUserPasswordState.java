/*
 * Carries a user's password-state values: a user state word, a login failure count, several time
 * values and an empty-history flag. populate fills them from a Hashtable keyed by the string form
 * of SmApiConstants keys. The getters and setters read or override each value on its own.
 */
package com.talbevel.sdk.apiutil;

import java.util.Hashtable;


public class SmUserPasswordState{
        /**
         * Each constant is a distinct single bit, so any combination of them can be held in one
         * int such as the user state.
         */
        public static final int ADMIN_DISABLED       = 0x0001;
        public static final int MAX_LOGIN_FAIL       = 0x0002;
        public static final int INACTIVITY           = 0x0004;
        public static final int PW_EXIRED            = 0x0008;
        public static final int PW_MUST_CHANGE       = 0x1000000;
        public static final int DIR_NATIVE_DISABLED  = 0x0010;
	
	private int m_userState = 0;
	private int m_loginFailures = 0;
	private int m_disabledTime = 0;
	private int m_lastLoginTime = 0;
	private int m_lastPasswordChange = 0;
	private int m_PreviousLoginTime = 0;
	private boolean m_EmptyPwdHistory= false;
	
	public SmUserPasswordState(){}

	public int getUserState(){return m_userState;}
	public void setUserState(int userState){m_userState = userState;}

	public int getLoginFailures(){return m_loginFailures;}
	public void setLoginFailures(int loginFailures){m_loginFailures = loginFailures;}

	public int getLastLoginTime(){return m_lastLoginTime;}
	public void setLastLoginTime(int lastLoginTime){m_lastLoginTime = lastLoginTime;}

	public int getDisabledTime(){return m_disabledTime;}
	public void setDisabledTime(int disabledTime){m_disabledTime = disabledTime;}

	public int getLastPasswordChange(){return m_lastPasswordChange;}
	public void setLastPasswordChange(int lastPasswordChange){m_lastPasswordChange = lastPasswordChange;}

	public int getPreviousLoginTime(){return m_PreviousLoginTime;}
	public void setPreviousLoginTime(int PreviousLoginTime){m_PreviousLoginTime = PreviousLoginTime;}

	public boolean getEmptyPasswordHistory(){return m_EmptyPwdHistory;}
	public void setEmptyPasswordHistory(boolean EmptyPwdHistory){m_EmptyPwdHistory = EmptyPwdHistory;}

	/**
	 * Each key is read on its own, and a missing key leaves that field at its current value, so
	 * populate can layer onto earlier settings. Numbers are parsed from the value's toString, so a
	 * non-numeric entry throws NumberFormatException. That stops the remaining keys from being
	 * read, while fields already set stay set.
	 */
	public void populate(Hashtable upsVector)
	{
		Object tmp;

		tmp = upsVector.get(SmApiConstants.POLICYAPI_KEY_USER_STATE.toString());
		if(null != tmp)
		{
			this.setUserState(Integer.parseInt(tmp.toString()));
		}

		tmp = upsVector.get(SmApiConstants.SMAPI_KEY_PWSTATE_DISABLED_TIME.toString());
		if(null != tmp)
		{
			this.setDisabledTime(Integer.parseInt(tmp.toString()));
		}

		tmp = upsVector.get(SmApiConstants.SMAPI_KEY_PWSTATE_LOGIN_FAILURES.toString());
		if(null != tmp)
		{
			this.setLoginFailures(Integer.parseInt(tmp.toString()));
		}

		tmp = upsVector.get(SmApiConstants.SMAPI_KEY_PWSTATE_LAST_LOGIN_TIME.toString());
		if(null != tmp)
		{
			this.setLastLoginTime(Integer.parseInt(tmp.toString()));
		}

		tmp = upsVector.get(SmApiConstants.SMAPI_KEY_PWSTATE_LAST_PWCHANGE_TIME.toString());
		if(null != tmp)
		{
			this.setLastPasswordChange(Integer.parseInt(tmp.toString()));
		}

		tmp = upsVector.get(SmApiConstants.SMAPI_KEY_PWSTATE_PREVIOUS_LOGIN_TIME.toString());
		if(null != tmp)
		{
			this.setPreviousLoginTime(Integer.parseInt(tmp.toString()));
		}

		tmp = upsVector.get(SmApiConstants.SMAPI_KEY_PWSTATE_EMPTY_PW_HISTORY.toString());
		if(null != tmp)
		{
			// Boolean.valueOf yields true only for "true" in any letter case; any other text gives
			// false.
			this.setEmptyPasswordHistory(Boolean.valueOf(tmp.toString()).booleanValue());
		}
	}
		
}
