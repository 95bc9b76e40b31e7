package com.hp.ifc.net.mq.ps;

import com.hp.ifc.net.mq.IAppMessage;

/**
 * Remote interface of the message queue of a process: other processes put
 * their messages in it through ITP.
 *
 * @see com.hp.ifc.net.mq.AppMessageQueue
 */
public interface IAppMessageQueue
{
	public void put(IAppMessage msg);
}
