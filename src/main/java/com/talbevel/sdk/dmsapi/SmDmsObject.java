package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiConstants;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmObjId;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Class representing a generic directory object.
public class SmDmsObject {

    // Constructor
    protected
    SmDmsObject(int nClassId, SmApiSession ApiSession, SmRealm Realm,
                SmUserDirectory UserDirectory, SmDmsConfig dmsConfig,
                String strDn, String strOrgDn) {
        m_nClassId = nClassId;
        m_ApiSession = ApiSession;
        m_Realm = Realm;
        m_UserDirectory = UserDirectory;
        m_dmsConfig = dmsConfig;
        m_Dn = strDn;
        // An empty organization DN is replaced by "o=org". A null one throws NullPointerException
        // here.
        if (strOrgDn.equals(""))
            m_OrgDn = "o=org";
        else
            m_OrgDn = strOrgDn;
    }

    /**
     * Builds the subclass that matches the class id, sharing this object's session, realm,
     * directory and config. The new object's organization DN is this object's DN, not this
     * object's own organization DN. Any other id, including DMSOBJECT_CLASS_UNKNOWN and
     * DMSOBJECT_CLASS_DIRECTORY, gives a plain SmDmsObject carrying that id.
     */
    public SmDmsObject
    newDmsObject(int nClassId, String strDn) {
        switch (nClassId) {
            case DMSOBJECT_CLASS_USER:
                return new SmDmsUser(m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());

            case DMSOBJECT_CLASS_GROUP:
                return new SmDmsGroup(m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());

            case DMSOBJECT_CLASS_ROLE:
                return new SmDmsRole(m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());

            case DMSOBJECT_CLASS_ORGANIZATION:
                return new SmDmsOrganization(m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());

            default:
                return new SmDmsObject(nClassId, m_ApiSession, m_Realm, m_UserDirectory, m_dmsConfig, strDn, getDn());
        }
    }

    // Return the ApiSession object that represents the underlying connection.
    public SmApiSession
    getApiSession() {
        return m_ApiSession;
    }

    // Return the realm object.
    public SmRealm
    getRealm() {
        return m_Realm;
    }

    // Return the user directory object.
    public SmUserDirectory
    getUserDirectory() {
        return m_UserDirectory;
    }

    // Return the DMS configuration object.
    public SmDmsConfig
    getDmsConfig() {
        return m_dmsConfig;
    }

    // Return the class id of the directory object.
    public int
    getClassId() {
        return m_nClassId;
    }

    // Set the class id of the directory object.
    public void
    setClassId(int nClassId) {
        m_nClassId = nClassId;
    }

    // Return the distinguished name of the directory object.
    public String
    getDn() {
        return m_Dn;
    }

    // Set the distinguished name of the directory object.
    protected void
    setDn(String strDn) {
        m_Dn = strDn;
    }

    // Return the organization DN under which this object resides.
    public String
    getOrganizationDn() {
        return m_OrgDn;
    }

    // Set the organization DN under which this object resides.
    protected void
    setOrganizationDn(String strOrgDn) {
        m_OrgDn = strOrgDn;
    }

