/*
 * Entity for a file attached to another record. The file's content lives on a separate attachment
 * server, addressed by the parent's entity name, the parent record ID and this item's ID. Setting
 * the path attribute runs setFilename, which also records the parent's entity type and a display
 * name. beforeInsert uploads the file, afterDelete removes it, and other methods copy it back,
 * test for it or open connections from general settings. Temporary files from getTemporaryFileName
 * carry prefix and suffix markers; setFilename strips them for display, and the upload deletes
 * such a file locally.
 */
package com.hp.idk.rep;

import com.hp.ifc.attachments.AttachmentServer;
import com.hp.ifc.io.AppFile;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificSet;

import java.io.IOException;

public class AttachedItem extends AppEntity {
	/**
	 * Marker at the end of temporary file names. setFilename strips it for display, beforeInsert
	 * uploads such files in the calling thread, and the upload deletes the local copy afterwards.
	 */
	private static String sSuffixEmailAttachment = "!#!";
	/**
	 * Shared sequence for temporary file names, cycling through 1 to 999998.
	 */
	private static int counter					= 0;
	/**
	 * Separator between the counter and the original name in a temporary file name.
	 */
	private static String sPrefixEmailAttachment = "-";
	/** The current revision */
	public static final String REVISION = "$Revision: 18 $";

	public void register() {
		super.register();
		// Sets of attribute 899743755 are routed through setFilename instead of a plain store.
		registerSpecificSet(899743755L, new SpecificSet() {
			public  void set(Object value) {
				setFilename(value); // standardSetValue inside
				}
			} );
		}

	/**
	 * Uses the stored attribute if present. Otherwise it takes the entity info ID of the entity
	 * two levels up, reached through the containing set and the entity that owns it. It returns
	 * null if that chain breaks at any step.
	 */
	private AppOID getParentID() {
		AppOID anOID = getSubOID(281479588020351L);
		if (anOID == null) {
			if (getParent() instanceof IAppEntitySet) {
				IAppEntitySet aAppEntitySet = (IAppEntitySet)getParent();
				if (aAppEntitySet.getParent() != null) {
					IAppEntity aAppEntity = aAppEntitySet.getParent();
					if (aAppEntity.getParent() instanceof IAppEntity) 
						anOID = ((IAppEntity)aAppEntity.getParent()).getEntityInfo().getID();
					}
				}	
			}	
		return anOID;
		}
		
	/**
	 * Same parent walk as getParentID, but it yields that entity's record ID and is used only when
	 * attribute 906297349 is empty.
	 */
	private AppOID getParentEntityID() {
		AppOID anOID = getSubOID(906297349L);
		if (anOID == null) {
			if (getParent() instanceof IAppEntitySet) {
				IAppEntitySet aAppEntitySet = (IAppEntitySet)getParent();
				if (aAppEntitySet.getParent() != null) {
					IAppEntity aAppEntity = aAppEntitySet.getParent();
					if (aAppEntity.getParent() instanceof IAppEntity) 
						anOID = ((IAppEntity)aAppEntity.getParent()).getID();
					}
				}	
			}	
		return anOID;
		}
		
	private void setFilename(Object objectValue) {
		standardSetValue(899743755L, objectValue);
		// The parent type is stored each time the path changes, so getParentID can later read it
		// directly instead of walking the hierarchy.
		setValue(281479588020351L, getParentID());
		String fromFilePath = getValueAsString(899743755L);
		if (fromFilePath != null) {
			String fromFileName = AppFile.getName(fromFilePath);
			// Example: for '5-a.txt!#!' the suffix starts at 7 and the first '-' is at 1, so the
			// display name becomes 'a.txt'. Names without the suffix are kept as they are.
			if (fromFileName.endsWith(sSuffixEmailAttachment)) {
				int indexSuffix = fromFileName.indexOf(sSuffixEmailAttachment);
				int indexPrefix = fromFileName.indexOf(sPrefixEmailAttachment);
				if (indexSuffix > indexPrefix)
					fromFileName = fromFileName.substring(indexPrefix + 1, indexSuffix);
				}
			setValue(281479567769727L, fromFileName);
			}
		}
		
