/*
 * Carries the state shared by import and export requests: a data string, its size, a more-data
 * flag, integer flags, a smdif file, a config file and a file index. writeProperties and
 * readProperties copy these to and from a Hashtable under the Prop keys. SmExport and SmImport
 * call them through super before handling their own keys. resetObject sets the start values and is
 * called by those subclasses' constructors; this class has no constructor of its own that calls
 * it.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public class SmMigrationBase extends SmObjectImpl  //don't implement SmIterable
{
     public void setData(String szData) {m_szData = szData;}
    /**
     * The size is stored separately, and setData does not update it.
     */
    public void setDataSize(int nDataSize) {m_nDataSize = nDataSize;}
    public void setMoreDataFlag(boolean bMoreDataFlag) {m_bMoreDataFlag = bMoreDataFlag;}
    public void setFlags(int nFlags) {m_nFlags = nFlags;}
    public void setSmdifFile(String szSmdifFile) {m_szSmdifFile = szSmdifFile;}
    public void setConfigFile(String szConfigFile) {m_szConfigFile = szConfigFile;}
    public void setFileIndex(int nFileIndex) {m_nFileIndex = nFileIndex;}

    public String getData() {return m_szData;}
    public int getDataSize() {return m_nDataSize;}
    public boolean getMoreDataFlag() {return m_bMoreDataFlag;}
    public int getFlags() {return m_nFlags;}
    public String getSmdifFile() {return m_szSmdifFile;}
    public String getConfigFile() {return m_szConfigFile;}
    public int getFileIndex() {return m_nFileIndex;}

	public static final String PropFlags = "Flags";
	public static final String PropData = "Data";
	public static final String PropDataSize = "DataSize";
	public static final String PropMoreDataFlag = "MoreDataFlag";
	public static final String PropSmdifFile = "SmdifFile";
	public static final String PropConfigFile = "ConfigFile";
	public static final String PropFileIndex = "FileIndex";

    public void writeProperties(Hashtable iProperties) 
    {
        // String fields are skipped when null. The size, flag, flags and file index are always
        // written, boxed.
        if (getData()!=null)
           iProperties.put(PropData, getData());
        iProperties.put(PropDataSize, new Integer(getDataSize()));
        iProperties.put(PropMoreDataFlag, new Boolean(getMoreDataFlag()));
        iProperties.put(PropFlags, new Integer(getFlags()));
        if (getSmdifFile()!=null)
           iProperties.put(PropSmdifFile, getSmdifFile());            
        if (getConfigFile()!=null)
           iProperties.put(PropConfigFile, getConfigFile());
        iProperties.put(PropFileIndex, new Integer(getFileIndex()));
    }

    public void readProperties(Hashtable iProperties) 
    {
        setData(getStringProp(iProperties, PropData));
        setDataSize(getIntProp(iProperties, PropDataSize));
        setMoreDataFlag(getBoolProp(iProperties, PropMoreDataFlag));
        setFlags(getIntProp(iProperties, PropFlags));
        setSmdifFile(getStringProp(iProperties, PropSmdifFile));
        setConfigFile(getStringProp(iProperties, PropConfigFile));
        setFileIndex(getIntProp(iProperties, PropFileIndex));
    }
    /**
     * Does not call the SmObjectImpl reset. Subclasses call this method first and then set their
     * own fields.
     */
    public void resetObject()
    {
          m_szSmdifFile  = "";
          m_szConfigFile = "";
          m_nFileIndex   = 0;
          m_nFlags       = 0;
          m_nDataSize    = 0;
          m_szData       = "";
          m_bMoreDataFlag   = false;
    }
    
    /**
     * An object that never runs resetObject keeps Java defaults: null strings, which
     * writeProperties then skips, zeros and false.
     */
    private String m_szSmdifFile;
    private String m_szConfigFile;
    private int m_nFileIndex;
    private int m_nFlags;
     /**
      * Unlike the other fields this one is package-private, so code in the same package can change
      * it without the setter.
      */
     int m_nDataSize;
    private String m_szData;
    private boolean m_bMoreDataFlag;
}
