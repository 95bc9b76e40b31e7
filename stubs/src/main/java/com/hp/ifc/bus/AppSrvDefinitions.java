/*
 * Stand-in for the definition store of the product's application server (not in the tree).
 * AppSrvRepository serves through it the views (to AppViews), the forms, actions and templates, the
 * time zones and the load settings of the external data model, each built from the VIEW, FORM,
 * OVERVIEW, SMARTLINK, ZONE and LOADSETTING lines (and the lines of their parts) of the stand-in's
 * data (AppServerDatabase, repository.txt); the templates are the records of the Template entity, the
 * values of a template its records of the template values.
 */
package com.hp.ifc.bus;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppPrimitiveTypeEnum;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.AppSystemTypeEnum;
import com.hp.ifc.rep.AppTimeZoneInfo;
import com.hp.ifc.rep.actions.AppOverviewActionInfo;
import com.hp.ifc.rep.actions.AppOverviewConditionInfo;
import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.actions.AppSmartLinkParameterInfo;
import com.hp.ifc.rep.ext.AppExternalAttributeInfo;
import com.hp.ifc.rep.ext.AppExternalEntityInfo;
import com.hp.ifc.rep.ext.AppExternalLoadSetting;
import com.hp.ifc.rep.ext.AppValueMappingInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.rep.forms.AppPageInfo;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplateValueInfo;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppFilterInfo;
import com.hp.ifc.rep.views.AppHTMLViewInfo;
import com.hp.ifc.rep.views.AppOrderInfo;
import com.hp.ifc.rep.views.AppViewTypeEnum;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.AppPoint;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Vector;

import static com.hp.ifc.bus.AppServerDatabase.toDate;
import static com.hp.ifc.bus.AppServerDatabase.toOID;
import static com.hp.ifc.bus.AppServerDatabase.toPath;
import static com.hp.ifc.bus.AppServerDatabase.toText;

/**
 * Builds the definitions of the data.
 */
final class AppSrvDefinitions
{
	public static final String REVISION = "$Revision: 1 $";

	/** The kinds of the lines of the definitions */
	private static final String[] KINDS = {"VIEW", "VIEWFIELD", "VIEWSORT", "VIEWFILTER", "FORM", "FORMPAGE", "FORMFIELD",
		"OVERVIEW", "OVERVIEWCONDITION", "SMARTLINK", "SMARTLINKPARAMETER", "ZONE",
		"LOADSETTING", "EXTENTITY", "EXTATTRIBUTE", "VALUEMAPPING"};

	/** The View entity: a record per view, its id the id of the view */
	private static final long ENTITY_VIEW = 281478530138201L;

	/** The name of a view */
	private static final long ATTR_VIEW_NAME = 281478465519712L;

	/** The Template entity: a record per template, its id the id of the template */
	private static final long ENTITY_TEMPLATE = 81687L;

	/** The entity, name, category and default flag of a template */
	private static final long[] ATTR_TEMPLATE_FIELDS = {81692L, 81694L, 281480851816637L, 281484479693080L};

	/** The template values (com.hp.idk.rep.TemplateValues): a record per value of a template */
	private static final long ENTITY_TEMPLATE_VALUE = 281478981000301L;

	/** The template of a template value */
	private static final long ATTR_VALUE_TEMPLATE = 81769L;

	/** The attribute, aggregation attribute, value and lookup template of a template value */
	private static final long[] ATTR_VALUE_FIELDS = {81771L, 151676L, 81776L, 281478711672833L};

	private AppSrvDefinitions()
	{
	}

	/**
	 * Tests if a kind of line of the data file is one of the definitions.
	 */
	static boolean isDefinition(String kind)
	{
		for (int i = 0; i < KINDS.length; i++)
		{
			if (KINDS[i].equals(kind))
				return true;
		}
		return false;
	}

	/*
	* ******************************************************************************
	* V I E W S
	* ******************************************************************************
	*/

