package com.hp.ifc.rep.templates;

import com.hp.ifc.rep.AppAbstractDBInfoManager;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * AppTemplates manages the templates (default values for new entities) and
 * applies the values of a template to an entity.
 *
 * @see AppTemplateInfo
 */
public final class AppTemplates extends AppAbstractDBInfoManager
{
	private static AppTemplates self = new AppTemplates();
	private static String filename = "templates.rep";

	public static final String REVISION = "$Revision: 1 $";

	private AppTemplates()
	{
	}

	/**
	 * Get instance of the singleton.
	 */
	public static AppAbstractDBInfoManager getSingleton()
	{
		return self;
	}

	/**
	 * Loads the templates (AppTemplateInfo by template id) from the cache
	 * file or the server.
	 */
	public synchronized void refreshData(AppSession session)
	{
		setInfos((AppHashTable) AppRepository.refresh(getEntityID().longValue(), getFilename(),
			"com.hp.ifc.bus.AppSrvRepository", "loadTemplates", new Object[0]));
	}

	public String getFilename()
	{
		return filename;
	}

	public AppOID getEntityID()
	{
		return new AppOID(81687L); // Template
	}

	/**
	 * Returns the template with the given id, or null.
	 */
	public static AppTemplateInfo getTemplate(AppOID id)
	{
		return id == null ? null : (AppTemplateInfo) self.getInfos().get(id);
	}

	/**
	 * Adds a (newly created) template to the cache.
	 */
	public static void addTemplate(AppTemplateInfo template)
	{
		self.addInfo(template);
	}

	/**
	 * Removes a (deleted) template from the cache.
	 */
	public static void removeTemplate(AppOID id)
	{
		self.removeInfo(id);
	}

	/**
	 * Returns whether a template may hold a value for the attribute: a shown
	 * attribute which the entity's home allows for templates.
	 *
	 * @param attributeInfo the attribute
	 * @param home the home of the entity the template is for
	 */
	public static boolean isTemplatable(AppAttributeInfo attributeInfo, AppEntityHome home)
	{
		return attributeInfo.getVisible() && home.isAttributeForTemplate(attributeInfo.getID().longValue());
	}

	/**
	 * Applies the values of a template to an entity. Called when the
	 * template attribute of the entity is set.
	 *
	 * @param entity the entity
	 * @param value the template: its id or the template entity; null applies nothing
	 */
	public static void setTemplateValues(IAppEntity entity, Object value)
	{
		AppOID templateID = null;
		if (value instanceof IAppEntity)
			templateID = ((IAppEntity) value).getID();
		else if (value instanceof AppOID)
			templateID = (AppOID) value;

		AppTemplateInfo template = getTemplate(templateID);
		if (template == null)
		{
			if (templateID != null)
				AppDebug.println("AppTemplates: template " + templateID + " not found");
			return;
		}
		applyValues(entity, template);
	}

	/**
	 * Sets each value of the template on the entity.
	 */
	private static void applyValues(IAppEntity entity, AppTemplateInfo template)
	{
		AppTemplateValueInfo[] values = template.getValues();
		if (values == null)
			return;

		AppSession session = entity.getSession();
		for (int i = 0; i < values.length; i++)
		{
			AppTemplateValueInfo valueInfo = values[i];
			AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(valueInfo.getAttributeID());
			if (attributeInfo == null)
				continue;

			AppOID[] path = valueInfo.getAttrAggrID() != null
				? new AppOID[] {valueInfo.getAttrAggrID(), attributeInfo.getID()}
				: new AppOID[] {attributeInfo.getID()};

			if (attributeInfo.getSystemType() == 372965378L)
			{
				addEntitySetValues(entity, attributeInfo, valueInfo.getEntitySetValues());
			}
			else if (valueInfo.getValueTemplate() != null)
			{
				setValueTemplate(entity, attributeInfo, path, valueInfo.getValueTemplate());
			}
			else if (valueInfo.getValue() != null)
			{
				entity.setValue(path, toValue(session, attributeInfo, valueInfo.getValue()), false);
			}
		}
	}

	/**
	 * Converts the text of a template value. A date is given as a number of
	 * days from today.
	 */
	private static Object toValue(AppSession session, AppAttributeInfo attributeInfo, String text)
	{
		if (attributeInfo.getPrimitiveType() == 1)
		{
			AppCalendar date = new AppCalendar();
			date.addDays((int) Double.parseDouble(text.trim()));
			return new Double(date.toDouble());
		}
		return attributeInfo.toObject(session, text);
	}

	/**
	 * A template as value: a reference to a template gets the template's id,
	 * a dependent entity gets the template's values.
	 */
	private static void setValueTemplate(IAppEntity entity, AppAttributeInfo attributeInfo, AppOID[] path, AppOID valueTemplateID)
	{
		AppTemplateInfo valueTemplate = getTemplate(valueTemplateID);
		if (valueTemplate == null)
			return;

		if (attributeInfo.getEntityToInfo() != null && attributeInfo.getEntityToInfo().getID().equals(self.getEntityID()))
		{
			entity.setValue(path, valueTemplateID, false);
		}
		else
		{
			Object current = entity.getValue(path);
			if (current instanceof IAppEntity)
			{
				IAppEntity subEntity = (IAppEntity) current;
				applyValues(subEntity, valueTemplate);
				subEntity.transferChanges();
			}
		}
	}

	/**
	 * Adds an entity to the set for each template of the entity set value;
	 * each new entity gets the values of its template.
	 */
	private static void addEntitySetValues(IAppEntity entity, AppAttributeInfo attributeInfo, AppTemplateEntitySetValueInfo[] setValues)
	{
		if (setValues == null || setValues.length == 0)
			return;

		IAppEntitySet set = entity.getValueAsSet(attributeInfo.getID().longValue());
		if (set == null)
		{
			AppDebug.println("AppTemplates: attribute " + attributeInfo.getName() + " not in selection");
			return;
		}

		for (int i = 0; i < setValues.length; i++)
		{
			AppTemplateInfo childTemplate = getTemplate(setValues[i].getTemplate());
			if (childTemplate == null)
				continue;

			IAppEntity child = set.addNew(toAttributeSelection(childTemplate));
			applyValues(child, childTemplate);
			AppOID templateAttribute = child.getEntityInfo().getTemplateAttributeID();
			if (templateAttribute != null)
				child.standardSetValue(templateAttribute.longValue(), childTemplate.getID());
			child.transferChanges();
		}
	}

	/**
	 * Returns the selection of the attributes a template sets.
	 */
	private static AppAttributeSelection toAttributeSelection(AppTemplateInfo template)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		AppOID templateAttribute = template.getEntityInfo() != null ? template.getEntityInfo().getTemplateAttributeID() : null;
		if (templateAttribute != null)
			selection.putValueIfNotExists(templateAttribute);

		AppTemplateValueInfo[] values = template.getValues();
		for (int i = 0; values != null && i < values.length; i++)
		{
			AppOID attributeID = values[i].getAttributeID();
			if (attributeID == null)
				continue;
			if (values[i].getAttrAggrID() != null)
				selection.putValueIfNotExists(new AppOID[] {values[i].getAttrAggrID(), attributeID});
			else if (AppObjectModel.getAttributeInfo(attributeID) != null && AppObjectModel.getAttributeInfo(attributeID).getSystemType() == 372965378L)
				selection.putValueIfNotExists(attributeID, new AppAttributeSelection());
			else
				selection.putValueIfNotExists(attributeID);
		}
		return selection;
	}
}
