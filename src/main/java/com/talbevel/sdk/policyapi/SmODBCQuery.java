package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

/**
 * Defines an ODBC query.
 */
public final class SmODBCQuery extends SmObjectImpl {

    /**
     * Creates a <code>SmODBCQuery</code> with the default queries.
     */
    public SmODBCQuery()                                      { super("ODBCQuery", "", ""); }
    /**
     * Creates a <code>SmODBCQuery</code> with the given name.
     * @param name a <code>String</code> that specifies the name of the object.
     */
    public SmODBCQuery(String name)                           {
        this();
        setName(name);
    }

    /**
     * Sets the SQL query that enumerates principals.
     * @param queryEnumerate a <code>String</code> that specifies the new SQL query.
     * @see #getQueryEnumerate()
     */
    public void setQueryEnumerate(String queryEnumerate)      { m_queryEnumerate = queryEnumerate; }
    /**
     * Returns the SQL query that enumerates principals.
     * @return a <code>String</code> that contains the SQL query.
     */
    public String getQueryEnumerate()                         { return m_queryEnumerate; }

    /**
    * Sets the SQL query that finds an object matching a given name.
    * @param queryGetObjInfo a <code>String</code> that specifies the new SQL query.
    * @see #getQueryGetObjInfo()
    */
    public void setQueryGetObjInfo(String queryGetObjInfo)    { m_queryGetObjInfo = queryGetObjInfo; }
    /**
    * Returns the SQL query that finds an object (user or group) matching a given name.
    * @return the SQL query, as a String.
    * @see #setQueryGetObjInfo(String queryGetObjInfo)
    */
    public String getQueryGetObjInfo()                        { return m_queryGetObjInfo; }

    /**
     * Sets the SQL query that finds principals matching a pattern.
     * @param queryLookup a <code>String</code> that specifies the new SQL query.
     * @see #getQueryLookup()
     */
    public void setQueryLookup(String queryLookup)            { m_queryLookup = queryLookup; }
    /**
     * Returns an SQL query that finds principals matching a pattern.
     * @return a <code>String</code> that contains the SQL query.
     */
    public String getQueryLookup()                            { return m_queryLookup; }

    /**
    * Sets the SQL query that finds a user by name.
    * @param queryInitUser a <code>String</code> that specifies the new SQL query.
    * @see #getQueryInitUser()
    */
    public void setQueryInitUser(String queryInitUser)        { m_queryInitUser = queryInitUser; }
    /**
    * Returns the SQL query that finds a user by name.
    * @return the SQL query, as a String.
    * @see #setQueryInitUser(String queryInitUser)
    */
    public String getQueryInitUser()                          { return m_queryInitUser; }

    /**
    * Sets the SQL query that authenticates users.
    * @param queryAuthenticateUser a <code>String</code> that specifies the new SQL query.
    * @see #getQueryAuthenticateUser()
    */
    public void setQueryAuthenticateUser(String queryAuthenticateUser) { m_queryAuthenticateUser = queryAuthenticateUser; }
    /**
    * Returns the SQL query that authenticates users by name and password.
    * @return  the SQL query, as a String.
    * @see #setQueryAuthenticateUser(String queryAuthenticateUser)
    */
    public String getQueryAuthenticateUser()                  { return m_queryAuthenticateUser; }

    /**
    * Sets the SQL query that fetches a user property.
    * @param queryGetUserProp a <code>String</code> that specifies the new SQL query.
    * @see #getQueryGetUserProp()
    */
    public void setQueryGetUserProp(String queryGetUserProp)  { m_queryGetUserProp = queryGetUserProp; }
    /**
    * Returns an SQL query that fetches a user property.
    * @return the SQL query, as a string.
    * @see #setQueryGetUserProp(String queryGetUserProp)
    */
    public String getQueryGetUserProp()                       { return m_queryGetUserProp; }

    /**
    * Sets the SQL update query that modifies a user property.
    * @param querySetUserProp a <code>String</code> that specifies the new SQL query.
    * @see #getQuerySetUserProp()
    */
    public void setQuerySetUserProp(String querySetUserProp)  { m_querySetUserProp = querySetUserProp; }
    /**
    * Returns an SQL update query that modifies user properties.
    * @return the SQL query, as a string.
    */
    public String getQuerySetUserProp()                       { return m_querySetUserProp; }

