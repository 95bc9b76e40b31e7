package com.hp.ftpclient;

/*
 * Stand-in for com.hp.ftpclient.FtpMsgHandler of the separate FTP client library
 * (com.hp.ftpclient), which can't be had. The stand-in FtpClient hands each reply
 * of the FTP server to response_msg.
 */
public abstract class FtpMsgHandler
{
	public FtpMsgHandler()
	{
	}

	/**
	 * Called with each reply line(s) the FTP server sends, e.g. "250 Directory changed".
	 */
	public abstract void response_msg(String response);
}
