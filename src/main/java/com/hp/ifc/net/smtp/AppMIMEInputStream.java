package com.hp.ifc.net.smtp;

import com.hp.ifc.util.AppBase64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Reads an incoming mail message and takes it apart as MIME: the header
 * lines (with encoded words decoded), the plain text of the message and its
 * attachments. Multipart messages are searched part by part; base64 and
 * quoted-printable contents are decoded.
 * <p>After {@link #readData()} the parts are available through
 * {@link #getHeader()}, {@link #getPlainText()} and {@link #getAttachments()}.
 * Each call of <code>readData</code> starts a new message: the header vector
 * is emptied and refilled, the plain text and the attachments are new.
 */
public class AppMIMEInputStream extends AppSmtpInputStream
{
	/**
	 * Version Info
	 */
	public static final String REVISION = "$Revision: 1 $";

	private static final String CRLF = "\r\n";

	/**
	 * An attachment of a mail message: its file name, content type and the
	 * decoded content.
	 */
	public static class Attachment
	{
		private String fileName;
		private String contentType;
		private byte[] content;

		Attachment(String fileName, String contentType, byte[] content)
		{
			this.fileName = fileName;
			this.contentType = contentType;
			this.content = content;
		}

		/**
		 * @return the file name the sender gave, or a generated one
		 */
		public String getFileName()
		{
			return fileName;
		}

		/**
		 * @return the MIME type of the content, e.g. application/octet-stream
		 */
		public String getContentType()
		{
			return contentType;
		}

		/**
		 * @return the decoded content
		 */
		public byte[] getContent()
		{
			return content;
		}

		public String toString()
		{
			return fileName + " (" + contentType + ", " + content.length + " bytes)";
		}
	}

	private String plainText;
	private boolean plainTextIsPlain;
	private Vector attachments = new Vector();

	public AppMIMEInputStream(InputStream input)
	{
		super(input);
	}

	/**
	 * Reads a message up to and including the CRLF.CRLF sequence and takes it
	 * apart.
	 *
	 * @exception IOException if the connection ends before the message does
	 */
	public void readData() throws IOException
	{
		// The header vector is emptied in place, not replaced: after super.readData this same
		// object is read as the new header, so the superclass fills this instance.
		Vector header = getHeader();
		header.removeAllElements();
		body.setLength(0);
		plainText = null;
		plainTextIsPlain = false;
		// A new vector rather than a cleared one, so a vector handed out by getAttachments for the
		// previous message keeps its elements.
		attachments = new Vector();

		super.readData();

		// Taken from the top-level header before any decoding. It serves both the 8-bit header
		// lines and the parts that name no charset of their own.
		String charset = getCharset(header);
		for (int i = 0; i < header.size(); i++)
		{
			// Raw 8-bit bytes are turned into characters first, then the encoded words are
			// decoded. decode8bit changes only lines that hold a char above 127.
			header.setElementAt(decodeWords(decode8bit((String) header.elementAt(i), charset)), i);
		}
		parseEntity(header, body.toString(), charset);
	}

	/**
	 * @return the plain text of the last message read, with line breaks as
	 * "\n"; empty if the message has none
	 */
	public String getPlainText()
	{
		return (plainText == null) ? "" : plainText;
	}

	/**
	 * @return the {@link Attachment}s of the last message read
	 */
	public Vector getAttachments()
	{
		return attachments;
	}

	/**
	 * Takes apart one entity (the message or a part of it).
	 *
	 * @param header the unfolded header lines of the entity
	 * @param content the content of the entity, one char per byte
	 * @param charset the character set of text without a charset of its own
	 */
	private void parseEntity(Vector header, String content, String charset)
	{
		String contentType = getHeaderValue(header, "Content-Type");
		String mimeType = "text/plain";
		if (contentType != null)
		{
			int semicolon = contentType.indexOf(';');
			// Parameters are cut off and the type is lowercased, e.g. "Text/HTML; charset=utf-8"
			// gives "text/html".
			mimeType = ((semicolon < 0) ? contentType : contentType.substring(0, semicolon)).trim().toLowerCase();
		}
		String boundary = getParameter(contentType, "boundary");

		// A multipart type without a boundary falls through as one entity. It is not text, so it
		// becomes an attachment.
		if (mimeType.startsWith("multipart/") && boundary != null)
		{
			parseMultipart(content, boundary, charset);
			return;
		}

		byte[] data = decodeContent(content, getHeaderValue(header, "Content-Transfer-Encoding"));
		String disposition = getHeaderValue(header, "Content-Disposition");
		String fileName = getParameter(disposition, "filename");
		if (fileName == null)
		{
			fileName = getParameter(contentType, "name");
		}
		// A part is an attachment when it has a file name, is not text, or its disposition says
		// attachment. Text without a name is the plain text candidate.
		boolean attachment = (fileName != null) || !mimeType.startsWith("text/")
			|| (disposition != null && disposition.trim().toLowerCase().startsWith("attachment"));

		if (attachment)
		{
			if (fileName == null)
			{
				// Generated names count the attachments so far, e.g. the third unnamed one is
				// "attachment3".
				fileName = "attachment" + (attachments.size() + 1);
			}
			attachments.addElement(new Attachment(decodeWords(fileName), mimeType, data));
		}
		else if (plainText == null || (!plainTextIsPlain && mimeType.equals("text/plain")))
		{
			// The first text part is kept unless a later text/plain replaces a non-plain one. With
			// text/html then text/plain, the plain one wins; once a plain text is held, later text
			// parts are ignored.
			String textCharset = getParameter(contentType, "charset");
			plainText = toText(data, (textCharset != null) ? textCharset : charset);
			plainTextIsPlain = mimeType.equals("text/plain");
		}
	}

	/**
	 * Splits a multipart content at its boundaries and takes each part apart.
	 */
	private void parseMultipart(String content, String boundary, String charset)
	{
		String delimiter = "--" + boundary;
		StringBuffer part = null;
		int start = 0;
		while (start < content.length())
		{
			int end = content.indexOf(CRLF, start);
			// Each line keeps its CRLF. A last line without CRLF runs to the end of the content.
			end = (end < 0) ? content.length() : end + 2;
			String line = content.substring(start, end);
			start = end;

			// Trimming lets a delimiter line carry surrounding white space.
			String trimmed = line.trim();
			if (trimmed.equals(delimiter) || trimmed.equals(delimiter + "--"))
			{
				// Lines before the first delimiter (the preamble) are dropped, since part is still
				// null there.
				if (part != null)
				{
					// the CRLF before the delimiter belongs to the delimiter
					int length = part.length();
					// Without this the content of every part would end with an extra CRLF.
					if (length >= 2 && part.charAt(length - 2) == '\r' && part.charAt(length - 1) == '\n')
					{
						part.setLength(length - 2);
					}
					parsePart(part.toString(), charset);
				}
				if (trimmed.equals(delimiter + "--"))
				{
					// closing delimiter, the rest is epilogue
					return;
				}
				part = new StringBuffer();
			}
			else if (part != null)
			{
				part.append(line);
			}
		}
		// A part left open at the end is still taken apart.
		if (part != null)
		{
			// closing delimiter missing
			parsePart(part.toString(), charset);
		}
	}

	/**
	 * Takes apart one part of a multipart content: its header lines up to
	 * the first empty line, then its content.
	 */
	private void parsePart(String part, String charset)
	{
		Vector header = new Vector();
		int start = 0;
		for (;;)
		{
			// A part with no empty line is all header and has empty content.
			int end = part.indexOf(CRLF, start);
			if (end < 0)
			{
				// no empty line: all header
				if (start < part.length())
				{
					// A CRLF is appended so every header line ends the same way, as addHeaderLine
					// expects when it folds.
					addHeaderLine(header, part.substring(start) + CRLF);
				}
				start = part.length();
				break;
			}
			String line = part.substring(start, end + 2);
			start = end + 2;
			if (line.equals(CRLF))
			{
				break;
			}
			addHeaderLine(header, line);
		}
		parseEntity(header, part.substring(start), charset);
	}

	private static void addHeaderLine(Vector header, String line)
	{
		if ((line.startsWith(" ") || line.startsWith("\t")) && !header.isEmpty())
		{
			// folded line: continues the previous one
			String previous = (String) header.lastElement();
			// The previous line ends with CRLF. Dropping those 2 chars joins the continuation,
			// which keeps its leading white space.
			header.setElementAt(previous.substring(0, previous.length() - 2) + line, header.size() - 1);
		}
		else
		{
			header.addElement(line);
		}
	}

	/**
	 * @return the value of the last header line with the given name, or null
	 */
	private static String getHeaderValue(Vector header, String name)
	{
		// When a name occurs more than once, the last line wins. colon > 0 skips lines with an
		// empty name.
		String value = null;
		for (int i = 0; i < header.size(); i++)
		{
			String line = (String) header.elementAt(i);
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name))
			{
				value = line.substring(colon + 1).trim();
			}
		}
		return value;
	}

	/**
	 * @return the charset named by a Content-Type line of the header, or
	 * else the default character set of mail
	 */
	private static String getCharset(Vector header)
	{
		for (int i = 0; i < header.size(); i++)
		{
			String line = (String) header.elementAt(i);
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type"))
			{
				String charset = getParameter(line.substring(colon + 1), "charset");
				if (charset != null)
				{
					return charset;
				}
			}
		}
		return new AppSmtpCharacterEncoding().getDefaultCharacterSet();
	}

	/**
	 * Gives a parameter of a header value such as
	 * <code>text/plain; charset="us-ascii"</code>.
	 *
	 * @return the parameter value without quotes, or null
	 */
	private static String getParameter(String headerValue, String name)
	{
		if (headerValue == null)
		{
			return null;
		}
		int start = 0;
		boolean dquote = false;
		for (int i = 0; i <= headerValue.length(); i++)
		{
			// A ';' sentinel past the end flushes the last parameter. Semicolons inside double
			// quotes do not split.
			char c = (i < headerValue.length()) ? headerValue.charAt(i) : ';';
			if (c == '"')
			{
				dquote = !dquote;
			}
			else if (c == ';' && !dquote)
			{
				String parameter = headerValue.substring(start, i).trim();
				start = i + 1;
				int equals = parameter.indexOf('=');
				// The leading type has no '=' and is skipped. E.g. name "charset" on text/plain;
				// charset="us-ascii" gives us-ascii.
				if (equals > 0 && parameter.substring(0, equals).trim().equalsIgnoreCase(name))
				{
					String value = parameter.substring(equals + 1).trim();
					if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
					{
						value = value.substring(1, value.length() - 1);
					}
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Decodes a content after its transfer encoding.
	 *
	 * @param content the content, one char per byte
	 * @param encoding base64, quoted-printable, or anything else for none
	 * @return the bytes of the content
	 */
	private static byte[] decodeContent(String content, String encoding)
	{
		// Any other encoding, e.g. 7bit, 8bit or none, gives the raw bytes.
		encoding = (encoding == null) ? "" : encoding.trim().toLowerCase();
		if (encoding.equals("base64"))
		{
			return decodeBase64(content);
		}
		if (encoding.equals("quoted-printable"))
		{
			return decodeQuotedPrintable(content, false);
		}
		return toBytes(content);
	}

	/**
	 * Decodes base64 text, skipping everything that is not base64. The text
	 * is decoded in the pieces that end at line ends, so lines that were
	 * encoded one by one (each with its own padding) decode as well.
	 */
	private static byte[] decodeBase64(String content)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuffer piece = new StringBuffer();
		for (int i = 0; i <= content.length(); i++)
		{
			// A '\n' sentinel flushes the last piece. CR and other non-base64 chars are skipped,
			// and a piece is decoded only at a line end where its length is a multiple of 4.
			// Otherwise it carries on into the next line. E.g. "QUJD\r\nREVG" decodes as "QUJD"
			// then "REVG". A final piece whose length is not a multiple of 4 is not written.
			char c = (i < content.length()) ? content.charAt(i) : '\n';
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
				|| c == '+' || c == '/' || c == '=')
			{
				piece.append(c);
			}
			else if (c == '\n' && piece.length() > 0 && piece.length() % 4 == 0)
			{
				byte[] bytes = AppBase64.decode(piece.toString());
				out.write(bytes, 0, bytes.length);
				piece.setLength(0);
			}
		}
		return out.toByteArray();
	}

	/**
	 * Decodes quoted-printable text (<code>=XX</code> escapes, soft line
	 * breaks). In encoded words an underscore stands for a space.
	 */
	private static byte[] decodeQuotedPrintable(String content, boolean encodedWord)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < content.length(); i++)
		{
			char c = content.charAt(i);
			if (c == '=')
			{
				// "=" followed by CRLF is a soft line break and gives no byte.
				if (content.startsWith(CRLF, i + 1))
				{
					// soft line break
					i += 2;
					continue;
				}
				// Both hex digits must be present, e.g. "=3D" gives the byte 0x3D. Otherwise the
				// '=' is written as it is.
				if (i + 2 < content.length() && Character.digit(content.charAt(i + 1), 16) >= 0
					&& Character.digit(content.charAt(i + 2), 16) >= 0)
				{
					out.write(Integer.parseInt(content.substring(i + 1, i + 3), 16));
					i += 2;
					continue;
				}
			}
			else if (c == '_' && encodedWord)
			{
				c = ' ';
			}
			// Only the low 8 bits of the char are written.
			out.write((byte) c);
		}
		return out.toByteArray();
	}

	/**
	 * Decodes the encoded words (<code>=?charset?B?...?=</code> and
	 * <code>=?charset?Q?...?=</code>) of a header line.
	 */
	private static String decodeWords(String line)
	{
		StringBuffer result = new StringBuffer();
		int start = 0;
		boolean afterWord = false;
		for (;;)
		{
			int begin = line.indexOf("=?", start);
			int charsetEnd = (begin < 0) ? -1 : line.indexOf('?', begin + 2);
			// An encoded word needs the form =?charset?X?text?=. When none is complete, the rest
			// of the line is copied as it is.
			int textStart = (charsetEnd < 0 || charsetEnd + 2 >= line.length()
				|| line.charAt(charsetEnd + 2) != '?') ? -1 : charsetEnd + 3;
			int end = (textStart < 0) ? -1 : line.indexOf("?=", textStart);
			if (end < 0)
			{
				result.append(line.substring(start));
				return result.toString();
			}
			String between = line.substring(start, begin);
			// E.g. "=?a?Q?x?= =?a?Q?y?=" gives "xy". Text other than white space between words is
			// kept.
			if (!afterWord || between.trim().length() > 0)
			{
				// white space between two encoded words is dropped
				result.append(between);
			}
			String charset = line.substring(begin + 2, charsetEnd);
			// The encoding letter is case-insensitive. Any letter other than B is decoded as Q.
			char encoding = Character.toUpperCase(line.charAt(charsetEnd + 1));
			String text = line.substring(textStart, end);
			byte[] bytes = (encoding == 'B') ? decodeBase64(text) : decodeQuotedPrintable(text, true);
			result.append(toText(bytes, charset));
			start = end + 2;
			afterWord = true;
		}
	}

	/**
	 * @return the header line in the character set of the message if it
	 * holds 8-bit characters, as some mailers send them
	 */
	private static String decode8bit(String line, String charset)
	{
		for (int i = 0; i < line.length(); i++)
		{
			if (line.charAt(i) > 127)
			{
				try
				{
					// The line's chars are taken one per byte and read again in the message
					// charset. If the charset is unknown or fails, the line stays as it is.
					return new String(toBytes(line), new AppSmtpCharacterEncoding().getJavaCharacterSet(charset));
				}
				catch (UnsupportedEncodingException e)
				{
					return line;
				}
				catch (RuntimeException e)
				{
					return line;
				}
			}
		}
		return line;
	}

	/**
	 * @return the text of the bytes in the given character set (or in the
	 * default one if Java does not know it), with line breaks as "\n"
	 */
	private static String toText(byte[] bytes, String charset)
	{
		String text;
		try
		{
			text = new String(bytes, new AppSmtpCharacterEncoding().getJavaCharacterSet(charset));
		}
		catch (UnsupportedEncodingException e)
		{
			// Unknown charsets fall back to the platform default.
			text = new String(bytes, Charset.defaultCharset());
		}
		catch (RuntimeException e)
		{
			text = new String(bytes, Charset.defaultCharset());
		}
		StringBuffer s = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Dropping every CR turns CRLF into "\n"; a lone CR disappears.
			if (c != '\r')
			{
				s.append(c);
			}
		}
		return s.toString();
	}

	/**
	 * @return the bytes of a content read one char per byte
	 */
	private static byte[] toBytes(String content)
	{
		byte[] bytes = new byte[content.length()];
		for (int i = 0; i < bytes.length; i++)
		{
			// The cast keeps the low 8 bits, matching content that was read one char per byte.
			bytes[i] = (byte) content.charAt(i);
		}
		return bytes;
	}
}
