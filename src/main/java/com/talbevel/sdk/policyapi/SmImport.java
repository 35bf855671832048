/*
 * Holds import settings, namely an init-import flag and a temp-file path, on top of the shared
 * migration fields. It moves them into and out of a Hashtable after SmMigrationBase handles its
 * own keys.
 */
package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

public class SmImport extends SmMigrationBase 
{
    public SmImport()
     {
          resetObject();
     }

     public void setInitImportFlag(boolean bInitImportFlag) {m_bInitImportFlag = bInitImportFlag;}
        public void setTempFile(String szTempFile) {m_szTempFile = szTempFile;}

     public boolean getInitImportFlag() {return m_bInitImportFlag;}
        public String getTempFile() {return m_szTempFile;}

     public static final String PropInitImportFlag = "InitImportFlag";
     public static final String PropTempFile = "TempFile";

    @Override
	public void writeProperties(Hashtable iProperties) 
    {
        super.writeProperties(iProperties);
        // The flag is always written; the temp file is written only when not null.
        iProperties.put(PropInitImportFlag, new Boolean(getInitImportFlag()));
        if (getTempFile()!=null)
           iProperties.put(PropTempFile, getTempFile());
     }

    @Override
	public void readProperties(Hashtable iProperties) 
    {
        super.readProperties(iProperties);
        setInitImportFlag(getBoolProp(iProperties, PropInitImportFlag));
        setTempFile(getStringProp(iProperties, PropTempFile));
     }

    @Override
	public void resetObject()
     {
          super.resetObject();
          m_bInitImportFlag = true;
          m_szTempFile      = "";
     }
     
     private String m_szTempFile;
     /**
      * This field has no initializer, so it is false until the constructor's resetObject sets it
      * to true.
      */
     private boolean m_bInitImportFlag;
}
