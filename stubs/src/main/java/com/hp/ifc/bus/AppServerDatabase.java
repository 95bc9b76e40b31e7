/*
 * Stand-in for the database and the repository of the product's application server (not in the tree).
 * The repository (attribute types, cartridges, entities, role access, messages, labels) and the records
 * are read from the plain data file repository.txt beside this class (its format is described at its top)
 * when the stand-in server starts; the records are held in memory, one AppRecordset per entity. Only the
 * start of the demonstration trial is kept, in the data folder of the process.
 */
package com.hp.ifc.bus;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppSystemTypeEnum;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.sys.AppServiceProviderInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppVersionInfo;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppFieldFactory;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.util.marshal.recordset.AppRecordsetFilter;
import com.hp.ifc.wf.IAppEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The database of the stand-in application server: the repository data it serves and the tables
 * of the records, which it reads (<code>select</code>, <code>count</code>) and changes
 * (<code>save</code>) for the other classes of the server.
 * <p>
 * A table holds the records of one concrete entity, a field for each attribute of the entity that
 * has a value (not the computed ones); the records of an abstract entity are those of the concrete
 * entities inheriting from it. The tables are made once the object model is read.
 */
public final class AppServerDatabase
{
	public static final String REVISION = "$Revision: 1 $";

	/** The data file, beside this class */
	private static final String DATA_FILE = "repository.txt";

	/** The site of the server: the ids it gives out lie above the kernel's (2^48) */
	static final int SITE = 1;

	/** The message refusing a change of a record changed or deleted since it was read */
	static final long MSG_CHANGED = 384275L;

	/** The file of the data folder keeping the start of the demonstration trial */
	private static final String TRIAL_FILE = "trialstart.txt";

	/** The general settings, a record per setting; the start of the trial and the value of a setting */
	private static final long ENTITY_GENERAL_SETTINGS = 155814L;
	private static final long SETTING_TRIAL_START = 3152150539L;
	private static final long ATTR_SETTING_VALUE = 155826L;

	/** The attribute definitions, a record per attribute: its name, entity, type and entity to */
	private static final long ENTITY_ATTRIBUTE = 104L;
	private static final long ATTR_DEF_NAME = 1042L;
	private static final long ATTR_DEF_ENTITY = 1043L;
	private static final long ATTR_DEF_TYPE = 281478372131283L;
	private static final long ATTR_DEF_ENTITY_TO = 281478380519522L;

	/** The flags of the attribute lines kept by the attribute definitions, and the attributes keeping them */
	private static final String[] ATTRIBUTE_FLAGS = {"required", "show", "selector", "custom", "custom", "computed"};
	private static final long[] ATTR_DEF_FLAGS = {369245L, 329580550L, 71495L, 1080295425L, 1080295428L, 1047L};

	/** The entity definitions, a record per entity: its name, the entity it inherits from, its cartridge and search attribute */
	private static final long ENTITY_DEFINITION = 899743760L;
	private static final long ENTITY_DEF_NAME = 899743761L;
	private static final long ENTITY_DEF_INHERITS = 1023L;
	private static final long ENTITY_DEF_CARTRIDGE = 757727236L;
	private static final long ENTITY_DEF_SEARCH = 154719L;

	/** The flags of the entity lines kept by the entity definitions, and the attributes keeping them */
	private static final String[] ENTITY_FLAGS = {"abstract", "authorizable", "cached", "code", "track"};
	private static final long[] ENTITY_DEF_FLAGS = {987955203L, 428802057L, 1025L, 155681L, 3474259972L};

	/** The caches of the repository itself: attribute types, cartridges, entities, texts (AppObjectModel, AppDictionary) */
	private static final long[] REPOSITORY_CACHES = {211L, 756350981L, 102L, 205L};

	private static AppServerDatabase instance;

	// the repository as read, one String[] of fields per line
	private final Vector types = new Vector();
	private final Vector cartridges = new Vector();
	private final Vector entities = new Vector();
	private final Vector attributes = new Vector();
	private final Vector access = new Vector();
	private final Vector messages = new Vector();
	private final Vector labels = new Vector();
	private final Vector names = new Vector();
	private final Vector records = new Vector();

	// the rules, views, forms, actions, templates, time zones and load settings with the parts of each,
	// one String[] of fields per line, its kind first
	private final Vector definitions = new Vector();