	/**
	 * Returns the views with their fields, sort keys and filter (an HTML view with its URL), each
	 * named as its record of the View entity.
	 */
	static IAppViewInfo[] loadViews()
	{
		AppHashTable names = AppServerDatabase.getInstance().getValues(ENTITY_VIEW, ATTR_VIEW_NAME);
		Vector views = getLines("VIEW", null);
		IAppViewInfo[] result = new IAppViewInfo[views.size()];
		for (int i = 0; i < result.length; i++)
		{
			String[] line = (String[]) views.elementAt(i);
			AppOID id = toOID(line[1]);
			AppOID entityID = toOID(line[2]);
			AppAbstractViewInfo view = createView(Integer.parseInt(line[3]), entityID, id);
			view.setName((String) names.get(id));
			if (view instanceof AppHTMLViewInfo)
				((AppHTMLViewInfo) view).setURL(line[4]);

			Vector fields = getLines("VIEWFIELD", line[1]);
			AppFieldInfo[] fieldInfos = new AppFieldInfo[fields.size()];
			for (int j = 0; j < fieldInfos.length; j++)
			{
				fieldInfos[j] = new AppFieldInfo(toPath(((String[]) fields.elementAt(j))[2]));
				fieldInfos[j].setColPosition((short) j);
			}
			view.setFields(fieldInfos);

			Vector sorts = getLines("VIEWSORT", line[1]);
			AppOrderInfo[] sortKeys = new AppOrderInfo[sorts.size()];
			for (int j = 0; j < sortKeys.length; j++)
			{
				String[] sort = (String[]) sorts.elementAt(j);
				sortKeys[j] = new AppOrderInfo(new AppFieldInfo(toPath(sort[2])), Integer.parseInt(sort[3]), j);
			}
			view.setSortKeys(sortKeys);

			AppFilterInfo filter = new AppFilterInfo(entityID);
			Vector conditions = getLines("VIEWFILTER", line[1]);
			for (int j = 0; j < conditions.size(); j++)
			{
				String[] condition = (String[]) conditions.elementAt(j);
				AppOID[] path = toPath(condition[2]);
				Object[] values = null;
				if (condition[4].length() > 0)
				{
					String[] texts = condition[4].split(",");
					values = new Object[texts.length];
					for (int v = 0; v < texts.length; v++)
						values[v] = toValue(path, texts[v].trim());
				}
				filter.add(new AppConditionInfo(path, Integer.parseInt(condition[3]), values));
			}
			view.setFilterInfo(filter);
			result[i] = view;
		}
		return result;
	}

	/**
	 * Creates the view info of a view type, as AppViews does for a new view.
	 */
	private static AppAbstractViewInfo createView(int type, AppOID entityID, AppOID id)
	{
		Class viewClass = AppViewTypeEnum.getViewInfoClass(type);
		if (viewClass == null)
			throw new AppException("The view " + id + " has a view type without a view info class: " + type);
		try
		{
			return (AppAbstractViewInfo) viewClass.getConstructor(new Class[] {AppOID.class, AppOID.class, AppRoleInfo.class})
				.newInstance(new Object[] {entityID, id, null});
		}
		catch (Exception e)
		{
			throw new AppException("Cannot create the view " + id + ": " + e);
		}
	}

	/**
	 * Converts a value of a condition to the type of the last attribute of its path: a reference
	 * to the id, a date (yyyy-mm-dd) to the double of <code>AppCalendar</code>.
	 */
	private static Object toValue(AppOID[] path, String text)
	{
		AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(path[path.length - 1]);
		long systemType = attribute.getSystemType();
		if (systemType == AppSystemTypeEnum.stEntityRef || systemType == AppSystemTypeEnum.stObjectId)
			return toOID(text);
		switch (attribute.getPrimitiveType())
		{
		case AppPrimitiveTypeEnum.ptDate:
			return toDate(text);
		case AppPrimitiveTypeEnum.ptBoolean:
			return Boolean.valueOf(text);
		case AppPrimitiveTypeEnum.ptNumber:
			if (attribute.getJavaType() == Integer.class)
				return Integer.valueOf(text);
			if (attribute.getJavaType() == Long.class)
				return Long.valueOf(text);
			return Double.valueOf(text);
		default:
			return text;
		}
	}

	/*
	* ******************************************************************************
	* F O R M S ,   A C T I O N S ,   T E M P L A T E S
	* ******************************************************************************
	*/

