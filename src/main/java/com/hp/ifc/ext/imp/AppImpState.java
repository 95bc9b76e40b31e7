package com.hp.ifc.ext.imp;

/**
 * The state of a running import (or reconciliation), as shown to an
 * <code>IAppImpStateListener</code>: the import keeps it up to date and
 * sends an <code>AppImpStateEvent</code> after each step; the listener
 * reads the details here.
 * <p>
 * An XML file is imported in chunks; each chunk is parsed, then its
 * instances and its relations are imported. A reconciliation first sorts
 * its input files and processes their delta. Several importers may share
 * a batch of tasks: the master shows the total progress, servants only
 * their chunks. Times are in milliseconds since 1970.
 *
 * @see AppImpStateEvent
 */
public class AppImpState {
	public static final String REVISION = "$Revision: 1 $";

	// written by the import of this package
	boolean master = true;
	int taskNr = 0;
	int totalNrOfTasks = 1;

	String xmlName = "";
	long xmlStartTime = 0;
	long xmlEndTime = 0;
	int totalXmlChunks = 0;

	String chunkName = "";
	int chunkNr = 0;
	long chunkStartTime = 0;
	long chunkEndParseTime = 0;
	long chunkEndTime = 0;

	int nrOfInstances = 0;
	int instanceNr = 0;
	int nrOfRelations = 0;
	int relationNr = 0;

	String lastWarning = "";
	String lastError = "";

	String recoFileName = "";
	String recoSortFileName = "";
	int recoSortProgress = 0;
	long recoSortStartTime = 0;
	long recoSortStopTime = 0;
	int recoDeltaProgress = 0;
	long recoDeltaStartTime = 0;
	long recoDeltaStopTime = 0;

	/** @return true for the importer that runs the batch, false for a servant */
	public boolean isMaster() {
		return master;
	}

	/** @return the number of the current task of the batch, from 1 */
	public int getTaskNr() {
		return taskNr;
	}

	/** @return the number of tasks of the batch */
	public int getTotalNrOfTasks() {
		return totalNrOfTasks;
	}

	/** @return the file name or URL of the XML file */
	public String getXmlName() {
		return xmlName;
	}

	public long getXmlStartTime() {
		return xmlStartTime;
	}

	public long getXmlEndTime() {
		return xmlEndTime;
	}

	/** @return the number of chunks the XML file is cut into */
	public int getTotalXmlChunks() {
		return totalXmlChunks;
	}

	public String getChunkName() {
		return chunkName;
	}

	/** @return the number of the current chunk, from 0 */
	public int getChunkNr() {
		return chunkNr;
	}

	public long getChunkStartTime() {
		return chunkStartTime;
	}

	public long getChunkEndParseTime() {
		return chunkEndParseTime;
	}

	public long getChunkEndTime() {
		return chunkEndTime;
	}

	/** @return the number of instances in the current chunk */
	public int getNrOfInstances() {
		return nrOfInstances;
	}

	/** @return the index of the instance being imported, from 0 */
	public int getInstanceNr() {
		return instanceNr;
	}

	/** @return the number of relations in the current chunk */
	public int getNrOfRelations() {
		return nrOfRelations;
	}

	/** @return the index of the relation being imported, from 0 */
	public int getRelationNr() {
		return relationNr;
	}

	public String getLastWarning() {
		return lastWarning;
	}

	public String getLastError() {
		return lastError;
	}

	/** @return the input of a reconciliation, "" for a plain import */
	public String getRecoFileName() {
		return recoFileName;
	}

	/** @return the reconciliation file being sorted */
	public String getRecoSortFileName() {
		return recoSortFileName;
	}

	/** @return the sort progress in percent */
	public int getRecoSortProgress() {
		return recoSortProgress;
	}

	public long getRecoSortStartTime() {
		return recoSortStartTime;
	}

	public long getRecoSortStopTime() {
		return recoSortStopTime;
	}

	/** @return the delta processing progress in percent */
	public int getRecoDeltaProgress() {
		return recoDeltaProgress;
	}

	public long getRecoDeltaStartTime() {
		return recoDeltaStartTime;
	}

	public long getRecoDeltaStopTime() {
		return recoDeltaStopTime;
	}
}