    /**
    * Sets the list of user property column names.
    * @param queryGetUserProps a <code>String</code> that specifies the list of columns.
    * @see #getQueryGetUserProps()
    */
    public void setQueryGetUserProps(String queryGetUserProps){ m_queryGetUserProps = queryGetUserProps; }
    /**
    * Returns the comma-separated list of user property column names.
    * @return the list of columns.
    * @see #setQueryGetUserProps(String queryGetUserProps)
    */
    public String getQueryGetUserProps()                      { return m_queryGetUserProps; }

    /**
     * Sets the SQL query that looks up users.
     * @param queryLookupUser a <code>String</code> that specifies the new SQL query.
     */
    public void setQueryLookupUser(String queryLookupUser)    { m_queryLookupUser = queryLookupUser; }
    /**
     * Returns an SQL query that looks up users matching a condition.
     * @return the query as a <code>String.</code>
     */
    public String getQueryLookupUser()                        { return m_queryLookupUser; }

    /**
     * Sets the SQL query that fetches groups.
     * @param queryGetGroups a <code>String</code> that specifies the new SQL query.
     */
    public void setQueryGetGroups(String queryGetGroups)      { m_queryGetGroups = queryGetGroups; }
    /**
     * Returns the SQL query that fetches groups.
     * @return the query as a <code>String</code>.
     */
    public String getQueryGetGroups()                         { return m_queryGetGroups; }

    /**
     * Sets the SQL query that checks group membership.
     * @param queryIsGroupMember a <code>String</code> that specifies the new SQL query.
     */
    public void setQueryIsGroupMember(String queryIsGroupMember) { m_queryIsGroupMember = queryIsGroupMember; }
    /**
     * Returns the SQL query that checks whether a user is a member of a group.
     * @return the query as a <code>String</code>.
     */
    public String getQueryIsGroupMember()                     { return m_queryIsGroupMember; }

    /**
     * Sets the SQL query that fetches a group property.
     * @param queryGetGroupProp a <code>String</code> that specifies the new SQL query.
     */
    public void setQueryGetGroupProp(String queryGetGroupProp){ m_queryGetGroupProp = queryGetGroupProp; }
    /**
     * Returns the SQL query that fetches a group property.
     * @return the query as a <code>String</code>.
     */
    public String getQueryGetGroupProp()                      { return m_queryGetGroupProp; }

    /**
     * Sets the SQL update query that modifies a group property.
     * @param querySetGroupProp a <code>String</code> that specifies the new SQL query.
     */
    public void setQuerySetGroupProp(String querySetGroupProp){ m_querySetGroupProp = querySetGroupProp; }
    /**
     * Returns the SQL update query that modifies a group property.
     * @return the query as a <code>String</code>.
     */
    public String getQuerySetGroupProp()                      { return m_querySetGroupProp; }

    /**
     * Sets the list of group property column names.
     * @param queryGetGroupProps a <code>String</code> that specifies the list of columns.
     */
    public void setQueryGetGroupProps(String queryGetGroupProps){m_queryGetGroupProps = queryGetGroupProps; }
    /**
     * Returns the comma-separated list of group property column names.
     * @return the list of columns.
     */
    public String getQueryGetGroupProps()                     { return m_queryGetGroupProps; }

    /**
     * Sets the SQL query that looks up groups.
     * @param queryLookupGroup a <code>String</code> that specifies the new SQL query.
     */
    public void setQueryLookupGroup(String queryLookupGroup)  { m_queryLookupGroup = queryLookupGroup; }
    /**
     * Returns the SQL query that looks up groups matching a condition.
     * @return the query as a <code>String</code>.
     */
    public String getQueryLookupGroup()                       { return m_queryLookupGroup; }

