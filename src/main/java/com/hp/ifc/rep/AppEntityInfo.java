package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the class describing the entities defined in the object model:
 * the name and label, the entity it inherits from, the classes implementing
 * its home, its entities and its entity sets, its kind (flags), the
 * attributes that play a special part (primary key, lock sequence, folder,
 * template, ...) and its attributes.
 * <p>
 * The attributes of an entity are its own attributes followed by those of
 * the entity it inherits from. The links between the entities (children,
 * users) are set by <code>setRedundantInfo</code> once all entities are loaded.
 *
 * @version $Revision: 1 $
 */
public final class AppEntityInfo extends AppAbstractInfo
{
	//  variables
	//------------------------------------------------------------------------------

	//	the name of the entity
	private String sName;

	//	the id value of the entity label
	private AppOID iLabel;

	//	the id value of the entity this entity inherits from
	private AppOID iInheritedFrom;

	//	the id value of the cartridge that created the entity
	private AppOID iCartridge;

	//	the names of the classes implementing the home, the entity and the entity set
	private String sHomeClass;
	private String sEntityClass;
	private String sEntitySetClass;

	//	the name of the icon of the entity
	private String sIconName;

	//	flags describing the kind of entity
	private boolean bAbstract;
	private boolean bAuthorizable;
	private boolean bCached;
	private boolean bCode;
	private boolean bHistoryLine;
	private boolean bMaster;
	private boolean bOnlyDetail;
	private boolean bUsedInDesigner;
	private boolean bTrackVersion;
	private boolean bCustomEntityActivate;

	//	the relating entity flag, null when the repository does not set it
	private Boolean bRelatingEntity;

	//	the ids of the attributes playing a special part
	private AppOID iDefaultShow;
	private AppOID iSearch;
	private AppOID iOrdering;
	private AppOID iParent;
	private AppOID iFolder;
	private AppOID iTemplate;
	private AppOID iRegistration;
	private AppOID iHistoryLine;
	private AppOID iLocalized;
	private AppOID iLocalizedData;

	//	the table view used to find instances of the entity
	private AppOID iFindTableView;

	//	the restriction of the number of instances a query returns
	private Integer iQueryRestriction;

	//	the attributes defined in this entity
	private AppAttributeInfo[] aAttributes = new AppAttributeInfo[0];

	//	attributes required in this entity, Boolean by attribute id
	private AppHashTable htRequired = new AppHashTable();

	//	attributes showing related data in lookups, Boolean by attribute id
	private AppHashTable htShowRelatedDataInLookup = new AppHashTable();

	//	the ids of the attributes of special system types, set by their AppAttributeInfo
	transient AppOID iLockseq;
	transient AppOID iPrimaryKey;
	transient AppOID iFunctionalId;
	transient AppOID iItemTypeAttributeID;
	transient AppOID iIconAttributeId;

	//	redundant information, set by setRedundantInfo
	private transient AppEntityInfo oInheritedFrom;
	private transient AppEntityInfo[] aChildren;
	private transient AppEntityInfo[] aUsedBy;
	private transient AppAttributeInfo[] aAllAttributes;
	private transient AppOID[] aAllAttributeIds;

	//	the classes, looked up on first use
	private transient Class cHomeClass;
	private transient Class cEntityClass;
	private transient Class cEntitySetClass;

	/** Source control revision of this class. */
	public final static String REVISION = "$Revision: 1 $";

	/**
	 * Constructor for reading the entity info from a stream.
	 */
	public AppEntityInfo()
	{
	}

