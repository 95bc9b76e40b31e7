package com.hp.ifc.rep;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.IAppIterator;

/**
 * The user interface rights of a role: what the role may customize, the
 * forms, actions, views and templates it has access to, and its default
 * form, view and template per entity. A system administrator has access to
 * everything.
 */
public final class AppUIAccess implements IAppPersistable
{
	public boolean bDefineViewsAllowed;
	public boolean bDefineShortcutsAllowed;
	public boolean bDefineShortcutGroupAllowed;
	public boolean bCustomizeToolbarAllowed;
	public boolean bChangeOptionsAllowed;
	public boolean bInternetBrowserAllowed;
	public boolean bUpdateAllAllowed;
	public boolean bCustomizeSystemViewsAllowed;

	/** The forms, actions, views and templates the role has access to, Boolean.TRUE by their id */
	public AppHashTable htForms = new AppHashTable();
	public AppHashTable htActions = new AppHashTable();
	public AppHashTable htViews = new AppHashTable();
	public AppHashTable htTemplates = new AppHashTable();

	/** The default form, view and template, their id by entity id */
	public AppHashTable htDefaultForms = new AppHashTable();
	public AppHashTable htDefaultViews = new AppHashTable();
	public AppHashTable htDefaultTemplates = new AppHashTable();

	public static final String REVISION = "$Revision: 1 $";

	public AppUIAccess()
	{
	}

	public boolean accessToForm(AppRoleInfo role, AppFormInfo form)
	{
		return role.isSystemAdministrator() || htForms.containsKey(form.getID());
	}

	public boolean accessToAction(AppRoleInfo role, IAppActionInfo action)
	{
		return role.isSystemAdministrator() || htActions.containsKey(action.getID());
	}

	public boolean accessToView(AppRoleInfo role, IAppViewInfo view)
	{
		return role.isSystemAdministrator() || htViews.containsKey(view.getID());
	}

	public boolean accessToTemplate(AppRoleInfo role, AppTemplateInfo template)
	{
		return role.isSystemAdministrator() || htTemplates.containsKey(template.getID());
	}

	/**
	 * Returns the form to open the items of an entity with: the default form
	 * of the role if it has access to it, else the first form of the entity it
	 * has access to.
	 *
	 * @return The form, or null if the role has none.
	 */
	public AppFormInfo getDefaultForm(AppRoleInfo role, AppEntityInfo entity)
	{
		AppOID formID = (AppOID)htDefaultForms.get(entity.getID());
		AppFormInfo form = formID == null ? null : AppForms.getFormInfo(formID);
		if (form != null && accessToForm(role, form))
		{
			return form;
		}

		AppFormInfo[] forms = AppForms.getForms();
		for (int i = 0; i < forms.length; i++)
		{
			if (entity.getID().equals(forms[i].getEntityID()) && accessToForm(role, forms[i]))
			{
				return forms[i];
			}
		}
		return null;
	}

	public AppOID getDefaultView(AppRoleInfo role, AppEntityInfo entity)
	{
		return (AppOID)htDefaultViews.get(entity.getID());
	}

	public AppOID getDefaultTemplate(AppRoleInfo role, AppEntityInfo entity)
	{
		return (AppOID)htDefaultTemplates.get(entity.getID());
	}

	/**
	 * Adds the rights of another role's access to these: the customizations
	 * it allows, the items it has access to and the defaults not set here.
	 */
	public void merge(AppUIAccess access)
	{
		bDefineViewsAllowed |= access.bDefineViewsAllowed;
		bDefineShortcutsAllowed |= access.bDefineShortcutsAllowed;
		bDefineShortcutGroupAllowed |= access.bDefineShortcutGroupAllowed;
		bCustomizeToolbarAllowed |= access.bCustomizeToolbarAllowed;
		bChangeOptionsAllowed |= access.bChangeOptionsAllowed;
		bInternetBrowserAllowed |= access.bInternetBrowserAllowed;
		bUpdateAllAllowed |= access.bUpdateAllAllowed;
		bCustomizeSystemViewsAllowed |= access.bCustomizeSystemViewsAllowed;

		add(htForms, access.htForms);
		add(htActions, access.htActions);
		add(htViews, access.htViews);
		add(htTemplates, access.htTemplates);
		add(htDefaultForms, access.htDefaultForms);
		add(htDefaultViews, access.htDefaultViews);
		add(htDefaultTemplates, access.htDefaultTemplates);
	}

	private static void add(AppHashTable to, AppHashTable from)
	{
		for (IAppIterator i = from.getIterator(); !i.atEnd(); i.advance())
		{
			if (!to.containsKey(i.key()))
			{
				to.put(i.key(), i.value());
			}
		}
	}

	public void load(IAppDataStream stream)
	{
		int version = stream.readInt();
		if (version != 1)
			throw new AppClassVersionException();

		bDefineViewsAllowed = stream.readBoolean();
		bDefineShortcutsAllowed = stream.readBoolean();
		bDefineShortcutGroupAllowed = stream.readBoolean();
		bCustomizeToolbarAllowed = stream.readBoolean();
		bChangeOptionsAllowed = stream.readBoolean();
		bInternetBrowserAllowed = stream.readBoolean();
		bUpdateAllAllowed = stream.readBoolean();
		bCustomizeSystemViewsAllowed = stream.readBoolean();

		htForms = new AppHashTable();
		htForms.load(stream);
		htActions = new AppHashTable();
		htActions.load(stream);
		htViews = new AppHashTable();
		htViews.load(stream);
		htTemplates = new AppHashTable();
		htTemplates.load(stream);
		htDefaultForms = new AppHashTable();
		htDefaultForms.load(stream);
		htDefaultViews = new AppHashTable();
		htDefaultViews.load(stream);
		htDefaultTemplates = new AppHashTable();
		htDefaultTemplates.load(stream);
	}

	public void save(IAppDataStream stream)
	{
		stream.writeInt(1);

		stream.writeBoolean(bDefineViewsAllowed);
		stream.writeBoolean(bDefineShortcutsAllowed);
		stream.writeBoolean(bDefineShortcutGroupAllowed);
		stream.writeBoolean(bCustomizeToolbarAllowed);
		stream.writeBoolean(bChangeOptionsAllowed);
		stream.writeBoolean(bInternetBrowserAllowed);
		stream.writeBoolean(bUpdateAllAllowed);
		stream.writeBoolean(bCustomizeSystemViewsAllowed);

		htForms.save(stream);
		htActions.save(stream);
		htViews.save(stream);
		htTemplates.save(stream);
		htDefaultForms.save(stream);
		htDefaultViews.save(stream);
		htDefaultTemplates.save(stream);
	}
}