    /**
    * Sets the SQL statement that changes a user's password.
    * @param querySetPassword a <code>String</code> that specifies the new SQL query.
    * @see #getQuerySetPassword()
    */
    public void setQuerySetPassword(String querySetPassword)  { m_querySetPassword = querySetPassword; }
    /**
    * Returns an SQL statement that changes a user's password.
    * @return the SQL query, as a String.
    * @see #setQuerySetPassword(String querySetPassword)
    */
    public String getQuerySetPassword()                       { return m_querySetPassword; }


    /**
     * Writes the non-null properties of <code>SmODBCQuery</code> into the hash table
     * specified by <code>hshTable</code>.
     * @param hshTable hash table into which the properties are written.
     */
    public void writeProperties(Hashtable hshTable) {
        super.writeProperties(hshTable);

        if (getQueryEnumerate() != null)
            hshTable.put(SmODBCQuery.PropQueryEnumerate, getQueryEnumerate());
        if (getQueryGetObjInfo() != null)
            hshTable.put(SmODBCQuery.PropQueryGetObjInfo, getQueryGetObjInfo());
        if (getQueryLookup() != null)
            hshTable.put(SmODBCQuery.PropQueryLookup, getQueryLookup());

        if (getQueryInitUser() != null)
            hshTable.put(SmODBCQuery.PropQueryInitUser, getQueryInitUser());
        if (getQueryAuthenticateUser() != null)
            hshTable.put(SmODBCQuery.PropQueryAuthenticateUser, getQueryAuthenticateUser());

        if (getQueryGetUserProp() != null)
            hshTable.put(SmODBCQuery.PropQueryGetUserProp, getQueryGetUserProp());
        if (getQuerySetUserProp() != null)
            hshTable.put(SmODBCQuery.PropQuerySetUserProp, getQuerySetUserProp());
        if (getQueryGetUserProps() != null)
            hshTable.put(SmODBCQuery.PropQueryGetUserProps, getQueryGetUserProps());

        if (getQueryLookupUser() != null)
            hshTable.put(SmODBCQuery.PropQueryLookupUser, getQueryLookupUser());

        if (getQueryGetGroups() != null)
            hshTable.put(SmODBCQuery.PropQueryGetGroups, getQueryGetGroups());
        if (getQueryIsGroupMember() != null)
            hshTable.put(SmODBCQuery.PropQueryIsGroupMember, getQueryIsGroupMember());
        if (getQueryGetGroupProp() != null)
            hshTable.put(SmODBCQuery.PropQueryGetGroupProp, getQueryGetGroupProp());
        if (getQuerySetGroupProp() != null)
            hshTable.put(SmODBCQuery.PropQuerySetGroupProp, getQuerySetGroupProp());
        if (getQueryGetGroupProps() != null)
            hshTable.put(SmODBCQuery.PropQueryGetGroupProps, getQueryGetGroupProps());
        if (getQueryLookupGroup() != null)
            hshTable.put(SmODBCQuery.PropQueryLookupGroup, getQueryLookupGroup());
        if (getQuerySetPassword() != null)
            hshTable.put(SmODBCQuery.PropQuerySetPassword, getQuerySetPassword());
    }

    /**
     * Reads the values of the <code>SmODBCQuery</code> properties from the hash table
     * specified by <code>hshTable</code>.
     * @param hshTable hash table from which the properties are read.
     */
    public void readProperties(Hashtable hshTable) {
        super.readProperties(hshTable);

        setQueryEnumerate(getStringProp(hshTable, SmODBCQuery.PropQueryEnumerate));
        setQueryGetObjInfo(getStringProp(hshTable, SmODBCQuery.PropQueryGetObjInfo));
        setQueryLookup(getStringProp(hshTable, SmODBCQuery.PropQueryLookup));

        setQueryInitUser(getStringProp(hshTable, SmODBCQuery.PropQueryInitUser));
        setQueryAuthenticateUser(getStringProp(hshTable, SmODBCQuery.PropQueryAuthenticateUser));

        setQueryGetUserProp(getStringProp(hshTable, SmODBCQuery.PropQueryGetUserProp));
        setQuerySetUserProp(getStringProp(hshTable, SmODBCQuery.PropQuerySetUserProp));
        setQueryGetUserProps(getStringProp(hshTable, SmODBCQuery.PropQueryGetUserProps));

        setQueryLookupUser(getStringProp(hshTable, SmODBCQuery.PropQueryLookupUser));

        setQueryGetGroups(getStringProp(hshTable, SmODBCQuery.PropQueryGetGroups));
        setQueryIsGroupMember(getStringProp(hshTable, SmODBCQuery.PropQueryIsGroupMember));
        setQueryGetGroupProp(getStringProp(hshTable, SmODBCQuery.PropQueryGetGroupProp));
        setQuerySetGroupProp(getStringProp(hshTable, SmODBCQuery.PropQuerySetGroupProp));
        setQueryGetGroupProps(getStringProp(hshTable, SmODBCQuery.PropQueryGetGroupProps));
        setQueryLookupGroup(getStringProp(hshTable, SmODBCQuery.PropQueryLookupGroup));
        setQuerySetPassword(getStringProp(hshTable, SmODBCQuery.PropQuerySetPassword));
    }