	/**
	 * Constructor for creating entity info by passing all data as parameters.
	 * The attributes are added with <code>addToAttributes</code>.
	 */
	public AppEntityInfo(AppOID oid, String sName, AppOID iLabel, AppOID iInheritedFrom, AppOID iCartridge,
						 String sHomeClass, String sEntityClass, String sEntitySetClass,
						 boolean bAbstract, boolean bAuthorizable, boolean bCached, boolean bCode, boolean bHistoryLine,
						 boolean bMaster, boolean bOnlyDetail, boolean bUsedInDesigner, boolean bTrackVersion,
						 Boolean bRelatingEntity, AppOID iDefaultShow, AppOID iOrdering, AppOID iParent,
						 AppOID iFolder, AppOID iTemplate, AppOID iRegistration, AppOID iHistoryLine,
						 AppOID iLocalized, AppOID iLocalizedData)
	{
		setID(oid);
		this.sName = sName;
		this.iLabel = iLabel;
		this.iInheritedFrom = iInheritedFrom;
		this.iCartridge = iCartridge;
		this.sHomeClass = sHomeClass;
		this.sEntityClass = sEntityClass;
		this.sEntitySetClass = sEntitySetClass;
		this.bAbstract = bAbstract;
		this.bAuthorizable = bAuthorizable;
		this.bCached = bCached;
		this.bCode = bCode;
		this.bHistoryLine = bHistoryLine;
		this.bMaster = bMaster;
		this.bOnlyDetail = bOnlyDetail;
		this.bUsedInDesigner = bUsedInDesigner;
		this.bTrackVersion = bTrackVersion;
		this.bRelatingEntity = bRelatingEntity;
		this.iDefaultShow = iDefaultShow;
		this.iOrdering = iOrdering;
		this.iParent = iParent;
		this.iFolder = iFolder;
		this.iTemplate = iTemplate;
		this.iRegistration = iRegistration;
		this.iHistoryLine = iHistoryLine;
		this.iLocalized = iLocalized;
		this.iLocalizedData = iLocalizedData;
	}

	//------------------------------------------------------------------------------
	/**
	 * Reads the entity info and its attributes from the passed stream.
	 *
	 * @param stream    The stream to read the entity info from.
	 */
	public void load(IAppDataStream stream)
	{
		int version = stream.readInt();
		if (version != 1)
			throw new AppClassVersionException();

		setID(AppStreamer.readOID(stream));
		sName = AppStreamer.readUTF(stream);
		iLabel = AppStreamer.readOID(stream);
		iInheritedFrom = AppStreamer.readOID(stream);
		iCartridge = AppStreamer.readOID(stream);
		sHomeClass = AppStreamer.readUTF(stream);
		sEntityClass = AppStreamer.readUTF(stream);
		sEntitySetClass = AppStreamer.readUTF(stream);
		sIconName = AppStreamer.readUTF(stream);
		bAbstract = stream.readBoolean();
		bAuthorizable = stream.readBoolean();
		bCached = stream.readBoolean();
		bCode = stream.readBoolean();
		bHistoryLine = stream.readBoolean();
		bMaster = stream.readBoolean();
		bOnlyDetail = stream.readBoolean();
		bUsedInDesigner = stream.readBoolean();
		bTrackVersion = stream.readBoolean();
		bCustomEntityActivate = stream.readBoolean();
		bRelatingEntity = (Boolean)AppStreamer.readValue(stream);
		iDefaultShow = AppStreamer.readOID(stream);
		iSearch = AppStreamer.readOID(stream);
		iOrdering = AppStreamer.readOID(stream);
		iParent = AppStreamer.readOID(stream);
		iFolder = AppStreamer.readOID(stream);
		iTemplate = AppStreamer.readOID(stream);
		iRegistration = AppStreamer.readOID(stream);
		iHistoryLine = AppStreamer.readOID(stream);
		iLocalized = AppStreamer.readOID(stream);
		iLocalizedData = AppStreamer.readOID(stream);
		iFindTableView = AppStreamer.readOID(stream);
		iQueryRestriction = (Integer)AppStreamer.readValue(stream);

		htRequired = readFlags(stream);
		htShowRelatedDataInLookup = readFlags(stream);

		int count = stream.readInt();
		aAttributes = new AppAttributeInfo[count];
		for (int i = 0; i < count; i++)
		{
			aAttributes[i] = new AppAttributeInfo(this, stream);
		}
	}

