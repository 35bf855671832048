package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// (Sub)Class representing an organization in the native directory.
public class SmDmsOrganization extends SmDmsObject {
    // Constructor
    protected
    SmDmsOrganization(SmApiSession ApiSession, SmRealm Realm,
                      SmUserDirectory UserDirectory, SmDmsConfig dmsConfig,
                      String strDn, String strOrgDn) {
        // The class id is always DMSOBJECT_CLASS_ORGANIZATION.
        super(DMSOBJECT_CLASS_ORGANIZATION, ApiSession, Realm,
                UserDirectory, dmsConfig,
                strDn, strOrgDn);
    }

    // Create a new SmDmsUser object under this organization.
    // Note that new object is not written to the directory yet.
    public SmDmsUser
    newUser(String strDn) throws SmApiException {
        // The new object's organization DN is this organization's DN.
        return new SmDmsUser(m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());
    }

    // Create a new SmDmsGroup object under this organization.
    // Note that new object is not written to the directory yet.
    public SmDmsGroup
    newGroup(String strDn) throws SmApiException {
        return new SmDmsGroup(m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());
    }

    // Create a new SmDmsOrganization object under this organization;
    // an empty DN means this organization's own DN.
    // Note that new object is not written to the directory yet.
    public SmDmsOrganization
    newOrganization(String strDn) throws SmApiException {
        // A null DN throws NullPointerException. An empty one yields a second object for this same
        // organization.
        if (strDn.equals(""))
            strDn = getDn();
        return new SmDmsOrganization(m_ApiSession, m_Realm,
                m_UserDirectory, m_dmsConfig, strDn, getDn());
    }

    // Create a new SmDmsRole object under this organization.
    // Note that new object is not written to the directory yet.
    public SmDmsRole
    newRole(String strDn) throws SmApiException {
        return new SmDmsRole(m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());
    }

    // Fetch a vector of sub organizations DNs contained within an organization.
    public SmApiResult
    getOrganizations(Vector vOrgs)
            throws SmApiException {
        SmApiObject ApiObject = new SmApiObject();
        // String values are appended to vOrgs, which is not cleared first. On failure vOrgs is
        // left untouched.
        return getValues(SmApiConstants.DMSAPI_CMD_GET_ORG_ORGS, ApiObject, vOrgs);
    }

    // Fetch a vector of group DNs contained within an organization
    public SmApiResult
    getGroups(Vector vGroups)
            throws SmApiException {
        SmApiObject ApiObject = new SmApiObject();
        return getValues(SmApiConstants.DMSAPI_CMD_GET_ORG_GROUPS, ApiObject, vGroups);
    }

    // Fetch the groups of this organization page by page, moving the cursor
    // 1 forward, 2 back, 3 refresh, anything else to the first entry.
    public SmApiResult
    getGroups(SmDmsCursor pDmsCursor,
              Vector vWantAttrs,
              Vector vGroups,
              int nMoveConstMod)
            throws SmApiException {
        // Unlike the base class overload, this one needs a non-null cursor and sends no recursive
        // flag. Forward from offset 26 with block size 25 gives 51, and any unknown code resets
        // the offset to 1.
        switch (nMoveConstMod) {
            case SmDmsSearch.Forward:
                pDmsCursor.setOffset(pDmsCursor.getOffset() + pDmsCursor.getBlockSize());
                break;

            case SmDmsSearch.Back:
                pDmsCursor.setOffset(pDmsCursor.getOffset() - pDmsCursor.getBlockSize());
                break;

            case SmDmsSearch.Refresh:
                pDmsCursor.setOffset(pDmsCursor.getOffset());
                break;

            default:
                pDmsCursor.setOffset(1);
                break;
        }

        Hashtable phtSmApiProps = new Hashtable();

        pDmsCursor.writeProperties(phtSmApiProps);
        // Results are later looked up in phtSmApiProps under "object#N" keys.
        SmApiObject ApiObject = new SmApiObject(phtSmApiProps);
        ApiObject.setProperty("attrnames", vWantAttrs);

        SmApiResult result = SmApiResult.CLIENT_SUCCESS;

        // A known total below the offset, such as total 40 and offset 51, skips the engine, sets a
        // result size of 0 and returns CLIENT_SUCCESS. A negative total always queries.
        if ((pDmsCursor.getTotalSize() < 0) || (pDmsCursor.getTotalSize() >= pDmsCursor.getOffset())) {
            result = tunnel(SmApiConstants.DMSAPI_CMD_GET_ORG_GROUPS, ApiObject);

            if (!result.isSuccess()) {
                return result;
            }
        } else
            pDmsCursor.setResultSize(0);

        // This runs even when the engine was skipped.
        pDmsCursor.readProperties(ApiObject.getProperties());

        //Now iterate through hashtable enumeration
        Enumeration eValues = ApiObject.getProperties().elements();
        int i = 0;

        // Probes "object#0" to "object#(n-1)", where n is the number of properties. Indexes with
        // no object are dropped.
        while (eValues.hasMoreElements()) {
            eValues.nextElement();

            Integer nIndex = new Integer(i++);
            SmApiObject pObject = (SmApiObject) (phtSmApiProps.get("object#" + nIndex.toString()));

            if (pObject != null) {
                String strDn = pObject.getDn();

                // Process this value
                SmDmsObject DmsObject = newDmsObject(pObject.getClassId(), strDn);
                DmsObject.setDn(strDn);
                DmsObject.setAttributes(pObject.getProperties());

                // Stick the info into GroupInfo vector
                vGroups.addElement(DmsObject);
            }
        }

        return result;
    }

