package com.hp.ifc.util.rscman;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppDebug;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/** The AppResourceManager class is used to store application-specific program options.
  * <p>
  * More than one resource file can be managed by this class. The first call to 
  * <code>get</code> loads the file.
  * All unsaved settings may be saved using the <code>save</code> method. It is recommended
  * that whenever the modified flag is set,  a call to <code>save</code> or <code>saveAll</code>
  * be made to prevent any losses in case
  * the application closes unexpectedly. It is a good idea to use the resource manager
  * for persisting all data in the application <code>exit</code> method.
*/

public class AppResourceManager	{
	/**
	 * Cache of loaded managers keyed by file name. get returns the cached instance for a name, and
	 * create replaces the entry for that name.
	 */
	public static final Hashtable managers = new Hashtable();
	public static final String REVISION = "$Revision: 16 $";

	public String filename;
	public boolean modified = false;// true when values have been modified

	/**
	 * removeProperty replaces this set with a new AppResourceSet rather than editing it in place.
	 */
	private IAppResourceSet resourceset;// caches values loaded from resource file


	public AppResourceManager() {}

/** Constructor that loads a resource set from a file.
	@param resourceFilename name of the file that contains the resources.
	@exception RuntimeException
*/	
	private AppResourceManager(String resourceFilename)	{
		filename = resourceFilename;
		AppFile f = null;
		IAppDataStream stream = null;
		// A missing file is not an error: the manager starts with an empty set and the file is
		// only written by save.
		if (!AppFile.exists(filename)) resourceset = new AppResourceSet();
		else{
			try{
				f = AppFile.openRead(filename);
				stream = f.getReader();
				int header = stream.readInt();
				// The first int must equal the value AppResourceWriter.writeHeader writes. Any
				// other value aborts the load with a RuntimeException.
				if (header != -889318860) throw new RuntimeException("InvalidResourceHeader");

				IAppResourceReader reader = null;
				try	{
					// The stored reader class name is read only to move past it. AppResourceReader
					// is always used, whatever the file names.
					stream.readString();	// reader class name, not used
					reader = (IAppResourceReader)(Class.forName("com.hp.ifc.util.rscman.AppResourceReader").newInstance());
				}catch (Exception e){
					throw new RuntimeException(e.getMessage());
				}
				resourceset = reader.depersistProperties(stream);
			}
			catch (Exception ex) { throw new RuntimeException(ex.getMessage()); }
			finally{
				// The stream is closed before the file, and neither is closed if the file never
				// opened.
				if (f != null){
					if (stream != null) stream.close();
					f.close();
				}
			}
		}
	}

/** Loads a resource set from a file.
	@param resourceFilename name of the file that contains the resources.
	@return returns the loaded AppResourceManager
	@exception RuntimeException
*/
	public synchronized static AppResourceManager get(String resourceFilename){
		// Synchronized so that two callers asking for the same name share one instance and the
		// file is read once.
		AppResourceManager arm = (AppResourceManager)(managers.get(resourceFilename));
		if (arm == null){
			arm = new AppResourceManager(resourceFilename);
			managers.put(resourceFilename,arm);
		}
		return arm;
	}

/** If the file already exists, it's original contents will be backed up before creating the resource
 * file. Use get() if you want to load an existing resource file.
 * @param resourceFilename name of the file that contains the resources.
 * @see com.hp.ifc.util.rscman.AppResourceManager#get
 * @return returns the an empty AppResourceManager
 */
public synchronized static AppResourceManager create(String resourceFilename)
{
	return create(resourceFilename, true);
}

/** If the file already exists, backup=true causes the original contents to be copied to a backup file before
 * creating the resource file.  Use backup=false if you don't want a backup. Use get() if you want to load an existing resource file.
 * @param resourceFilename name of the file that contains the resources.
 * @param backup set to true to create a backup file, false to delete the existing file without creating a backup.
 * @see com.hp.ifc.util.rscman.AppResourceManager#get
 * @return returns the an empty AppResourceManager
 */
	public synchronized static AppResourceManager create(String resourceFilename, boolean backup){
		if (AppFile.exists(resourceFilename))	{
			try{
				if (backup)	{
					// The backup name replaces the last character with "0", e.g. "opts.dat"
					// becomes "opts.da0". An empty name makes substring throw here.
					String backupFileName = resourceFilename.substring(0,resourceFilename.length() -1) + "0";
						// If a backup file already exists, delete it before rename
					if (AppFile.exists(backupFileName)) AppFile.delete(backupFileName);
					// An existing backup is deleted first so the rename has no target in the way.
					AppFile.rename(resourceFilename,backupFileName);
				} else {
					AppFile.delete(resourceFilename);
				}
			} catch(IOException e)	{
				throw new RuntimeException(e.getMessage());
			}
		}

		// The old file is gone by now, so this always starts with an empty set. The put replaces
		// any cached manager for the name, and earlier references to it no longer reach the cache.
		AppResourceManager arm = new AppResourceManager(resourceFilename);
		managers.put(resourceFilename,arm);
		return arm;
	}

