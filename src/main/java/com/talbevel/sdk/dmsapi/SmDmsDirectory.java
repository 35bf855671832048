package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

// (Sub)Class representing the root of a user directory: its DN is the directory's
// search root. The organizations, users, groups and roles of the directory are
// reached from it with newDmsObject(classId, dn).
public class SmDmsDirectory extends SmDmsObject {
    // Constructor
    protected
    SmDmsDirectory(SmApiSession ApiSession, SmRealm Realm,
                   SmUserDirectory UserDirectory, SmDmsConfig dmsConfig) {
        // The class id is always DMSOBJECT_CLASS_DIRECTORY.
        super(DMSOBJECT_CLASS_DIRECTORY, ApiSession, Realm,
                UserDirectory, dmsConfig,
                UserDirectory.getSearchRoot() == null ? "" : UserDirectory.getSearchRoot(), "");
    }
}