    // Fetch a vector of role DNs contained within an organization.
    public SmApiResult
    getRoles(Vector vRoles)
            throws SmApiException {
        SmApiObject ApiObject = new SmApiObject();
        return getValues(SmApiConstants.DMSAPI_CMD_GET_ORG_ROLES, ApiObject, vRoles);
    }

    // Perform a single search operation using the specified search
    // specifications.
    public SmApiResult
    search(SmDmsSearch pDmsSearch)
            throws SmApiException {
        // Code 0 falls to the default case, which keeps DMSAPI_CMD_SEARCH.
        return search(pDmsSearch, SmDmsSearch.Reset);
    }

    // Perform an iterative search operation using the specified search
    // specifications. The cursor object returns the stop state
    // and the count of objects returned.
    public SmApiResult
    search(SmDmsSearch pDmsSearch, SmDmsCursor pDmsCursor)
            throws SmApiException {
        return search(pDmsSearch, pDmsCursor, SmDmsSearch.Reset);
    }

    // Perform a single forward search operation using the specified search
    // specifications.
    public SmApiResult
    searchForward(SmDmsSearch pDmsSearch)
            throws SmApiException {
        return search(pDmsSearch, SmDmsSearch.Forward);
    }

    // Perform an iterative search operation, moving the cursor forward.
    // The cursor object returns the stop state and the count of objects returned.
    public SmApiResult
    searchForward(SmDmsSearch pDmsSearch, SmDmsCursor pDmsCursor)
            throws SmApiException {
        return search(pDmsSearch, pDmsCursor, SmDmsSearch.Forward);
    }

    // Perform a single backward search operation using the specified search
    // specifications.
    public SmApiResult
    searchBack(SmDmsSearch pDmsSearch)
            throws SmApiException {
        return search(pDmsSearch, SmDmsSearch.Back);
    }

    // Perform an iterative search operation, moving the cursor back.
    // The cursor object returns the stop state and the count of objects returned.
    public SmApiResult
    searchBack(SmDmsSearch pDmsSearch, SmDmsCursor pDmsCursor)
            throws SmApiException {
        return search(pDmsSearch, pDmsCursor, SmDmsSearch.Back);
    }

    // Perform a single refresh search operation using the specified search
    // specifications.
    public SmApiResult
    searchRefresh(SmDmsSearch pDmsSearch)
            throws SmApiException {
        return search(pDmsSearch, SmDmsSearch.Refresh);
    }

    // Perform an iterative search operation, refreshing the current cursor
    // position. The cursor object returns the stop state and the count of
    // objects returned.
    public SmApiResult
    searchRefresh(SmDmsSearch pDmsSearch, SmDmsCursor pDmsCursor)
            throws SmApiException {
        return search(pDmsSearch, pDmsCursor, SmDmsSearch.Refresh);
    }

    // Internal function to handle the cases of simple search operations.
    public SmApiResult
    search(SmDmsSearch pDmsSearch, int nMoveConstMod)
            throws SmApiException {
        Hashtable phtSmApiProps = new Hashtable();

        // remove old results
        pDmsSearch.clearResults();

        pDmsSearch.writeProperties(phtSmApiProps);
        SmApiConstants searchCmd = SmApiConstants.DMSAPI_CMD_SEARCH;
        // In this overload the move code only picks the command, since there is no cursor.
        switch (nMoveConstMod) {
            case SmDmsSearch.Forward:
                searchCmd = SmApiConstants.DMSAPI_CMD_SEARCH_FORWARD;
                break;

            case SmDmsSearch.Back:
                searchCmd = SmApiConstants.DMSAPI_CMD_SEARCH_BACK;
                break;

            case SmDmsSearch.Refresh:
                searchCmd = SmApiConstants.DMSAPI_CMD_SEARCH_REFRESH;
                break;

            default:
                break;
        }
        SmApiObject ApiObject = new SmApiObject(phtSmApiProps);

        // Tunnel the command to the engine
        SmApiResult result = tunnel(searchCmd, ApiObject);

        // On failure the search keeps only its cleared results. The session, realm, directory,
        // config and organization DN are copied to it only after success. That organization DN is
        // this organization's own m_OrgDn, not its DN.
        if (!result.isSuccess()) {
            return result;
        }
        // Set the ApiSession object so that it knows who it's connected to
        pDmsSearch.setApiSession(m_ApiSession);

        // Ensure that search knows about the realm.
        pDmsSearch.setRealm(m_Realm);

        // Ensure that search knows about the user directory.
        pDmsSearch.setUserDirectory(m_UserDirectory);

        // Ensure that search knows about the dms config.
        pDmsSearch.setDmsConfig(m_dmsConfig);

        // Ensure that the search knows about the organization object.
        pDmsSearch.setOrgDn(m_OrgDn);

        // Map the properties back into the search objects
        pDmsSearch.readProperties(ApiObject.getProperties());

        return result;
    }

