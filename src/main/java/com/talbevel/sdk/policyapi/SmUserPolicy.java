package com.talbevel.sdk.policyapi;

/*
** User policy object class.
*/
public final class SmUserPolicy extends SmObjectImpl
{
	public SmUserPolicy()
	{
		super( "UserPolicy", "", "" );
	}
}
