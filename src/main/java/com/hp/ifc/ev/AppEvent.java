package com.hp.ifc.ev;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.net.mq.IAppMessage;
import com.hp.ifc.util.AppClassVersionException;

/**
 * Base class of the events of the system. An event is a message that can be
 * put in the message queues and that persists itself in a data stream, so
 * it can be sent to another process.
 * <p>Subclasses call <code>super.load</code> and <code>super.save</code>
 * first, then load or save their own data.
 *
 * @see com.hp.ifc.net.mq.AppMessageQueue
 */
public class AppEvent implements IAppMessage, IAppPersistable
{
	public static final String REVISION = "$Revision: 1 $";

	public AppEvent()
	{
	}

	/**
	 * Loads the event from a stream.
	 *
	 * @param stream the stream to read from
	 */
	public void load(IAppDataStream stream)
	{
		if (stream.readInt() != 1)
		{
			throw new AppClassVersionException();
		}
	}

	/**
	 * Saves the event to a stream.
	 *
	 * @param stream the stream to write to
	 */
	public void save(IAppDataStream stream)
	{
		stream.writeInt(1); // write version number
	}
}
