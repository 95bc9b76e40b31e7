package com.hp.ifc.rep.exportConfigWizard;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses an INI-style file once, in the constructor, into a table of section name to (key to
 * value). Section and key names are stored upper-cased, so lookups ignore case.
 */
public final class ECW_ConfigFileReader {
			
	private FileReader fileReader;
	private BufferedReader bufferedReader;
	private String line;
	
	protected Vector sectionEntries;
	private Hashtable configFileInfo = null;
	private Hashtable sectionKeyValuePairs = null;
	
	private String configFile = "";
	private int nrOfSections = 0;
	
	private ECW_ConfigFileMediator configFileMediator = null;
	
	
	public ECW_ConfigFileReader(final ECW_ConfigFileMediator configFileMediator) throws IOException, FileNotFoundException {

		
		int endBracket = 0;
		int startBracket = 0;
		int equal = 0;
		int bslash = 0;
		int is = 0;
		int commentIndex = 0;
		String key = "";
		String value = "";
		String valueCont = "";
		String section = "";
		
		this.configFileInfo = new Hashtable();
		this.sectionKeyValuePairs = new Hashtable();
		
		this.configFileMediator = configFileMediator;		
		configFile = configFileMediator.getConfigFile();

		if (this.configFileMediator != null) {
			fileReader = new FileReader(this.configFile);		
		}
		
		bufferedReader = new BufferedReader(fileReader);

		do {			
			line = bufferedReader.readLine();
			
			if (line != null) {
				
				commentIndex = line.indexOf("--");			
				startBracket = line.indexOf("[");
				equal = line.indexOf("=");
				bslash = line.indexOf("\\");
				is = line.indexOf(",");							
							
				// A "--" anywhere in the line discards the whole line, so a value can never
				// contain "--".
				if ((commentIndex >= 0)) {
					/*
					 * Ignore this line, it's only a comment.
					 */
				}
				else if (startBracket >= 0 && equal == -1 && is == -1) {
															
					// Keys read before the first header are not saved here; they stay in the table
					// and end up in the first section. A repeated section name replaces the
					// earlier table.
					if (!section.equals("")) { // Save the hashtable of keyValuePairs to the configFileInfo table.
						configFileInfo.put(section.toUpperCase(), sectionKeyValuePairs); 
						
						// Reset section and sectionKeyValuePairs Hashtable.
						section = ""; 		// Prepare for the next section name.
						key = "";
						sectionKeyValuePairs = new Hashtable(); 
					}
					
					// The "]" must be on the same line after "[", or substring throws. For example
					// "[ DSN ]" gives "DSN".
					endBracket = line.indexOf("]");
					section = new String(line.substring(startBracket+1, endBracket)); 
					section = section.trim();
				}
				else if (equal > 0) {
										
					// Lines whose "=" is at position 0 have no key and are ignored. The key keeps
					// any spaces around it and is only upper-cased.
					key = line.substring(0, equal);
					value = line.substring(equal+1);
					
					/*
					 * Purge the value of spaces.
					 */
					value = value.trim();								
					// All inner spaces are removed as well, e.g. " a b , c " becomes "ab,c".
					value = ReplaceString(value, " ", "");						
					
					// A trailing '\' joins the value to the next line without the backslash. For
					// example "X=ab\" followed by "cd" gives "abcd".
					while (value.lastIndexOf("\\") > -1 && value.lastIndexOf("\\") == value.length()-1) {
						/*
						 * Read next lines while ending with '\', and remove the '\' at the end
						 */
						 
						 valueCont = valueCont + value.substring(0, value.lastIndexOf("\\")); 
						 // Continuation lines are used as read, with no trimming, space removal or
						 // comment check.
						 value = bufferedReader.readLine();						
					}						

					if (valueCont.equals("")) {				
						// A repeated key in the same section overwrites the earlier value.
						sectionKeyValuePairs.put(key.toUpperCase(), value);						
					}							
					else {
						sectionKeyValuePairs.put(key.toUpperCase(), valueCont + value); // Since are already read the first value, just concat with the other string values.
						valueCont = "";
					}	
				}				
			}
		}
		while (line != null);
		
		// The last section is only stored at end of file. If the file has no header, all keys go
		// under the section "".
		this.configFileInfo.put(section.toUpperCase(), sectionKeyValuePairs); 
	}
		
