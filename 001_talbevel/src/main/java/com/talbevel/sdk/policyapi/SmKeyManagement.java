package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * Key management settings. The second constructor takes an oid, and name and description are
 * always null.
 */
public final class SmKeyManagement extends SmObjectImpl
{
    public SmKeyManagement()
    {
		super("KeyManagement", "", "");
    }

	public SmKeyManagement(String oid)
	{
		this();
        setOid(oid);
	}

	// Key management carries no name or description
	@Override
	public String getName()
	{
		// Returns null whatever setName was given.
		return null;
	}

	@Override
	public void setName(String name)
	{
		// The argument is ignored and the stored name is always cleared.
		m_szName = null;
	}

	@Override
	public void setDescription(String desc)
	{
		// Likewise, the description is always cleared.
		m_szDesc = null;
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	public boolean getIsEnabled()
	{
		return m_bIsEnabled;
	}

	public void setIsEnabled(boolean isEnabled)
	{
		m_bIsEnabled = isEnabled;
	}

	public int getChangeFrequency()
	{
		return m_nChangeFrequency;
	}

	public void setChangeFrequency(int freq)
	{
		m_nChangeFrequency = freq;
	}

	public int getChangeValue()
	{
		return m_nChangeValue;
	}

	public void setChangeValue(int value)
	{
		m_nChangeValue = value;
	}

	public int getNewKeySetTime()
	{
		return m_nNewKeySetTime;
	}

	public void setNewKeySetTime(int time)
	{
		m_nNewKeySetTime = time;
	}

	public int getOldKeySetTime()
	{
		return m_nOldKeySetTime;
	}

	public void setOldKeySetTime(int time)
	{
		m_nOldKeySetTime = time;
	}

	public int getFireHour()
	{
		return m_nFireHour;
	}

	public void setFireHour(int time)
	{
		m_nFireHour = time;
	}

	public static final String PropKeyManagement = "KeyManagement";
        public static final String PropIsEnabled  = "IsEnabled";
		public static final String PropChangeFreq = "ChangeFrequency";
		public static final String PropChangeValue = "ChangeValue";
        /**
         * The stored keys are "NewKeyTime" and "OldKeyTime", which differ from the accessor names.
         * Reader and writer share these constants.
         */
        public static final String PropNewKeySetTime = "NewKeyTime";
        public static final String PropOldKeySetTime = "OldKeyTime";
        public static final String PropFireHour   = "FireHour";
        public static final String PropPersistentKey   = "PersistentKey";

	@Override
	public void writeProperties(Hashtable iProperties)
    {
        super.writeProperties(iProperties);
        // Every field is always written, IsEnabled as a Boolean and the rest as Integer, matching
        // the getBoolProp and getIntProp reads below.
        iProperties.put(PropIsEnabled, new Boolean(getIsEnabled()));
        iProperties.put(PropChangeFreq, new Integer(getChangeFrequency()));
        iProperties.put(PropChangeValue, new Integer(getChangeValue()));
        iProperties.put(PropNewKeySetTime, new Integer(getNewKeySetTime()));
        iProperties.put(PropOldKeySetTime, new Integer(getOldKeySetTime()));
        iProperties.put(PropFireHour, new Integer(getFireHour()));
     }

	@Override
	public void readProperties(Hashtable iProperties)
    {
        super.readProperties(iProperties);
		setIsEnabled(getBoolProp(iProperties, PropIsEnabled));
		setChangeFrequency(getIntProp(iProperties, PropChangeFreq));
		setChangeValue(getIntProp(iProperties, PropChangeValue));
		setNewKeySetTime(getIntProp(iProperties, PropNewKeySetTime));
		setOldKeySetTime(getIntProp(iProperties, PropOldKeySetTime));
		setFireHour(getIntProp(iProperties, PropFireHour));
     }

		/**
		 * All settings default to disabled and zero until read or set.
		 */
		private boolean m_bIsEnabled		= false;
		private int m_nChangeFrequency		= 0;
		private int m_nChangeValue		= 0;
        private int m_nNewKeySetTime        = 0;
        private int m_nOldKeySetTime        = 0;
        private int m_nFireHour        = 0;
}
