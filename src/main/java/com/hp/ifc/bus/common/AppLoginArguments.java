package com.hp.ifc.bus.common;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.AppClassVersionException;

/** This class defines the parameters supplied to the BUS
    <code>login</code> method.
*/
public final class AppLoginArguments implements IAppPersistable {

  // persistent attributes

  public String applAccountName;  	/* application account name         */
  public String applPassword;     	/* application account password     */
  public String licenseKey;       	/* client's license key             */
  public String licenseAnnotation;	/* license annotation for client    */
  public double clientTime;	          /* time of client at login in its UTC time        */
  public boolean interactive;         	/* true if user can interact        */
  public boolean applicationAccountOnly;/*true if can only log on as application account*/
  public int		lcid;		    /* client LCID			*/
  public String	versionClient;		    /* version of client, such as 4.1.13*/
  public String	hostName;		    /* client's host name, might be null*/
  public int		ipPort;		    /* client's ip port		        */


  static final public String REVISION = "$Revision: 18 $";

// ............................... APP PERSISTABLE ..................................

  public String getExtension() {
    return null;  }

  /** Restores this object's instance data from its serialized form.<p>
   * The layout of the stream is:
   * <ol>
   *<li> A single int, containing the version number 1
   * <pre>
   * Checked on load to ensure correct serial data is used for this
   * version of the code.
   * </pre>
   *</li><li> The <code>String</code> {@link #applAccountName}
   *</li><li> The <code>String</code> {@link #applPassword}
   *</li><li> The <code>String</code> {@link #licenseKey}
   *</li><li> The <code>String</code> {@link #licenseAnnotation}
   *</li><li> The <code>double</code> {@link #clientTime}
   *</li><li> The <code>boolean</code> {@link #interactive}
   *</li><li> The <code>int</code> {@link #lcid}: data pertaining to the Locale
   * of the client.
   *</li><li> The <code>String</code> {@link #versionClient}
   *</li><li> The <code>String</code> {@link #hostName}
   *</li><li> An <code>int</code> {@link #ipPort}
   * </li>
   * <li> The <code>boolean</code> {@link #applicationAccountOnly}
   * </li>
   *</ol>
   * @param appReceive the AppDataStream from where the object is read
   */
  public void load(IAppDataStream appReceive){
  // throw ClassVersionException if the external version differs
    if(appReceive.readInt() != 1) {
      // Only version 1 is accepted; other versions are rejected before any field is changed.
      throw new AppClassVersionException();
    }
    // Fields must be read in exactly the order save writes them; changing one side alone, or
    // without changing the version on both sides, misreads every later field.
    applAccountName = AppStreamer.readUTF(appReceive); /* application account */
    applPassword = AppStreamer.readUTF(appReceive);    /* account password   */
    licenseKey = AppStreamer.readUTF(appReceive);      /* client license key */
    licenseAnnotation = AppStreamer.readUTF(appReceive); /* client license annotation */
    clientTime = appReceive.readDouble();          	/* client time */
    interactive = appReceive.readBoolean();          /* true if user can be asked */
    lcid = appReceive.readInt();
    versionClient = AppStreamer.readUTF(appReceive);
    // hostName is paired with writeString in save while the other strings use the UTF helpers;
    // each field's read and write helper must stay matched.
    hostName = AppStreamer.readString(appReceive);
    ipPort = appReceive.readInt();
    // Comes last on the stream though declared before lcid; keep it last here and in save.
    applicationAccountOnly = appReceive.readBoolean();
  }  // load()

  /** Returns the serial value of this object's instance data.<p>
   * The data is encoded, each field being flushed separately
   * in the following order.
   * <ol>
   *<li> A single int, containing the version number 1
   * <pre>
   * Checked on load to ensure correct serial data is used for this
   * version of the code.
   * </pre>
   *</li><li> The <code>String</code> {@link #applAccountName}
   *</li><li> The <code>String</code> {@link #applPassword}
   *</li><li> The <code>String</code> {@link #licenseKey}
   *</li><li> The <code>String</code> {@link #licenseAnnotation}
   *</li><li> The <code>double</code> {@link #clientTime}
   *</li><li> The <code>boolean</code> {@link #interactive}
   *</li><li> An <code>int</code> {@link #lcid} : data pertaining to the Locale
   * of the client.
   *</li><li> The <code>String</code> {@link #versionClient}
   *</li><li> The <code>String</code> {@link #hostName}
   *</li><li> An <code>int</code> {@link #ipPort}
   *</li>
   * <li> The <code>boolean</code> {@link #applicationAccountOnly}
   *</li>
   * </ol>
   * @param appSend The AppDataStream to save this object to
   */
  public void save(IAppDataStream appSend) {
    // Must equal the version checked in load; change both together when the layout changes.
    appSend.writeInt(1);  // external version of the AppPersistable object
    AppStreamer.writeUTF(appSend, applAccountName);  /* application account */
    AppStreamer.writeUTF(appSend, applPassword);     /* account password   */
    AppStreamer.writeUTF(appSend, licenseKey);       /* client license key */
    AppStreamer.writeUTF(appSend, licenseAnnotation);/* client license annotation */
    appSend.writeDouble(clientTime);                  /* client time       */
    appSend.writeBoolean(interactive);               /* true if user interacts */
    appSend.writeInt(lcid);
    AppStreamer.writeUTF(appSend, this.versionClient);
    // Must stay writeString to match readString in load.
    AppStreamer.writeString(appSend, this.hostName);
    appSend.writeInt(ipPort);
    appSend.writeBoolean(applicationAccountOnly);

  }  // save()

}  // AppLoginArguments