	//------------------------------------------------------------------------------
	/**
	 * Writes the entity info and its attributes to the passed stream.
	 *
	 * @param stream    The stream to write the entity info to.
	 */
	public void save(IAppDataStream stream)
	{
		stream.writeInt(1);
		AppStreamer.writeOID(stream, getID());
		AppStreamer.writeUTF(stream, sName);
		AppStreamer.writeOID(stream, iLabel);
		AppStreamer.writeOID(stream, iInheritedFrom);
		AppStreamer.writeOID(stream, iCartridge);
		AppStreamer.writeUTF(stream, sHomeClass);
		AppStreamer.writeUTF(stream, sEntityClass);
		AppStreamer.writeUTF(stream, sEntitySetClass);
		AppStreamer.writeUTF(stream, sIconName);
		stream.writeBoolean(bAbstract);
		stream.writeBoolean(bAuthorizable);
		stream.writeBoolean(bCached);
		stream.writeBoolean(bCode);
		stream.writeBoolean(bHistoryLine);
		stream.writeBoolean(bMaster);
		stream.writeBoolean(bOnlyDetail);
		stream.writeBoolean(bUsedInDesigner);
		stream.writeBoolean(bTrackVersion);
		stream.writeBoolean(bCustomEntityActivate);
		AppStreamer.writeValue(stream, bRelatingEntity);
		AppStreamer.writeOID(stream, iDefaultShow);
		AppStreamer.writeOID(stream, iSearch);
		AppStreamer.writeOID(stream, iOrdering);
		AppStreamer.writeOID(stream, iParent);
		AppStreamer.writeOID(stream, iFolder);
		AppStreamer.writeOID(stream, iTemplate);
		AppStreamer.writeOID(stream, iRegistration);
		AppStreamer.writeOID(stream, iHistoryLine);
		AppStreamer.writeOID(stream, iLocalized);
		AppStreamer.writeOID(stream, iLocalizedData);
		AppStreamer.writeOID(stream, iFindTableView);
		AppStreamer.writeValue(stream, iQueryRestriction);

		writeFlags(stream, htRequired);
		writeFlags(stream, htShowRelatedDataInLookup);

		stream.writeInt(aAttributes.length);
		for (int i = 0; i < aAttributes.length; i++)
		{
			aAttributes[i].save(stream);
		}
	}

	private static AppHashTable readFlags(IAppDataStream stream)
	{
		AppHashTable flags = new AppHashTable();
		int count = stream.readInt();
		for (int i = 0; i < count; i++)
		{
			AppOID attributeID = AppStreamer.readOID(stream);
			flags.put(attributeID, new Boolean(stream.readBoolean()));
		}
		return flags;
	}

	private static void writeFlags(IAppDataStream stream, AppHashTable flags)
	{
		stream.writeInt(flags.size());
		for (Enumeration e = flags.keys(); e.hasMoreElements();)
		{
			AppOID attributeID = (AppOID)e.nextElement();
			AppStreamer.writeOID(stream, attributeID);
			stream.writeBoolean(((Boolean)flags.get(attributeID)).booleanValue());
		}
	}

