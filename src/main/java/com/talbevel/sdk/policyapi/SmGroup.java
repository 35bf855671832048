package com.talbevel.sdk.policyapi;

/*
** Interface of the group objects: rule groups (type 1), response groups (type 2)
** and agent groups (type 3).
*/
public interface SmGroup extends SmObject
{
  // returns type of a group
  public int getGroupType();
}
