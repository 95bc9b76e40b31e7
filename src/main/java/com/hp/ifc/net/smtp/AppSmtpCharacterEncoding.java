package com.hp.ifc.net.smtp;

import java.nio.charset.Charset;

/**
 * Maps the MIME character sets of mail messages to the character encodings
 * of Java.
 */
public class AppSmtpCharacterEncoding
{
	/**
	 * Version Info
	 */
	public static final String REVISION = "$Revision: 1 $";

	public AppSmtpCharacterEncoding()
	{
	}

	/**
	 * The character set mail is written in when no other one is set: the
	 * default encoding of this Java VM, which is also the encoding the SMTP
	 * client writes the message with.
	 *
	 * @return the MIME name of the character set
	 */
	public String getDefaultCharacterSet()
	{
		return Charset.defaultCharset().name();
	}

	/**
	 * Gives the Java encoding of a MIME character set.
	 *
	 * @param mimeCharacterSet the MIME name of the character set, e.g. iso-8859-1
	 * @return the name of the Java encoding
	 * @exception java.nio.charset.UnsupportedCharsetException if Java does not support the character set
	 * @exception java.nio.charset.IllegalCharsetNameException if the name is not a character set name
	 */
	public String getJavaCharacterSet(String mimeCharacterSet)
	{
		return Charset.forName(mimeCharacterSet.trim()).name();
	}
}