	/** Get the name of the file storing this file's back up file.
	 * @param resourceFilename name of the file that contains the resources.
	 */
	private String getBackupFileName(String resourceFilename){
		// Must follow the same naming rule as create, because save restores from this name.
		return resourceFilename.substring(0,resourceFilename.length() -1) + "0";
	}


	
 /**Persists the contents of the AppResourceManager.  The save method assumes
 * that the file will be saved to the ResourceManager.filename
 * The save method will not save unless the modifed flag is set to true, i.e.
 * the AppResourceManager has new resources.
 * @see AppResourceManager#modified
 */

	public synchronized void save(){
		// A manager with no changes never touches the disk.
		if (!modified) return;
		AppFile f = null;
		IAppDataStream stream = null;
		try	{
			f = AppFile.create(filename);
			stream = f.getWriter();
		
		try{
			IAppResourceWriter writer = (IAppResourceWriter)(resourceset.getWriter().newInstance());
			writer.persistProperties(stream,resourceset);
			stream.flush();
		} catch (Throwable e){					// Throw exception on failure.
			// On a write failure the partial file is deleted and the backup left by create, if
			// any, is copied back. The file then holds the backed-up contents instead of a
			// truncated write.
			f.close();							// Close file
			stream.close();
			
			try{
				AppFile.delete(filename);		// Delete failed file
			}catch (Throwable t2){}
			
			String backupFileName = getBackupFileName(filename);
			if (AppFile.exists(backupFileName)){
				AppDebug.println("Restoring backup "+backupFileName);
				AppFile.copy(backupFileName,filename);
			}

			throw new RuntimeException(e.getMessage());
		}
		} catch (Exception ex) { throw new RuntimeException(ex.getMessage()); }
		finally{
			if (f != null){
				if (stream != null) stream.close();
				f.close();
			}
		}
	}



/** Saves all opened resource files.
*/
	public synchronized static void saveAll(){
		// Every manager is attempted even after one fails. The messages are joined with CRLF and
		// thrown once at the end.
		Enumeration elements = managers.elements();
		String err = null;
		while (elements.hasMoreElements()){
			Object obj = elements.nextElement();
			try {
				((AppResourceManager)obj).save();
			}catch (Exception e){
				if (err == null) err = e.getMessage();
				else err = err + "\r\n" + e.getMessage();
			}
		}
		if (err != null) throw new RuntimeException(err);
	}

/** Returns a value from the resource manager.
	@param name of resource to return.
	@return Object value, null if name was not found
*/
	public Object getProperty(String name){
		return resourceset.getProperty(name);
	}


/**
 * Delete a property from the resouce set managed by this manager.  Only
 * a call to save() will permanently remove the resource from the
 * managers backing file.
 * @param key the name of the property to remove
 */
	public void removeProperty(String key){
		// An absent key returns without setting modified. Otherwise the set is rebuilt from the
		// remaining names, so it becomes an AppResourceSet whatever its type was before.
		if (!resourceset.contains(key)) return;
		String[] keys = getNames();
		if (keys == null) return;
		IAppResourceSet newResourceSet = new AppResourceSet();
		for (int i = 0;i<keys.length;i++){
			String k = keys[i];
			if (k!=null && !k.equals(key)){
				Object v = getProperty(k);
				if (v != null) newResourceSet.setProperty(k,v);
			}
		}
		resourceset = newResourceSet;
		modified = true;
	}


