/*
 * Extends the remote message with an entity id and an instance id, held as longs. save writes the
 * parent's fields, then a version int of 1, then the two ids. load reads them back in that same
 * order and throws AppClassVersionException on any other version.
 */
package com.hp.ifc.net.mq;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;

/**
 * Special Remote Message which also carries instance and entity id.
 */
public class AppEntityMessage extends AppRemoteMessage
{
	private long entityID;
    private long instanceID;
    
    public AppEntityMessage(long msgId, String subject, String info, int priority, AppOID entId, AppOID instId)
    {
    	// Both AppOID arguments are unwrapped with longValue(), so neither may be null.
    	this(msgId, subject, info, priority, entId.longValue(), instId.longValue());
    }
    
    public AppEntityMessage(long msgId, String subject, String info, int priority, long entityId, long instanceId)
	{
    	super(msgId, subject, info, priority);
    	
    	entityID = entityId;
    	instanceID = instanceId;
	}
	
	public AppEntityMessage()
	{}
	
	public void load(IAppDataStream in)
	{
		super.load(in);
		
		if (in.readInt() != 1)
			throw new AppClassVersionException();
		
		entityID = in.readLong();
		instanceID = in.readLong();
	}
	
	public void save(IAppDataStream out)
	{		
		super.save(out);
		
		out.writeInt(1); // write version number
		
		out.writeLong(entityID);
		out.writeLong(instanceID);
	}
	
    public long getEntityID()
	{
		return entityID;
	}
    
    public long getInstanceID()
	{
		return instanceID;
	}
}
