package com.hp.ifc.rep;

import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.ext.AppExternalDataModel;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.rep.rules.dbrules.AppDBRules;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.wf.AppSession;

/**
 * Reads the repository information a session works with when it connects:
 * first the object model (attribute types, cartridges and entities), the
 * time zones and the external data mapping, which are the same for all
 * sessions, then the info managers (forms, actions, views, rules, copy
 * attributes), which read their infos for the session.
 */
public final class AppInfoManager
{
	/** Whether the object model is read */
	private static boolean initialized = false;

	public static final String REVISION = "$Revision: 1 $";

	private AppInfoManager()
	{
	}

	/**
	 * Reads the repository information for a session.
	 *
	 * @param session The session that connects.
	 */
	public static synchronized void initialize(AppSession session)
	{
		if (!initialized)
		{
			AppRepository.initialize();

			// the attribute types are needed to read the entities
			AppObjectModel.bootstrap();
			AppObjectModel.initialize();

			AppTimeZoneInfo.initialize();
			AppExternalDataModel.initialize();

			initialized = true;
		}

		IAppInfoManager[] managers = new IAppInfoManager[] {
			AppForms.getSingleton(),
			AppActions.getSingleton(),
			AppViews.getSingleton(),
			AppDBRules.getSingleton(),
			AppUIRules.getSingleton(),
			AppCopyAttributesManager.getSingleton()
		};
		for (int i = 0; i < managers.length; i++)
		{
			managers[i].initialize(session);
		}
	}
}
