/*
 * Writes a small DTD through AppDTDWriter to a temporary file, checks three declarations in its
 * text and then uses it to validate two XML documents with a validating SAX parser. Attributes are
 * added either by calls that name the element, or after startAttList by calls that collect into
 * one ATTLIST for that element. The parse helper writes each document with a DOCTYPE pointing at
 * the DTD file and turns validation errors into exceptions. The first document must pass; the
 * second, with an undeclared State value and no SysVersion, must fail.
 */
package com.hp.ifc.io;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A DTD written with entities, elements and attribute lists is one that a
 * validating parser uses: a document that keeps it passes, one that breaks
 * it is refused.
 */
class AppDTDWriterTest
{
	@Test
	void writesDtdThatValidates(@TempDir Path dir) throws Exception
	{
		File dtdFile = dir.resolve("aces.dtd").toFile();
		AppDTDWriter dtd = new AppDTDWriter(new FileOutputStream(dtdFile));
		dtd.addEntity("text", "#PCDATA");
		dtd.addElement("ACES", "Entities", "+");
		dtd.addElement("Entities", "Entity", "*");
		dtd.addElement("Entity", "Attribute", "*");
		// The second child for Entity is merged with the first into one ELEMENT declaration with
		// both as choices, as the text check below expects.
		dtd.addElement("Entity", "SubEntity", "*");
		dtd.addElement("SubEntity", "Attribute", "*");
		dtd.addElement("Attribute", "%text;");
		dtd.addAttribute("ACES", "SysVersion", "CDATA", "#REQUIRED");
		dtd.startAttList("Entity");
		// Calls without an element name go into the list opened by startAttList; the later call
		// naming Attribute makes a separate declaration.
		dtd.addAttribute("State", "(new|update|delete)", "\"new\"");
		dtd.addAttribute("Name", "CDATA", "#REQUIRED");
		dtd.addAttribute("Attribute", "Name", "CDATA", "#REQUIRED");
		// close must come before the file is read, since the text checks and the parser use what
		// reached the disk.
		dtd.close();

		String text = Files.readString(dtdFile.toPath());
		assertTrue(text.contains("<!ENTITY % text \"#PCDATA\">"), text);
		assertTrue(text.contains("<!ELEMENT Entity ((SubEntity)*|(Attribute)*)>"), text);
		assertTrue(text.contains("<!ATTLIST Entity\n\tState (new|update|delete) \"new\"\n\tName CDATA #REQUIRED>"), text);

		parse(dir, dtdFile, "<ACES SysVersion=\"4.5\"><Entities><Entity Name=\"Person\" State=\"update\">"
			+ "<Attribute Name=\"Last name\">Smith</Attribute></Entity></Entities></ACES>");
		assertThrows(SAXParseException.class, () -> parse(dir, dtdFile,
			"<ACES><Entities><Entity Name=\"Person\" State=\"copy\"/></Entities></ACES>"));
	}

	private static void parse(Path dir, File dtdFile, String body) throws Exception
	{
		File xml = dir.resolve("doc.xml").toFile();
		// The DTD is referenced by its file URI, so the parser finds it wherever the working
		// directory is.
		Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE ACES SYSTEM \"" + dtdFile.toURI() + "\">\n" + body);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(true);
		factory.newSAXParser().parse(xml, new DefaultHandler()
		{
			// DefaultHandler ignores validity errors by default, so rethrowing them here is what
			// makes an invalid document fail the parse.
			public void error(SAXParseException e) throws SAXParseException
			{
				throw e;
			}
		});
	}
}
