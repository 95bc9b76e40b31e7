package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppSession;

import java.util.Hashtable;
import java.util.Vector;

public class ModuleHome extends EntityHome
{
	/**
	 * This cache is static, so it is shared by all sessions. Nothing here ever removes an entry.
	 */
	private static Hashtable htValidModules = new Hashtable();

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Accumulate all valid acces points. The result is cached per access
	 * point.
	 *
	 * @param session The current session.
	 *
	 * @param oidAccessPoint The access point.
	 *
	 * @return The valid access points for the given access point.
	 */

	public static AppOID[] getValidModules(AppSession session, AppOID oidAccessPoint)
	{

		// A null access point returns null, not an empty array.
		AppOID[] result = null;

		if (oidAccessPoint != null)
		{
			result = (AppOID[]) htValidModules.get(oidAccessPoint);
			if (result == null)
			{
				// The result starts with the access point itself, followed by the results for each
				// loaded module. For example, if A lists B and B lists C, A gives [A, B, C].
				// Duplicates are kept.
				Vector v = new Vector();
				v.addElement(oidAccessPoint);

				AppRecordset rsModules = session.getEntityHome(new AppOID(281478796870096L))
						.load(new AppAttributeSelection(281478796870101L), new AppWhere(281478796870100L, oidAccessPoint));

				// Add the valid access points of every affected access point
				for (int i = 0; i < rsModules.getRecordCount(); i++)
				{
					AppOID[] subResult = getValidModules(session, new AppOID(rsModules.getField(0).getLong()));

					for (int j = 0; j < subResult.length; j++)
						v.addElement(subResult[j]);

					// The recordset is advanced by hand; field 0 is the single attribute selected
					// in the load.
					rsModules.moveNext();
				}

				result = new AppOID[v.size()];
				v.copyInto(result);

				htValidModules.put(oidAccessPoint, result);
			}

		}

		return result;
	}
}