	/** The tables by entity id, made by open() */
	private Hashtable tables;

	/** The data version of each entity, raised by each save of its records */
	private final AppHashTable versions = new AppHashTable();

	/** The last high value of the OIDs given out */
	private int high;

	private AppServerDatabase()
	{
	}

	/**
	 * Returns the database, reading the data file when the server starts. The ids of this
	 * process are taken from the server's sequence from then on.
	 */
	public static synchronized AppServerDatabase getInstance()
	{
		if (instance == null)
		{
			AppServerDatabase database = new AppServerDatabase();
			database.read();
			instance = database;

			AppServiceProviderInfo.DBMS_Name = "In-memory stand-in";
			AppServiceProviderInfo.driver_name = DATA_FILE;
			AppServiceProviderInfo.driver_version = REVISION;
			AppServiceProviderInfo.serverVersion = AppVersionInfo.getApplicationVersion().toLongVersionString();
			AppServiceProviderInfo.site = SITE;
			AppOIDFactory.initialize(SITE, database.nextHigh());
		}
		return instance;
	}

	/*
	* ******************************************************************************
	* T H E   D A T A   F I L E
	* ******************************************************************************
	*/

	private void read()
	{
		InputStream in = AppServerDatabase.class.getResourceAsStream(DATA_FILE);
		if (in == null)
			throw new AppException("The data file " + DATA_FILE + " of the application server is missing.");
		// the data versions at the start are made from the content of the data file: unchanged data
		// has the same versions at each start, what was cached of it stays fresh
		int content = 0;
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				content = 31 * content + line.hashCode();
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\|", -1);
				for (int i = 0; i < fields.length; i++)
					fields[i] = fields[i].trim();
				String[] values = new String[fields.length - 1];
				System.arraycopy(fields, 1, values, 0, values.length);
				String kind = fields[0];
				if (kind.equals("TYPE"))
					types.addElement(values);
				else if (kind.equals("CARTRIDGE"))
					cartridges.addElement(values);
				else if (kind.equals("ENTITY"))
					entities.addElement(values);
				else if (kind.equals("ATTRIBUTE"))
					attributes.addElement(values);
				else if (kind.equals("ACCESS"))
					access.addElement(values);
				else if (kind.equals("MESSAGE"))
					messages.addElement(values);
				else if (kind.equals("LABEL"))
					labels.addElement(values);
				else if (kind.equals("NAME"))
					names.addElement(values);
				else if (kind.equals("RECORD"))
					records.addElement(values);
				else if (kind.equals("RULE") || kind.equals("CONDITION") || kind.equals("ACTION") || AppSrvDefinitions.isDefinition(kind))
					definitions.addElement(fields);
				else
					throw new AppException("Unknown line in " + DATA_FILE + ": " + line);
			}
			reader.close();
		}
		catch (IOException e)
		{
			throw new AppException("Could not read " + DATA_FILE + ": " + e.getMessage());
		}

		// the trial start kept in the data folder continues the trial of the installation
		String trialStart = readTrialStart();
		if (trialStart != null)
			records.addElement(new String[] {String.valueOf(ENTITY_GENERAL_SETTINGS), "21=" + SETTING_TRIAL_START, ATTR_SETTING_VALUE + "=" + trialStart});

		// every attribute is a record of the attribute definitions
		for (int i = 0; i < attributes.size(); i++)
			records.addElement(toAttributeRecord((String[]) attributes.elementAt(i)));

		// every entity is a record of the entity definitions, where the data does not give its record
		for (int i = 0; i < entities.size(); i++)
		{
			String[] entity = (String[]) entities.elementAt(i);
			if (!hasRecord(ENTITY_DEFINITION, entity[0]))
				records.addElement(toEntityRecord(entity));
		}

		// the ids given out continue after the highest id of the site in the data
		long first = ((long) SITE) << 48;
		for (int i = 0; i < records.size(); i++)
		{
			String[] record = (String[]) records.elementAt(i);
			for (int j = 1; j < record.length; j++)
			{
				if (record[j].startsWith("21="))
				{
					long id = Long.parseLong(record[j].substring(3));
					if (id >= first)
						high = Math.max(high, (int) ((id - first) >> 16));
				}
			}
		}
		Integer start = new Integer(content);
		for (int i = 0; i < entities.size(); i++)
			versions.put(toOID(((String[]) entities.elementAt(i))[0]), start);
		for (int i = 0; i < REPOSITORY_CACHES.length; i++)
			versions.put(new AppOID(REPOSITORY_CACHES[i]), start);
		// the general settings hold the trial start kept too
		if (trialStart != null)
			versions.put(new AppOID(ENTITY_GENERAL_SETTINGS), new Integer(31 * content + trialStart.hashCode()));
	}

	/**
	 * Returns the record of the attribute definitions of an attribute line, its id that of the attribute.
	 */
	private static String[] toAttributeRecord(String[] attribute)
	{
		String[] record = new String[6 + ATTR_DEF_FLAGS.length];
		record[0] = String.valueOf(ENTITY_ATTRIBUTE);
		record[1] = "21=" + attribute[1];
		record[2] = ATTR_DEF_NAME + "=" + attribute[2];
		record[3] = ATTR_DEF_ENTITY + "=" + attribute[0];
		record[4] = ATTR_DEF_TYPE + "=" + attribute[3];
		record[5] = ATTR_DEF_ENTITY_TO + "=" + attribute[5];
		for (int i = 0; i < ATTR_DEF_FLAGS.length; i++)
			record[6 + i] = ATTR_DEF_FLAGS[i] + "=" + hasFlag(attribute[4], ATTRIBUTE_FLAGS[i]);
		return record;
	}

	/**
	 * Returns the record of the entity definitions of an entity line, its id that of the entity; its
	 * search attribute is the attribute of the entity with the search flag.
	 */
	private String[] toEntityRecord(String[] entity)
	{
		String search = "";
		for (int i = 0; i < attributes.size(); i++)
		{
			String[] attribute = (String[]) attributes.elementAt(i);
			if (attribute[0].equals(entity[0]) && hasFlag(attribute[4], "search"))
				search = attribute[1];
		}
		String[] record = new String[6 + ENTITY_DEF_FLAGS.length];
		record[0] = String.valueOf(ENTITY_DEFINITION);
		record[1] = "21=" + entity[0];
		record[2] = ENTITY_DEF_NAME + "=" + entity[1];
		record[3] = ENTITY_DEF_INHERITS + "=" + entity[2];
		record[4] = ENTITY_DEF_CARTRIDGE + "=" + entity[3];
		record[5] = ENTITY_DEF_SEARCH + "=" + search;
		for (int i = 0; i < ENTITY_DEF_FLAGS.length; i++)
			record[6 + i] = ENTITY_DEF_FLAGS[i] + "=" + hasFlag(entity[4], ENTITY_FLAGS[i]);
		return record;
	}

	/**
	 * Tests if the data gives a record of an entity by its id.
	 */
	private boolean hasRecord(long entityID, String id)
	{
		for (int i = 0; i < records.size(); i++)
		{
			String[] record = (String[]) records.elementAt(i);
			if (record[0].equals(String.valueOf(entityID)) && record[1].equals("21=" + id))
				return true;
		}
		return false;
	}

	/**
	 * Returns the trial start kept in the data folder, null when none is kept.
	 */
	private static String readTrialStart()
	{
		File file = new File(AppSystem.getUserFolder(), TRIAL_FILE);
		if (!file.exists())
			return null;
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String value = reader.readLine();
			reader.close();
			return value;
		}
		catch (IOException e)
		{
			throw new AppException("Could not read " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Keeps the trial start in the data folder.
	 */
	private static void writeTrialStart(String value)
	{
		File file = new File(AppSystem.getUserFolder(), TRIAL_FILE);
		try
		{
			FileWriter writer = new FileWriter(file);
			writer.write(value);
			writer.close();
		}
		catch (IOException e)
		{
			throw new AppException("Could not write " + file + ": " + e.getMessage());
		}
	}

	/** The attribute types: id, name, class */
	Vector getTypes()
	{
		return types;
	}

	/** The cartridges: id, name, class */
	Vector getCartridges()
	{
		return cartridges;
	}

	/** The entities: id, name, inherits from, cartridge, flags, home class, entity class (, set class) */
	Vector getEntities()
	{
		return entities;
	}

	/** The attributes: entity, id, name, type, flags, entity to, calculation base, operator, operand (the last three not on every line) */
	Vector getAttributes()
	{
		return attributes;
	}

	/** The access of the roles: id, role, entity, rights */
	Vector getAccess()
	{
		return access;
	}

	/** The messages: id, text */
	Vector getMessages()
	{
		return messages;
	}

	/** The labels: id, text */
	Vector getLabels()
	{
		return labels;
	}

	/** The internal names of entities and attributes that differ from their label text: id, name */
	Vector getNames()
	{
		return names;
	}

	/**
	 * Returns the lines of a kind of the rules (RULE, CONDITION, ACTION) and the other definitions
	 * (see AppSrvDefinitions), in their order, each its kind and fields; with a parent, those whose
	 * first field is its id.
	 */
	Vector getLines(String kind, String parent)
	{
		Vector result = new Vector();
		for (int i = 0; i < definitions.size(); i++)
		{
			String[] line = (String[]) definitions.elementAt(i);
			if (line[0].equals(kind) && (parent == null || line[1].equals(parent)))
				result.addElement(line);
		}
		return result;
	}

	/**
	 * Converts an id of the data file; null for an empty field.
	 */
	static AppOID toOID(String text)
	{
		return text == null || text.length() == 0 ? null : new AppOID(Long.parseLong(text.trim()));
	}

	/**
	 * Returns a text of the data file; null for an empty field.
	 */
	static String toText(String text)
	{
		return text == null || text.length() == 0 ? null : text;
	}

	/**
	 * Converts an attribute path of the data file (ids separated by '.'); null for an empty path.
	 */
	static AppOID[] toPath(String text)
	{
		if (text.length() == 0)
			return null;
		String[] ids = text.split("\\.");
		AppOID[] path = new AppOID[ids.length];
		for (int i = 0; i < ids.length; i++)
			path[i] = toOID(ids[i]);
		return path;
	}

	/**
	 * Converts a date of the data file (yyyy-mm-dd) to the double of <code>AppCalendar</code>.
	 */
	static Double toDate(String text)
	{
		return new Double(new AppCalendar(text, new SimpleDateFormat("yyyy-MM-dd")).toDouble());
	}

	/**
	 * Tests if a comma separated list of flags holds a flag.
	 */
	static boolean hasFlag(String flags, String flag)
	{
		String[] list = flags.split(",");
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].trim().equals(flag))
				return true;
		}
		return false;
	}

	/**
	 * Returns the next high value of the OIDs: the OIDs of a high value are made by the
	 * process it is given to.
	 */
	synchronized int nextHigh()
	{
		return ++high;
	}

	/**
	 * Returns the data versions of the entities, by entity id.
	 */
	synchronized AppHashTable getVersions()
	{
		AppHashTable result = new AppHashTable();
		for (IAppIterator i = versions.getIterator(); !i.atEnd(); i.advance())
			result.put(i.key(), i.value());
		return result;
	}

	/*
	* ******************************************************************************
	* T H E   T A B L E S
	* ******************************************************************************
	*/

	/**
	 * Makes the tables, reading the object model first when this process has not.
	 */
	public synchronized void open()
	{
		if (tables != null)
			return;
		if (AppObjectModel.getAllEntities() == null)
			AppObjectModel.refresh();

		tables = new Hashtable();
		for (int i = 0; i < entities.size(); i++)
		{
			AppEntityInfo entity = AppObjectModel.getEntityInfo(Long.parseLong(((String[]) entities.elementAt(i))[0]));
			if (!entity.isAbstract())
				tables.put(entity.getID(), new Table(entity));
		}

		for (int i = 0; i < records.size(); i++)
		{
			String[] record = (String[]) records.elementAt(i);
			Table table = (Table) tables.get(new AppOID(Long.parseLong(record[0])));
			if (table == null)
				throw new AppException("No table for the record " + record[0] + " in " + DATA_FILE);
			AppAttributeValues values = new AppAttributeValues();
			for (int j = 1; j < record.length; j++)
			{
				int equals = record[j].indexOf('=');
				AppOID attribute = new AppOID(Long.parseLong(record[j].substring(0, equals)));
				values.setValue(attribute, table.parse(attribute, record[j].substring(equals + 1)));
			}
			table.insert(values);
		}

		// the rules, a record each of the entity of its kind (see AppSrvRules)
		AppOID[] rules = {AppSrvRules.ENTITY_DB_RULES, AppSrvRules.ENTITY_UI_RULES};
		for (int i = 0; i < rules.length; i++)
		{
			AppAttributeValues[] records = AppSrvRules.createRecords(rules[i]);
			for (int j = 0; j < records.length; j++)
				insert(rules[i], records[j]);
		}
	}

	/**
	 * Returns the tables of an entity: its own and those of the entities inheriting from it.
	 */
	private Vector getTables(AppOID entityID)
	{
		AppEntityInfo entity = AppObjectModel.getEntityInfo(entityID);
		if (entity == null)
			throw new AppException("Unknown entity " + entityID);
		Vector result = new Vector();
		AppEntityInfo[] all = entity.getChildrenRecursive(true);
		for (int i = 0; i < all.length; i++)
		{
			Table table = (Table) tables.get(all[i].getID());
			if (table != null)
				result.addElement(table);
		}
		return result;
	}

	/**
	 * Finds the record with an id among the tables of an entity, the table positioned on it.
	 *
	 * @return the table, or null when there is no such record
	 */
	private Table locate(AppOID entityID, AppOID id)
	{
		Vector candidates = getTables(entityID);
		for (int i = 0; i < candidates.size(); i++)
		{
			Table table = (Table) candidates.elementAt(i);
			if (table.locate(id))
				return table;
		}
		return null;
	}

	/*
	* ******************************************************************************
	* R E A D I N G
	* ******************************************************************************
	*/

	/**
	 * Reads the records of an entity that fulfil a where. The recordset holds a field for each
	 * attribute of the selection, in its order, those of a sub selection (a reference path,
	 * resolved to the record referred to) in its place; the fields of the sub selection of a set
	 * attribute are empty.
	 *
	 * @param entityID the entity
	 * @param selection the attributes to read
	 * @param where the condition, null for all records
	 */
	public synchronized AppRecordset select(AppOID entityID, AppAttributeSelection selection, AppWhere where)
	{
		open();
		// the fields of the selection come first
		int size = selection.getTotalSize();

		AppAttributeSelection all = (AppAttributeSelection) selection.clone();
		AppRecordset result = evaluate(entityID, all, where);

		int[] fields = new int[size];
		for (int i = 0; i < size; i++)
			fields[i] = i;
		return result.clone(fields, true);
	}

	/**
	 * Counts the records of an entity that fulfil a where.
	 */
	public synchronized int count(AppOID entityID, AppWhere where)
	{
		open();
		if (where == null || where.getSize() == 0)
		{
			int count = 0;
			Vector candidates = getTables(entityID);
			for (int i = 0; i < candidates.size(); i++)
				count += ((Table) candidates.elementAt(i)).rows.getRecordCount();
			return count;
		}
		// counted by moving through the records: a filtered recordset at its end can not count them
		int count = 0;
		for (AppRecordset result = evaluate(entityID, new AppAttributeSelection(), where); !result.getEOF(); result.moveNext())
			count++;
		return count;
	}

	/**
	 * Builds the recordset of the selection, completed with the attribute paths of the where,
	 * for all records of the entity, and filters it with the where.
	 */
	private AppRecordset evaluate(AppOID entityID, AppAttributeSelection all, AppWhere where)
	{
		if (where != null)
		{
			AppOID[][] paths = where.getAttributePaths();
			for (int i = 0; i < paths.length; i++)
			{
				if (all.getPlace(paths[i]) < 0)
					all.putValue(paths[i]);
			}
		}
		Vector leaves = new Vector();
		addLeaves(all, new AppOID[0], leaves);

		AppField[] fields = new AppField[leaves.size()];
		for (int i = 0; i < fields.length; i++)
		{
			AppOID[] path = (AppOID[]) leaves.elementAt(i);
			fields[i] = createField(AppObjectModel.getAttributeInfo(path[path.length - 1]), "C" + i);
		}
		AppRecordset result = new AppRecordset();
		result.setFields(fields);
		result.open();

		Vector candidates = getTables(entityID);
		for (int t = 0; t < candidates.size(); t++)
		{
			Table table = (Table) candidates.elementAt(t);
			Vector rows = table.readAll();
			for (int r = 0; r < rows.size(); r++)
			{
				Object[] row = (Object[]) rows.elementAt(r);
				result.moveLast();
				result.addNew();
				for (int i = 0; i < fields.length; i++)
					result.setValue(resolve(table, row, (AppOID[]) leaves.elementAt(i)), i);
			}
		}

		AppRecordsetFilter filter = where == null ? null : where.getFilter(all);
		// no records are left by no filter (a filtered recordset can not count none)
		if (filter != null && result.getRecordCount() > 0)
			result.setFilter(filter);
		result.moveFirst();
		return result;
	}

	/**
	 * Returns the value of an attribute of each record of an entity, as text, by the id of the
	 * record; records without a value are left out.
	 */
	synchronized AppHashTable getValues(long entityID, long attributeID)
	{
		open();
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValue(AppObjectModel.getEntityInfo(entityID).getPrimaryKeyID());
		selection.putValue(attributeID);
		AppRecordset rs = select(new AppOID(entityID), selection, null);

		AppHashTable result = new AppHashTable();
		for (rs.moveFirst(); rs.getRecordCount() > 0 && !rs.getEOF(); rs.moveNext())
		{
			if (!rs.isNullValue(1))
				result.put(new AppOID(rs.getLong(0)), rs.getString(1));
		}
		return result;
	}

	/**
	 * Adds the attribute paths of the fields of a selection (a path through a set attribute has
	 * no value).
	 */
	private static void addLeaves(AppAttributeSelection selection, AppOID[] prefix, Vector leaves)
	{
		for (int i = 0; i < selection.getSize(); i++)
		{
			AppOID[] path = new AppOID[prefix.length + 1];
			System.arraycopy(prefix, 0, path, 0, prefix.length);
			path[prefix.length] = selection.getAttributeId(i);
			if (!selection.containsSubSelection(i))
				leaves.addElement(path);
			else
				addLeaves(selection.getSubSelection(i), path, leaves);
		}
	}

	/**
	 * Returns the value of an attribute path for a record, following the references.
	 */
	private Object resolve(Table table, Object[] row, AppOID[] path)
	{
		Object value = table.get(row, path[0]);
		for (int i = 1; i < path.length && value != null; i++)
		{
			AppEntityInfo entityTo = AppObjectModel.getAttributeInfo(path[i - 1]).getEntityToInfo();
			table = entityTo == null ? null : locate(entityTo.getID(), new AppOID(((Number) value).longValue()));
			if (table == null)
				return null;
			value = table.get(table.read(), path[i]);
		}
		return value;
	}

	/*
	* ******************************************************************************
	* C H A N G E S
	* ******************************************************************************
	*/

	/**
	 * Saves the inserts, updates and deletes of a transaction, in their order; when one fails
	 * none is kept. An update or delete is refused when the record has been changed or deleted
	 * since it was read (its lock sequence differs). A Boolean attribute that a new record does
	 * not set is false. The lock sequence of an updated record is raised; the version of the
	 * entities saved (and of those holding them in an entity set) is raised and their caches are
	 * told. The trial start is kept in the data folder when the general settings are saved.
	 *
	 * @param queries the changes
	 */
	public synchronized void save(AppQuery[] queries)
	{
		open();
		Hashtable copies = new Hashtable();
		for (Enumeration e = tables.elements(); e.hasMoreElements();)
		{
			Table table = (Table) e.nextElement();
			copies.put(table, table.rows.clone());
		}

		Vector saved = new Vector();
		try
		{
			for (int i = 0; i < queries.length; i++)
			{
				AppQuery query = queries[i];
				AppOID entityID = query.getEntityID();
				switch (query.getType())
				{
				case AppQuery.INSERT:
					insert(entityID, query.getValues());
					break;
				case AppQuery.UPDATE:
					update(entityID, (AppIdSet) query.getWhere(), query.getValues());
					break;
				case AppQuery.DELETE:
					delete(entityID, (AppIdSet) query.getWhere());
					break;
				default:
					throw new AppException("A select is not a change.");
				}
				if (!saved.contains(entityID))
					saved.addElement(entityID);
			}
		}
		catch (RuntimeException e)
		{
			for (Enumeration t = copies.keys(); t.hasMoreElements();)
			{
				Table table = (Table) t.nextElement();
				table.rows = (AppRecordset) copies.get(table);
			}
			throw e;
		}

		// the records of an entity set are part of the record holding the set: its entity changes too
		AppEntityInfo[] all = AppObjectModel.getAllEntities();
		for (int i = 0; i < all.length; i++)
		{
			AppAttributeInfo[] attributes = all[i].getAttributes();
			for (int j = 0; j < attributes.length; j++)
			{
				if (attributes[j].getSystemType() == AppSystemTypeEnum.stEntitySetRef && attributes[j].getEntityToInfo() != null
					&& saved.contains(attributes[j].getEntityToInfo().getID()) && !saved.contains(all[i].getID()))
					saved.addElement(all[i].getID());
			}
		}
		for (int i = 0; i < saved.size(); i++)
		{
			for (AppEntityInfo entity = AppObjectModel.getEntityInfo((AppOID) saved.elementAt(i)); entity != null; entity = entity.getInheritedFromInfo())
			{
				Integer version = (Integer) versions.get(entity.getID());
				versions.put(entity.getID(), new Integer(version == null ? 1 : version.intValue() + 1));
			}
			AppCacheManager.setAsUnFresh((AppOID) saved.elementAt(i));
		}

		if (saved.contains(new AppOID(ENTITY_GENERAL_SETTINGS)))
		{
			String trialStart = (String) getValues(ENTITY_GENERAL_SETTINGS, ATTR_SETTING_VALUE).get(new AppOID(SETTING_TRIAL_START));
			if (trialStart != null)
				writeTrialStart(trialStart);
		}
	}

	private void insert(AppOID entityID, AppAttributeValues values)
	{
		Table table = (Table) tables.get(entityID);
		if (table == null)
			throw new AppException("The entity " + entityID + " has no records of its own.");
		AppOID id = (AppOID) values.getValue(table.primaryKey);
		if (id == null || table.locate(id))
			throw new AppException("The record " + id + " has no id or exists already.");
		table.insert(values);
		// a Boolean attribute of a new record reads false until it is set
		for (int i = 0; i < table.rows.getFields().length; i++)
		{
			if (table.rows.getField(i).getType() == 1 && table.rows.isNullValue(i))
				table.rows.setValue(Boolean.FALSE, i);
		}
	}

	private void update(AppOID entityID, AppIdSet ids, AppAttributeValues values)
	{
		for (IAppIterator i = ids.begin(); !i.atEnd(); i.advance())
		{
			Table table = check(entityID, (AppOID) i.key(), i.value());
			for (IAppIterator v = values.begin(); !v.atEnd(); v.advance())
			{
				AppOID attribute = (AppOID) v.key();
				if (!attribute.equals(table.primaryKey) && !attribute.equals(table.lockseq))
					table.set(attribute, v.value());
			}
			table.set(table.lockseq, new Integer(((Integer) table.get(table.read(), table.lockseq)).intValue() + 1));
		}
	}

	private void delete(AppOID entityID, AppIdSet ids)
	{
		for (IAppIterator i = ids.begin(); !i.atEnd(); i.advance())
			check(entityID, (AppOID) i.key(), i.value()).rows.delete();
	}

	/**
	 * Finds a record to change and checks that it has the lock sequence it was read with.
	 */
	private Table check(AppOID entityID, AppOID id, Object lockseq)
	{
		Table table = locate(entityID, id);
		if (table == null || (lockseq != null && !lockseq.equals(table.get(table.read(), table.lockseq))))
			throw AppMsg.create(MSG_CHANGED, entityID);
		return table;
	}

	/*
	* ******************************************************************************
	* F I E L D S
	* ******************************************************************************
	*/

	/**
	 * Creates the field holding the values of an attribute: ids as longs, dates as the doubles of
	 * <code>AppCalendar</code>, the other values as their Java type.
	 */
	private static AppField createField(AppAttributeInfo attribute, String name)
	{
		int type = 7;
		long systemType = attribute.getSystemType();
		if (systemType == AppSystemTypeEnum.stObjectId || systemType == AppSystemTypeEnum.stEntityRef
			|| systemType == AppSystemTypeEnum.stInstanceOf || systemType == AppSystemTypeEnum.stId)
			type = 3;
		else if (systemType == AppSystemTypeEnum.stLockseq)
			type = 2;
		else if (systemType != AppSystemTypeEnum.stEntitySetRef)
		{
			Class javaType = attribute.getJavaType();
			if (javaType == Boolean.class)
				type = 1;
			else if (javaType == Integer.class)
				type = 2;
			else if (javaType == Long.class)
				type = 3;
			else if (Number.class.isAssignableFrom(javaType))
				type = 4;
		}
		AppField field = AppFieldFactory.getInstance().createField(type, name, Math.max(attribute.getMaxLength(), 0) + 10);
		field.setNullable(true);
		return field;
	}

	/**
	 * The records of a concrete entity.
	 */
	private static final class Table
	{
		final AppOID entityID;
		final AppOID primaryKey;
		final AppOID lockseq;
		final AppOID itemType;

		/** The field index of each attribute */
		final Hashtable fields = new Hashtable();

		AppRecordset rows;

		Table(AppEntityInfo entity)
		{
			entityID = entity.getID();
			primaryKey = entity.getPrimaryKeyID();
			lockseq = entity.getLockseqID();
			itemType = entity.getItemTypeAttributeID();

			AppAttributeInfo[] all = entity.getAttributes();
			Vector list = new Vector();
			for (int i = 0; i < all.length; i++)
			{
				if (all[i].isComputed() || all[i].getSystemType() == AppSystemTypeEnum.stEntitySetRef)
					continue;
				fields.put(all[i].getID(), new Integer(list.size()));
				list.addElement(createField(all[i], "A" + all[i].getID()));
			}
			AppField[] array = new AppField[list.size()];
			list.copyInto(array);
			rows = new AppRecordset();
			rows.setFields(array);
			rows.open();
		}

		/**
		 * Converts a value of the data file to the type of the field of an attribute.
		 */
		Object parse(AppOID attribute, String text)
		{
			if (text.length() == 0)
				return null;
			switch (rows.getField(index(attribute)).getType())
			{
			case 1:
				return Boolean.valueOf(text);
			case 2:
				return Integer.valueOf(text);
			case 3:
				return toOID(text);
			case 4:
				if (AppObjectModel.getAttributeInfo(attribute).getPrimitiveType() == 1)
					return toDate(text);
				return Double.valueOf(text);
			default:
				return text;
			}
		}

		int index(AppOID attribute)
		{
			Integer index = (Integer) fields.get(attribute);
			if (index == null)
				throw new AppException("The entity " + entityID + " has no attribute " + attribute + ".");
			return index.intValue();
		}

		/**
		 * Adds a record; the lock sequence is 1 and the item type this entity where not given.
		 */
		void insert(AppAttributeValues values)
		{
			rows.moveLast();
			rows.addNew();
			for (int i = 0; i < rows.getFields().length; i++)
				rows.setNull(i);
			for (IAppIterator i = values.begin(); !i.atEnd(); i.advance())
				set((AppOID) i.key(), i.value());
			if (lockseq != null && values.getValue(lockseq) == null)
				set(lockseq, new Integer(1));
			if (itemType != null && values.getValue(itemType) == null)
				set(itemType, entityID);
		}

		/**
		 * Sets the value of an attribute in the current record.
		 */
		void set(AppOID attribute, Object value)
		{
			if (value instanceof IAppEntity)
				value = ((IAppEntity) value).getID();
			if (value instanceof AppAttributeValues)
				throw new AppException("The stand-in server keeps no values of aggregated entities (" + attribute + ").");
			rows.setValue(value, index(attribute));
		}

		/**
		 * Returns the value of an attribute in a record read, null when the entity has no such attribute.
		 */
		Object get(Object[] row, AppOID attribute)
		{
			Integer index = (Integer) fields.get(attribute);
			return index == null ? null : row[index.intValue()];
		}

		/**
		 * Reads the current record.
		 */
		Object[] read()
		{
			Object[] row = new Object[rows.getFields().length];
			for (int i = 0; i < row.length; i++)
				row[i] = rows.getValue(i);
			return row;
		}

		/**
		 * Reads all records.
		 */
		Vector readAll()
		{
			Vector result = new Vector();
			for (rows.moveFirst(); rows.getRecordCount() > 0 && !rows.getEOF(); rows.moveNext())
				result.addElement(read());
			return result;
		}

		/**
		 * Positions the table on the record with an id.
		 */
		boolean locate(AppOID id)
		{
			int key = index(primaryKey);
			for (rows.moveFirst(); rows.getRecordCount() > 0 && !rows.getEOF(); rows.moveNext())
			{
				Object value = rows.getValue(key);
				if (value != null && ((Number) value).longValue() == id.longValue())
					return true;
			}
			return false;
		}
	}
}
