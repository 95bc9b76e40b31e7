/*
 * Stand-in for the query manager of the product's application server (not in the tree): only its
 * database benchmark, which AppBenchmark asks the server for through IAppSrvDispatch. It times
 * queries on the tables of the stand-in's database (AppServerDatabase).
 */
package com.hp.ifc.da;

import com.hp.ifc.bus.AppServerDatabase;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Runs the queries of the server on its database.
 */
public final class AppQueryManager
{
	public static final String REVISION = "$Revision: 1 $";

	/** The number of times the benchmark reads the tables */
	private static final int ROUNDS = 100;

	private AppQueryManager()
	{
	}

	/**
	 * Times the database: reads the id and the default show attribute of all records of every
	 * concrete entity, a number of times.
	 *
	 * @return the time taken in milliseconds
	 */
	public static Long databaseBenchmark()
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		AppEntityInfo[] entities = AppObjectModel.getAllEntities();
		long start = System.currentTimeMillis();
		for (int i = 0; i < ROUNDS; i++)
		{
			for (int j = 0; j < entities.length; j++)
			{
				if (entities[j].isAbstract())
					continue;
				AppAttributeSelection selection = new AppAttributeSelection();
				selection.putValue(entities[j].getPrimaryKeyID());
				if (entities[j].getDefaultShowAttributeID() != null)
					selection.putValue(entities[j].getDefaultShowAttributeID());
				database.select(entities[j].getID(), selection, null).release();
			}
		}
		return new Long(System.currentTimeMillis() - start);
	}
}
