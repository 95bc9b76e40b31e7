/*
 * Stand-in for com.hp.ftpclient.FtpClient of the separate FTP client library
 * (com.hp.ftpclient), which can't be had. Only the members that
 * com.hp.ifc.attachments.ftp.FTP calls; the work is handed on to Apache Commons Net's
 * org.apache.commons.net.ftp.FTPClient. A command the server refuses raises an
 * FtpException carrying the server's reply; a broken connection an IOException.
 */
package com.hp.ftpclient;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FtpClient
{
	private final FTPClient ftp = new FTPClient();

	/**
	 * Connects to the FTP server and logs in.
	 *
	 * @param host			host name, optionally followed by ":port" (default port 21)
	 * @param user			user name
	 * @param password		password
	 * @param msgHandler	receives every reply of the server
	 * @param passive		true for passive mode data connections
	 * @param binary		true for binary (image) transfers, false for ASCII
	 */
	public FtpClient(String host, String user, String password, FtpMsgHandler msgHandler, boolean passive, boolean binary) throws IOException, FtpException
	{
		final FtpMsgHandler handler = msgHandler;
		ftp.addProtocolCommandListener(new ProtocolCommandListener()
		{
			public void protocolCommandSent(ProtocolCommandEvent event)
			{
			}

			public void protocolReplyReceived(ProtocolCommandEvent event)
			{
				handler.response_msg(event.getMessage().trim());
			}
		});

		int port = FTP.DEFAULT_PORT;
		int colon = host.indexOf(':');
		if (colon > 0 && colon == host.lastIndexOf(':'))
		{
			port = Integer.parseInt(host.substring(colon + 1).trim());
			host = host.substring(0, colon);
		}

		ftp.connect(host, port);
		boolean ready = false;
		try
		{
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
				throw failed();
			if (!ftp.login(user, password))
				throw failed();
			if (passive)
				ftp.enterLocalPassiveMode();
			if (!ftp.setFileType(binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE))
				throw failed();
			ready = true;
		}
		finally
		{
			if (!ready)
				ftp.disconnect();
		}
	}

	/** Changes the working directory (relative to the current one, or absolute). */
	public void chdir(String dir) throws IOException, FtpException
	{
		if (!ftp.changeWorkingDirectory(dir))
			throw failed();
	}

	public void mkdir(String dir) throws IOException, FtpException
	{
		if (!ftp.makeDirectory(dir))
			throw failed();
	}

	/** Removes a directory; the server refuses one that is not empty. */
	public void rmdir(String dir) throws IOException, FtpException
	{
		if (!ftp.removeDirectory(dir))
			throw failed();
	}

	/** Deletes a file of the working directory. */
	public void unlink(String name) throws FtpException, IOException
	{
		if (!ftp.deleteFile(name))
			throw failed();
	}

	/** Stores the local file under the given name in the working directory. */
	public void put(String localFilename, String remoteName) throws FtpException, IOException
	{
		InputStream in = new FileInputStream(localFilename);
		try
		{
			if (!ftp.storeFile(remoteName, in))
				throw failed();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Fetches a file of the working directory. The target is the local file to write,
	 * or an existing local directory to write a file of the same name into.
	 */
	public void get(String remoteName, String target) throws FtpException, IOException
	{
		File file = new File(target);
		if (file.isDirectory())
			file = new File(file, remoteName);
		boolean done = false;
		OutputStream out = new FileOutputStream(file);
		try
		{
			done = ftp.retrieveFile(remoteName, out);
		}
		finally
		{
			out.close();
			if (!done)
				file.delete();
		}
		if (!done)
			throw failed();
	}

	/** Returns the names in the working directory. */
	public String[] ls() throws IOException, FtpException
	{
		String[] names = ftp.listNames();
		if (names == null)
			throw failed();
		return names;
	}

	/** Lists the given name; raises an FtpException when there is no such file. */
	public void ls(String name) throws FtpException, IOException
	{
		String[] names = ftp.listNames(name);
		if (names == null)
			throw failed();
		if (names.length == 0)
			throw new FtpException(name + ": no such file");
	}

	/** Logs out and closes the connection. */
	public void close() throws IOException, FtpException
	{
		try
		{
			if (ftp.isConnected())
				ftp.logout();
		}
		finally
		{
			if (ftp.isConnected())
				ftp.disconnect();
		}
	}

	private FtpException failed()
	{
		return new FtpException(ftp.getReplyString().trim());
	}
}
