package com.hp.idk.rep;

import com.hp.ifc.wf.IAppEntitySet;

public class OverviewCondition extends Entity
{
	public static final String REVISION = "$Revision: 2 $";

	/**
	 * After update. Update the parent action entity record.
	 * 
	 * @return void
	 */

	protected void afterUpdate()
	{
		super.afterUpdate();

		// Only a condition held in a set owned by an OverviewAction refreshes its owner. The
		// owner's afterUpdate then re-reads all conditions into AppActions.
		if (getParent() instanceof IAppEntitySet && ((IAppEntitySet) getParent()).getParent() instanceof OverviewAction)
		{
			OverviewAction owner = (OverviewAction) ((IAppEntitySet) getParent()).getParent();

			owner.afterUpdate();
		}

	}

	/**
	 * After insert. Update the parent action entity record.
	 * 
	 * @return void
	 */

	protected void afterInsert()
	{
		super.afterInsert();
		
		// Insert and delete reuse the update refresh so that added or removed conditions reach the
		// owner.
		afterUpdate();

	}

	/**
	 * After remove. Update the parent action entity record.
	 * 
	 * @return void
	 */

	protected void afterDelete()
	{
		super.afterDelete();
		
		afterUpdate();
	}

}