	//------------------------------------------------------------------------------
	/**
	 * Sets the links between the loaded entities (the entity inherited from,
	 * children, users), collects the attributes and the associations (the
	 * relations to many) of all entities by their id and links the calculated
	 * attributes with the attributes they are calculated from.
	 *
	 * @param entities      all entities of the object model
	 * @param attributes    filled with the attributes by id
	 * @param associations  filled with the associations by id
	 */
	static void setRedundantInfo(AppEntityInfo[] entities, AppHashTable attributes, AppHashTable associations)
	{
		Hashtable index = new Hashtable();
		for (int i = 0; i < entities.length; i++)
		{
			index.put(entities[i].getID(), entities[i]);
		}

		Hashtable children = new Hashtable();
		Hashtable usedBy = new Hashtable();
		for (int i = 0; i < entities.length; i++)
		{
			AppEntityInfo entity = entities[i];
			entity.oInheritedFrom = entity.iInheritedFrom == null ? null : (AppEntityInfo)index.get(entity.iInheritedFrom);
			entity.aAllAttributes = null;
			entity.aAllAttributeIds = null;
			if (entity.oInheritedFrom != null)
			{
				addLink(children, entity.oInheritedFrom.getID(), entity);
			}

			for (int j = 0; j < entity.aAttributes.length; j++)
			{
				AppAttributeInfo attribute = entity.aAttributes[j];
				attributes.put(attribute.getID(), attribute);

				long systemType = attribute.getSystemType();
				if (systemType == 372965378L)
				{
					associations.put(attribute.getID(), attribute);
				}
				// a relation makes the related entity used by this one
				if ((systemType == 372965377L || systemType == 372965378L) &&
					attribute.iEntityTo != null && !attribute.iEntityTo.equals(entity.getID()))
				{
					addLink(usedBy, attribute.iEntityTo, entity);
				}
			}
		}

		for (int i = 0; i < entities.length; i++)
		{
			entities[i].aChildren = toArray((Vector)children.get(entities[i].getID()));
			entities[i].aUsedBy = toArray((Vector)usedBy.get(entities[i].getID()));
		}

		// link the entity sets and the calculated attributes to the attributes they rest on
		for (Enumeration e = attributes.elements(); e.hasMoreElements();)
		{
			AppAttributeInfo attribute = (AppAttributeInfo)e.nextElement();
			// an entity set refers to its members by their relation to the parent
			AppOID relation = attribute.getRelationToParent();
			if (relation != null && attributes.get(relation) != null)
			{
				attribute.setReferenceAttribute((AppAttributeInfo)attributes.get(relation));
			}

			AppOID basedOn = attribute.getCalculationBasedOnAttributeID();
			AppAttributeInfo reference = basedOn == null ? null : (AppAttributeInfo)attributes.get(basedOn);
			if (reference != null)
			{
				attribute.setReferenceAttribute(reference);
				if (!reference.vDependantComputedFields.contains(attribute.getID()))
				{
					reference.vDependantComputedFields.addElement(attribute.getID());
				}
			}
		}
	}

	private static void addLink(Hashtable links, AppOID key, AppEntityInfo entity)
	{
		Vector v = (Vector)links.get(key);
		if (v == null)
		{
			v = new Vector();
			links.put(key, v);
		}
		if (!v.contains(entity))
		{
			v.addElement(entity);
		}
	}

	private static AppEntityInfo[] toArray(Vector v)
	{
		AppEntityInfo[] result = new AppEntityInfo[v == null ? 0 : v.size()];
		if (v != null)
		{
			v.copyInto(result);
		}
		return result;
	}

	//------------------------------------------------------------------------------
	/**
	 * Gets the name of the entity.
	 *
	 * @return    the name of the entity.
	 */
	public String getName()
	{
		return sName;
	}

	/**
	 * Gets the id for the label for this entity.
	 *
	 * @return    the id for the label for this entity.
	 */
	public AppOID getLabelID()
	{
		return iLabel;
	}

	/** Returns the text of the entity's label, the name if it has none */
	public String getText()
	{
		AppDictionary dictionary = AppDictionary.getInstance();
		return (iLabel != null && dictionary.contains(iLabel)) ? dictionary.getLabelText(iLabel) : sName;
	}

	/** Returns the label text of the entity as a string representation of the instance */
	public String toString()
	{
		return getText();
	}

	/**
	 * Gets the cartridge that created the entity.
	 *
	 * @return    the cartridge info, or null.
	 */
	public AppCartridgeInfo getCartridgeInfo()
	{
		return AppObjectModel.getCartridgeInfo(iCartridge);
	}

	public String getIconName()
	{
		return sIconName;
	}

	public void setIconName(String iconName)
	{
		sIconName = iconName;
	}

