/*
 * Reads a config file once, while the mediator is being constructed, through an
 * ECW_ConfigFileReader, and answers every section, key and info query by passing it to that
 * reader. An ECW_ConfigFileWriter is created alongside it over the same mediator. File errors are
 * rethrown as unchecked IllegalStateException.
 */
package com.hp.ifc.rep.exportConfigWizard;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

public class ECW_ConfigFileMediator extends ECW_Mediator {			
	
	protected ECW_ConfigFileWriter configFileWriter;
	protected ECW_ConfigFileReader configFileReader;
	private String configFile;

	public ECW_ConfigFileMediator(String configFile) {
		super();
		// This must be set before the reader is built, because the reader's constructor asks this
		// mediator for the path and opens the file at once.
		this.configFile = configFile;
		
		try {
			this.configFileReader = new ECW_ConfigFileReader(this);	
			this.configFileWriter = new ECW_ConfigFileWriter(this);		
			
		}
		catch (FileNotFoundException fnfEx) {
			throw new IllegalStateException("Config file not found: " + configFile, fnfEx);
		}
		catch (IOException ioEx)	{
			throw new IllegalStateException("Config file cannot be read: " + configFile, ioEx);
		}		
	}

	protected ECW_ConfigFileReader getConfigFileReader() {
		return this.configFileReader;
	}
	
	protected ECW_ConfigFileWriter getConfigFileWriter() {
		return this.configFileWriter;
	}
	
	protected final String getConfigFile() {
		return configFile;
	}
	
	protected final Hashtable getSectionEntries(String sectionName) {
		return configFileReader.getSectionEntries(sectionName);
	}
	
	/**
	 * Section and key names match case-insensitively. A missing key or section gives a "NO ... IN:
	 * file" marker instead of def, except for PWD.
	 */
	public final String getKeyValue(final String sectionName, final String key, final String def) {
		return configFileReader.getPrivateProfileString(sectionName, key, def);		
	}
	
	protected final int getNrOfEntries(final String sectionName) {
		return configFileReader.getNrOfEntries(sectionName);
	}
	
	public final Hashtable getClassesInfo() {
		return configFileReader.getClassesInfo();
	}
	
	public final String[] getDsnInfo() {
		return configFileReader.getDsnInfo();
	}
	
	public final String[] getSystemInfo() {
		return configFileReader.getSystemInfo();
	}
}
