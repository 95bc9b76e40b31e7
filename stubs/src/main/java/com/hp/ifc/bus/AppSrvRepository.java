/*
 * Stand-in for the repository service of the product's application server (not in the tree).
 * AppRepository.refresh calls its load methods by name through IAppSrvDispatch; each builds the
 * repository information from the stand-in's data (AppServerDatabase); the views, forms, actions,
 * templates, time zones and external load settings are built by AppSrvDefinitions; the attributes
 * required per status and enabled per category are read from their records.
 */
package com.hp.ifc.bus;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppAttributeTypeInfo;
import com.hp.ifc.rep.AppCartridgeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppTimeZoneInfo;
import com.hp.ifc.rep.ext.AppExternalLoadSetting;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLongList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.lang.reflect.Array;
import java.util.Vector;

import static com.hp.ifc.bus.AppServerDatabase.toOID;
import static com.hp.ifc.bus.AppServerDatabase.toText;

/**
 * Serves the repository information to the clients' caches.
 */
public final class AppSrvRepository
{
	public static final String REVISION = "$Revision: 1 $";

	/** The general settings: a record per setting, its id the id of the setting */
	private static final long ENTITY_GENERAL_SETTINGS = 155814L;

	/** The value of a general setting */
	private static final long ATTR_SETTING_VALUE = 155826L;

	/** The required attributes per status: the status and the attribute (WFRequiredAttrPerStatus) */
	private static final long ENTITY_REQUIRED_PER_STATUS = 231626L;
	private static final long ATTR_STATUS = 281478981000107L;
	private static final long ATTR_REQUIRED_ATTRIBUTE = 231633L;

	/** The attributes per category: the category and the attribute (WFAttributesPerCategory) */
	private static final long ENTITY_ATTRIBUTE_PER_CATEGORY = 68424L;
	private static final long ATTR_CATEGORY = 68431L;
	private static final long ATTR_CATEGORY_ATTRIBUTE = 68433L;

	private AppSrvRepository()
	{
	}

	/**
	 * Returns the attribute types.
	 */
	public static AppAttributeTypeInfo[] loadAttributeTypes()
	{
		Vector types = AppServerDatabase.getInstance().getTypes();
		AppAttributeTypeInfo[] result = new AppAttributeTypeInfo[types.size()];
		for (int i = 0; i < result.length; i++)
		{
			String[] type = (String[]) types.elementAt(i);
			result[i] = new AppAttributeTypeInfo(Long.parseLong(type[0]), type[1], type[2], -1, -1, 0L);
		}
		return result;
	}

	/**
	 * Returns the cartridges.
	 */
	public static AppCartridgeInfo[] loadCartridges()
	{
		Vector cartridges = AppServerDatabase.getInstance().getCartridges();
		AppCartridgeInfo[] result = new AppCartridgeInfo[cartridges.size()];
		for (int i = 0; i < result.length; i++)
		{
			String[] cartridge = (String[]) cartridges.elementAt(i);
			AppOID id = toOID(cartridge[0]);
			result[i] = new AppCartridgeInfo(id, id, toText(cartridge[2]));
		}
		return result;
	}

	/**
	 * Returns the entities with their attributes. The label of an entity or attribute has its id;
	 * its text is the name (see <code>loadDictionary</code>).
	 */
	public static AppEntityInfo[] loadEntities()
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		Vector entities = database.getEntities();
		Vector attributes = database.getAttributes();

