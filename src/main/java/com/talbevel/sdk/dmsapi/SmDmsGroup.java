package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

// (Sub)Class representing a group in the native directory.
public class SmDmsGroup extends SmDmsObject {
    // Constructor
    protected
    SmDmsGroup(SmApiSession ApiSession, SmRealm Realm,
               SmUserDirectory UserDirectory, SmDmsConfig dmsConfig,
               String strDn, String strOrgDn) {
        // The class id is always DMSOBJECT_CLASS_GROUP.
        super(DMSOBJECT_CLASS_GROUP, ApiSession, Realm,
                UserDirectory, dmsConfig,
                strDn, strOrgDn);
    }
}
