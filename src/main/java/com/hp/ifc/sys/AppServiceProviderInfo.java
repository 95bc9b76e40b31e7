/*
 * Reads and writes database and server details on a data stream, after the base class's own data.
 * The fields are static, so each load replaces values shared by all instances.
 */
package com.hp.ifc.sys;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;

/**
 * AppServiceProviderInfo
 */

public final class AppServiceProviderInfo extends AppAbstractInfo {	/**
	 * Load method 
	 * 
	 * @param stream the source stream
	 */
	public void load(IAppDataStream stream){
		super.load(stream);

		// The four strings and the site number are read in the same order that save writes them,
		// so changing only one side would misread every later value.
		DBMS_Name = AppStreamer.readUTF(stream);
		driver_name = AppStreamer.readUTF(stream);
		driver_version = AppStreamer.readUTF(stream);
		serverVersion = AppStreamer.readUTF(stream);
		site = stream.readInt();
	}
	/**
	 * Save method
	 * 
	 * @param stream the target stream
	 */
	public void save(IAppDataStream stream){
		super.save(stream);

		AppStreamer.writeUTF(stream, DBMS_Name);
		AppStreamer.writeUTF(stream, driver_name);
		AppStreamer.writeUTF(stream, driver_version);
		AppStreamer.writeUTF(stream, serverVersion);
		stream.writeInt(site);
	}
	public static String DBMS_Name;
	
	public static String driver_name;
	
	public static String driver_version;
	
	public static String serverVersion;
	
	public static int site;

	public static final String REVISION = "$Revision: 6 $";
}
