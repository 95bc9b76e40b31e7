package com.hp.ifc.net.mq;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A handler subscribed to the message queue reader receives the message put
 * in the local queue of the same process.
 */
class AppMessageQueueTest
{
	@Test
	void subscribedHandlerReceivesMessagePutInTheSameProcess() throws Exception
	{
		BlockingQueue<IAppMessage> received = new LinkedBlockingQueue<>();
		IAppMessageHandler handler = received::add;
		AppMessageQueueReader.subscribe(handler);
		try
		{
			AppRemoteMessage msg = new AppRemoteMessage(7, "Local", "put in this process", AppRemoteMessage.HIGH);
			AppMessageQueue.putEx(msg);

			// Within one process the same instance arrives, not a copy.
			assertSame(msg, received.poll(10, TimeUnit.SECONDS));
		}
		finally
		{
			// The reader is shared across the JVM. Unsubscribing keeps this handler from
			// collecting the messages of other tests.
			AppMessageQueueReader.unsubscribe(handler);
		}
	}
}
