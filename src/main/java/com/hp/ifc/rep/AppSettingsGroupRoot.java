/*
 * Reads a tree of settings groups from an XML file through a SAX parser and writes it back out as
 * XML. load creates a root group and parses the file with LoadSettingsHandler, which turns GROUP,
 * PROPERTY and COMMENTS elements into subgroups, properties and comments on the group currently
 * open. save() and saveAs() pass the root to a static writer that emits one SETTINGS element and
 * recurses through the groups. The isLoading and isChanged flags let save() skip the write while a
 * load is running or when nothing has changed.
 */
package com.hp.ifc.rep;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.ui.AppAwtMessageBox;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

public class AppSettingsGroupRoot extends AppSettingsGroup {

	private static final String parserClass = "com.jclark.xml.sax.Driver";
	
	/**
	 * Tag names read from a file are upper-cased before they are compared with these constants, so
	 * element matching ignores case.
	 */
	private static final String SETTINGS = "SETTINGS".toUpperCase();
	private static final String PROPERTY = "PROPERTY".toUpperCase();
	private static final String GROUP = "GROUP".toUpperCase();
	private static final String NAME = "NAME".toUpperCase();
	private static final String COMMENTS = "COMMENTS".toUpperCase();
	
	protected String settingsFile = null;
	
	private boolean isLoading = false;	
	private boolean isChanged = false;
	
	public AppSettingsGroupRoot() {
		this(null);
	}

	public AppSettingsGroupRoot(String settingsFile) {
		// The root is its own root and has no parent, so during loading a GROUP that closes at the
		// top level returns the handler to this object.
		root = this;
		parent = null;
		root.settingsFile = settingsFile;
	}
	
	public static AppSettingsGroupRoot load(String settingsFile) {
		AppSettingsGroupRoot rv = new AppSettingsGroupRoot(settingsFile);
		rv.settingsFile = settingsFile;
		rv.loadFromFile(settingsFile);
		return rv;
	}
	
	private void loadFromFile(String settingsFile) {
		// If the name does not exist as given, ".xml" is appended, so "user" becomes "user.xml".
		// If neither file exists, nothing is loaded and the group stays empty.
		if (!AppFile.exists(settingsFile)) {
			// We were called with a file name that may not include the extension,
			// so we need to throw .xml on the end and try again.
			settingsFile += ".xml";
		}
		
		if (AppFile.exists(settingsFile)) {
			// While this flag is set, save() returns true without writing.
			isLoading = true;
			Parser parser = null;
			try {
				parser = ParserFactory.makeParser(parserClass);
			} catch (Exception e) {
				AppAwtMessageBox.show(1,
					"Could not find the JClark classes to parse the settings.\r\n" + e.getMessage());
				// A missing parser ends the process, so the parser used below is never null.
				System.exit(1);
			}
			
			try {					
				parser.setDocumentHandler(new LoadSettingsHandler(this, this));
				parser.parse(AppUtilities.toInputSource(new File(settingsFile)));
			} catch (Exception e) {
			    // A parse error is shown to the user, and whatever was built before the error
			    // stays in the tree.
			    AppAwtMessageBox.show(1,
					"An error occurred while reading the settings (" + settingsFile + ").\r\n" + e.getMessage());	
			}
			isLoading = false;
			// Properties added while parsing do not count as unsaved changes.
			setChanged(false);
		}
	}
	
	/**
	 * Parsing state: valueBuffer is non-null only inside a PROPERTY, and commentsBuffer is
	 * non-null only inside a COMMENTS element.
	 */
	private static class LoadSettingsHandler extends HandlerBase {
		public AppSettingsGroup root = null;
		private AppSettingsGroup current = null;
		private String property = null;
		private StringBuffer valueBuffer = null;
		private StringBuffer commentsBuffer = null;
		private String comments = null;
		
		private final AppSettingsGroupRoot settingsRoot;
		
		public LoadSettingsHandler(AppSettingsGroupRoot settingsRoot, AppSettingsGroup table) {
			this.settingsRoot = settingsRoot;
			this.root = table;
			this.current = table;
		}
		
		public void startDocument() {
			
		}
		
		public void startElement(String s, AttributeList attributes) {
			s = s.toUpperCase();
					
			if (s.equals(GROUP)) {
				current = current.createSubGroup(attributes.getValue(NAME));					
			} else if (s.equals(PROPERTY)) {
				property = attributes.getValue(NAME);
				valueBuffer = new StringBuffer();
			} else if (s.equals(COMMENTS)) {
				commentsBuffer = new StringBuffer();
			}
		}
		
		public void characters(char[] ch, int start, int length) {
			// Comment text is checked first, so a COMMENTS element nested in a PROPERTY is not
			// mixed into the property value.
			if (commentsBuffer != null)
				commentsBuffer.append(ch, start, length);
			else if (valueBuffer != null)
				valueBuffer.append(ch, start, length);
		}
		