	/**
	* 	This method is needed to replace all spaces with no spaces (delete them)
	*/
	private String ReplaceString(String String, String key, String replace) {
		while (String.indexOf(key) != -1) {
			String = String.substring(0, String.indexOf(key)) + replace + String.substring(String.indexOf(key)+key.length());
		}
		return String;
	}
	
	
	/**
	* 	This method will return the value associated with key 
	*	in section. If the key or the section is not found, a "NO ... IN: file"
	*	marker is returned, except for the PWD key.
	*/
	protected final String getPrivateProfileString(String section, String key, String def) {
		String key_result = def;
		Hashtable sectionEntries;
		sectionEntries = (Hashtable)configFileInfo.get(section.toUpperCase());
		// This is the text after the last backslash, e.g. "C:\cfg\a.ini" gives "a.ini". Paths
		// without a backslash are kept whole.
		String fileName = this.configFile.substring(this.configFile.lastIndexOf("\\") + 1);
		
		if (sectionEntries != null) {
			key_result = (String)sectionEntries.get(key.toUpperCase());

			if (key_result == null || key_result.equals("")) {
				if (!key.equalsIgnoreCase("PWD")) {
					key_result = "NO " + key.toUpperCase() + " IN: " + fileName;
				}
				
				System.out.println("Warning: --> " + this.configFileMediator.getConfigFile() );
				System.out.println("ECW_ConfigFileReader::getPrivateProfileString:  Can not find key " + key + " in section " + section);
			}		
		}
		else {
			if (!key.equalsIgnoreCase("PWD")) {
				key_result = "NO " + section.toUpperCase() + " IN: " + fileName;
			}
			System.out.println("Warning: --> " + this.configFileMediator.getConfigFile() );
			System.out.println("ECW_ConfigFileReader::getPrivateProfileString: Section " + section + " doesn't have any entries");
		}
		return key_result;
	}
	

	/**
	 * 	Get the key-value pairs of a section
	 */
	protected final Hashtable getSectionEntries(String sectionName)	{
		if (configFileInfo != null && configFileInfo.size() != 0) {
			// The name is upper-cased to match how sections were stored.
			return (Hashtable)configFileInfo.get(sectionName.toUpperCase());					
		}
		return null;
	}
	
	
	/**
	 * 	Get the number of sections of the config file
	 */
	protected final int getNrOfSections() {
		return nrOfSections;
	}
		
	/**
	 * 	Get the number of key-value pairs in a section
	 */
	protected final int getNrOfEntries(final String sectionName) {
		Hashtable sectionEntries = getSectionEntries(sectionName);
		
		if (sectionEntries!= null) {			
			return sectionEntries.size();
		}
		else {
			System.out.println("Error: --> " + this.configFileMediator.getConfigFile() );
			System.out.println("ECW_ConfigFileReader::getNrOfEntries: Couldn't find section " + sectionName);
			return 0;
		}
	}


	/**
	 * 	Get info about all classes - section CLASSES
	 */
	protected final Hashtable getClassesInfo() {
		
		String section = "";
		int intFindChar = 0;
		Hashtable classesInfo = new Hashtable();
		String names = this.getPrivateProfileString("CLASSES", "NAME", "");
		
		while (names.length() > 0) {
			intFindChar = names.indexOf(',');
			if (intFindChar > 0) {
				section = names.substring(0, intFindChar).trim();
				names = names.substring(intFindChar + 1);
			} 
			else {
				section = names.trim();
				names = "";
			}
	
			Hashtable keyValues = getSectionEntries(section);
			
			if (keyValues != null)		{				
				// The key keeps the case used in the list, even though the section lookup ignores
				// case.
				classesInfo.put(section, keyValues);
			}
			else {
				System.out.println("Warning: --> " + this.configFileMediator.getConfigFile() );
				System.out.println("ECW_ConfigFileReader::getClassesInfo: " + section + " doesn't have any key-value pairs.");
			}
		} 
		
		return classesInfo;
	}
		
	
	/**
	 *	Get the information about a DSN.
	 */
	protected final String[] getDsnInfo() {  
					
		// Slots are addressed by the DSN constants in ECW_Constants.
		String[] dsnInfo = new String[ECW_Constants.DSN_ENTRIES];
		String dsn;
		
		
		dsn = getPrivateProfileString("DSN", "NAME", "");
		if (dsn == "") {
			dsn = "No DSN found";			
		}  

		dsnInfo[ECW_Constants.DSN_NAME] = dsn;				
		dsnInfo[ECW_Constants.USR] = getPrivateProfileString("DSN", "USR", "");
		dsnInfo[ECW_Constants.PWD] = getPrivateProfileString("DSN", "PWD", "");
		dsnInfo[ECW_Constants.CF_FILE] = this.configFileMediator.getConfigFile();
		
		return dsnInfo;
	}

	/**
	 * 	Get info about the system
	 */
	protected final String[] getSystemInfo() {
								
		// Only five slots are filled here; DUMP and TXT stay null.
		String[] systemInfo = new String[ECW_Constants.SYS_ENTRIES];
		/*
		 * We get the application name value from the SYSTEM section of the config file.
		 */
		systemInfo[ECW_Constants.APP_NAME] = getPrivateProfileString("SYSTEM", "APPLICATION_NAME", "");

		systemInfo[ECW_Constants.LOG] = getPrivateProfileString("SYSTEM", "LOG", "");
		systemInfo[ECW_Constants.XML] = getPrivateProfileString("SYSTEM", "XML", "");
		systemInfo[ECW_Constants.LOG_FILE] = getPrivateProfileString("SYSTEM", "LOG_FILE", "");
		systemInfo[ECW_Constants.XML_FILE] = getPrivateProfileString("SYSTEM", "XML_OUTPUT_FILE", "");
										
		return systemInfo;
	}
}