	public void upgrade(String[][] map){
		if (map == null) return;
		// Each map row is {oldKey, newKey} and must have at least two entries.
		String oldversion = (String)getProperty("App.Version");
		String newversion = AppSystem.getVersionInfo().toLongVersionString();
		// This is skipped only when the stored version equals the running one. Because App.Version
		// is written afterwards, a second call does nothing. A first call always sets modified,
		// even when no key moved.
		if (oldversion!=null && oldversion.equals(newversion)) return;
		for (int i=0;i<map.length;i++){
			String oldKey = map[i][0];
			Object value = getProperty(oldKey);
			if (value!=null) {
				setProperty(map[i][1],value);
				removeProperty(oldKey);
			}
		}
		setProperty("App.Version",newversion);
	}




/** Returns an Object value from the resource manager.
	@param name of resource to return.
	@param defaultValue value to return if value not found
	@return Object value, defaultValue if name was not found
*/
	public Object getProperty(String name, Object defaultValue){
		Object val = resourceset.getProperty(name);
		if (val==null) val = defaultValue;
		return val;
	}

/** Returns an int value from the resource manager.
	@param name of resource to return.
	@param defaultValue value to return if value not found
	@return int value, defaultValue if name was not found
*/
	public int getProperty(String name, int defaultValue){
		// The boxed default means i is never null. A stored value of another type throws
		// ClassCastException.
		Integer i = (Integer)getProperty(name,new Integer(defaultValue));
		int result = 0;
		if (i!=null) result = i.intValue();
		return result;
	}

/** Returns a boolean value from the resource manager.
	@param name of resource to return.
	@param defaultValue value to return if value not found
	@return boolean value, defaultValue if name was not found
*/
	public boolean getProperty(String name, boolean defaultValue){
		Boolean b = (Boolean)getProperty(name,new Boolean(defaultValue));
		boolean result = false;
		if (b!=null) result = b.booleanValue();
		return result;
	}

/** Sets an integer value into the Resource Manager.
	@param name of resource to set.
	@param value the value to set.
*/
	public void setProperty(String name, int value){
		setProperty(name,new Integer(value));
	}

/** Sets a boolean value into the Resource Manager.
	@param name of resource to set.
	@param value the value to set.
*/
	public void setProperty(String name,boolean  value){
		setProperty(name,new Boolean(value));
	}

/** Sets an Object value into the Resource Manager.
	@param name of resource to set.
	@param value the Object to set.
*/
	public void setProperty(String name, Object value){
		resourceset.setProperty(name,value);
		// Every set marks the manager modified, even when the value is unchanged.
		modified = true;
	}

/** Returns true if the named property exists.
	@param name of resource to check for.
	@return boolean true of property is present.
*/
	public boolean contains(String name){
		return resourceset.contains(name);
	}



/** @return array of names of resources loaded.
*/
	public String[] getNames(){
		return resourceset.getNames();
	}

/** @return array of Objects loaded.
*/
	public Object[] getProperties(){
		return resourceset.getProperties();
	}


/** Returns name of the file currently managed by this Resource Manager.
	@return String filename of the managed file.
*/
	public String getFileName(){
		return filename;
	}

}