		public void endElement(String s) {
			s = s.toUpperCase();
			
			if (s.equals(GROUP)) {
				// Closing a GROUP moves back to the parent group, and a null parent falls back to
				// the root.
				current = current.getParent();
				if (current == null)
					current = root;
					
			} else if (s.equals(PROPERTY)) {
				if (valueBuffer != null) {
					String value = valueBuffer.toString().trim();
					if (property != null && value != null) {
						current.addProperty(property, value);
						// Comments read inside this property are attached to its name and then
						// cleared, so they do not carry over to the next property.
						if (comments != null) {
							current.setComments(property, comments);
							comments = null;
						}
					}
					valueBuffer = null;
				}
			} else if (s.equals(COMMENTS)) {
				if (commentsBuffer != null) {
					comments = commentsBuffer.toString().trim();
					// A COMMENTS element outside any PROPERTY belongs to the current group itself.
					if (valueBuffer == null) {
						current.setComments(comments);
						comments = null;
					}
					commentsBuffer = null;
				}
			}
		}
		
		public void endDocument() {
		}
	}
	
	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;	
	}
	
	public boolean saveAs(String newFileName) {
		if (save(newFileName, this)) {
			settingsFile = newFileName;
			return true;
		}
		return false;
	}
	
	public boolean save() {
		// When there is nothing to write, the call counts as a success.
		if (isLoading || !isChanged) {
			setChanged(false);
			return true;
		}
		if (save(settingsFile, this)) {
			setChanged(false);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false for a null file or group. An I/O failure closes the writer and throws
	 * AppException instead of returning false.
	 */
	private static boolean save(String file, AppSettingsGroup firstChild) {
		if (file == null || firstChild == null) {
			return false;
		}
		AppXmlWriter out = null;
		try {
			AppFile.createDirectories(AppFile.getDirectory(file));
			FileOutputStream dos = new FileOutputStream(file);
			out = new AppXmlWriter(dos);
			out.write("\n\n");
			out.startElement(SETTINGS);
			out.write("\n\n");
			save(out, firstChild);
			out.write("\n");
			out.endElement(SETTINGS);
			out.close();
			return true;
		} catch (IOException e) {
			if (out != null) try { out.close(); } catch (IOException e2) {}
			throw new AppException("Could not save settings file (" + file + ").\r\n" + e.getMessage());
		}
	}
	
	/**
	 * Sorts keys in natural String order, so groups and properties are written in the same order
	 * on every save.
	 */
	private static class stringCompare implements IAppComparator {
		public int compare(Object a, Object b) {
			return ((String)a).compareTo((String)b);
		}		
	}
	
	/**
	 * Writes the group's comments, then each property key in sorted order, with one PROPERTY
	 * element for each value. The key's comments are repeated in each of those elements. Sorted
	 * subgroups come last.
	 */
	private static void save(AppXmlWriter out, AppSettingsGroup firstChild) throws IOException {
		if (firstChild.getComments() != null) {
			out.write("\n");
			out.startElement(COMMENTS);
			out.write(firstChild.getComments());
			out.endElement(COMMENTS);
			out.write("\n");
		}			
			
		// write all of the properties
		String propertyKey;
		int sz;
		int idx;
		int jdx;
		
		String[] keys = null;
		String[] valueList = null;
		String comments = null;
		
		keys = (String[])firstChild.properties.getKeyList(String.class);			
		AppArrays.sort(keys, new stringCompare());		
		for (idx = 0; idx < keys.length; idx++) {
			propertyKey = keys[idx];
			valueList = firstChild.getPropertiesIncludingEmpty(propertyKey);
			if (valueList == null)
				continue;
			comments = firstChild.getComments(propertyKey);
			sz = valueList.length;
			for (jdx = 0; jdx < sz; jdx++) {
				out.startElement(PROPERTY);
				out.attribute(NAME, propertyKey);
				if (comments != null) {
					out.startElement(COMMENTS);
					out.write(firstChild.getComments(propertyKey));
					out.endElement(COMMENTS);
					out.write("\n");
				}
				out.write(valueList[jdx]);
				out.endElement(PROPERTY);
				out.write("\n");
			}
		}

		// save all child groups
		keys = (String[])firstChild.subGroups.getKeyList(String.class);			
		AppArrays.sort(keys, new stringCompare());					
		for (idx = 0; idx < keys.length; idx++) {
			propertyKey = keys[idx];
			out.write("\n");
			out.startElement(GROUP);
			out.attribute(NAME, propertyKey);
			out.write("\n");
			// Recursion depth equals the nesting depth of the groups.
			save(out, (AppSettingsGroup)firstChild.subGroups.get(propertyKey));
			out.endElement(GROUP);
			out.write("\n");
		}
	}
}
