/*
 * Stand-in for the ID generator of the product's application server (not in the tree): it numbers the
 * new records of an entity with a functional ID (AppEntityHome.getNewFunctionalID).
 */
package com.hp.ifc.bus;

import com.hp.ifc.bus.ps.IAppIDGenerator;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.IAppIterator;

import java.util.Hashtable;

/**
 * Gives out the numbers of a functional ID attribute (an attribute of the type AppId), one after the
 * other, following the highest number the table of its entity holds.
 */
public final class AppIDGenerator implements IAppIDGenerator
{
	public static final String REVISION = "$Revision: 1 $";

	/** The last number given out, by attribute */
	private static final Hashtable numbers = new Hashtable();

	public AppIDGenerator()
	{
	}

	/**
	 * Returns the next number of a functional ID attribute.
	 *
	 * @param maxId the attribute
	 */
	public String getNextID(long maxId)
	{
		synchronized (numbers)
		{
			AppOID attribute = new AppOID(maxId);
			Long last = (Long) numbers.get(attribute);
			if (last == null)
			{
				long highest = 0L;
				AppHashTable values = AppServerDatabase.getInstance().getValues(AppObjectModel.getAttributeInfo(attribute).getEntityInfo().getID().longValue(), maxId);
				for (IAppIterator i = values.getIterator(); !i.atEnd(); i.advance())
					highest = Math.max(highest, Long.parseLong((String) i.value()));
				last = new Long(highest);
			}
			Long next = new Long(last.longValue() + 1L);
			numbers.put(attribute, next);
			return next.toString();
		}
	}
}
