/*
 * Stand-in for James Clark's XP SAX driver (com.jclark.xml.sax.Driver), which no registry serves.
 * AppSettingsGroupRoot asks for it by name through ParserFactory; this SAX 1 parser hands the work
 * on to the JDK's own SAX parser.
 */
package com.jclark.xml.sax;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

public class Driver implements Parser
{
	private final Parser parser;

	public Driver() throws Exception
	{
		parser = SAXParserFactory.newInstance().newSAXParser().getParser();
	}

	public void setLocale(Locale locale) throws SAXException
	{
		parser.setLocale(locale);
	}

	public void setEntityResolver(EntityResolver resolver)
	{
		parser.setEntityResolver(resolver);
	}

	public void setDTDHandler(DTDHandler handler)
	{
		parser.setDTDHandler(handler);
	}

	public void setDocumentHandler(DocumentHandler handler)
	{
		parser.setDocumentHandler(handler);
	}

	public void setErrorHandler(ErrorHandler handler)
	{
		parser.setErrorHandler(handler);
	}

	public void parse(InputSource source) throws SAXException, IOException
	{
		parser.parse(source);
	}

	public void parse(String systemId) throws SAXException, IOException
	{
		parser.parse(systemId);
	}
}