	protected void beforeInsert() {
		super.beforeInsert();

		final String fromFilePath = getValueAsString(899743755L);

		// Parent name and ID are read now and handed over as values, because the upload may run on
		// another thread.
		final String parentEntityName = AppObjectModel.getEntityInfo(getParentID()).getName();
		final AppOID parentEntityID = getParentEntityID();
		// The upload runs in the background only when the general setting is on and the file is
		// not temporary. Otherwise it runs in this thread, so its failure escapes beforeInsert,
		// while a background failure is only logged.
		if (AppGeneralSettings.getValueAsBoolean(281479587496070L) && (! fromFilePath.endsWith(sSuffixEmailAttachment))) {
			PutFileToAttachmentServer putFileToAttachmentServer = new PutFileToAttachmentServer(fromFilePath, parentEntityName, parentEntityID, getID());
			Thread thread = new Thread(putFileToAttachmentServer, "putFileToAttachmentServer");
			thread.start();
			}
		else
			putFileToAttachmentServer(fromFilePath, parentEntityName, parentEntityID, getID());
		}
		
	protected void afterDelete() {
		super.afterDelete();
		try { removeFileFromAttachmentServer(AppObjectModel.getEntityInfo(getParentID()).getName(), getParentEntityID(), getID()); 
			}
		catch (Throwable t) { 
			// failures while removing the stored file are ignored
			}	
		}
		
	public static String getTemporaryFileName(String fileName) {
		// Example: with the counter at 4 and fileName 'C:\dir\a.txt', the result is the temp
		// folder plus '5-a.txt!#!'. The counter is static and shared by all callers.
		counter++; 
		if (counter >= 999999) counter = 1;
		String tempFileName = AppFile.addSeparator(AppSystem.getTempFolder()) + counter + sPrefixEmailAttachment + getFileNamePart(fileName) + sSuffixEmailAttachment;
		return tempFileName;
		}

	private static String getFileNamePart(String fileName) {
		if (fileName == null)
			return null;
		// Cuts after whichever of '/' or '\' comes last. If neither is present the index is -1 and
		// the whole name is kept; for example, 'C:\dir\a.txt' gives 'a.txt'.
		return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		}
		
	public String getFileFromAttachmentServer() {
		String entityName = AppObjectModel.getEntityInfo(getParentID()).getName();
		AppOID entityID = getParentEntityID();
		return getFileFromAttachmentServer(entityName, entityID);
		}
	
	public String getFileFromAttachmentServer(String entityName, AppOID entityID) {
		// The local copy goes into the temp folder, named after the last path component of the
		// display name attribute.
		String toFilePath = AppFile.addSeparator(AppSystem.getTempFolder()) + getFileNamePart(getValueAsString(281479567769727L));
		getFileFromAttachmentServer(entityName, entityID, getID(), toFilePath);
		return toFilePath;
		}
		