    public static final String PropOdbcQueries        = "ODBCQueries";
    public static final String PropQueryEnumerate     = "QueryEnumerate";
    public static final String PropQueryGetObjInfo    = "QueryGetObjInfo";
    public static final String PropQueryLookup        = "QueryLookup";
    public static final String PropQueryInitUser      = "QueryInitUser";
    public static final String PropQueryAuthenticateUser = "QueryAuthenticateUser";
    public static final String PropQueryGetUserProp   = "QueryGetUserProp";
    public static final String PropQuerySetUserProp   = "QuerySetUserProp";
    public static final String PropQueryGetUserProps  = "QueryGetUserProps";
    public static final String PropQueryLookupUser    = "QueryLookupUser";
    public static final String PropQueryGetGroups     = "QueryGetGroups";
    public static final String PropQueryIsGroupMember = "QueryIsGroupMember";
    public static final String PropQueryGetGroupProp  = "QueryGetGroupProp";
    public static final String PropQuerySetGroupProp  = "QuerySetGroupProp";
    public static final String PropQueryGetGroupProps = "QueryGetGroupProps";
    public static final String PropQueryLookupGroup   = "QueryLookupGroup";
    public static final String PropQuerySetPassword   = "QuerySetPassword";

    private String  m_queryEnumerate      = "select Name, 'Group' as Class from SmGroup order by Class";
    private String  m_queryGetObjInfo     = "select Name, 'User' from SmUser where Name = '%s' Union select Name, 'Group' from SmGroup where Name = '%s'";
    private String  m_queryLookup         = "select Name, 'User' as Class from SmUser where Name %s Union select Name, 'Group' as Class from SmGroup where Name %s order by Class";
    private String  m_queryInitUser       = "select Name from SmUser where Name = '%s'";
    private String  m_queryAuthenticateUser = "select Name from SmUser where Name = '%s' and Password = '%s'";
    private String  m_queryGetUserProp    = "select %s from SmUser where Name = '%s'";
    private String  m_querySetUserProp    = "update SmUser set %s = '%s' where Name = '%s'";
    private String  m_queryGetUserProps   = "Name, UserID, FirstName, LastName, TelephoneNumber, EmailAddress, Disabled, PIN, Mileage, PasswordData";
    private String  m_queryLookupUser     ="select Name, 'User' as Class from SmUser where %s";
    private String  m_queryGetGroups      ="select Name from SmGroup where GroupID in (select GroupID from SmUserGroup where UserID = (select UserID from SmUser where Name = '%s'))";
    private String  m_queryIsGroupMember  ="select ID from SmUserGroup where UserID = (select UserID from SmUser where Name = '%s') and GroupID = (select GroupID from SmGroup where Name = '%s')";
    private String  m_queryGetGroupProp   ="select %s from SmGroup where Name = '%s'";
    private String  m_querySetGroupProp   ="update SmGroup set %s = '%s' where Name = '%s'";
    private String  m_queryGetGroupProps  ="Name, GroupID";
    private String  m_queryLookupGroup    ="select Name, 'Group' as Class from SmGroup where %s";
    private String  m_querySetPassword    = "update SmUser set Password = '%s' where Name = '%s'";
}
