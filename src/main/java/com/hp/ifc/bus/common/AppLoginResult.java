package com.hp.ifc.bus.common;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.sys.AppServiceProviderInfo;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.wf.AppSession;

import java.text.SimpleDateFormat;

/**
 * This class defines the results retrieved from the BUS
 * <code>login</code> service.
<p>
A result is returned from the BUS <code>login</code> method.
It carries the provider information, the server versions and
the session of the logged in user. </p>
 * <p>Interrogating the class attributes provides information
 *  about specific session settings (including user identification).
 * @see com.hp.ifc.wf.AppSession
 * @see com.hp.ifc.sys.AppServiceProviderInfo
 */
public class AppLoginResult implements IAppPersistable{

  /** Data about the server. The object {@link #providerInfo} is an
	* instance of the class {@link com.hp.ifc.sys.AppServiceProviderInfo}
	*/
  public AppServiceProviderInfo providerInfo =
    new AppServiceProviderInfo();

   /** The high value for OID.
   */
  public int highForOID;

	/** Hashtable containing all types of versions and their patch
	  levels installed on this server.
	 */
  public AppHashTable serverVersions;

	/** Session object representing the actual user logged in
	 */
  public AppSession session;

  /**
   * long timestamp send from the server. Used to compute the system clock drift
   */
  public long		timeOfServer;

  static final public String REVISION = "$Revision: 25 $";

// ..........................................................................

  public String getExtension() {
    return null;  }

  /** Restores this object's instance data from its serialized form.<p>
   * The layout of the stream is:
   * <ol>
   *<li> A single int, containing a version number
   *</li><li> The <code>AppServiceProviderInfo</code>: {@link #providerInfo}
   *</li><li><code>int</code>: {@link #highForOID} a value used to build OIDs
   *</li><li><code>AppHashTable</code>: {@link #serverVersions IFS versions on server}
   *</li><li><code>AppSession</code>: {@link #session} the session we need
   *</li><li><code>long</code>: {@link #timeOfServer} the time on the server
   *</li>
   * </ol>
   * @param appReceive the AppDataStream from where the object is read
   */
  public void load(IAppDataStream appReceive) {
    // Taken before anything is read, so the drift compares client time at receipt with the
    // server's stamp at send and includes transfer time.
    long timeOfClient = AppTimeZone.getCurrentUTC().toLong(false);

    // throw ClassVersionException if the external version differs
    if(appReceive.readInt() != 1) {
	// Only version 1 is accepted; no field is replaced when the check fails.
	throw new AppClassVersionException();                 }

    // Fresh objects replace earlier ones, so a load never merges with previous state.
    providerInfo = new AppServiceProviderInfo();
    providerInfo.load(appReceive);
    highForOID = appReceive.readInt();

    serverVersions = new AppHashTable();
    serverVersions.load(appReceive);

    session = new AppSession();
    session.load(appReceive);

    timeOfServer = appReceive.readLong();

    AppDebug.println("Time of client: " +
		new SimpleDateFormat().format(new AppCalendar(timeOfClient).getTime()));
    AppDebug.println("Time of server: " +
		new SimpleDateFormat().format(new AppCalendar(timeOfServer).getTime()));

    // Drift is client minus server in toLong(false) units; client 1000 and server 400 give 600,
    // meaning the client clock is ahead.
    AppTimeZone.setSystemClockDrift(timeOfClient - timeOfServer);
}

  /** Returns the serial value of this object's instance data.<p>
   * The data is encoded, each field being flushed separately
   * in the following order.
   * <ol>
   *<li> A single int, containing a version number
   *</li><li> The <code>AppServiceProviderInfo</code>: {@link #providerInfo}
   *</li><li><code>int</code>: {@link #highForOID} a value used to build OIDs
   *</li><li><code>AppHashTable</code>: {@link #serverVersions IFS versions on server}
   *</li><li><code>AppSession</code>: {@link #session} the session we need
   *</li><li><code>long</code>: {@link #timeOfServer} the time on the server
   * </ol>
   * @param appSend The AppDataStream to save this object to
   */
  public void save(IAppDataStream appSend) {

    appSend.writeInt(1);  // external version of the AppPersistable object

    // Write order must match load: providerInfo, highForOID, serverVersions, session,
    // timeOfServer.
    providerInfo.save(appSend);

    appSend.writeInt(highForOID);

    serverVersions.save(appSend);

    session.save(appSend);

    // The stored value is not sent: each save stamps the current time and overwrites this field,
    // so the receiver's drift reflects the moment of sending.
    timeOfServer = AppTimeZone.getCurrentUTC().toLong(false);
    appSend.writeLong(timeOfServer);
}

}