	/**
	 * Command-line entry point: it starts a client, opens a session for the default account and
	 * runs the conversion.
	 */
	public static void main(String[] args) {
		AppSystem.runAsClient(args);
		AppSession aAppSession = AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);
		conversion40to45(aAppSession);
		}
		
	/**
	 * Sets the display name of every attached item to the name part of its stored path and saves
	 * only items that changed. The first failure is logged and ends the pass; items already saved
	 * stay saved.
	 */
	public static void conversion40to45(AppSession aAppSession) {
		try {
			AppAttributeSelection anAttrSel = new AppAttributeSelection();
			anAttrSel.putValue(281479567769727L);
			anAttrSel.putValue(899743755L);
			IAppEntitySet anAppEntitySet = aAppSession.getEntityHome(899743750L).find(anAttrSel, new AppWhere(), false, false);
			AppOID[] aAppOIDs = anAppEntitySet.getIdList();
			for (int i=0; i < aAppOIDs.length; i++) {
				IAppEntity anAppEntity = anAppEntitySet.open(aAppOIDs[i], anAttrSel);
				anAppEntity.beginEdit();
				String aVirtualfilename = AppFile.getName(anAppEntity.getValueAsString(899743755L));
				anAppEntity.setValue(281479567769727L, aVirtualfilename);
				if (anAppEntity.isChanged())
					anAppEntity.saveEdit();
				}
			} 
		catch (Throwable t) {
			// All exceptions are handled through AppLog
			AppLog.log(t);
			} 
		}
		
	/**
	 * Holds copies of the upload arguments taken during beforeInsert, so the thread needs nothing
	 * from the entity.
	 */
	private static class PutFileToAttachmentServer implements Runnable {
		private String originalFileName;
		private String parentEntityName;
		private AppOID parentEntityID;
		private AppOID attachedItemID;
		public PutFileToAttachmentServer(String originalFileName, String parentEntityName, AppOID parentEntityID, AppOID attachedItemID) {
			this.originalFileName = originalFileName;
			this.parentEntityName = parentEntityName;
			this.parentEntityID = parentEntityID;
			this.attachedItemID = attachedItemID;
			}
			
		public void run() {
			try {
				putFileToAttachmentServer(originalFileName, parentEntityName, parentEntityID, attachedItemID);
				}
		      catch(Throwable ex)
		      {
		        AppLog.log(ex);
		        }
			}
		}
	
	private static void putFileToAttachmentServer(String fromFilePath, String entityName, AppOID entityID, AppOID attachedItemID) {
		try {
			AttachmentServer attachmentServer = openAttachmentServer();
			attachmentServer.openAttachment(entityName, entityID.toString()).createAttachedItem(fromFilePath, attachedItemID.toString());
			attachmentServer.close();
			} 
		finally {
			// Runs whether or not the upload succeeded, so a temporary local file is removed
			// either way. A failed delete is only logged.
			if (fromFilePath.endsWith(sSuffixEmailAttachment)) {
				try { 
					AppFile.delete(fromFilePath); 
					} 
				catch (IOException e) { 
					AppLog.log(e);
					}
				}
			}
		}
	
	/**
	 * Opens its own connection and closes it after the copy has been written to toFilePath.
	 */
	private static void getFileFromAttachmentServer(String entityName, AppOID entityID, AppOID attachedItemID, String toFilePath) {
		AttachmentServer attachmentServer = openAttachmentServer();
		attachmentServer.openAttachment(entityName, entityID.toString()).openAttachedItem(attachedItemID.toString()).getCopy(toFilePath);
		attachmentServer.close();
		}
		
	/**
	 * Uses the caller's open server and leaves it open. It throws AppException when no parent type
	 * can be resolved.
	 */
	public boolean fileExistsOnAttachmentServer(AttachmentServer attachmentServer) throws AppException {
		AppOID parentID = getParentID();
		if (parentID == null) throw new AppException("The attachments needs an upgrade from 4.0 to 4.5");
		String parentEntityName = AppObjectModel.getEntityInfo(parentID).getName();
		AppOID parentEntityID = getParentEntityID();
		return fileExistsOnAttachmentServer(attachmentServer, parentEntityName, parentEntityID, getID());
		}
		
	private static boolean fileExistsOnAttachmentServer(AttachmentServer attachmentServer, String entityName, AppOID entityID, AppOID attachedItemID) {
		return attachmentServer.openAttachment(entityName, entityID.toString()).openAttachedItem(attachedItemID.toString()).exists();
		}
		
	private static void removeFileFromAttachmentServer(String entityName, AppOID entityID, AppOID attachedItemID) {
		AttachmentServer attachmentServer = openAttachmentServer();
		attachmentServer.openAttachment(entityName, entityID.toString()).openAttachedItem(attachedItemID.toString()).delete();
		attachmentServer.close();
		}

	/**
	 * Raises message 281479976976526 if host, user, password or directory is null or empty. The
	 * array order is host, directory, user, password, and then the FTPS flag as 'true' or 'false'.
	 */
	public static AttachmentServer openAttachmentServer() {
		String aHostName = AppGeneralSettings.getValueAsString(281479567769732L);
		String aUserName = AppGeneralSettings.getValueAsString(281479567769736L);
		String aPassword = AppGeneralSettings.getValueAsString(281479567769740L);
		String aDirName	= AppGeneralSettings.getValueAsString(281479623344259L);
		boolean useFTPS = AppGeneralSettings.getValueAsBoolean(281479567769744L);
		
		if (	(aHostName == null || aHostName.length() == 0) ||
				(aUserName == null || aUserName.length() == 0) ||
				(aPassword == null || aPassword.length() == 0) ||
				(aDirName == null || aDirName.length() == 0)
			) throw AppMsg.create(281479976976526L);
			
		return AttachmentServer.openAttachmentServer(666, new String[] {aHostName, aDirName, aUserName, aPassword, (useFTPS ? "true" : "false")});
		}

	/**
	 * Builds the same array as openAttachmentServer, but from the arguments and without the
	 * emptiness check. It returns true, or the exception from testConnection propagates to the
	 * caller.
	 */
	public static boolean testConnection(String aHostName, String aUserName, String aPassword, String aDirName, boolean useFTPS) throws AppException {
		AttachmentServer anAttachmentServer = AttachmentServer.openAttachmentServer(666, new String[] {aHostName, aDirName, aUserName, aPassword, (useFTPS ? "true" : "false")});
		anAttachmentServer.testConnection();
		anAttachmentServer.close();
		return true; 
		}

	/**
	 * Builds '<display name> of <parent entity name> <parent ID>'; a null parent ID prints as
	 * 'null'.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String entityName = AppObjectModel.getEntityInfo(getParentID()).getName();
		AppOID entityID = getParentEntityID();
		sb.append(getValueAsString(281479567769727L));
		sb.append(" of ");
		sb.append(entityName);
		sb.append(" ");
		sb.append(entityID + "");
		return sb.toString();
		}	
	}
