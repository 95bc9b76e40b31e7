package com.hp.ifc.types;

/**
 * A reference to the set of entities related to an application entity (a
 * relation to many); its value is the entity set.
 * <h4>System Type: 372,965,378</h4>
 */
public class AppEntitySetRef extends AppEntityRef
{
	public static final String REVISION = "$Revision: 1 $";

	protected AppEntitySetRef()
	{
	}

	public boolean getVisible()
	{
		return false;
	}

	public int getSystemType()
	{
		return 372965378;
	}
}
