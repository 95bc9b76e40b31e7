package com.hp.ifc.net.mq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.hp.ifc.net.itp.AppItpTestServer;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A message sent over ITP to the message queue of a server process reaches
 * the handler subscribed in that process. The server is the ITP server
 * started in this JVM on a free loopback port: the message travels through
 * the proxy, the wire and the skeleton, and arrives as a copy.
 */
class AppMessageQueueRemoteTest
{
	@TempDir
	static Path settingsFolder;

	@Test
	void messageSentOverItpReachesTheHandlerOfTheServer() throws Exception
	{
		// The server runs in this JVM, so the handler subscribed here is the server's handler.
		int port = AppItpTestServer.start(settingsFolder);

		BlockingQueue<IAppMessage> received = new LinkedBlockingQueue<>();
		AppMessageQueueReader.subscribe(received::add);

		AppMessageQueue.send("localhost", port, true, new AppRemoteMessage(11, "Remote", "sent over ITP", AppRemoteMessage.LOW));
		// Delivery happens on another thread, so this waits up to 10 s.
		AppRemoteMessage msg = (AppRemoteMessage) received.poll(10, TimeUnit.SECONDS);
		assertEquals(11, msg.getMessageID());
		assertEquals("Remote", msg.getSubject());
		assertEquals("sent over ITP", msg.getInformation());
		assertEquals(AppRemoteMessage.LOW, msg.getPriority());

		AppToyMessage toy = new AppToyMessage(12, "Toy", "multicast", AppRemoteMessage.NORMAL, 1, 2, 3, 4);
		AppMessageQueue.multicastSend(toy);
		AppToyMessage copy = (AppToyMessage) received.poll(10, TimeUnit.SECONDS);
		// A different object shows that the message was marshalled, not passed along.
		assertNotSame(toy, copy);
		assertEquals("multicast", copy.getInformation());
		assertEquals(3, copy.getW());
	}
}
