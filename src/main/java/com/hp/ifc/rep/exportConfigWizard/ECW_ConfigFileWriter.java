package com.hp.ifc.rep.exportConfigWizard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes values into the configuration file of the export configuration
 * wizard; the twin of ECW_ConfigFileReader. The file keeps its layout:
 * a value replaces the line of its key in its section (with the lines that
 * continue it), a new key is added after the last key of the section and
 * a new section is added at the end of the file. Comment lines (containing
 * "--") are kept as they are.
 */
public final class ECW_ConfigFileWriter
{
	private String configFile = "";

	public ECW_ConfigFileWriter(final ECW_ConfigFileMediator configFileMediator)
	{
		configFile = configFileMediator.getConfigFile();
	}

	/**
	 * Writes the value of key in section; the twin of
	 * ECW_ConfigFileReader.getPrivateProfileString.
	 */
	protected final void writePrivateProfileString(String section, String key, String value) throws IOException
	{
		Vector lines = readLines();
		setValue(lines, section, key, value);
		writeLines(lines);
	}

	/**
	 * Writes the key-value pairs of a section; the twin of
	 * ECW_ConfigFileReader.getSectionEntries.
	 */
	protected final void writeSectionEntries(String sectionName, Hashtable entries) throws IOException
	{
		Vector lines = readLines();
		for (Enumeration e = entries.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			setValue(lines, sectionName, key, (String) entries.get(key));
		}
		writeLines(lines);
	}

	/**
	 * Sets the line of key in section, as the reader finds sections and keys.
	 */
	private static void setValue(Vector lines, String section, String key, String value)
	{
		String keyValue = key + "=" + value;
		int sectionLine = -1;
		int insertAt = -1;

		for (int i = 0; i < lines.size(); i++)
		{
			String line = (String) lines.elementAt(i);
			if (line.indexOf("--") >= 0)
				continue;	// a comment

			if (isSection(line))
			{
				if (sectionLine >= 0)
					break;	// end of the section
				if (line.substring(line.indexOf("[") + 1, line.indexOf("]")).trim().equalsIgnoreCase(section.trim()))
				{
					sectionLine = i;
					insertAt = i + 1;
				}
				continue;
			}

			int equal = line.indexOf("=");
			if (sectionLine < 0 || equal <= 0)
				continue;

			// a value ending with '\' continues on the next line
			int last = i;
			while (last + 1 < lines.size() && continues(last == i ? line.substring(equal + 1) : (String) lines.elementAt(last)))
				last++;

			if (line.substring(0, equal).trim().equalsIgnoreCase(key.trim()))
			{
				for (int j = last; j > i; j--)
					lines.removeElementAt(j);
				lines.setElementAt(keyValue, i);
				return;
			}
			insertAt = last + 1;
			i = last;
		}

		if (sectionLine < 0)
		{
			lines.addElement("[" + section + "]");
			lines.addElement(keyValue);
		}
		else
			lines.insertElementAt(keyValue, insertAt);
	}

	private static boolean isSection(String line)
	{
		return line.indexOf("[") >= 0 && line.indexOf("]") > line.indexOf("[") && line.indexOf("=") == -1 && line.indexOf(",") == -1;
	}

	private static boolean continues(String value)
	{
		String s = value.trim();
		return s.length() > 0 && s.charAt(s.length() - 1) == '\\';
	}

	private Vector readLines() throws IOException
	{
		Vector lines = new Vector();
		if (!new File(configFile).exists())
			return lines;

		BufferedReader reader = new BufferedReader(new FileReader(configFile));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
				lines.addElement(line);
		}
		finally
		{
			reader.close();
		}
		return lines;
	}

	private void writeLines(Vector lines) throws IOException
	{
		BufferedWriter writer = new BufferedWriter(new FileWriter(configFile));
		try
		{
			for (int i = 0; i < lines.size(); i++)
			{
				writer.write((String) lines.elementAt(i));
				writer.newLine();
			}
		}
		finally
		{
			writer.close();
		}
	}
}
