/*
 * Keeps one shared table of form infos keyed by form ID, reloaded from the repository and looked
 * up by ID, by name, or as the master forms a role may open. The static helpers all reach the
 * table through the single instance. The master form list is cached along with the role it was
 * built for. Adding, removing or refreshing clears that cache, so the next request rebuilds it.
 */
package com.hp.ifc.rep.forms;

import com.hp.ifc.rep.AppAbstractDBInfoManager;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.wf.AppSession;

/**
 * @version $Revision: 27 $
 */
public final class AppForms extends AppAbstractDBInfoManager 
{
	// static fields
private static AppForms self = new AppForms ();
private static String filename = "forms.rep";
public static final String REVISION = "$Revision: 27 $";
private static transient AppFormInfo[] masterForms;
private static transient AppRoleInfo masterFormsRole;

public static AppForms getSingleton ()
{
	return (self);
}
public synchronized void refreshData (AppSession session)
{
// The session locale is the only argument handed to the server-side loader; the master cache is
// cleared before the table is replaced.
int localeId = session.getLocale ();
	masterForms = null;
	
	setInfos ((AppHashTable)
	  	
		  AppRepository.refresh 
		  	(getEntityID ().longValue (),
            getFilename (), 
            "com.hp.ifc.bus.AppSrvRepository", "loadForms", 
        	new Object[] {new Integer (localeId)}));
}
public String getFilename ()
{
	return (filename);
}
public AppOID getEntityID ()
{
	// Refresh entity id = 208
	return (new AppOID (208L));
}
public static AppFormInfo[] getForms ()
{
	return ((AppFormInfo[]) getSingleton ().getInfos ().getValueList (AppFormInfo.class));
}
public static AppFormInfo getFormInfo (AppOID formID)
{
	return ((AppFormInfo) getSingleton ().getInfos ().get (formID));
}
/**
 * Matching ignores case and checks form names first, then entity names, so a form named "Call"
 * wins over another form whose entity is named "Call".
 */
public static AppFormInfo getFormInfo (String formName)
{
AppFormInfo[] infos = getForms ();

	for (int i = 0; i < infos.length; ++i)
		if (infos [i].toString ().equalsIgnoreCase (formName))
			return (infos [i]);
									
	for (int i = 0; i < infos.length; ++i)
		if (infos [i].getEntityInfo ().getName ().equalsIgnoreCase (formName))
			return (infos [i]);
									
	return (null);
}
public static AppFormInfo[] getMasterForms (AppRoleInfo roleInfo)
{
	// The role is compared by identity, so an equal but distinct role object rebuilds the list.
	if (masterForms != null && masterFormsRole == roleInfo)
		return (masterForms);
		
AppFormInfo[] infos = getForms ();
AppList masterList = new AppList (20);

	for (int i = 0; i < infos.length; ++i)	
	{
		// A form whose entity check throws is dropped from the table instead of failing the whole
		// call.
		try
		{
			// Only master forms the role has access to
			if (infos [i].getEntityInfo ().isMaster () && roleInfo.accessToForm (infos [i]) == true)
				masterList.addItem (infos [i]);
				
		}
		catch (Exception e)
		{		
			AppDebug.println ("Removing form with key : " + infos [i].getID () + " (was part of entity with key " + 
						infos [i].getEntityID () + ", but the entity doesn't exist anymore.");
			removeFormInfo (infos [i].getID ());
		}
	}
		
	masterForms = (AppFormInfo[]) masterList.getAllItems (AppFormInfo.class);	
	masterFormsRole = roleInfo;
	return (masterForms);
}
public static void addFormInfo (AppFormInfo f)
{
	masterForms = null;
	getSingleton ().addInfo (f);
}
public static void removeFormInfo (AppOID formID)
{
	masterForms = null;
	getSingleton ().removeInfo (formID);
}
}
