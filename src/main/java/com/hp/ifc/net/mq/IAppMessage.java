package com.hp.ifc.net.mq;

/**
 * Marker-interface for messages that are passed through the message queues.
 *
 */
public interface IAppMessage
{
}
