/*
 * Starts an embedded Apache FtpServer for tests. The constructor builds one user with write
 * permission whose home is the given folder and registers it in a properties user manager. It then
 * binds a listener to the loopback address on port 0, starts the server and reads back the port
 * the listener got. getHost joins address and port in the form the attachment server takes. The
 * constructor leaves the server running, so callers must call stop, as the attachment test does in
 * a finally block.
 */
package com.hp.ifc.attachments;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An Apache FtpServer for the attachment tests: one user whose home is the
 * given folder, listening on a free port of the loopback address.
 */
public class AppFtpTestServer
{
	private final FtpServer server;
	private final int port;

	public AppFtpTestServer(File root, String user, String password) throws FtpException
	{
		BaseUser aUser = new BaseUser();
		aUser.setName(user);
		aUser.setPassword(password);
		aUser.setHomeDirectory(root.getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		// Without WritePermission the user could only read, and storing or deleting attachments
		// would be refused.
		authorities.add(new WritePermission());
		aUser.setAuthorities(authorities);
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		userManager.save(aUser);

		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, so the real port is known only after start.
		listenerFactory.setPort(0);
		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.addListener("default", listenerFactory.createListener());
		serverFactory.setUserManager(userManager);
		server = serverFactory.createServer();
		server.start();
		// The cast to DefaultFtpServer reaches the started listener, whose port is the one
		// actually bound rather than the configured 0.
		port = ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort();
	}

	/** The host as the attachment server takes it: "127.0.0.1:port" */
	public String getHost()
	{
		return "127.0.0.1:" + port;
	}

	public void stop()
	{
		server.stop();
	}
}
