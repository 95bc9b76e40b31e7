/*
 * Keeps an overview action's entry in the AppActions registry in step with its stored record.
 * After insert it registers an AppOverviewActionInfo built from the record's entity, text, view,
 * read-only flag, disabled flag and conditions; after update it rewrites those fields on the
 * registered entry. getConditions turns each record of the condition set into an
 * AppOverviewConditionInfo. OverviewCondition calls afterUpdate on its owning action when a
 * condition is inserted, updated or deleted.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.actions.AppOverviewActionInfo;
import com.hp.ifc.rep.actions.AppOverviewConditionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Vector;

public class OverviewAction extends Action
{
	public static final String REVISION = "$Revision: 9 $";

	/**
	 * Copy the action together with its conditions.
	 * 
	 * @see com.hp.ifc.wf.IAppEntity#copy
	 */

	public IAppEntity copy()
	{
		IAppEntity copy = super.copy();
		// Duplicates the same set that getConditions reads, so the copy has the same conditions.
		copyEntitySetAttribute(copy, 2807431170L);

		return copy;
	}

	/**
	 * After insert associated Action.
	 * 
	 * @return void
	 */

	protected void afterInsert()
	{
		super.afterInsert();

		// The entry is keyed by this record's ID, which afterUpdate uses to find it again.
		AppActions.addAction(new AppOverviewActionInfo(getID().longValue(), getDisabled(), getEntityID().longValue(), getText(), getViewID().longValue(), getReadOnly(), getConditions()));
	}

	/**
	 * Update associated Action.
	 * 
	 * @return void
	 */

	protected void afterUpdate()
	{
		super.afterUpdate();

		AppOverviewActionInfo ai = (AppOverviewActionInfo) AppActions.getAction(getID());
		// If nothing is registered under this ID, the update is not reflected and no entry is
		// added.
		if (ai != null)
		{
			ai.setEntityID(getEntityID());
			ai.setName(getText());
			ai.setViewID(getViewID());
			ai.setReadOnly(getReadOnly());
			ai.setConditions(getConditions());
			ai.setDisabled(getDisabled());
		}

	}

	/**
	 * Return the ID of the view to display.
	 * 
	 * @return AppOID
	 */

	private AppOID getViewID()
	{
		return getSubOID(2720202761L);
	}

	/**
	 * Return the read only flag.
	 * 
	 * @return boolean
	 */

	private boolean getReadOnly()
	{
		return getValueAsBoolean(2720268290L);
	}

	/**
	 * Get the conditions from the entity set to an array of
	 * AppOverviewConditionInfo s.
	 * 
	 * @return AppOverviewConditionInfo[]
	 */

	private AppOverviewConditionInfo[] getConditions()
	{
		AppAttributeSelection sel = new AppAttributeSelection();
		sel.putValue(2807365727L);
		sel.putValue(2807365732L);
		sel.putValue(2807365737L);
		sel.putValue(2807365726L);
		sel.putValue(2807365757L);

		sel.putValue(2807365742L);
		sel.putValue(2807365752L);
		sel.putValue(2807365747L);

		AppOverviewConditionInfo[] result = null;

		IAppEntitySet set = getValueAsSet(2807431170L);
		// No condition set gives null; an empty set gives an empty array.
		if (set != null)
		{
			Vector vResult = new Vector();
			AppOID oidSet[] = set.getIdList();
			for (int i = 0; i < oidSet.length; i++)
			{
				IAppEntity ent = set.open(oidSet[i], sel);

				AppOID data1 = ent.getSubOID(2807365727L);
				AppOID data2 = ent.getSubOID(2807365732L);
				AppOID data3 = ent.getSubOID(2807365737L);

				AppOID data4 = ent.getSubOID(2807365742L);
				AppOID data5 = ent.getSubOID(2807365752L);
				AppOID data6 = ent.getSubOID(2807365747L);

				// Each operand is cut after its last non-null later slot: with data3 null and
				// data2 set, values1 is {data1, data2}; the first slot stays even when null, and
				// data2 null with data3 set gives {data1, null, data3}.
				AppOID[] values1 = null;
				if (data3 != null)
					values1 = new AppOID[] { data1, data2, data3 };
				else if (data2 != null)
					values1 = new AppOID[] { data1, data2 };
				else
					values1 = new AppOID[] { data1 };

				AppOID[] values2 = null;
				if (data6 != null)
					values2 = new AppOID[] { data4, data5, data6 };
				else if (data5 != null)
					values2 = new AppOID[] { data4, data5 };
				else
					values2 = new AppOID[] { data4 };

				Object oLogicalOperation = ent.getValue(2807365726L);
				// Stays 0 when the value is missing or not an Integer.
				int nLogicalOperation = 0;
				if (oLogicalOperation instanceof Integer)
					nLogicalOperation = ((Integer) oLogicalOperation).intValue();

				vResult.addElement(new AppOverviewConditionInfo(ent.getID().longValue(), values1, values2, nLogicalOperation));
			}

			result = new AppOverviewConditionInfo[vResult.size()];
			vResult.copyInto(result);
		}

		return result;

	}

}
