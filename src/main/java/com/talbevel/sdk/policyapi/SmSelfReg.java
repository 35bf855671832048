/*
 * Holds self-registration settings and maps them to and from a Hashtable. The superclass handles
 * its shared properties first, then this class adds its own keys. The user directory is kept as an
 * SmObjId and written to the table as its oid string.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public final class SmSelfReg extends SmObjectImpl
{
	public SmSelfReg()
	{
		super("SelfReg", "", "");
	}

	public SmSelfReg(String name)
	{
		// Chains to the no-argument constructor so the superclass gets the SelfReg class string
		// before the name is set.
		this();
		setName(name);
	}

	public SmObjId getUserDir()
	{
		return m_UserDir;
	}

	/**
	 * Wraps whatever it is given in a new SmObjId, so readProperties can pass the raw value from
	 * getObjIdProp straight in.
	 */
	public void setUserDir(Object userDir)
	{
		m_UserDir = new SmObjId(userDir);

	}

	public String getRegistrationURL()
	{
		return m_szRegistrationURL;
	}

	public void setRegistrationURL(String szURL)
	{
		m_szRegistrationURL = szURL;
	}

	public String getTemplatePath()
	{
		return m_szTemplatePath;
	}

	public void setTemplatePath(String szPath)
	{
		m_szTemplatePath = szPath;
	}

	public String getWelcomePathProvider()
	{
		return m_szWelcomePathProvider;
	}

	public void setWelcomePathProvider(String szWelcome)
	{
		m_szWelcomePathProvider = szWelcome;
	}

	public boolean getEnableLogging()
	{
		return m_bEnableLogging ;
	}

	public void setEnableLogging(boolean b)
	{
		m_bEnableLogging = b;
	}

	public void writeProperties(Hashtable hProps)
	{
		super.writeProperties(hProps);

		// Only the oid string goes into the table, and only when it is non-null, because Hashtable
		// does not accept null values.
		if (getUserDir().getOidString() != null)
			hProps.put(PropUserDirectory, getUserDir().getOidString());

		if (getRegistrationURL() != null)
			hProps.put(PropRegistrationURL, getRegistrationURL());

		if (getTemplatePath() != null)
			hProps.put(PropTemplatePath, getTemplatePath());

		if (getWelcomePathProvider() != null)
			hProps.put(PropWelcomePathProvider, getWelcomePathProvider());

		// The logging flag is a primitive, so it is boxed and written on every call.
		hProps.put(PropEnableLogging, new Boolean(getEnableLogging()));
	}

	public void readProperties(Hashtable hProps)
	{
		super.readProperties(hProps);

		setUserDir(getObjIdProp(hProps, SmSelfReg.PropUserDirectory));
		setRegistrationURL(getStringProp(hProps, SmSelfReg.PropRegistrationURL));
		setTemplatePath(getStringProp(hProps, SmSelfReg.PropTemplatePath));
		setWelcomePathProvider(getStringProp(hProps, SmSelfReg.PropWelcomePathProvider));
		setEnableLogging(getBoolProp(hProps, SmSelfReg.PropEnableLogging));
	}

	public static final String PropSelfReg = "SelfRegs";
	public static final String PropUserDirectory = "UserDirectory";
	public static final String PropRegistrationURL = "RegistrationURL";
	public static final String PropTemplatePath = "TemplatePath";
	public static final String PropWelcomePathProvider = "WelcomePathProvider";
	public static final String PropEnableLogging = "EnableLogging";

	/**
	 * Defaults until set: the user directory starts as SmObjId.SmNullOid and the template path has
	 * a non-empty default.
	 */
	private SmObjId m_UserDir = SmObjId.SmNullOid;
	private String m_szRegistrationURL = "";
	private String m_szTemplatePath = "/siteminderagent/selfreg";
	private String m_szWelcomePathProvider = "";
	private boolean m_bEnableLogging = false;
}
