/*
 * Holds the shared-secret rollover settings and copies them to and from a Hashtable after the
 * superclass handles its own properties. The object is addressed by oid: the one-argument
 * constructor sets the oid, the name and description getters here always return null, and their
 * setters store null whatever is passed.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public final class SmSharedSecretPolicy extends SmObjectImpl
{
	public SmSharedSecretPolicy()
	{
		super("SharedSecretPolicy", "", "");
	}

	public SmSharedSecretPolicy(String oid)
	{
		this();
		// The string argument is treated as an oid, not a name as in the sibling classes.
		setOid(oid);
	}

	public String getName()
	{
		return null;
	}

	public void setName(String szName)
	{
		m_szName = null;
	}

	public void setDescription(String szDesc)
	{
		m_szDesc =  null;
	}

	public String getDescription()
	{
		return null;
	}

	public boolean getIsEnabled()
	{
		return m_bIsEnabled;
	}

	public void setIsEnabled(boolean bIsEnabled)
	{
		m_bIsEnabled = bIsEnabled;
	}

	public int getRolloverPeriod()
	{
		return m_nRolloverPeriod;
	}

	public void setRolloverPeriod(int nRolloverPeriod)
	{
		m_nRolloverPeriod = nRolloverPeriod;
	}

	public int getRolloverFrequency()
	{
		return m_nRolloverFrequency;
	}

	public void setRolloverFrequency(int nRolloverFrequency)
	{
		m_nRolloverFrequency = nRolloverFrequency;
	}

	public void writeProperties(Hashtable hProps)
	{
		super.writeProperties(hProps);

		// All three values are primitives, so each is boxed and written on every call, with no
		// null checks needed.
		hProps.put(PropIsEnabled, new Boolean(getIsEnabled()));
		hProps.put(PropRolloverPeriod, new Integer(getRolloverPeriod()));
		hProps.put(PropRolloverFrequency, new Integer(getRolloverFrequency()));
	}

	public void readProperties(Hashtable hProps)
	{
		super.readProperties(hProps);
		setIsEnabled(getBoolProp(hProps, PropIsEnabled));
		setRolloverPeriod(getIntProp(hProps, PropRolloverPeriod));
		setRolloverFrequency(getIntProp(hProps, PropRolloverFrequency));
	}

	public final static String PropSharedSecretPolicy = "SharedSecretPolicy";
	public final static String PropIsEnabled = "IsEnabled";
	public final static String PropRolloverPeriod =	"RolloverPeriod";
	public final static String PropRolloverFrequency = "RolloverFrequency";

	/**
	 * Defaults before any read: disabled, with a zero rollover period and a zero rollover
	 * frequency.
	 */
	private boolean m_bIsEnabled = false;
	private int m_nRolloverPeriod = 0;
	private int m_nRolloverFrequency = 0;
}