    /**
     * The following method provides the ability to execute
     * a custom function on the underlying directory engine
     * through the tunnel calls.
     *
     * @param nCommand - the DMSAPI command to execute.
     * @param pObject  - the SmApiObject to use for the command.
     * @param pvValues - the return values if the command is successful.
     */
    SmApiResult
    getValues(SmApiConstants nCommand, SmApiObject pObject, Vector pvValues)
            throws SmApiException {
        // Tunnel the custom command to the engine
        SmApiResult result = tunnel(nCommand, pObject);
        // On failure pvValues is left untouched. On success values are appended, not replaced, in
        // the table's enumeration order.
        if (result.isSuccess()) {
            // Read the result values and store it in the result vector
            Enumeration eValues = pObject.getProperties().elements();
            while (eValues.hasMoreElements()) {
                try {
                    pvValues.addElement((String) eValues.nextElement());
                } catch (ClassCastException e) {
                    // A value that is not a String is skipped after its stack trace is printed,
                    // and the loop goes on.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * The following method provides the ability to execute
     * a custom function on the underlying directory engine
     * through the tunnel calls.
     *
     * @param nCommand  - the DMSAPI command to execute.
     * @param pObject   - the SmApiObject to use for the command.
     * @param phtValues - the return values if the command is successful.
     */
    SmApiResult
    getKeyValues(SmApiConstants nCommand, SmApiObject pObject, Hashtable phtValues)
            throws SmApiException {

        SmApiResult result = tunnel(nCommand, pObject);

        // The caller's table is cleared only on success, so a failed call leaves its old contents.
        // Keys are copied as returned, with no lowercasing.
        if (result.isSuccess()) {
            // Store name and value of each result into the hashtable
            phtValues.clear();
            Enumeration eKeys = pObject.getProperties().keys();
            Enumeration eValues = pObject.getProperties().elements();

            // Keys and values are paired by walking keys() and elements() side by side, so the
            // properties table must not change during the loop.
            while (eValues.hasMoreElements()) {
                phtValues.put(eKeys.nextElement(), eValues.nextElement());
            }
        }
        return result;
    }

    // Get the directory attributes of the object.
    public Hashtable
    getAttributes() {
        // Returns the live table, so changes made through it change this object.
        return m_Attributes;
    }

    // Set the directory attributes of the object
    public void
    setAttributes(Hashtable attributes) {
        // Keeps the given table itself, so later setAttribute and clearAttributes calls also
        // change the caller's table.
        m_Attributes = attributes;
    }

    // Remove all attributes from this object.
    public void
    clearAttributes() {
        m_Attributes.clear();
    }

    // Set a named attribute of the directory object.
    public void
    setAttribute(String strName, Object strValue) {
        // The name is stored as given, but getAttribute lowercases it outside Active Directory. A
        // mixed-case name set here therefore cannot be read back there. Hashtable rejects a null
        // name or value with NullPointerException.
        m_Attributes.put(strName, strValue);
    }

    // Return a named attribute of the directory object.
    public Object
    getAttribute(String strName) {
        // For directories other than Active Directory, attribute names are
        // kept in lowercase. For Active Directory, they are kept as is.
        boolean bLowerCase = !isActiveDir();

        Object str;
        if (bLowerCase) {
            str = m_Attributes.get(strName.toLowerCase());
        } else {
            str = m_Attributes.get(strName);
        }

        // if no attribute is found, just returns emtpy string.
        if (str == null) {
            // To the caller, an absent attribute looks the same as one whose value is "".
            return "";
        }
        return str;
    }

    // Refresh the internal attribute list from the specified hashtable.
    public void
    readAttributes(Hashtable phtGuiAttr) {
        // This replaces rather than merges, because the internal table is cleared first. Outside
        // Active Directory, String keys are lowercased, so "CN" becomes "cn".
        copyAttributes(phtGuiAttr, m_Attributes);
    }

    // Refresh the specified hashtable from the internal attribute list.
    public void
    writeAttributes(Hashtable phtGuiAttr) {
        // The caller's table is cleared first, then filled with the internal attributes.
        copyAttributes(m_Attributes, phtGuiAttr);
    }

    // Return a string representation of the directory object.
    public String
    toString() {
        return getDn();
    }

    // The following method gets the object from the directory and stores
    // their values in the member properties.
    public SmApiResult
    getObject()
            throws SmApiException {
        // Issue a get command to the engine to get the appropriate object
        SmApiObject GetObject = new SmApiObject();
        GetObject.setDn(getDn());
        // The current attributes go out with the request. The DN and attributes are replaced by
        // the engine's reply only on success; on failure this object is unchanged.
        writeAttributes(GetObject.getProperties());
        SmApiResult result = tunnel(SmApiConstants.DMSAPI_CMD_GET_PROPERTIES, GetObject);
        if (result.isSuccess()) {
            setDn(GetObject.getDn());
            readAttributes(GetObject.getProperties());
        }
        return result;
    }

    // The following method gets the object from the directory and stores
    // their values in the member properties.
    public SmApiResult
    getObject(Vector vWantAttrNames)
            throws SmApiException {
        // Issue a get command to the engine to get the appropriate object
        SmApiObject GetObject = new SmApiObject();
        GetObject.setDn(getDn());
        writeAttributes(GetObject.getProperties());
        // This is set after writeAttributes, so it overrides any attribute named "attrnames".
        GetObject.setProperty("attrnames", vWantAttrNames);
        SmApiResult result = tunnel(SmApiConstants.DMSAPI_CMD_GET_PROPERTIES, GetObject);
        if (result.isSuccess()) {
            setDn(GetObject.getDn());
            readAttributes(GetObject.getProperties());
        }
        return result;
    }

    // The following method creates the object in the directory
    // with the specified properties.
    public SmApiResult
    addObject() throws SmApiException {
        // Creating the apiobject
        SmApiObject ApiObject = new SmApiObject();
        ApiObject.setDn(getDn());
        // The whole attribute table is sent, including whatever an earlier read left in it.
        writeAttributes(ApiObject.getProperties());

        // Create the Object
        return tunnel(SmApiConstants.DMSAPI_CMD_CREATE, ApiObject);
    }

    // The following method deletes the object from the directory.
    public SmApiResult
    deleteObject()
            throws SmApiException {
        // Creating the apiobject
        SmApiObject ApiObject = new SmApiObject();
        ApiObject.setDn(getDn());
        writeAttributes(ApiObject.getProperties());

        // Delete the object
        return tunnel(SmApiConstants.DMSAPI_CMD_DELETE, ApiObject);
    }

    // The following method modifies the objects name and its properties in the directory.
    public SmApiResult
    modifyObject()
            throws SmApiException {
        // Creating the apiobject
        SmApiObject ApiObject = new SmApiObject();
        ApiObject.setDn(getDn());
        writeAttributes(ApiObject.getProperties());

        // Modify the object
        return tunnel(SmApiConstants.DMSAPI_CMD_SET_PROPERTIES, ApiObject);
    }

    public SmApiResult
    modifyObjectClass(Vector vObjectClasses)
            throws SmApiException {
        // Creating the apiobject
        SmApiObject ApiObject = new SmApiObject();
        ApiObject.setDn(getDn());

        // objects classes names are propagated as parameters
        // objectclass0, objectclass1 ... etc
        for (int i = 0; i < vObjectClasses.size(); i++) {
            String key = "objectclass" + i;
            String objectclass = (String) vObjectClasses.elementAt(i);
            ApiObject.setProperty(key, objectclass);
        }


        // Modify the object
        return tunnel(SmApiConstants.DMSAPI_CMD_SET_OBJECTCLASS, ApiObject);
    }

    // This method can be used to add an object to a group.
    public SmApiResult
    addToGroup(SmDmsGroup pGroup)
            throws SmApiException {
        // Create an APIObject with the property set as necessary
        SmApiObject ApiObject = new SmApiObject();
        // Only the group DN is set here. tunnel adds this object's DN, which names the member.
        ApiObject.setProperty(SmApiConstants.DMSAPI_KEY_GROUP, pGroup.getDn());

        // Issue the command to the engine to add this object to the group
        return tunnel(SmApiConstants.DMSAPI_CMD_ADD_TO_GROUP, ApiObject);
    }

    // This method can be used to remove an object from a group.
    public SmApiResult
    removeFromGroup(SmDmsGroup pGroup)
            throws SmApiException {
        // Create an APIObject with the property set as necessary
        SmApiObject ApiObject = new SmApiObject();
        ApiObject.setProperty(SmApiConstants.DMSAPI_KEY_GROUP, pGroup.getDn());

        // Issue the command to the engine to remove this object from the group
        return tunnel(SmApiConstants.DMSAPI_CMD_REMOVE_FROM_GROUP, ApiObject);
    }

    public SmApiResult getGroups(Vector vGroups, boolean bRecursive) throws SmApiException {
        SmApiObject ApiObject = new SmApiObject();
        ApiObject.setProperty(SmApiConstants.DMSAPI_KEY_RECURSIVE, new Boolean(bRecursive));
        SmApiResult result = tunnel(SmApiConstants.DMSAPI_CMD_GET_GROUPS, ApiObject);

        if (!result.isSuccess()) {
            return result;
        }
        // Read the result values and store it in the result vector
        Enumeration eValues = ApiObject.getProperties().elements();
        while (eValues.hasMoreElements()) {
            // A value that is not a String throws ClassCastException out of this loop, whereas
            // getValues skips it. Entries are appended to vGroups, which is not cleared first.
            vGroups.addElement((String) eValues.nextElement());
        }
        return result;
    }

    /**
     * Get the Groups of this object,
     * optionally perform a recursive search for group membership
     *
     * @param pDmsCursor    - the DMSAPI cursor structure.
     * @param vWantAttrs    - the attributes to return for the directory object.
     * @param vGroups       - the directory objects to return.
     * @param bRecursive    - flag to indicate recursive lookup.
     * @param nMoveConstMod - how to move the cursor: 1 forward, 2 back,
     *                      3 refresh, anything else to the first entry.
     */
    public SmApiResult getGroups(SmDmsCursor pDmsCursor,
                                 Vector vWantAttrs,
                                 Vector vGroups,
                                 boolean bRecursive,
                                 int nMoveConstMod)
            throws SmApiException {
        // Move the cursor as requested
        if (pDmsCursor != null) {
            // With offset 26 and block size 25, forward gives 51 and back gives 1. Any unknown
            // code resets the offset to 1.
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
        }

        Hashtable phtSmApiProps = new Hashtable();

        // Transfer cursor information into ApiObject
        if (pDmsCursor != null) {
            // The cursor's paging fields are written before the request object is built. Results
            // are later looked up in this same table under "object#N" keys.
            pDmsCursor.writeProperties(phtSmApiProps);
        }
        SmApiObject ApiObject = new SmApiObject(phtSmApiProps);
        ApiObject.setProperty("attrnames", vWantAttrs);
        ApiObject.setProperty(SmApiConstants.DMSAPI_KEY_RECURSIVE, new Boolean(bRecursive));

        SmApiResult result = SmApiResult.CLIENT_SUCCESS;

        // The engine is skipped when the total size is known (not negative) and the offset is past
        // it. For example, total 40 and offset 51 make no call, set a result size of 0 and return
        // CLIENT_SUCCESS. A null cursor always queries.
        if ((pDmsCursor == null) || (pDmsCursor.getTotalSize() < 0) || (pDmsCursor.getTotalSize() >= pDmsCursor.getOffset())) {
            // Tunnel the command to the engine
            result = tunnel(SmApiConstants.DMSAPI_CMD_GET_GROUPS, ApiObject);

            if (!result.isSuccess()) {
                return result;
            }

        } else
            pDmsCursor.setResultSize(0);

        if (pDmsCursor != null) {
            // This also runs when the engine was skipped, in which case the cursor reads back the
            // properties just sent.
            pDmsCursor.readProperties(ApiObject.getProperties());
        }

        //Now iterate through hashtable enumeration
        Enumeration eValues = ApiObject.getProperties().elements();
        // The loop only counts entries. With n properties it probes "object#0" through
        // "object#(n-1)", and indexes with no object are dropped by the null check.
        int i = 0;

        while (eValues.hasMoreElements()) {
            eValues.nextElement();

            Integer nIndex = new Integer(i++);
            SmApiObject pObject = (SmApiObject) (phtSmApiProps.get("object#" + nIndex.toString()));

            if (pObject != null) {
                String strDn = pObject.getDn();

                // Process this value
                SmDmsObject DmsObject = newDmsObject(pObject.getClassId(), strDn);
                DmsObject.setDn(strDn);
                // The new object adopts the returned object's property table directly, without
                // lowercasing its keys.
                DmsObject.setAttributes(pObject.getProperties());

                // Stick the info into GroupInfo vector
                vGroups.addElement(DmsObject);
            }
        }

        return result;

    }


    // Return the internal DMS API version.
    public int
    getVersion() {
        return m_Version;
    }

    // Set the internal DMS API version.
    void
    setVersion(int nVersion) {
        m_Version = nVersion;
    }

    // Return the isActiveDir flag
    public boolean
    isActiveDir() {
        return m_bActiveDir;
    }

    // Set the isActiveDir flag to true.
    public void
    setActiveDir() {
        // The flag cannot be cleared. Setting it after attributes were stored switches
        // getAttribute to an exact-case lookup of keys that were already lowercased.
        m_bActiveDir = true;
    }

    // Internal function that refreshes the attributes in a directory object
    // from one hashtable to another.
    protected void
    copyAttributes(Hashtable phtSource, Hashtable phtDest) {

        // For directories other than Active Directory, attribute names are
        // converted to lowercase. For Active Directory, they are kept as is.

        boolean bLowerCase = !isActiveDir();

        // empty old destination
        phtDest.clear();
        if (phtSource.size() < 1) return;

        // put elements from one hashtable to the other
        Enumeration eKeys = phtSource.keys();
        Enumeration eValues = phtSource.elements();

        while (eValues.hasMoreElements())
            if (bLowerCase)   // path for other dir.
            {
                Object objKeyElem = eKeys.nextElement();
                if (objKeyElem instanceof String) {
                    objKeyElem = ((String) objKeyElem).toLowerCase();    // convert to lowercase
                }
                phtDest.put(objKeyElem, eValues.nextElement());
            } else                  //  path for active dir.
            {
                phtDest.put(eKeys.nextElement(), eValues.nextElement());
            }
    }

    // The following method allows the execution of any command from the
    // DmsApi on the underlying directory engine through the tunnel
    // mechanism.
    protected SmApiResult
    tunnel(SmApiConstants nCommand, SmApiObject pApiObject)
            throws SmApiException {
        // Fill in identifying information in the SmApiObject
        pApiObject.setRealmOid(m_Realm.getOid().getOidString());
        // When the directory has the null object id, its name is sent in place of an id.
        if (m_UserDirectory.getOid().getOidString().equals(SmObjId.SmNullOid.getOidString())) {
            pApiObject.setDirOid(m_UserDirectory.getName());
        } else {
            pApiObject.setDirOid(m_UserDirectory.getOid().getOidString());
        }
        // These identifying fields are overwritten on every call, so any values a caller set on
        // pApiObject for them are replaced.
        pApiObject.setDn(getDn());
        pApiObject.setOrganizationDn(getOrganizationDn());
        pApiObject.setClassId(getClassId());
        pApiObject.setPasswordAttr(m_UserDirectory.getPasswordAttr());

        // Get the config information and set on the SmApiObject
        m_dmsConfig.encodeCommand(pApiObject);

        // Now make an actual tunnel call to the API connection
        return m_ApiSession.getApiConnection().execute(m_ApiSession.getSessionSpec(), nCommand, pApiObject);
    }


// DATA Members


    // API session of the underlying connection.
    protected SmApiSession m_ApiSession = null;

    // Realm associated with the object.
    protected SmRealm m_Realm = null;

    // Directory associated with the object.
    protected SmUserDirectory m_UserDirectory = null;

    // DMS configuration object associated with the object.
    protected SmDmsConfig m_dmsConfig = null;

    // The class id of the directory object.
    protected int m_nClassId = DMSOBJECT_CLASS_UNKNOWN;

    // The distinguished name of the object.
    protected String m_Dn = "";

    // The distinguished name of the organization under which this object
    // resides.
    protected String m_OrgDn = "";

    // The attributes hashtable.
    protected Hashtable m_Attributes = new Hashtable(25);

    // Internal DMS API version
    protected int m_Version = 512;

    // flag to indicate if it's for activedir.
    protected boolean m_bActiveDir = false;

    /**
     * Various class types for any dms directory object.
     */
    public final static int DMSOBJECT_CLASS_UNKNOWN = 0;
    public final static int DMSOBJECT_CLASS_USER = 1;
    public final static int DMSOBJECT_CLASS_GROUP = 2;
    public final static int DMSOBJECT_CLASS_ROLE = 4;
    public final static int DMSOBJECT_CLASS_ORGANIZATION = 5;
    public final static int DMSOBJECT_CLASS_DIRECTORY = 7;
}
