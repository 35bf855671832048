/*
 * Holds the settings of one authentication scheme and copies them to and from a Hashtable of named
 * properties. The no-argument constructor registers the object with the superclass under the class
 * string Scheme, and the getters and setters only store fields. writeProperties and readProperties
 * each delegate to the superclass first and then use the same Prop key constants, so a table
 * written by one instance can be read back into another.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public final class SmScheme extends SmObjectImpl
{
	public SmScheme()
	{
		super("Scheme", "", "");
	}

	public SmScheme(String name)
	{
		// Runs the no-argument constructor first so the superclass is set up before the name is
		// stored.
		this();
		setName(name);
	}

	public int getLevel()
	{
		return m_nLevel;
	}

	public void setLevel(int  nLevel)
	{
		m_nLevel = nLevel;
	}

	public int getType()
	{

		return m_nType;
	}

	public void setType(int nType)
	{
		m_nType = nType;
	}

	public String getLibrary()
	{

		return m_szLib;
	}

	public void setLibrary(String szLib)
	{
		m_szLib = szLib;
	}

	public String getParameter()
	{

		return m_szParam;
	}

	public void setParameter(String szParameter)
	{
		m_szParam = szParameter;
	}

	public String getSecret()
	{

		return m_szSecret;
	}

	public void setSecret(String szSecret)
	{
		m_szSecret = szSecret;
	}

	public boolean getIsTemplate()
	{
		return m_bIsTemplate;
	}

	public void setIsTemplate(boolean bIsTemplate)
	{
		m_bIsTemplate = bIsTemplate;
	}

	public boolean getIsUsedByAdmin()
	{
		return m_bIsUsedByAdmin;
	}

	public void setIsUsedByAdmin(boolean bIsUsedByAdmin)
	{
		m_bIsUsedByAdmin = bIsUsedByAdmin;
	}

	public boolean getAllowSaveCreds()
	{
		return m_bAllowSaveCreds;
	}

	public void setAllowSaveCreds(boolean bAllowSaveCreds)
	{
		m_bAllowSaveCreds = bAllowSaveCreds;
	}

	public boolean getIsRadius()
	{
		return m_bIsRadius;
	}

	public void setIsRadius(boolean bIsRadius)
	{
		m_bIsRadius = bIsRadius;
	}

	public boolean getIgnorePwCheck()
	{
		return m_bIgnorePwCheck;
	}

	public void setIgnorePwCheck(boolean bIgnorePwCheck)
	{
		m_bIgnorePwCheck = bIgnorePwCheck;
	}

	public void writeProperties(Hashtable hProps)
	{
		super.writeProperties(hProps);

		// Hashtable.put throws NullPointerException on a null value, so each string is put only
		// when it is non-null and a null field just leaves its key out of the table.
		if (getDescription() !=  null)
			hProps.put("Desc", getDescription());

		// Level, type and the five flags are primitives, so they are always boxed and written,
		// even when they hold their defaults.
		hProps.put(PropLevel, new Integer(getLevel()));
		hProps.put(PropType, new Integer(getType()));
		if (getLibrary()  != null)
			hProps.put(PropLib, getLibrary());
		if (getParameter() != null)
			hProps.put(PropParam, getParameter());
		if (getSecret() != null)
			hProps.put(PropSecret, getSecret());
		hProps.put(PropIsTemplate, new Boolean(getIsTemplate()));
		hProps.put(PropIsUsedByAdmin, new Boolean(getIsUsedByAdmin()));
		hProps.put(PropAllowSaveCreds, new Boolean(getAllowSaveCreds()));
		hProps.put(PropIsRadius, new Boolean(getIsRadius()));
		hProps.put(PropIgnorePwCheck, new Boolean(getIgnorePwCheck()));
	}

	public void readProperties(Hashtable hProps)
	{
		super.readProperties(hProps);

		// Every field is overwritten from the table using the keys writeProperties writes; what a
		// missing key yields is decided by the superclass helpers.
		setDescription(getStringProp(hProps, "Desc"));
		setLevel(getIntProp(hProps, PropLevel));
		setType(getIntProp(hProps, PropType));
		setLibrary(getStringProp(hProps, PropLib));
		setParameter(getStringProp(hProps, PropParam));
		setSecret(getStringProp(hProps, PropSecret));
		setIsTemplate(getBoolProp(hProps, PropIsTemplate));
		setIsUsedByAdmin(getBoolProp(hProps, PropIsUsedByAdmin));
		setAllowSaveCreds(getBoolProp(hProps, PropAllowSaveCreds));
		setIsRadius(getBoolProp(hProps, PropIsRadius));
		setIgnorePwCheck(getBoolProp(hProps, PropIgnorePwCheck));
	}

	public static final String PropSchemes = "Schemes";
	public static final String PropType = "Type";
	public static final String PropLevel = "Level";
	public static final String PropLib = "Lib";
	public static final String PropParam = "Param";
	public static final String PropSecret = "Secret";
	public static final String PropIsTemplate = "IsTemplate";
	/**
	 * The stored key is spelled IsUsedbyAdmin with a lowercase b, and both read and write use this
	 * constant, so editing the text would stop readProperties from finding values written under
	 * the old key.
	 */
	public static final String PropIsUsedByAdmin = "IsUsedbyAdmin";
	public static final String PropAllowSaveCreds = "AllowSaveCreds";
	public static final String PropIsRadius = "IsRadius";
	public static final String	PropIgnorePwCheck = "IgnorePwCheck";

	/**
	 * Codes accepted by setType without any check. The numbering has gaps: 18 and 22 to 25 have no
	 * constant here.
	 */
	public static final int TypeBasic = 1;
	public static final int TypeCryptoCard = 2;
	public static final int TypeEncotone = 3;
	public static final int TypeHTMLForm = 4;
	public static final int TypeBasicOverSSL = 5;
	public static final int TypeRadiusServer = 6;
	public static final int TypeSafeWordServer = 7;
	public static final int TypeACEServer = 8;
	public static final int TypeX509ClientCert = 9;
	public static final int TypeX509ClientCertAndBasic = 10;
	public static final int TypeX509ClientCertOrBasic  = 11;
	public static final int TypeRadiusChapPap = 12;
	public static final int TypeAnonymous = 13;
	public static final int TypeNTLM = 14;
	public static final int TypeCustom = 15;
	public static final int TypeACEServerHTMLForm =	16;
	public static final int TypeSafeWordHTMLForm = 17;
	public static final int TypeX509ClientCertOrForm = 19;
	public static final int TypeX509ClientCertAndForm = 20;
	public static final int TypeMSPassport = 21;
	public static final int TypeSAMLArtifact = 26;
	public static final int TypeImpersonation = 27;

	public static final int LevelOne = 1;

	/**
	 * Defaults until a setter or readProperties runs: level LevelOne, type TypeBasic, empty
	 * strings and false flags.
	 */
	private int m_nLevel = LevelOne;
	private String m_szLib = "";
	private String m_szParam = "";
	private String m_szSecret = "";
	private boolean m_bIsTemplate = false;
	private boolean m_bIsUsedByAdmin = false;
	private int m_nType = TypeBasic;
	private boolean m_bAllowSaveCreds = false;
	private boolean m_bIsRadius = false;
	private boolean m_bIgnorePwCheck = false;
}
