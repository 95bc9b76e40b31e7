package com.hp.ifc.bus.ps;

/**
 * The file travels as one marshalled Object in a single call, so its whole content is held in
 * memory at once. PAppFileManager rethrows IOException unchanged. Every other failure reaches the
 * caller as an unchecked exception.
 */
public interface IAppFileManager
{
	/**
	 *	Save a file on the server. 
	 *	<p>The file must be accessed in relation to the IFC_HOME directory.
	 *	<p>If the access is done by a PApp, <tt>Main.getHomeDirectory()</tt> will return 
	 * the home directory on the server. So the client path should be used when specifying 
	 * the path.<br>
	 *	If the access is done by a PcApp, <tt>Main.getHomeDirectory()</tt> will return
	 * the home directroy on the client.VERY IMPORTANT!!! Also the client path should be used
	 * <br><br>
	 *	The file will be saved in the file system of directory of the server, just like if the 
	 * file was created using <tt>java.io.File(filename).</tt>
	 *
	 * @param filename	The path and name of the file to be saved.<b>See above!<b>
	 * @param file the file transformed into a marshaled object.
	 *
	 */
	public void remoteSaveFile(String filename,Object file) throws java.io.IOException;

	/**
	 *	Get a file from the server.
	 *	<p>The file must be accessed in relation to the IFC_HOME directory.
	 *	<p>If the access is done by a PApp, <tt>Main.getHomeDirectory()</tt> will return 
	 * the home directory on the server. So the client path should be used when specifying 
	 * the path.<br>
	 *	If the access is done by a PcApp, <tt>Main.getHomeDirectory()</tt> will return
	 * the home directroy on the client. VERY IMPORTANT!!! Also the client path should be used
	 * <br><br>
	 *	If the file doesn't exist a java.io.IOException will be thrown.
	 *	<br><br>
	 *  The file will have to be transformed into a marshalled object at the server. Be aware
	 * that if the file is large the memory on the server will be used. So use with care and
	 * realize that the use of one large file may affect other things using memory on the server
	 * in a bad way.
	 *	<br><br>
	 *	Remember that if the retrieved file is text, the content will be already converted
	 * according to the conversion rules for the encoding load block. Otherwise the file
	 * will be retrieved as sent.
	 *
	 * @param filename	The path and name of the file to be retrieved.
	 * @return file the file transformed into a marshaled object.
	 *
	 */
	public Object remoteGetFile(String filename) throws java.io.IOException ;
}