	/**
	 * Returns the forms with their pages by id.
	 */
	static AppHashTable loadForms()
	{
		AppHashTable result = new AppHashTable();
		Vector forms = getLines("FORM", null);
		for (int i = 0; i < forms.size(); i++)
		{
			String[] form = (String[]) forms.elementAt(i);
			Vector pages = getLines("FORMPAGE", form[1]);
			AppPageInfo[] pageInfos = new AppPageInfo[pages.size()];
			for (int j = 0; j < pageInfos.length; j++)
			{
				String[] page = (String[]) pages.elementAt(j);
				Vector items = getLines("FORMFIELD", page[2]);
				AppPageAttributeInfo[] itemInfos = new AppPageAttributeInfo[items.size()];
				for (int k = 0; k < itemInfos.length; k++)
				{
					String[] item = (String[]) items.elementAt(k);
					itemInfos[k] = new AppPageAttributeInfo(toOID(item[2]), toText(item[4]), toOID(item[3]),
						item[5].equals("separator"), item[5].equals("top"), item[5].equals("bottom"));
				}
				pageInfos[j] = new AppPageInfo(toOID(page[2]), page[3], itemInfos);
			}
			AppOID id = toOID(form[1]);
			result.put(id, new AppFormInfo(id, form[3], toOID(form[2]), new AppPoint(Integer.parseInt(form[4]), Integer.parseInt(form[5])), pageInfos));
		}
		return result;
	}

	/**
	 * Returns the overview and smart link actions by id.
	 */
	static AppHashTable loadActions()
	{
		AppHashTable result = new AppHashTable();
		Vector overviews = getLines("OVERVIEW", null);
		for (int i = 0; i < overviews.size(); i++)
		{
			String[] action = (String[]) overviews.elementAt(i);
			Vector conditions = getLines("OVERVIEWCONDITION", action[1]);
			AppOverviewConditionInfo[] conditionInfos = new AppOverviewConditionInfo[conditions.size()];
			for (int j = 0; j < conditionInfos.length; j++)
			{
				String[] condition = (String[]) conditions.elementAt(j);
				conditionInfos[j] = new AppOverviewConditionInfo(Long.parseLong(condition[2]), toPath(condition[3]),
					toPath(condition[5]), Integer.parseInt(condition[4]));
			}
			result.put(toOID(action[1]), new AppOverviewActionInfo(Long.parseLong(action[1]), false, Long.parseLong(action[2]), action[3],
				Long.parseLong(action[4]), Boolean.valueOf(action[5]).booleanValue(), conditionInfos));
		}

		Vector smartLinks = getLines("SMARTLINK", null);
		for (int i = 0; i < smartLinks.size(); i++)
		{
			String[] action = (String[]) smartLinks.elementAt(i);
			Vector parameters = getLines("SMARTLINKPARAMETER", action[1]);
			AppSmartLinkParameterInfo[] parameterInfos = new AppSmartLinkParameterInfo[parameters.size()];
			for (int j = 0; j < parameterInfos.length; j++)
			{
				String[] parameter = (String[]) parameters.elementAt(j);
				parameterInfos[j] = new AppSmartLinkParameterInfo(Long.parseLong(parameter[2]), j, toText(parameter[3]),
					toText(parameter[5]), toPath(parameter[4]));
			}
			result.put(toOID(action[1]), new AppSmartLinkActionInfo(Long.parseLong(action[1]), false, Long.parseLong(action[2]), action[3],
				Long.parseLong(action[4]), parameterInfos));
		}
		return result;
	}