	//------------------------------------------------------------------------------
	/**
	 * Gets the info of the entity this entity inherits from.
	 *
	 * @return    the entity info, or null for an entity that does not inherit.
	 */
	public AppEntityInfo getInheritedFromInfo()
	{
		if (oInheritedFrom == null && iInheritedFrom != null)
		{
			oInheritedFrom = AppObjectModel.getEntityInfo(iInheritedFrom);
		}
		return oInheritedFrom;
	}

	/**
	 * Tests if this entity inherits, directly or not, from the passed entity.
	 *
	 * @param entity    the entity info.
	 * @return    true if the entity is one of the ancestors of this entity.
	 */
	public boolean isInheritedFrom(AppEntityInfo entity)
	{
		if (entity == null)
			return false;

		for (AppEntityInfo ancestor = getInheritedFromInfo(); ancestor != null; ancestor = ancestor.getInheritedFromInfo())
		{
			if (ancestor.getID().equals(entity.getID()))
				return true;
		}
		return false;
	}

	/**
	 * Gets the entities inheriting directly from this entity.
	 */
	public AppEntityInfo[] getChildren()
	{
		return aChildren == null ? new AppEntityInfo[0] : aChildren;
	}

	/**
	 * Gets the entities inheriting directly or not from this entity.
	 *
	 * @param includeThis    whether this entity is the first of the list.
	 */
	public AppEntityInfo[] getChildrenRecursive(boolean includeThis)
	{
		Vector v = new Vector();
		if (includeThis)
		{
			v.addElement(this);
		}
		addChildrenRecursive(v);
		return toArray(v);
	}

	private void addChildrenRecursive(Vector v)
	{
		AppEntityInfo[] children = getChildren();
		for (int i = 0; i < children.length; i++)
		{
			v.addElement(children[i]);
			children[i].addChildrenRecursive(v);
		}
	}

	/**
	 * Gets the entities that have a relation to this entity.
	 */
	public AppEntityInfo[] getUsedBy()
	{
		return aUsedBy == null ? new AppEntityInfo[0] : aUsedBy;
	}

	//------------------------------------------------------------------------------
	/**
	 * Gets the attributes of the entity: the inherited ones and its own.
	 *
	 * @return    the attribute infos.
	 */
	public AppAttributeInfo[] getAttributes()
	{
		if (aAllAttributes == null)
		{
			AppEntityInfo parent = getInheritedFromInfo();
			AppAttributeInfo[] inherited = parent == null ? new AppAttributeInfo[0] : parent.getAttributes();
			AppAttributeInfo[] all = new AppAttributeInfo[inherited.length + aAttributes.length];
			System.arraycopy(inherited, 0, all, 0, inherited.length);
			System.arraycopy(aAttributes, 0, all, inherited.length, aAttributes.length);
			aAllAttributes = all;
		}
		return aAllAttributes;
	}

	/**
	 * Gets the ids of the attributes of the entity.
	 */
	public AppOID[] getAttributeIds()
	{
		if (aAllAttributeIds == null)
		{
			AppAttributeInfo[] all = getAttributes();
			AppOID[] ids = new AppOID[all.length];
			for (int i = 0; i < all.length; i++)
			{
				ids[i] = all[i].getID();
			}
			aAllAttributeIds = ids;
		}
		return aAllAttributeIds;
	}

	/**
	 * Gets the ids of the attributes of the entity with the passed text.
	 *
	 * @param text    the text of the attribute's label.
	 * @return    the ids, an empty list if there are none.
	 */
	public AppOID[] getAttribute(String text)
	{
		Vector v = new Vector();
		AppAttributeInfo[] all = getAttributes();
		for (int i = 0; i < all.length; i++)
		{
			if (text != null && text.equals(all[i].getText()))
			{
				v.addElement(all[i].getID());
			}
		}
		AppOID[] ids = new AppOID[v.size()];
		v.copyInto(ids);
		return ids;
	}

