package com.hp.ifc.rep;

import com.hp.idk.rep.WFStatusHome;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.wf.AppSession;

/**
 * The rights a role has on the items of an entity in a folder (or in all
 * folders when there is no folder): view, insert, modify, delete, the rights
 * depending on the assignment or on the creator, the rights on the history
 * lines, and the range of statuses in which items may be modified or deleted.
 * <p>
 * The rights are a combination of the <code>ac...</code> flags.
 */
public final class AppItemFolderAccess implements IAppPersistable
{
	public static final int acView = 0x1;
	public static final int acInsert = 0x2;
	public static final int acModify = 0x4;
	public static final int acDelete = 0x8;
	public static final int acModifyTemplate = 0x10;
	public static final int acViewWhenAssignedToUser = 0x20;
	public static final int acViewWhenAssignedToWG = 0x40;
	public static final int acModifyWhenAssignedToUser = 0x80;
	public static final int acModifyWhenAssignedToWG = 0x100;
	public static final int acHistoryLineView = 0x200;
	public static final int acHistoryLineInsert = 0x400;
	public static final int acHistoryLineModify = 0x800;
	public static final int acHistoryLineDelete = 0x1000;
	public static final int acHistoryModifyWhenCreatedByUser = 0x2000;
	public static final int acHistoryModifyWhenCreatedByWG = 0x4000;
	public static final int acHistoryDeleteWhenCreatedByUser = 0x8000;
	public static final int acHistoryDeleteWhenCreatedByWG = 0x10000;

	/** The id of the access record */
	private AppOID id;

	/** The entity the access is for */
	public AppOID entityID;

	/** The folder the access is for, null for all folders */
	public AppOID folderID;

	/** The parent folder of the folder, null if none */
	public AppOID parentFolderID;

	/** The role the access belongs to */
	public AppOID roleID;

	/** The rights, a combination of the ac... flags */
	private int rights;

	/** The statuses bounding the range for modify and delete, null for no bound */
	private AppOID statusFromID;
	private AppOID statusToID;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Constructor for reading the access from a stream.
	 */
	public AppItemFolderAccess()
	{
	}

	/**
	 * Constructs an access without rights.
	 *
	 * @param id The id of the access record.
	 */
	public AppItemFolderAccess(AppOID id)
	{
		this.id = id;
	}

	/**
	 * Constructs an access by passing all data as parameters.
	 *
	 * @param id The id of the access record.
	 * @param roleID The role.
	 * @param entityID The entity.
	 * @param folderID The folder, null for all folders.
	 * @param rights A combination of the ac... flags.
	 * @param statusFromID The lowest status for modify and delete, or null.
	 * @param statusToID The highest status for modify and delete, or null.
	 */
	public AppItemFolderAccess(AppOID id, AppOID roleID, AppOID entityID, AppOID folderID, int rights, AppOID statusFromID, AppOID statusToID)
	{
		this.id = id;
		this.roleID = roleID;
		this.entityID = entityID;
		this.folderID = folderID;
		this.rights = rights;
		this.statusFromID = statusFromID;
		this.statusToID = statusToID;
	}

	public AppOID getID()
	{
		return id;
	}

	private boolean has(int right)
	{
		return (rights & right) != 0;
	}

	public boolean viewAllowed()
	{
		return has(acView);
	}

	public boolean insertAllowed()
	{
		return has(acInsert);
	}

	public boolean modifyAllowed()
	{
		return has(acModify);
	}

	public boolean deleteAllowed()
	{
		return has(acDelete);
	}

	public boolean modifyTemplateAllowed()
	{
		return has(acModifyTemplate);
	}

	public boolean viewWhenAssignedToUser()
	{
		return has(acViewWhenAssignedToUser);
	}

	public boolean viewWhenAssignedToWG()
	{
		return has(acViewWhenAssignedToWG);
	}

