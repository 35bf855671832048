/*
 * Represents a directory role whose only extra operation fetches its members: the request goes
 * through the inherited tunnel, which stamps it with this role's realm, directory, DN,
 * organization DN and class id, and the returned values are appended to the caller's vector.
 */
package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

import java.util.Vector;

// (Sub)Class representing a role in the native directory.
public class SmDmsRole extends SmDmsObject {
    // Constructor
    protected
    SmDmsRole(SmApiSession ApiSession, SmRealm Realm,
              SmUserDirectory UserDirectory, SmDmsConfig dmsConfig,
              String strDn, String strOrgDn) {
        // An empty organization DN becomes "o=org" in the superclass constructor.
        super(DMSOBJECT_CLASS_ROLE, ApiSession, Realm,
                UserDirectory, dmsConfig,
                strDn, strOrgDn);
    }

    // Fetch a vector of role members from the native directory.
    public SmApiResult
    getMembers(Vector vMembers)
            throws SmApiException {
        // Left empty because tunnel fills in every identifying field before sending.
        SmApiObject ApiObject = new SmApiObject();
        // Members are appended without clearing the vector, and the vector is left untouched when
        // the command fails.
        return getValues(SmApiConstants.DMSAPI_CMD_GET_ROLE_MEMBERS, ApiObject, vMembers);
    }
}
