package com.hp.ifc.rep;

import com.hp.ifc.ev.AppEvent;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;

/**
 * Message sent to update client caches. It identifies the entity whose cache
 * entries have to be marked as unfresh, and may carry the updated instance.
 */
public class AppCacheUpdateMessage extends AppEvent {
	
	/**
	 * Entity identifier that is source of the cache entry/instance update.
	 */
	private long entityID;
	
	/**
	 * Actual instance of the entity that's been updated. This may be null.
	 */
	private Object instance;
	
	/**
	 * Constructor.
	 * 
	 * @param entityID Entity identifier that's source of the cache
	 *            entry/instance update.
	 * @param instance Actual instance of the entity that's been updated.
	 */
	public AppCacheUpdateMessage (long entityID, Object instance) {
		this.entityID = entityID;
		this.instance = instance;
	}
	
	/**
	 * Constructor for default instances of this message.
	 */
	public AppCacheUpdateMessage () {
	}
	
	/**
	 * Stream data from the specified (input) stream into the current instance
	 * of <code>this</code> class.
	 * 
	 * @param stream Input stream.
	 */
	public void load (IAppDataStream stream) {
		// The base class fields come first, mirroring the order used in save.
		super.load (stream);
		
		// Version 1 layout is an int 1, a long identifier and then the instance value. Any other
		// version is rejected.
		int version = stream.readInt ();
		if (version == 1) {
			entityID = stream.readLong ();
			instance = AppStreamer.readValue (stream);
		}
		else {
			throw new AppClassVersionException ();
		}
	}
	
	/**
	 * Store <code>this</code> message in a persistent data stream.
	 * 
	 * @param stream Data stream.
	 */
	public void save (IAppDataStream stream) {
		super.save (stream);
		
		// The version written here must match the one load accepts, and the field order must match
		// it too.
		stream.writeInt (1);
		stream.writeLong (entityID);
		AppStreamer.writeValue (stream, instance);
	}
	
	/**
	 * Get the entity identifier that's source of the cache entry/instance
	 * update.
	 * 
	 * @return Entity identifier that's source of the cache entry/instance
	 *         update.
	 */
	public AppOID getEntityID () {
		// A new AppOID is created on each call from the stored long.
		return new AppOID(entityID);
	}
	
	/**
	 * Get the actual instance of the entity that's been updated. this may be
	 * null.
	 * 
	 * @return Actual instance of the entity that's been updated. this may be
	 *         null.
	 */
	public Object getInstance () {
		return instance;
	}
	
	/**
	 * Get the string representation of the current cache update message.
	 */
	public String toString () {
		return super.toString () + " AppCacheUpdateMessage: " +
			AppObjectModel.getEntityInfo (getEntityID());
	}
}
