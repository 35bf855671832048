/*
 * Holds a named string property with an integer type tag and a list-hidden flag. The setters
 * ignore null, so name and value are never null, which equals, hashCode and toString rely on.
 * Equality and hashing use name, value and type but not the list-hidden flag.
 */
package com.talbevel.sdk.apiutil;

import java.io.Serializable;

public class SmProperty implements Serializable {

	/**
	 * Character code 31, placed between name, value and type by toString.
	 */
	public static final Character UNIT_SEPARATOR = new Character((char)31);

	public SmProperty() {
		m_szName = "";
		m_szValue = "";
		m_nType = 0;
	}
	
	public SmProperty(String szName, String szValue) {
		this();
		setName(szName);
		setValue(szValue);
		setType(0);
	}

	public SmProperty(String szName, String szValue, int nType) {
		this();
		setName(szName);
		setValue(szValue);
		setType(nType);
	}

	/**
	 * Copy constructor; a null source leaves the field defaults of empty name and value and type
	 * 0.
	 */
	public SmProperty(SmProperty prop) {
		if (prop == null) {
			return;
		}
		m_szName = prop.m_szName;
		m_szValue = prop.m_szValue;
		m_nType = prop.m_nType;
	}

	public void setName(String name) {
		if (name != null) {
			m_szName = name;
		}
	}

	public String getName() {
		return m_szName;
	}

	public void setValue(String value) {
		if (value != null) {
			m_szValue = value;
		}
	}
		
	public String getValue() {
		return m_szValue;
	}

	public void setType(int type) {
		m_nType = type;
	}
	
	public int getType() {
		return m_nType;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SmProperty)) {
			return false;
		}
		if (! getName().equals(((SmProperty)obj).getName())) {
			return false;
		}
		if (! getValue().equals(((SmProperty)obj).getValue())) {
			return false;
		}
		if (getType() != ((SmProperty)obj).getType()) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the same three fields that equals compares, so equal properties always share a hash
	 * code.
	 */
	public int hashCode() {
		int result = 1;

		result = 31 * result + m_szName.hashCode();
		result = 31 * result + m_szValue.hashCode();
		result = 31 * result + m_nType;

		return result;
	}

	public String toString() {
		return getName() + UNIT_SEPARATOR + getValue() + UNIT_SEPARATOR + getType();
	}

	public boolean isListHidden() {
		return m_listHidden;
	}
	public void setListHidden(boolean listHidden) {
		m_listHidden = listHidden;
	}
		
	private String m_szName = "";
	private String m_szValue = "";
	private int m_nType = 0;
	private boolean m_listHidden = false;
}
