package com.talbevel.sdk.policyapi;

import java.util.Hashtable;

//*****************************************************************************
//
// Class:       SmODBCQuery 
// Purpose:     Represents a SiteMinder ODBC Query   
//             
//*****************************************************************************
public final class SmODBCQuery extends SmObjectImpl
{
  public static final String PropOdbcQueries                 = "ODBCQueries";
  public static final String PropQueryEnumerate              = "QueryEnumerate";           
  public static final String PropQueryGetObjInfo             = "QueryGetObjInfo";
  public static final String PropQueryLookup                 = "QueryLookup";
  public static final String PropQueryInitUser               = "QueryInitUser";
  public static final String PropQueryAuthenticateUser       = "QueryAuthenticateUser";
  public static final String PropQueryGetUserProp            = "QueryGetUserProp";
  public static final String PropQuerySetUserProp            = "QuerySetUserProp";
  public static final String PropQueryGetUserProps           = "QueryGetUserProps";
  public static final String PropQueryLookupUser             = "QueryLookupUser";
  public static final String PropQueryGetGroups              = "QueryGetGroups";
  public static final String PropQueryIsGroupMember          = "QueryIsGroupMember";
  public static final String PropQueryGetGroupProp           = "QueryGetGroupProp";
  public static final String PropQuerySetGroupProp           = "QuerySetGroupProp";
  public static final String PropQueryGetGroupProps          = "QueryGetGroupProps";
  public static final String PropQueryLookupGroup            = "QueryLookupGroup";
  public static final String PropQuerySetPassword            = "QuerySetPassword";
                                                             
  private String  m_queryEnumerate =
    "select Name, 'Group' as Class from SmGroup order by Class";
                                                                                       
  private String  m_queryGetObjInfo =
    "select Name, 'User' from SmUser where Name = '%s' Union select Name, 'Group' from SmGroup where Name = '%s'";
                                                              
  private String  m_queryLookup =
    "select Name, 'User' as Class from SmUser where Name %s Union select Name, 'Group' as Class from SmGroup where Name %s order by Class";

  private String  m_queryInitUser =
    "select Name from SmUser where Name = '%s'";

  private String  m_queryAuthenticateUser =
    "select Name from SmUser where Name = '%s' and Password = '%s'";

  private String  m_queryGetUserProp =
    "select %s from SmUser where Name = '%s'";

  private String  m_querySetUserProp =
    "update SmUser set %s = '%s' where Name = '%s'";

  private String  m_queryGetUserProps =
    "Name, UserID, FirstName, LastName, TelephoneNumber, EmailAddress, Disabled, PIN, Mileage, PasswordData";

  private String  m_queryLookupUser =
    "select Name, 'User' as Class from SmUser where %s";

  private String  m_queryGetGroups =
    "select Name, 'User' from SmUser where Name = '%s' Union select Name, 'Group' from SmGroup where Name = '%s'";

  private String  m_queryIsGroupMember =
    "select ID from SmUserGroup where UserID = (select UserID from SmUser where Name = '%s') and GroupID = (select GroupID from SmGroup where Name = '%s')";

  private String  m_queryGetGroupProp =
    "select %s from SmGroup where Name = '%s'";

  private String  m_querySetGroupProp =
    "update SmGroup set %s = %s where Name = '%s'";

  private String  m_queryGetGroupProps =
    "Name, GroupID";

  private String  m_queryLookupGroup =
    "select Name, 'Group' as Class from SmGroup where %s";

  private String  m_querySetPassword =
    "update SmUser set Password = '%s' where Name = '%s'";

  public SmODBCQuery()
    {
    super("ODBCQuery", "", "");
    }

  public SmODBCQuery(String szName)
    {
    this();
    setName(szName);
    }

  public void setQueryEnumerate(String szQueryEnumerate)
    {
      m_queryEnumerate = szQueryEnumerate;
    }

  public String getQueryEnumerate()
    {
      return m_queryEnumerate;
    }

  public void setQueryGetObjInfo(String szQueryGetObjInfo)
    {
      m_queryGetObjInfo = szQueryGetObjInfo;
    }

  public String getQueryGetObjInfo()
    {
      return m_queryGetObjInfo;
    }

  public void setQueryLookup(String szQueryLookup)
    {
      m_queryLookup = szQueryLookup;
    }

  public String getQueryLookup()
    {
      return m_queryLookup;
    }

  public void setQueryInitUser(String szQueryInitUser)
    {
      m_queryInitUser = szQueryInitUser;
    }

  public String getQueryInitUser()
    {
      return m_queryInitUser;
    }

  public void setQueryAuthenticateUser(String szQueryAuthenticateUser)
    {
      m_queryAuthenticateUser = szQueryAuthenticateUser;
    }

  public String getQueryAuthenticateUser()
    {
      return m_queryAuthenticateUser;
    }

  public void setQueryGetUserProp(String szQueryGetUserProp)
    {
      m_queryGetUserProp = szQueryGetUserProp;
    }

  public String getQueryGetUserProp()
    {
      return m_queryGetUserProp;
    }

  public void setQuerySetUserProp(String szQuerySetUserProp)
    {
      m_querySetUserProp = szQuerySetUserProp;
    }

  public String getQuerySetUserProp()
    {
      return m_querySetUserProp;
    }

  public void setQueryGetUserProps(String szQueryGetUserProps)
    {
      m_queryGetUserProps = szQueryGetUserProps;
    }

  public String getQueryGetUserProps()
    {
      return m_queryGetUserProps;
    }

  public void setQueryLookupUser(String szQueryLookupUser)
    {
      m_queryLookupUser = szQueryLookupUser;
    }

