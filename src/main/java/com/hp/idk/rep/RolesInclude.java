package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.SpecificGetWhere;

public class RolesInclude extends Entity
{
	public static final String REVISION = "$Revision: 9 $";

	/**
	 * The register method initializes the SpecificGetWhere interface.
	 * 
	 * @return void.
	 */

	public void register()
	{
		super.register();
		
		// Each time the role lookup's where clause is built, it is passed through
		// makeWhereUniqueAttribute to restrict it to unique role values.
		registerSpecificGetWhere(2233L,
			new SpecificGetWhere()
			{
				public void get(AppWhere where)
				{
					getWhereRole(where);
				}
			});
	}
	
	/**
	 * Code to restrict the where clause of the role field to unique
	 * values.
	 *
	 * @param where The where clause.
	 *
	 * @return void.
	 */

	private void getWhereRole(AppWhere where)
	{
		makeWhereUniqueAttribute(where, 2233L);
	}
}
