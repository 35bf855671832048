/*
 * Holds a trusted host's settings and copies them to and from a Hashtable, delegating shared
 * properties to the superclass before handling its own keys. String fields are written only when
 * non-null, while the rollover value and the 4x flag are always boxed and written. readProperties
 * sets every field back from the same keys.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * The <code>SmTrustedHost</code> class represents the
 * TrustedHost in the SiteMinder policy store.
 */
public final class SmTrustedHost extends SmObjectImpl
{

	/**
	 * Constructor for a SmTrustedHost object.
	 */
	public SmTrustedHost()
	{
		super("TrustedHost", "", "");
	}

	/**
	 * Constructor for a SmTrustedHost object with the given name.
	 *
	 * @param name the name of the SmTrustedHost.
	 */
	public SmTrustedHost(String name)
	{
		// Calls the no-argument constructor first so the superclass receives the TrustedHost class
		// string before the name is set.
		this();
		this.setName(name);
	}

	public String getIPAddress()
	{
		return this.m_szIpAddress;
	}

	public void setIPAddress(String szIP)
	{
		this.m_szIpAddress = szIP;
	}

	public String getAdmin()
	{
		return this.m_szAdmin;
	}

	public void setAdmin(String szAdmin)
	{
		this.m_szAdmin = szAdmin;
	}

	public String getPassword()
	{
		return this.m_szPassword;
	}

	public void setPassword(String szPwd)
	{
		this.m_szPassword = szPwd;
	}

	public String getHostConfigObjName()
	{
		return this.m_szHostConfigObj;
	}

	public void setHostConfigObjName(String szName)
	{
		this.m_szHostConfigObj = szName;
	}

	public String getHostConfigFile()
	{
		return this.m_szHostConfigFile;
	}

	public void setHostConfigFile(String szFile)
	{
		this.m_szHostConfigFile = szFile;
	}

	public int getEnableRollOver()
	{
		return this.m_nEnableRollOver;
	}

	/**
	 * Takes an int rather than a boolean and stores any value unchanged. readProperties fills it
	 * from the RolloverEnabled key.
	 */
	public void setEnableRollOver(int nEnableRollOver)
	{
		this.m_nEnableRollOver = nEnableRollOver;
	}

	public boolean get4xHost()
	{
		return this.m_b4xHost;
	}

	public void set4xHost(boolean bIs4xHost)
	{
		this.m_b4xHost = bIs4xHost;
	}

	public void writeProperties(Hashtable hProps)
	{
		super.writeProperties(hProps);

		// Tests the fields directly rather than through the getters. Either way a null value is
		// skipped, because Hashtable.put throws on null values.
		if (m_szIpAddress != null)
			hProps.put(PropIpAddress, this.getIPAddress());

		if (m_szAdmin != null)
			hProps.put(PropAdmin, this.getAdmin());

		if (m_szPassword != null)
			hProps.put(PropPassword, this.getPassword());

		if (m_szHostConfigObj != null)
			hProps.put(PropHostConfig, this.getHostConfigObjName());

		if (m_szHostConfigFile != null)
			hProps.put(PropFile, this.getHostConfigFile());

		// Rollover and the 4x flag are primitives, so they are boxed and written on every call,
		// even at their defaults.
		hProps.put(PropEnableRollover, new Integer(this.getEnableRollOver()));

		hProps.put(Prop4xHost, new Boolean(this.get4xHost()));
	}

	public void readProperties(Hashtable hProps)
	{
		super.readProperties(hProps);

		// Fields are reassigned with the same keys writeProperties uses, after the superclass has
		// read its own properties.
		this.setIPAddress(getStringProp(hProps, PropIpAddress));
		this.setAdmin(getStringProp(hProps, PropAdmin));
		this.setPassword(getStringProp(hProps, PropPassword));
		this.setHostConfigObjName(getStringProp(hProps, PropHostConfig));
		this.setHostConfigFile(getStringProp(hProps, PropFile));
		this.setEnableRollOver(getIntProp(hProps, PropEnableRollover));
		this.set4xHost(getBoolProp(hProps, Prop4xHost));
	}

	/**
	 * Defaults for a new object: empty strings, rollover 0, and not a 4x host.
	 */
	private String m_szIpAddress = "";
	private String m_szAdmin = "";
	private String m_szPassword = "";
	private String m_szHostConfigObj = "";
	private String m_szHostConfigFile = "";
	private int m_nEnableRollOver = 0;
	private boolean m_b4xHost = false;


	public static final String PropTrustedHosts = "TrustedHosts";
	public static final String PropIpAddress = "IpAddr";
	public static final String PropAdmin = "Admin";
	public static final String PropPassword = "Password";
	public static final String PropHostConfig = "HostConfig";
	public static final String PropFile = "File";
	public static final String PropEnableRollover = "RolloverEnabled";
	public static final String Prop4xHost = "Is4xHost";

}
