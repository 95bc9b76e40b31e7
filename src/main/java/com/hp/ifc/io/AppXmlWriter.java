package com.hp.ifc.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes an XML document to a stream, element by element, in UTF-8.
 * <p>
 * <code>startElement</code> opens a start tag; attributes may be added to it
 * until anything else is written, which closes the tag. Text written with
 * <code>write</code> and attribute values are escaped; <code>markup</code>
 * writes its text as it is.
 * <pre>
 *	out.startElement("PROPERTY");
 *	out.attribute("NAME", name);
 *	out.write(value);
 *	out.endElement("PROPERTY");
 * </pre>
 *
 * @see AppDTDWriter
 */
public class AppXmlWriter
{
	public static final String REVISION = "$Revision: 1 $";

	private Writer out;
	private boolean tagOpen = false;	// a start tag waits for attributes or its '>'

	/**
	 * Constructs a writer on an output stream.
	 * @param stream the stream to write the document to
	 */
	public AppXmlWriter(OutputStream stream)
	{
		out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
	}

	/**
	 * Opens the start tag of an element.
	 * @param name the element name
	 */
	public void startElement(String name) throws IOException
	{
		closeTag();
		out.write('<');
		out.write(name);
		tagOpen = true;
	}

	/**
	 * Adds an attribute to the start tag just opened.
	 * @param name the attribute name
	 * @param value the attribute value, escaped on writing
	 */
	public void attribute(String name, String value) throws IOException
	{
		if (!tagOpen)
			throw new IOException("No start tag open for attribute " + name);
		out.write(' ');
		out.write(name);
		out.write("=\"");
		escape(value, true);
		out.write('"');
	}

	/**
	 * Writes the end tag of an element.
	 * @param name the element name
	 */
	public void endElement(String name) throws IOException
	{
		closeTag();
		out.write("</");
		out.write(name);
		out.write('>');
	}

	/**
	 * Writes text content; markup characters in it are escaped.
	 * @param text the text
	 */
	public void write(String text) throws IOException
	{
		closeTag();
		escape(text, false);
	}

	/**
	 * Writes markup as it is, e.g. a declaration.
	 * @param text the markup
	 */
	public void markup(String text) throws IOException
	{
		closeTag();
		out.write(text);
	}

	public void flush() throws IOException
	{
		closeTag();
		out.flush();
	}

	/**
	 * Closes a pending start tag, then flushes and closes the stream.
	 */
	public void close() throws IOException
	{
		closeTag();
		out.close();
	}

	private void closeTag() throws IOException
	{
		if (tagOpen)
		{
			out.write('>');
			tagOpen = false;
		}
	}

	private void escape(String text, boolean inAttribute) throws IOException
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&':
					out.write("&amp;");
					break;
				case '<':
					out.write("&lt;");
					break;
				case '>':
					out.write("&gt;");
					break;
				case '"':
					if (inAttribute)
						out.write("&quot;");
					else
						out.write(c);
					break;
				default:
					out.write(c);
			}
		}
	}
}