    // Internal function to handle the cases of iterative search operations.
    public SmApiResult
    search(SmDmsSearch pDmsSearch, SmDmsCursor pDmsCursor, int nMoveConstMod)
            throws SmApiException {
        Hashtable phtSmApiProps = new Hashtable();

        // remove old results
        pDmsSearch.clearResults();

        pDmsSearch.writeProperties(phtSmApiProps);

        // This overload always sends DMSAPI_CMD_SEARCH. The direction reaches the engine only
        // through the cursor offset.
        SmApiConstants searchCmd = SmApiConstants.DMSAPI_CMD_SEARCH;

        // Move the cursor as requested
        switch (nMoveConstMod) {
            case SmDmsSearch.Forward:
                pDmsCursor.setOffset(pDmsCursor.getOffset() + pDmsCursor.getBlockSize());
                break;

            case SmDmsSearch.Back:
                pDmsCursor.setOffset(pDmsCursor.getOffset() - pDmsCursor.getBlockSize());
                break;

            case SmDmsSearch.Refresh:
                pDmsCursor.setOffset(pDmsCursor.getOffset());
                break;

            default:
                pDmsCursor.setOffset(1);
                break;
        }

        // set up command-specific parameters
        pDmsCursor.writeProperties(phtSmApiProps);

        // The cursor's fields were written after the move, so the engine sees the new offset.
        SmApiObject ApiObject = new SmApiObject(phtSmApiProps);

        SmApiResult result = SmApiResult.CLIENT_SUCCESS;

        // A negative total means the size is not yet known, so the engine is always asked. A known
        // total below the offset gives a result size of 0 without a call.
        if ((pDmsCursor.getTotalSize() < 0) || (pDmsCursor.getTotalSize() >= pDmsCursor.getOffset())) {
            // Tunnel the command to the engine
            result = tunnel(searchCmd, ApiObject);

            if (!result.isSuccess()) {
                return result;
            }
        } else {
            // Just set the resultsize to 0 and not bother going to the engine
            pDmsCursor.setResultSize(0);
        }

        // Map state information back into the cursor obhect
        pDmsCursor.readProperties(ApiObject.getProperties());

        // Set the ApiSession object so that it knows who it's connected to
        pDmsSearch.setApiSession(m_ApiSession);

        // Ensure that search knows about the realm.
        pDmsSearch.setRealm(m_Realm);

        // Ensure that search knows about the user directory.
        pDmsSearch.setUserDirectory(m_UserDirectory);

        // Ensure that search knows about the dms config.
        pDmsSearch.setDmsConfig(m_dmsConfig);

        // Ensure that the search knows about the organization object.
        pDmsSearch.setOrgDn(m_OrgDn);

        // Map the properties back into the search objects
        pDmsSearch.readProperties(ApiObject.getProperties());

        return result;
    }

    // Private function to find a Vector of sub DNs within SmDmsObject.
    private SmApiResult
    find(String strFilter, String strRoot, Vector vObjectDns)
            throws SmApiException {
        SmApiResult result = SmApiResult.CLIENT_SUCCESS;
        final char chOpen = '(';

        // An empty filter throws StringIndexOutOfBoundsException. A filter that does not start
        // with '(' is wrapped, so "cn=a" becomes "(cn=a)".
        if (strFilter.charAt(0) != chOpen) {
            strFilter = chOpen + strFilter + ')';
        }

        // Create an APIObject with the property set as necessary
        SmApiObject ApiObject = new SmApiObject();
        ApiObject.setProperty("filter", strFilter);
        ApiObject.setProperty("root", strRoot);

        // Issue the command to the engine to search for the filter entries
        result = tunnel(SmApiConstants.DMSAPI_CMD_SEARCH, ApiObject);

        if (!result.isSuccess()) {
            return result;
        }

        // Read the result values and store it in the result vector
        Enumeration eValues = ApiObject.getProperties().elements();

        while (eValues.hasMoreElements()) {
            // Values are appended as returned, with no String cast.
            vObjectDns.addElement(eValues.nextElement());
        }

        return result;
    }
}
