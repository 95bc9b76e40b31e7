package com.hp.ftpclient;

/*
 * Stand-in for com.hp.ftpclient.FtpException of the separate FTP client library
 * (com.hp.ftpclient), which can't be had. Raised by the stand-in FtpClient when the
 * FTP server refuses a command; the message is the server's reply.
 */
public class FtpException extends Exception
{
	public FtpException(String message)
	{
		super(message);
	}
}
