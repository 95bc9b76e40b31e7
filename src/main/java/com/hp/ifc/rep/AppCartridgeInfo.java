package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppLog;

/**
 * Meta-information about a single power tool cartridge in the system: its
 * name label, its implementing class and the entities that belong to it.
 */
public final class AppCartridgeInfo extends AppAbstractInfo {
	private AppOID lNameLabel;
	private String sClass;
	/**
	 * Transient fields are not streamed. They are rebuilt on demand after load.
	 */
	private transient Class cClass;
	//
	// Cartridges create entities. Identify the created entities from
	// the cartridge
	//
	private transient AppEntityInfo[] entityInfos;
	/**
	 * Repository file version of this class.
	 */
	public static final String REVISION = "$Revision: 15 $";

	//
	// Cached AppEntityInfo class, looked up on first use
	//
	static Class appEntityInfoClass;

	/**
	 * Default constructor.
	 */
	public AppCartridgeInfo() {
		lNameLabel = null;
		sClass = null;
	}
	
	/**
	 * Public constructor of created instances.
	 * 
	 * @param id
	 *            Cartridge ID.
	 * @param lID
	 *            Name label ID.
	 * @param sclass
	 *            Cartridge class name.
	 */
	public AppCartridgeInfo(AppOID id, AppOID lID, String sclass) {
		setID(id);
		lNameLabel = lID;
		sClass = sclass;
	}
	
	/*
	 * See baseclass
	 */
	public void load(IAppDataStream stream) {
		// Version 1 layout is an int 1, the identifier, the name label and the class name. It must
		// mirror save.
		int version = stream.readInt();
		if (version == 1) {
			setID(AppStreamer.readOID(stream));
			lNameLabel = AppStreamer.readOID(stream);
			sClass = AppStreamer.readString(stream);
		} else {
			throw new AppClassVersionException();
		}
	}
	
	/*
	 * See baseclass
	 */
	public void save(IAppDataStream stream) {
		// Field order must match load exactly.
		stream.writeInt(1);
		AppStreamer.writeOID(stream, getID());
		AppStreamer.writeOID(stream, lNameLabel);
		AppStreamer.writeString(stream, sClass);
	}
	
	/*
	 * See baseclass
	 */
	public AppOID getNameLabel() {
		return lNameLabel;
	}
	
	/*
	 * See baseclass
	 */
	public String getName() {
		// The name is the dictionary text of the name label, not the class name.
		return toString();
	}
	
	/*
	 * See baseclass
	 */
	public String toString() {
		return AppDictionary.getInstance().getLabelText(lNameLabel);
	}
	
	/**
	 * Get the list of all entities created by this power cartridge.
	 * 
	 * @return List of all entities created by this power cartridge. The list
	 *         may be empty.
	 */
	public AppEntityInfo[] getEntities() {
		// Computed once and cached, so entities added to the object model later are not picked up.
		// If no entity matches, the result is an empty array.
		if (entityInfos == null) {
			//create the result list
			AppList l = new AppList();

			AppEntityInfo[] ei = AppObjectModel.getAllEntities();

			//add all entity descriptors that belong to this
			//cartridge to the result list
			for (int i = 0; i < ei.length; i++) {
				if (this.equals(ei[i].getCartridgeInfo())) {
					l.addItem(ei[i]);
				}
			}

			//turn into array
			entityInfos = (AppEntityInfo[]) l
					.getAllItems((appEntityInfoClass == null) ? (appEntityInfoClass = classForName("com.hp.ifc.rep.AppEntityInfo"))
							: appEntityInfoClass);
		}
		return entityInfos;
	}
	
	/**
	 * Get Java class of the cartridge implementor.
	 * 
	 * @return class of the cartridge implementer
	 */
	public Class getCartridgeClass() {
		// If the class is not found, the error is logged and null is returned. Since the field
		// stays null, the lookup is retried on the next call.
		if (cClass == null) {
			try {
				cClass = Class.forName(sClass);
			} catch (ClassNotFoundException ex) {
				AppLog.log(ex);
			}
		}

		return cClass;
	}

	//
	// Looks up a class by name, failing with NoClassDefFoundError
	//
	static Class classForName(String s) {
		Class c = null;

		try {
			c = Class.forName(s);
		} catch (ClassNotFoundException ex) {
			// The checked exception is turned into an Error, so getEntities does not have to
			// declare it.
			throw new NoClassDefFoundError(ex.getMessage());
		}

		return c;
	}
}
