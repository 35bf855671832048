package com.talbevel.sdk.dmsapi;

/**
 * Filled only through the protected setter, so within this package, by SmDmsApiImpl.getDirectoryContext.
 */
public final class SmDmsDirectoryContext {

	public SmDmsDirectoryContext()
	{
		m_DmsDirectory = null;
	}

	public SmDmsDirectory getDmsDirectory() { return m_DmsDirectory; }

	protected void setDmsDirectory(SmDmsDirectory DmsDirectory) { m_DmsDirectory = DmsDirectory; }

	private SmDmsDirectory m_DmsDirectory = null;
}
