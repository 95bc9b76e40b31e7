package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppUtilities;

/**
 * This is the abstract base class for all ExportViewInfo classes
 *
 */
public abstract class AppAbstractExportViewInfo extends AppAbstractInfo
{
	/** IDs of the items this view is based on. **/
	protected AppOID[]	itemID;

	/** Informational or label name of this view. **/
	protected String	name;

	/** Whether this view is disabled. **/
	protected boolean	disabled;

	/**
     * Empty constructor, fields are filled by load().
     */
	public AppAbstractExportViewInfo()
	{
	}

	/**
     * Create an AppExportViewInfo object.
     * @param eid Id of the Entity that this represents
     */
	public AppAbstractExportViewInfo(AppOID oid, boolean disabled, AppOID[] eid, long label)
	{
		// The numeric label is turned into dictionary text once, here, and only that text is
		// stored.
		this(oid, disabled, eid, AppDictionary.getInstance().getLabelText(label));
	}

	/**
     * Create an AppExportViewInfo object with override label.
     * @param eid Id of the Entity that this represents
     * @param label Label
     */
	public AppAbstractExportViewInfo(AppOID oid, boolean disabled, AppOID[] eid, String label)
	{
		// A null oid gets a newly created ID, so every view built by this constructor has an ID.
		super.setID(oid == null ? AppOIDFactory.create() : oid);

		this.disabled	= disabled;
		this.itemID		= eid;
		this.name		= label;
	}

	/** @inheritDoc **/
	@Override
	public void load(IAppDataStream receiver)
	{
		super.load(receiver);

		// Only version 1 is known; any other value throws AppClassVersionException, so the reader
		// and save() must change together.
		int version = receiver.readInt();
		switch (version)
		{
			case 1:
				disabled	= receiver.readBoolean();
				int size	= receiver.readInt();
				// A count of -1 restores a null array, as save() writes it; 0 gives an empty
				// array, which stays distinct from null.
				if (size != -1)
				{
					this.itemID = new AppOID[size];
					for (int i = 0; i < size; i++)
					{
						itemID[i] = new AppOID(receiver.readLong());
					}
				}
				else
				{
					this.itemID = null;
				}
				name = receiver.readString();
				break;
			default:
				throw new AppClassVersionException();
		}
	}

	/** @inheritDoc **/
	@Override
	public void save(IAppDataStream sender)
	{
		// Write order must mirror load(): version, disabled flag, item count or -1, each ID as a
		// long, then name.
		super.save(sender);
		sender.writeInt(1);

		sender.writeBoolean(disabled);
		if (itemID != null)
		{
			sender.writeInt(itemID.length);
			for (int i = 0; i < itemID.length; i++)
			{
				// Every entry of itemID must be non-null here, since each one is read through
				// longValue().
				sender.writeLong(itemID[i].longValue());
			}
		}
		else
		{
			sender.writeInt(-1);
		}
		sender.writeString(name);
	}

	/**
	 * Simple debug string output
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * Better and more extended debug string output.
	 */
	public String toStringEx()
	{
		return getName() + " (What else can we display)";
	}

	/**
     * Determine the path label name.
     * @return the path label.
     */
	public String getName()
	{
		return name;
	}

	/**
     * Implementation must return the search criteria used to decide which entities or attributes to skip
     * during the extraction
     *
     * @return a selection data object
     * @see #setSelectionData
     * @throws CloneNotSupportedException on failure
     */
	public abstract Object getSelectionData() throws CloneNotSupportedException;

	/**
     * This method must be overridden to implement the storage of selection criteria data.
     *
     * @param targetData a result of getSelectionData or null for default selection
     * @see #getSelectionData()
     */
	public abstract void setSelectionData(Object targetData);

	/**
     * this Method must return the entity ids of all entities that participate in this ExportViewInfo. (Information Package specific)
     *
     * @return a AppList of AppOIDs
     */
	public abstract AppList getAllRelatedEntityIds();

	/**
	 * This method must implement the type of extraction visitor that should run for this view
	 * @return the AppAbstractExtractionVisitor handle
	 */
	public abstract AppAbstractExtractionVisitor getExtractionVisitor();

	/**
	 * Make a copy of this information package. uses serialization
	 *
	 */
	public final Object copy()
	{
		// The copy comes from a round trip through the serialized string form.
		return AppUtilities.serializedStringToObject(AppUtilities.objectToSerializedString(this));
	}

	/**
	 * Compare this AppAbstractExportViewInfo to another by comparing their serialized
	 * representations.
	 *
	 * @param o Object to compare
	 */
	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		else if (o instanceof AppAbstractExportViewInfo)
		{
			// Two distinct views are equal only when their serialized strings are identical.
			return AppUtilities.objectToSerializedString(this).equals(AppUtilities.objectToSerializedString(o));
		}
		else
		{
			return false;
		}
	}
}