	/**
	 * Adds an attribute to the attributes of this entity (e.g. a custom field
	 * being activated); the entities inheriting from it get it too.
	 *
	 * @param attribute    the attribute info.
	 */
	public void addToAttributes(AppAttributeInfo attribute)
	{
		for (int i = 0; i < aAttributes.length; i++)
		{
			if (aAttributes[i].getID().equals(attribute.getID()))
				return;
		}

		AppAttributeInfo[] attributes = new AppAttributeInfo[aAttributes.length + 1];
		System.arraycopy(aAttributes, 0, attributes, 0, aAttributes.length);
		attributes[aAttributes.length] = attribute;
		aAttributes = attributes;

		AppEntityInfo[] entities = getChildrenRecursive(true);
		for (int i = 0; i < entities.length; i++)
		{
			entities[i].aAllAttributes = null;
			entities[i].aAllAttributeIds = null;
		}
	}

	/**
	 * Tests if an attribute is required in this entity: always, or set so for this entity.
	 */
	public boolean isRequired(AppAttributeInfo attribute)
	{
		return attribute.isAllwaysRequired() || Boolean.TRUE.equals(htRequired.get(attribute.getID()));
	}

	/**
	 * Sets whether an attribute is required in this entity.
	 */
	public void setRequired(AppOID attributeID, boolean required)
	{
		htRequired.put(attributeID, new Boolean(required));
	}

	/**
	 * Sets whether the lookup of an attribute shows the related data.
	 */
	public void setShowRelatedDataInLookup(AppOID attributeID, boolean show)
	{
		htShowRelatedDataInLookup.put(attributeID, new Boolean(show));
	}

	//------------------------------------------------------------------------------
	//  the attributes of special system types, inherited when not defined here

	public AppOID getPrimaryKeyID()
	{
		return iPrimaryKey != null || getInheritedFromInfo() == null ? iPrimaryKey : getInheritedFromInfo().getPrimaryKeyID();
	}

	public AppOID getLockseqID()
	{
		return iLockseq != null || getInheritedFromInfo() == null ? iLockseq : getInheritedFromInfo().getLockseqID();
	}

	public AppOID getFunctionalIDAttributeID()
	{
		return iFunctionalId != null || getInheritedFromInfo() == null ? iFunctionalId : getInheritedFromInfo().getFunctionalIDAttributeID();
	}

	public AppOID getItemTypeAttributeID()
	{
		return iItemTypeAttributeID != null || getInheritedFromInfo() == null ? iItemTypeAttributeID : getInheritedFromInfo().getItemTypeAttributeID();
	}

	public AppOID getIconAttributeID()
	{
		return iIconAttributeId != null || getInheritedFromInfo() == null ? iIconAttributeId : getInheritedFromInfo().getIconAttributeID();
	}

	//------------------------------------------------------------------------------
	//  the attributes playing a special part, inherited when not set here

	public AppOID getDefaultShowAttributeID()
	{
		return iDefaultShow != null || getInheritedFromInfo() == null ? iDefaultShow : getInheritedFromInfo().getDefaultShowAttributeID();
	}

	public AppOID getSearchAttributeID()
	{
		return iSearch != null || getInheritedFromInfo() == null ? iSearch : getInheritedFromInfo().getSearchAttributeID();
	}

	public void setSearchAttributeID(AppOID attributeID)
	{
		iSearch = attributeID;
	}

	public AppOID getOrderingAttributeID()
	{
		return iOrdering != null || getInheritedFromInfo() == null ? iOrdering : getInheritedFromInfo().getOrderingAttributeID();
	}

	public AppOID getParentAttributeID()
	{
		return iParent != null || getInheritedFromInfo() == null ? iParent : getInheritedFromInfo().getParentAttributeID();
	}

	public AppOID getFolderAttributeID()
	{
		return iFolder != null || getInheritedFromInfo() == null ? iFolder : getInheritedFromInfo().getFolderAttributeID();
	}

	public AppOID getTemplateAttributeID()
	{
		return iTemplate != null || getInheritedFromInfo() == null ? iTemplate : getInheritedFromInfo().getTemplateAttributeID();
	}

	public AppOID getRegistrationAttributeID()
	{
		return iRegistration != null || getInheritedFromInfo() == null ? iRegistration : getInheritedFromInfo().getRegistrationAttributeID();
	}

