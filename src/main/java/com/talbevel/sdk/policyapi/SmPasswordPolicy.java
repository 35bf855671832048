package com.talbevel.sdk.policyapi;

/*
** Password policy object class.
*/
public final class SmPasswordPolicy extends SmObjectImpl
{
	public SmPasswordPolicy()
	{
		super( "PasswordPolicy", "", "" );
	}
}