  public String getQueryLookupUser()
    {
      return m_queryLookupUser;
    }

  public void setQueryGetGroups(String szQueryGetGroups)
    {
      m_queryGetGroups = szQueryGetGroups;
    }

  public String getQueryGetGroups()
    {
      return m_queryGetGroups;
    }

  public void setQueryIsGroupMember(String szQueryIsGroupMember)
    {
      m_queryIsGroupMember = szQueryIsGroupMember;
    }

  public String getQueryIsGroupMember()
    {
      return m_queryIsGroupMember;
    }

  public void setQueryGetGroupProp(String szQueryGetGroupProp)
    {
      m_queryGetGroupProp = szQueryGetGroupProp;
    }

  public String getQueryGetGroupProp()
    {
      return m_queryGetGroupProp;
    }

  public void setQuerySetGroupProp(String szQuerySetGroupProp)
    {
      m_querySetGroupProp = szQuerySetGroupProp;
    }

  public String getQuerySetGroupProp()
    {
      return m_querySetGroupProp;
    }

  public void setQueryGetGroupProps(String szQueryGetGroupProps)
    {
      m_queryGetGroupProps = szQueryGetGroupProps;
    }

  public String getQueryGetGroupProps()
    {
      return m_queryGetGroupProps;
    }

  public void setQueryLookupGroup(String szQueryLookupGroup)
    {
      m_queryLookupGroup = szQueryLookupGroup;
    }

  public String getQueryLookupGroup()
    {
      return m_queryLookupGroup;
    }

  public void setQuerySetPassword(String szQuerySetPassword)
    {
      m_querySetPassword = szQuerySetPassword;
    }

  public String getQuerySetPassword()
    {
      return m_querySetPassword;
    }

  public void writeProperties(Hashtable hProps)
    {
    super.writeProperties(hProps);
    if (getQueryEnumerate() != null) 
      {
      hProps.put(PropQueryEnumerate, getQueryEnumerate());
      }
    if (getQueryGetObjInfo() != null) 
      {
      hProps.put(PropQueryGetObjInfo, getQueryGetObjInfo());
      }
    if (getQueryLookup() != null) 
      {
      hProps.put(PropQueryLookup, getQueryLookup());
      }
    if (getQueryInitUser() != null) 
      {
      hProps.put(PropQueryInitUser, getQueryInitUser());
      }
    if (getQueryAuthenticateUser() != null) 
      {
      hProps.put(PropQueryAuthenticateUser, getQueryAuthenticateUser());
      }
    if (getQueryGetUserProp() != null) 
      {
      hProps.put(PropQueryGetUserProp, getQueryGetUserProp());
      }
    if (getQuerySetUserProp() != null) 
      {
      hProps.put(PropQuerySetUserProp, getQuerySetUserProp());
      }
    if (getQueryGetUserProps() != null) 
      {
      hProps.put(PropQueryGetUserProps, getQueryGetUserProps());
      }
    if (getQueryLookupUser() != null) 
      {
      hProps.put(PropQueryLookupUser, getQueryLookupUser());
      }
    if (getQueryGetGroups() != null) 
      {
      hProps.put(PropQueryGetGroups, getQueryGetGroups());
      }
    if (getQueryIsGroupMember() != null) 
      {
      hProps.put(PropQueryIsGroupMember, getQueryIsGroupMember());
      }
    if (getQueryGetGroupProp() != null) 
      {
      hProps.put(PropQueryGetGroupProp, getQueryGetGroupProp());
      }
    if (getQuerySetGroupProp() != null) 
      {
      hProps.put(PropQuerySetGroupProp, getQuerySetGroupProp());
      }
    if (getQueryGetGroupProps() != null) 
      {
      hProps.put(PropQueryGetGroupProps, getQueryGetGroupProps()); 
      }
    if (getQueryLookupGroup() != null) 
      {
      hProps.put(PropQueryLookupGroup, getQueryLookupGroup()); 
      }
    if (getQuerySetPassword() != null)
      {
      hProps.put(PropQuerySetPassword, getQuerySetPassword());
      }
    }      

  public void readProperties(Hashtable hProps)
    {
    super.readProperties(hProps);
    setQueryEnumerate(getStringProp(hProps, PropQueryEnumerate));
    setQueryGetObjInfo(getStringProp(hProps, PropQueryGetObjInfo));
    setQueryLookup(getStringProp(hProps, PropQueryLookup));
    setQueryInitUser(getStringProp(hProps, PropQueryInitUser));
    setQueryAuthenticateUser(getStringProp(hProps, PropQueryAuthenticateUser));
    setQueryGetUserProp(getStringProp(hProps, PropQueryGetUserProp));
    setQuerySetUserProp(getStringProp(hProps, PropQuerySetUserProp));
    setQueryGetUserProps(getStringProp(hProps, PropQueryGetUserProps)); 
    setQueryLookupUser(getStringProp(hProps, PropQueryLookupUser));
    setQueryGetGroups(getStringProp(hProps, PropQueryGetGroups));
    setQueryIsGroupMember(getStringProp(hProps, PropQueryIsGroupMember));
    setQueryGetGroupProp(getStringProp(hProps, PropQueryGetGroupProp));
    setQuerySetGroupProp(getStringProp(hProps, PropQuerySetGroupProp));
    setQueryGetGroupProps(getStringProp(hProps, PropQueryGetGroupProps));  
    setQueryLookupGroup(getStringProp(hProps, PropQueryLookupGroup)); 
    setQuerySetPassword(getStringProp(hProps, PropQuerySetPassword)); 
    }      
}