	public AppOID getHistoryLineAttributeID()
	{
		return iHistoryLine != null || getInheritedFromInfo() == null ? iHistoryLine : getInheritedFromInfo().getHistoryLineAttributeID();
	}

	/** The attribute holding the default language of a localized entity */
	public AppOID getLocalizedAttributeID()
	{
		return iLocalized != null || getInheritedFromInfo() == null ? iLocalized : getInheritedFromInfo().getLocalizedAttributeID();
	}

	/** The relation to the texts per language of a localized entity */
	public AppOID getAttributeIDLocalizedData()
	{
		return iLocalizedData != null || getInheritedFromInfo() == null ? iLocalizedData : getInheritedFromInfo().getAttributeIDLocalizedData();
	}

	public void setFindTableViewID(AppOID viewID)
	{
		iFindTableView = viewID;
	}

	public void setQueryRestriction(Integer restriction)
	{
		iQueryRestriction = restriction;
	}

	//------------------------------------------------------------------------------
	//  the kind of entity

	public boolean isAbstract()
	{
		return bAbstract;
	}

	public boolean isAuthorizable()
	{
		return bAuthorizable;
	}

	public boolean isCached()
	{
		return bCached;
	}

	public boolean isCode()
	{
		return bCode;
	}

	public boolean isHistoryLine()
	{
		return bHistoryLine;
	}

	public boolean isMaster()
	{
		return bMaster;
	}

	public boolean isOnlyDetail()
	{
		return bOnlyDetail;
	}

	public boolean isUsedInDesigner()
	{
		return bUsedInDesigner;
	}

	/** Whether changes of the entity's data change the version of its cache */
	public boolean trackVersion()
	{
		return bTrackVersion;
	}

	/** An entity is localized when it has texts per language */
	public boolean isLocalized()
	{
		return getAttributeIDLocalizedData() != null;
	}

	/** The relating entity flag of the repository, null when it is not set */
	public Boolean isRelatingEntity()
	{
		return bRelatingEntity;
	}

	public void setCustomEntityActivate(boolean activate)
	{
		bCustomEntityActivate = activate;
	}

	//------------------------------------------------------------------------------
	//  the implementing classes, inherited when not set here

	/** The class of the home of the entity, <code>AppEntityHome</code> by default */
	public Class getHomeClass()
	{
		if (cHomeClass == null)
			cHomeClass = classForName(getClassName(0), "com.hp.ifc.wf.AppEntityHome");
		return cHomeClass;
	}

	/** The class of the instances of the entity, <code>AppEntity</code> by default */
	public Class getEntityClass()
	{
		if (cEntityClass == null)
			cEntityClass = classForName(getClassName(1), "com.hp.ifc.wf.AppEntity");
		return cEntityClass;
	}

	/** The class of the sets of instances of the entity, <code>AppEntitySet</code> by default */
	public Class getEntitySetClass()
	{
		if (cEntitySetClass == null)
			cEntitySetClass = classForName(getClassName(2), "com.hp.ifc.wf.AppEntitySet");
		return cEntitySetClass;
	}

	private String getClassName(int kind)
	{
		String name = kind == 0 ? sHomeClass : kind == 1 ? sEntityClass : sEntitySetClass;
		if ((name == null || name.length() == 0) && getInheritedFromInfo() != null)
			return getInheritedFromInfo().getClassName(kind);
		return name;
	}

	private Class classForName(String name, String defaultName)
	{
		if (name != null && name.length() > 0)
		{
			try
			{
				return Class.forName(name);
			}
			catch (Throwable t)
			{
				AppLog.log(AppLog.CTX_SYSTEM, "Unknown class '" + name + "' for entity '" + sName + " (" + getID() + ")'");
			}
		}
		try
		{
			return Class.forName(defaultName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public String toStringEx()
	{
		return "\nEntity: " + getName() + " (" + getID() + ")" + "\nAttributes: " + getAttributes().length;
	}
}