	/**
	 * Returns the templates with their values by id, each a record of the Template entity, its values
	 * its records of the template values.
	 */
	static AppHashTable loadTemplates()
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		AppAttributeSelection templateSelection = new AppAttributeSelection();
		templateSelection.putValue(AppObjectModel.getEntityInfo(ENTITY_TEMPLATE).getPrimaryKeyID());
		for (int i = 0; i < ATTR_TEMPLATE_FIELDS.length; i++)
			templateSelection.putValue(ATTR_TEMPLATE_FIELDS[i]);
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValue(AppObjectModel.getEntityInfo(ENTITY_TEMPLATE_VALUE).getPrimaryKeyID());
		for (int i = 0; i < ATTR_VALUE_FIELDS.length; i++)
			selection.putValue(ATTR_VALUE_FIELDS[i]);
		AppHashTable result = new AppHashTable();
		AppRecordset templates = database.select(new AppOID(ENTITY_TEMPLATE), templateSelection, null);
		for (templates.moveFirst(); templates.getRecordCount() > 0 && !templates.getEOF(); templates.moveNext())
		{
			AppOID id = getID(templates, 0);
			AppRecordset values = database.select(new AppOID(ENTITY_TEMPLATE_VALUE), selection, new AppWhere(ATTR_VALUE_TEMPLATE, id));
			Vector infos = new Vector();
			for (values.moveFirst(); values.getRecordCount() > 0 && !values.getEOF(); values.moveNext())
				infos.addElement(new AppTemplateValueInfo(getID(values, 0), getID(values, 1), getID(values, 2),
					values.isNullValue(3) ? null : values.getString(3), getID(values, 4), null));
			AppTemplateValueInfo[] valueInfos = new AppTemplateValueInfo[infos.size()];
			infos.copyInto(valueInfos);
			result.put(id, new AppTemplateInfo(getID(templates, 1), id, templates.getString(2), getID(templates, 3),
				!templates.isNullValue(4) && templates.getBoolean(4), valueInfos));
		}
		return result;
	}

	/**
	 * Returns the id in a field of a record, null when it has none.
	 */
	private static AppOID getID(AppRecordset records, int field)
	{
		return records.isNullValue(field) ? null : new AppOID(records.getLong(field));
	}

	/*
	* ******************************************************************************
	* T I M E   Z O N E S ,   E X T E R N A L   D A T A   M O D E L
	* ******************************************************************************
	*/

	/**
	 * Returns the time zones in the order of the data.
	 */
	static AppTimeZoneInfo[] loadZones()
	{
		Vector zones = getLines("ZONE", null);
		AppTimeZoneInfo[] result = new AppTimeZoneInfo[zones.size()];
		for (int i = 0; i < result.length; i++)
		{
			String[] zone = (String[]) zones.elementAt(i);
			result[i] = new AppTimeZoneInfo(toOID(zone[1]));
			result[i].setShortName(zone[2]);
			result[i].setLongName(zone[3]);
			result[i].setAdd(Boolean.valueOf(zone[4]).booleanValue());
		}
		return result;
	}

	/**
	 * Returns the load settings with their external entities, the fields of these and the
	 * mapped values of the fields, indexed as when read from a stream.
	 */
	static AppExternalLoadSetting[] loadExternalMapping()
	{
		Vector settings = getLines("LOADSETTING", null);
		AppExternalLoadSetting[] result = new AppExternalLoadSetting[settings.size()];
		for (int i = 0; i < result.length; i++)
		{
			String[] setting = (String[]) settings.elementAt(i);
			result[i] = new AppExternalLoadSetting(toOID(setting[1]), setting[2]);

			Vector entities = getLines("EXTENTITY", setting[1]);
			for (int j = 0; j < entities.size(); j++)
			{
				String[] entity = (String[]) entities.elementAt(j);
				AppExternalEntityInfo entityInfo = new AppExternalEntityInfo(toOID(entity[2]), entity[3], toOID(entity[4]), toOID(entity[5]));

				Vector attributes = getLines("EXTATTRIBUTE", entity[2]);
				for (int k = 0; k < attributes.size(); k++)
				{
					String[] attribute = (String[]) attributes.elementAt(k);
					AppExternalAttributeInfo attributeInfo = new AppExternalAttributeInfo(toOID(attribute[2]), attribute[3],
						toPath(attribute[4]), AppServerDatabase.hasFlag(attribute[5], "key"), toOID(attribute[6]));

					Vector mappings = getLines("VALUEMAPPING", attribute[2]);
					for (int m = 0; m < mappings.size(); m++)
					{
						String[] mapping = (String[]) mappings.elementAt(m);
						attributeInfo.addValueMapping(new AppValueMappingInfo(toOID(mapping[2]), mapping[3], toOID(mapping[4])));
					}
					attributeInfo.setRedundantFields();
					entityInfo.addExternalAttribute(attributeInfo);
				}
				entityInfo.setRedundantFields();
				result[i].addExternalEntity(entityInfo);
			}
			result[i].setRedundantFields();
		}
		return result;
	}

	/**
	 * Returns the definition lines of a kind, in their order; with a parent, those whose first field is its id.
	 */
	private static Vector getLines(String kind, String parent)
	{
		return AppServerDatabase.getInstance().getLines(kind, parent);
	}
}