		AppEntityInfo[] result = new AppEntityInfo[entities.size()];
		for (int i = 0; i < result.length; i++)
		{
			String[] entity = (String[]) entities.elementAt(i);
			AppOID id = toOID(entity[0]);
			String flags = entity[4];

			AppOID defaultShow = null;
			AppOID search = null;
			AppOID template = null;
			AppOID folder = null;
			AppOID ordering = null;
			for (int j = 0; j < attributes.size(); j++)
			{
				String[] attribute = (String[]) attributes.elementAt(j);
				if (!attribute[0].equals(entity[0]))
					continue;
				if (AppServerDatabase.hasFlag(attribute[4], "show"))
					defaultShow = toOID(attribute[1]);
				if (AppServerDatabase.hasFlag(attribute[4], "search"))
					search = toOID(attribute[1]);
				if (AppServerDatabase.hasFlag(attribute[4], "template"))
					template = toOID(attribute[1]);
				if (AppServerDatabase.hasFlag(attribute[4], "folder"))
					folder = toOID(attribute[1]);
				if (AppServerDatabase.hasFlag(attribute[4], "ordering"))
					ordering = toOID(attribute[1]);
			}

			AppEntityInfo info = new AppEntityInfo(id, getName(database, entity[0], entity[1]), id, toOID(entity[2]), toOID(entity[3]),
				toText(entity[5]), toText(entity[6]), entity.length > 7 ? toText(entity[7]) : null,
				AppServerDatabase.hasFlag(flags, "abstract"), AppServerDatabase.hasFlag(flags, "authorizable"),
				AppServerDatabase.hasFlag(flags, "cached"), AppServerDatabase.hasFlag(flags, "code"),
				AppServerDatabase.hasFlag(flags, "history"), AppServerDatabase.hasFlag(flags, "master"),
				AppServerDatabase.hasFlag(flags, "detail"), AppServerDatabase.hasFlag(flags, "designer"),
				AppServerDatabase.hasFlag(flags, "track"), AppServerDatabase.hasFlag(flags, "relating") ? Boolean.TRUE : null,
				defaultShow, ordering, null, folder, template, null, null, null, null);
			info.setSearchAttributeID(search);

			for (int j = 0; j < attributes.size(); j++)
			{
				String[] attribute = (String[]) attributes.elementAt(j);
				if (!attribute[0].equals(entity[0]))
					continue;
				AppOID attributeID = toOID(attribute[1]);
				String attributeFlags = attribute[4];
				AppOID entityTo = toOID(attribute[5]);
				String operator = getField(attribute, 7);
				String operand = getField(attribute, 8);
				info.addToAttributes(new AppAttributeInfo(attributeID, info, getName(database, attribute[1], attribute[2]), toOID(attribute[3]),
					AppServerDatabase.hasFlag(attributeFlags, "computed"), null, attributeID, null, null, AppServerDatabase.hasFlag(attributeFlags, "ordering"),
					AppServerDatabase.hasFlag(attributeFlags, "custom"), AppServerDatabase.hasFlag(attributeFlags, "custom"), false,
					AppServerDatabase.hasFlag(attributeFlags, "selector"), 0, AppServerDatabase.hasFlag(attributeFlags, "required"), null,
					toOID(getField(attribute, 6)), operand.length() == 0 ? 0.0 : Double.parseDouble(operand), operator.length() == 0 ? 0 : Integer.parseInt(operator),
					entityTo == null ? 0L : entityTo.longValue(), AppServerDatabase.hasFlag(attributeFlags, "aggregation"),
					AppServerDatabase.hasFlag(attributeFlags, "dependent"), getRelationToParent(attributes, entity[0], attribute[5])));
			}
			result[i] = info;
		}
		return result;
	}

	/**
	 * Returns a field of a line of the data; an empty text where the line ends before it.
	 */
	private static String getField(String[] line, int index)
	{
		return index < line.length ? line[index] : "";
	}

	/**
	 * Returns the internal name of an entity or attribute: the name the data gives it
	 * (a NAME line), otherwise its label text.
	 */
	private static String getName(AppServerDatabase database, String id, String label)
	{
		Vector names = database.getNames();
		for (int i = 0; i < names.size(); i++)
		{
			String[] name = (String[]) names.elementAt(i);
			if (name[0].equals(id))
				return name[1];
		}
		return label;
	}

	/**
	 * Returns the relation to the parent of an attribute referring to another entity: the
	 * attribute of that entity referring back to the entity of the attribute (for an entity set,
	 * the reference of its members to the entity holding the set); 0 when there is none.
	 */
	private static long getRelationToParent(Vector attributes, String entity, String entityTo)
	{
		for (int j = 0; entityTo.length() > 0 && j < attributes.size(); j++)
		{
			String[] attribute = (String[]) attributes.elementAt(j);
			if (attribute[0].equals(entityTo) && attribute[5].equals(entity))
				return Long.parseLong(attribute[1]);
		}
		return 0L;
	}

	/**
	 * Returns the texts of a language: the labels of the cartridges, entities and attributes (their
	 * names), the other labels and the messages. The data holds one language; it is served for every
	 * locale.
	 *
	 * @param lcid the locale
	 */
	public static AppDictionary loadDictionary(Integer lcid)
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		AppDictionary dictionary = new AppDictionary();
		putLabels(dictionary, database.getCartridges(), 0, 1);
		putLabels(dictionary, database.getEntities(), 0, 1);
		putLabels(dictionary, database.getAttributes(), 1, 2);
		putLabels(dictionary, database.getLabels(), 0, 1);

		Vector messages = database.getMessages();
		for (int i = 0; i < messages.size(); i++)
		{
			String[] message = (String[]) messages.elementAt(i);
			dictionary.putMessageText(toOID(message[0]), message[1]);
		}
		return dictionary;
	}

	private static void putLabels(AppDictionary dictionary, Vector lines, int id, int text)
	{
		for (int i = 0; i < lines.size(); i++)
		{
			String[] line = (String[]) lines.elementAt(i);
			dictionary.putLabelText(toOID(line[id]), line[text]);
		}
	}

	/**
	 * Returns the general settings: the value of each setting by its id, a Boolean for true or
	 * false, an Integer for digits, otherwise the text.
	 */
	public static AppHashTable loadGeneralSettings()
	{
		AppHashTable values = AppServerDatabase.getInstance().getValues(ENTITY_GENERAL_SETTINGS, ATTR_SETTING_VALUE);
		AppHashTable result = new AppHashTable();
		for (IAppIterator i = values.getIterator(); !i.atEnd(); i.advance())
		{
			String value = (String) i.value();
			Object setting = value;
			if (value.equals("true") || value.equals("false"))
				setting = Boolean.valueOf(value);
			else if (value.matches("-?[0-9]+"))
				setting = Integer.valueOf(value);
			result.put(i.key(), setting);
		}
		return result;
	}

	/**
	 * Returns the infos an info manager manages: the views (see AppSrvDefinitions), and the Java
	 * objects of the records of the manager's entity where it is an entity of Java objects (the
	 * rules, see AppSrvRules, and the infos an info manager saved, such as the audit policies).
	 *
	 * @param session the session asking
	 * @param entityID the entity of the infos
	 * @param infoClass the class of the infos
	 * @param managerClass the class of the manager
	 * @return an array of the info class
	 */
	public static Object loadInfos(Integer session, AppOID entityID, String infoClass, String managerClass)
	{
		if (infoClass.equals(IAppViewInfo.class.getName()))
			return AppSrvDefinitions.loadViews();
		Vector objects = getJavaObjects(entityID);
		try
		{
			Object result = Array.newInstance(Class.forName(infoClass), objects.size());
			for (int i = 0; i < objects.size(); i++)
				Array.set(result, i, objects.elementAt(i));
			return result;
		}
		catch (ClassNotFoundException e)
		{
			throw new AppException("Unknown info class " + infoClass);
		}
	}

	/**
	 * Returns the Java objects of the records of an entity of Java objects (the infos an info
	 * manager saves through its entity), read from their serialized text; none for another entity.
	 */
	private static Vector getJavaObjects(AppOID entityID)
	{
		Vector result = new Vector();
		AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(AppSrvRules.ATTR_JAVA_OBJECT);
		AppEntityInfo entity = AppObjectModel.getEntityInfo(entityID);
		if (attribute == null || entity == null || !entity.isInheritedFrom(attribute.getEntityInfo()))
			return result;
		AppRecordset records = AppServerDatabase.getInstance().select(entityID, new AppAttributeSelection(AppSrvRules.ATTR_JAVA_OBJECT), null);
		for (records.moveFirst(); records.getRecordCount() > 0 && !records.getEOF(); records.moveNext())
		{
			if (!records.isNullValue(0))
				result.addElement(attribute.toObject(null, records.getValue(0)));
		}
		return result;
	}

	/**
	 * Returns the forms by id. The data holds one language; it is served for every locale.
	 */
	public static AppHashTable loadForms(Integer lcid)
	{
		return AppSrvDefinitions.loadForms();
	}

	/**
	 * Returns the actions by id. The data holds one language; it is served for every locale.
	 */
	public static AppHashTable loadActions(Integer lcid)
	{
		return AppSrvDefinitions.loadActions();
	}

	/**
	 * Returns the templates by id.
	 */
	public static AppHashTable loadTemplates()
	{
		return AppSrvDefinitions.loadTemplates();
	}

	/**
	 * Returns the time zones.
	 */
	public static AppTimeZoneInfo[] loadZones()
	{
		return AppSrvDefinitions.loadZones();
	}

	/**
	 * Returns the load settings of the external data model.
	 */
	public static AppExternalLoadSetting[] loadExternalMapping()
	{
		return AppSrvDefinitions.loadExternalMapping();
	}

	/**
	 * Returns the required attributes per status: the list of the attribute ids by status id.
	 */
	public static AppHashTable loadStatusDefinitions()
	{
		return getAttributesPer(ENTITY_REQUIRED_PER_STATUS, ATTR_STATUS, ATTR_REQUIRED_ATTRIBUTE);
	}

	/**
	 * Returns the attributes per category: the list of the attribute ids by category id.
	 */
	public static AppHashTable loadCategoryDefinitions()
	{
		return getAttributesPer(ENTITY_ATTRIBUTE_PER_CATEGORY, ATTR_CATEGORY, ATTR_CATEGORY_ATTRIBUTE);
	}

	/**
	 * Returns the attributes of the records of an entity by the id of the record they belong to.
	 */
	private static AppHashTable getAttributesPer(long entityID, long ownerID, long attributeID)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValue(ownerID);
		selection.putValue(attributeID);
		AppRecordset records = AppServerDatabase.getInstance().select(new AppOID(entityID), selection, null);
		AppHashTable result = new AppHashTable();
		for (records.moveFirst(); records.getRecordCount() > 0 && !records.getEOF(); records.moveNext())
		{
			AppOID owner = new AppOID(records.getLong(0));
			AppLongList attributes = (AppLongList) result.get(owner);
			if (attributes == null)
				result.put(owner, attributes = new AppLongList());
			attributes.addItem(records.getLong(1));
		}
		return result;
	}

	/**
	 * Reads the object model of the server again, with the settings of its custom attributes.
	 */
	public static void reloadCustomAttributeSettings()
	{
		AppObjectModel.refresh();
	}
}