	public boolean modifyWhenAssignedToUser()
	{
		return has(acModifyWhenAssignedToUser);
	}

	public boolean modifyWhenAssignedToWG()
	{
		return has(acModifyWhenAssignedToWG);
	}

	public boolean historyLineViewAllowed()
	{
		return has(acHistoryLineView);
	}

	public boolean historyLineInsertAllowed()
	{
		return has(acHistoryLineInsert);
	}

	public boolean historyLineModifyAllowed()
	{
		return has(acHistoryLineModify);
	}

	public boolean historyLineDeleteAllowed()
	{
		return has(acHistoryLineDelete);
	}

	public boolean historyModifyWhenCreatedByUser()
	{
		return has(acHistoryModifyWhenCreatedByUser);
	}

	public boolean historyModifyWhenCreatedByWG()
	{
		return has(acHistoryModifyWhenCreatedByWG);
	}

	public boolean historyDeleteWhenCreatedByUser()
	{
		return has(acHistoryDeleteWhenCreatedByUser);
	}

	public boolean historyDeleteWhenCreatedByWG()
	{
		return has(acHistoryDeleteWhenCreatedByWG);
	}

	/**
	 * Returns the ordering of the lowest status in which items may be modified or deleted.
	 *
	 * @param session The session to read the status with.
	 * @return The ordering, -1 if there is no bound.
	 */
	public int getStatusFromOrdering(AppSession session)
	{
		return getOrdering(session, statusFromID);
	}

	/**
	 * Returns the ordering of the highest status in which items may be modified or deleted.
	 *
	 * @param session The session to read the status with.
	 * @return The ordering, -1 if there is no bound.
	 */
	public int getStatusToOrdering(AppSession session)
	{
		return getOrdering(session, statusToID);
	}

	private int getOrdering(AppSession session, AppOID statusID)
	{
		AppOID statusEntity = statusID == null ? null : WFStatusHome.getStatusEntity(session, entityID);
		return statusEntity == null ? -1 : WFStatusHome.getOrdering(session, statusEntity, statusID);
	}

	/**
	 * Adds the rights of another access to this one. The status range
	 * becomes the union of both ranges; an access without rights does not
	 * count.
	 *
	 * @param session The session to read the statuses with.
	 * @param access The other access.
	 */
	public void merge(AppSession session, AppItemFolderAccess access)
	{
		if (rights == 0)
		{
			statusFromID = access.statusFromID;
			statusToID = access.statusToID;
		}
		else if (access.rights != 0)
		{
			if (statusFromID != null && (access.statusFromID == null || access.getStatusFromOrdering(session) < getStatusFromOrdering(session)))
			{
				statusFromID = access.statusFromID;
			}
			if (statusToID != null && (access.statusToID == null || access.getStatusToOrdering(session) > getStatusToOrdering(session)))
			{
				statusToID = access.statusToID;
			}
		}
		rights |= access.rights;
	}

	public void load(IAppDataStream stream)
	{
		int version = stream.readInt();
		if (version != 1)
			throw new AppClassVersionException();

		id = AppStreamer.readOID(stream);
		roleID = AppStreamer.readOID(stream);
		entityID = AppStreamer.readOID(stream);
		folderID = AppStreamer.readOID(stream);
		parentFolderID = AppStreamer.readOID(stream);
		rights = stream.readInt();
		statusFromID = AppStreamer.readOID(stream);
		statusToID = AppStreamer.readOID(stream);
	}

	public void save(IAppDataStream stream)
	{
		stream.writeInt(1);
		AppStreamer.writeOID(stream, id);
		AppStreamer.writeOID(stream, roleID);
		AppStreamer.writeOID(stream, entityID);
		AppStreamer.writeOID(stream, folderID);
		AppStreamer.writeOID(stream, parentFolderID);
		stream.writeInt(rights);
		AppStreamer.writeOID(stream, statusFromID);
		AppStreamer.writeOID(stream, statusToID);
	}
}
