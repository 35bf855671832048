/*
 * Holds export settings (domain, IMS environment and directory, file type and an init-export flag)
 * on top of the shared migration fields, and moves them into and out of a Hashtable under the Prop
 * key names. The constructor runs resetObject, so a new object starts from the defaults that
 * method sets. writeProperties and readProperties first let SmMigrationBase handle its own keys,
 * then handle this class's five keys.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public class SmExport extends SmMigrationBase 
{
     public SmExport()
     {
          // Gives both the base fields and this class's fields their reset values, so a fresh
          // object has empty strings, file type "smdif" and the flag set to true.
          resetObject();
     }

     public void setInitExportFlag(boolean bInitExportFlag) {m_bInitExportFlag = bInitExportFlag;}
        public void setDomain(String szDomain) {m_szDomain = szDomain;}
        public void setIMSEnv(String szIMSEnv) {m_szIMSEnv = szIMSEnv;}
        public void setIMSDir(String szIMSDir) {m_szIMSDir = szIMSDir;}
        public void setFileType(String szFileType) {m_szFileType = szFileType;}

     public boolean getInitExportFlag() {return m_bInitExportFlag;}
        public String getDomain() {return m_szDomain;}
        public String getIMSEnv() {return m_szIMSEnv;}
        public String getIMSDir() {return m_szIMSDir;}
        public String getFileType() {return m_szFileType;}

     public static final String PropDomain = "Domain";
     public static final String PropIMSEnv = "IMSEnv";
     public static final String PropIMSDir = "IMSDir";
     public static final String PropInitExportFlag = "InitExportFlag";
     public static final String PropFileType = "FileType";

    @Override
	public void writeProperties(Hashtable iProperties) 
    {
        super.writeProperties(iProperties);
        // The boolean is always written, boxed as a Boolean. The string keys are skipped only when
        // a setter was given null, since resetObject leaves them as empty strings.
        iProperties.put(PropInitExportFlag, new Boolean(getInitExportFlag()));
        if (getDomain()!=null)
           iProperties.put(PropDomain, getDomain());
        if (getIMSEnv()!=null)
           iProperties.put(PropIMSEnv, getIMSEnv());
        if (getIMSDir()!=null)
           iProperties.put(PropIMSDir, getIMSDir());
        if (getFileType()!=null)
           iProperties.put(PropFileType, getFileType());
     }

    @Override
	public void readProperties(Hashtable iProperties) 
    {
        // Base keys are read first, then each of this class's fields is overwritten from the
        // table.
        super.readProperties(iProperties);
        setInitExportFlag(getBoolProp(iProperties, PropInitExportFlag));
        setDomain(getStringProp(iProperties, PropDomain));
        setIMSEnv(getStringProp(iProperties, PropIMSEnv));
        setIMSDir(getStringProp(iProperties, PropIMSDir));
        setFileType(getStringProp(iProperties, PropFileType));
     }

    @Override
	public void resetObject()
     {
          // Calls the base reset before setting this class's defaults, so one call restores every
          // field.
          super.resetObject();
          m_szDomain     = "";
          m_szIMSEnv     = "";
          m_szIMSDir     = "";
          m_bInitExportFlag = true;
          m_szFileType   = "smdif";
     }
     
     private String m_szDomain;
     private String m_szIMSEnv;
     private String m_szIMSDir;
     private String m_szFileType;  //default = smdif
     private boolean m_bInitExportFlag = true;  //default should be true
}
