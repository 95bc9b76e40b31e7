package com.hp.ifc.net.mq;

/**
 * Interface for objects that can handle messages sent to the system
 * via the queue of the AppMessageQueue Queue
 * <p>Remember to subscribe the handler to the AppMessageQueueReader for listening
 * for messages.
 */
public interface IAppMessageHandler
{
    /**
     *
     * @param msg The message passed on from the AppMessageQueueReader
     */
    public void handleMessage(IAppMessage msg);
}
