/*
 * Holds the result of a DMS context lookup: the self-registration and the SmDmsDirectory. Both are
 * set through protected setters by same-package code such as SmDmsApiImpl.
 */
package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmSelfReg;
import com.talbevel.sdk.policyapi.SmUserDirectory;

public final class SmDmsContext {

	public SmDmsContext()
	{
		m_ApiSession = null;
		m_UserDirectory = null;
		m_SelfRegistration = null;
		m_DmsDirectory = null;
	}

	public SmDmsDirectory getDmsDirectory() { return m_DmsDirectory; }

	public SmSelfReg getSelfReg() { return m_SelfRegistration; }

	/**
	 * getRealm and getVersion delegate to the stored directory, so they throw NullPointerException
	 * until setDmsDirectory has been called.
	 */
	public SmRealm getRealm()
	{
		return m_DmsDirectory.getRealm();
	}

        public int getVersion()
        {
          return m_DmsDirectory.getVersion();
        }


	protected void setSelfRegistration(SmSelfReg SelfRegistration) { m_SelfRegistration = SelfRegistration; }

	protected void setDmsDirectory(SmDmsDirectory DmsDirectory) { m_DmsDirectory = DmsDirectory; }

	private SmApiSession m_ApiSession = null;
	private SmUserDirectory m_UserDirectory = null;
	private SmSelfReg m_SelfRegistration = null;
	private SmDmsDirectory m_DmsDirectory = null;
}
