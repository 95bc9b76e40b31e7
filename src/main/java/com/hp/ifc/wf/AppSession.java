package com.hp.ifc.wf;

import com.hp.idk.rep.IAccount;
import com.hp.ifc.bus.ps.IAppServerSession;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppInfoManager;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppCanTurnWeak;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppVector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Session state for one account. Transient fields are not written by save, so after load they hold
 * the values set by the no-arg constructor and by load itself.
 */
public final class AppSession implements IAppPersistable, IAppCanTurnWeak {

    private int ID;
    private AppApplAccount applAccount;

    private transient AppRoleInfo roleInfo;
    private String hostName;
    private int ipPort;
    private boolean dmlLogging;
    private transient boolean interactive;
    private transient boolean loggedon;
    private transient AppHashTable properties;
    private transient AppHashTable homes;

    private int assignedLCID = 0;
    private boolean findExactSearchcode = true;

    private transient AppVector sessionListeners = new AppVector();

    //
    // The persons who can be the current persons from this account
    //
    private AppOID currentPerson;
    private AppOID[] currentWorkgroups;
    private AppOID[] currentAccountsWithSameWorkgroup;

    public AppSession() {
        properties = new AppHashTable();
        homes = new AppHashTable();
    }

    /**
     * Client-side constructor. The session starts logged off until setLoginResult or connect marks
     * it logged on.
     */
    AppSession(AppApplAccount applAccount, int ipPort, boolean interactive) {
        this();
        hostName = AppSystem.getLocalHostname();
        this.ipPort = ipPort;
        this.applAccount = applAccount;
        this.interactive = interactive;

        loggedon = false;
    }

    //package-friendly constructor
    AppSession(int id, AppApplAccount applAccount, AppRoleInfo roleInfo, String hostName, int ipPort) {

        // this() creates the properties and homes tables, which the getters and getEntityHome use
        // without null checks.
        this(); // let's not forget to call this!

        //
        // We must trace this call from AppServerSession so we can know for sure it was the case.
        //
        if (AppCompilerDirectives.DEBUG) {
            String stackTrace = AppUtilities.getStackTraceText();
            // Both the slash and the dot forms of the bus package are searched so either stack
            // trace format passes. In DEBUG builds, any other caller ends the JVM.
            if ((stackTrace.indexOf("com/hp/ifc/bus/") == -1) && stackTrace.indexOf("com.hp.ifc.bus.") == -1) {
                System.out.println("TRACE : " + stackTrace);
                System.out.println("You may not call this method");
                System.exit(1);
            }
        }


        ID = id;
        this.applAccount = applAccount;
        this.roleInfo = roleInfo;
        this.hostName = hostName;
        this.ipPort = ipPort;
        // Sessions built here are never interactive and start logged on.
        this.interactive = false;
        loggedon = true;
    }

    /**
     * The read order must match save field for field. A session read back is non-interactive and
     * counts as logged on.
     */
    public void load(IAppDataStream stream) {
        ID = stream.readInt();
        applAccount = (AppApplAccount) AppStreamer.readValue(stream);
        hostName = AppStreamer.readString(stream);
        ipPort = stream.readInt();
        interactive = false;
        loggedon = true;

        assignedLCID = stream.readInt();

        //
        // Current person
        //
        long oid = stream.readLong();
        // save writes -1 for no person, and any value of 0 or less is read back as null.
        if (oid > 0) {
            currentPerson = new AppOID(oid);
        } else {
            currentPerson = null;
        }

        //
        // Current workgroups
        //
        int count = stream.readInt();
        // A count of -1 marks a null array. A count of 0 gives an empty array, which is kept
        // distinct from null.
        if (count != -1) {
            currentWorkgroups = new AppOID[count];
            for (int i = 0; i < count; i++) {
                currentWorkgroups[i] = new AppOID(stream.readLong());
            }
        } else {
            currentWorkgroups = null;
        }

        count = stream.readInt();
        if (count != -1) {
            currentAccountsWithSameWorkgroup = new AppOID[count];
            for (int i = 0; i < count; i++) {
                currentAccountsWithSameWorkgroup[i] = new AppOID(stream.readLong());
            }
        } else {
            currentAccountsWithSameWorkgroup = null;
        }
    }

    /**
     * Only these fields are written, in the order load reads them. roleInfo, properties, homes,
     * listeners, dmlLogging and findExactSearchcode are not written.
     */
    public void save(IAppDataStream stream) {

        stream.writeInt(ID);
        AppStreamer.writeValue(stream, applAccount);
        AppStreamer.writeString(stream, hostName);
        stream.writeInt(ipPort);
        stream.writeInt(assignedLCID);

        //
        // Current person
        //
        stream.writeLong(currentPerson == null ? -1 : currentPerson.longValue());

        //
        // Current workgroups
        if (currentWorkgroups != null) {
            stream.writeInt(currentWorkgroups.length);
            for (int i = 0; i < currentWorkgroups.length; i++) {
                stream.writeLong(currentWorkgroups[i].longValue());
            }
        } else {
            // -1 rather than 0, so that load can restore null instead of an empty array.
            stream.writeInt(-1);
        }

        if (currentAccountsWithSameWorkgroup != null) {
            stream.writeInt(currentAccountsWithSameWorkgroup.length);
            for (int i = 0; i < currentAccountsWithSameWorkgroup.length; i++) {
                stream.writeLong(currentAccountsWithSameWorkgroup[i].longValue());
            }
        } else {
            stream.writeInt(-1);
        }

    }

    public String getExtension() {
        return null;
    }

    /**
     * Sets whether the searchcode <u>alone</u> should be take into account to find an object when finding by name.
     * If <code>false</code> then the searchcode can be the first token in the name.
     * By default <em>only</em> the searchcode is used.
     * @param b the value (default is <code>true</code>).
     * @see IAppEntityHome
     */
    public void setFindExactSearchcode(boolean b) {
        findExactSearchcode = b;
    }

    /**
     * Gets whether the searchcode <u>alone</u> should be take into account to find an object when finding by name.
     * @return <code>true</code> if exact only, <code>false</code> if searchcode or part of entity name allowed.
     * @see IAppEntityHome
     */
    public boolean getFindExactSearchcode() {
        return findExactSearchcode;
    }

    /**
     * Copies the server-assigned state into this client session. The account is merged rather than
     * replaced, while hostName and interactive keep their local values. The arrays are shared with
     * serverSession, not copied.
     */
    void setLoginResult(AppSession serverSession) {

        if (serverSession == null) {
            throw AppMsg.create(384273L);
        }

        ID = serverSession.ID;
        applAccount.merge(serverSession.applAccount);
        roleInfo = serverSession.roleInfo;
        ipPort = serverSession.ipPort;
        loggedon = true;
        currentPerson = serverSession.currentPerson;
        currentWorkgroups = serverSession.currentWorkgroups;
        currentAccountsWithSameWorkgroup = serverSession.currentAccountsWithSameWorkgroup;
    }

    /**
     * Return the Session's ID associated with this session
     * @return The session ID
     */
    public int getID() {
        return ID;
    }

    /**
     * Return the account associated with the current session
     */
    public IAccount getAccount() {

        // 201 is the account entity
        AppEntityHome accountHome = getEntityHome(201L);

        // attribute 28 references the entity whose home opens the full account
        AppAttributeSelection sel = new AppAttributeSelection();
        sel.putValue(28L);
        IAppEntity accountInfoEntity = accountHome.open(getAccountID(), sel, false);

        AppEntityHome personHome = getEntityHome((AppOID) accountInfoEntity.getValue(28L));
        // The selection lists every attribute of entity 201, so the account is opened in full
        // through the home found via attribute 28.
        AppEntityInfo einfo = AppObjectModel.getEntityInfo(new AppOID(201L));
        AppOID[] atts = einfo.getAttributeIds();
        sel = new AppAttributeSelection();
        for (int i = 0; i < atts.length; i++) {
            sel.putValue(atts[i]);
        }

        return (IAccount) personHome.open(getAccountID(), sel, false);
    }

    /**
     * Sets a name/value pair for the current session.
     * @param name The name of the property.
     * @param value The value of the property.
     */
    public synchronized Object setProperty(String name, Object value) {
        // The three property methods lock the session so that put, get and remove on the table do
        // not interleave.
        return properties.put(name, value);
    }

    /**
     * Gets the value of a property for the current session using its name.
     * @name The name of the property to retrieve.
     * @return The value of the named property.
     */
    public synchronized Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Removes a property from the current session.
     * @name The name of the property to remove.
     * @return The old value of the property.
     */
    public synchronized Object removeProperty(String name) {
        return properties.remove(name);
    }

    /**
     * Return the Account associated with the current session
     * @return {@link AppApplAccount}
     */
    public AppApplAccount getApplAccount() {
        return applAccount;
    }

    /**
     * Return the ID of the Account associated with the current session
     * @return The OID of the account
     */
    public AppOID getAccountID() {
        return applAccount.getID();
    }

    /**
     * @return the AppRoleInfo associated with this session
     */
    public AppRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(AppRoleInfo ri) {
        this.roleInfo = ri;
    }

    /**
     * Return the display name of the account for the current session
     * @return The display name of the account of the current session.
     */
    public String getAccountDisplayName() {
        return applAccount.getDisplayName();
    }

    /**
     * Returns the Hostname of the host where the application is running
     * @return Hostname
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Return the IPPort of the current running client session
     * @return IP ppot number
     */
    public int getIPPort() {
        return ipPort;
    }

    void setIPPort(int ipPort) {
        this.ipPort = ipPort;
    }

    /**
     * Returns true if invoked inside a client session
     * @return Whether the current session is interactive
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Return true if the session is still alive
     */
    public boolean isLoggedOn() {
        return loggedon;
    }

    /**
     * Get the entity access for the EntityHome whose id is oid
     * @param oid The entity OID
     * @return The IEntityHome for a given entity information
     */
    public AppEntityHome getEntityHome(long oid) {
        return getEntityHome(new AppOID(oid));
    }

    /**
     * Get the entity access for the EntityHome whose id is oid
     * @param id IOID The entity OID
     * @return The IEntityHome for a given entity information
     */
    public AppEntityHome getEntityHome(AppOID id) {

        // A null id yields null rather than an exception.
        if (id == null) return null;

        // Homes are cached per session by entity OID, so repeated calls return the same
        // initialized instance.
        AppEntityHome home = (AppEntityHome) homes.get(id);

        if (home == null) {

            //
            // Create and cache the home declared by the entity information
            //
            AppEntityInfo einfo = AppObjectModel.getEntityInfo(id);

            // The home class declared by the entity info is created through its no-arg
            // constructor.
            Class hclass = einfo.getHomeClass();

            try {
                home = (AppEntityHome) hclass.newInstance();
            } catch (InstantiationException e) {
                AppLog.log(e);
            } catch (IllegalAccessException e) {
                AppLog.log(e);
            }
            home.initialize(this, einfo);
            // The home is cached only after initialize has bound it to this session. turnWeak
            // later replaces the whole cache.
            homes.put(id, home);
        }

        if (AppCompilerDirectives.WF) {
            AppDebug.println("Got home : " + home.getEntityInfo().getName() + " [id=" + home + "]");
        }

        return home;
    }

    /**
     * Get the local data dictionary.
     * @return The dictionary of the current session
     */
    public AppDictionary getDictionary() {
        return AppDictionary.getInstance(getLocale());
    }

    /**
     * Sets the locale the session will use when converting user entered String to any language specific format.
     * @param lcid The locale id.
     */
    public void setLocale(int lcid) {
        // Besides this session, the value is also pushed to AppQuery's default locale.
        assignedLCID = lcid;
        AppQuery.setDefaultLocale(lcid);
    }

    /**
     *  gets the locale the session will use.
     *  @return the locale id
     *  @see #setLocale
     */
    public int getLocale() {
        // 0 means unset. Resolution order: the assigned value, then the "lcid" user setting, then
        // the dictionary default. The first non-zero result is kept, e.g. unset with setting 1033
        // returns 1033 and later calls keep it even if the setting changes, until setLocale.
        if (assignedLCID == 0) {
            Integer val = AppSettings.USER_SETTINGS.getPropertyAsInteger("lcid");
            if (val != null) {
                assignedLCID = val.intValue();
            }
        }
        if (assignedLCID == 0) {
            assignedLCID = AppDictionary.getDefaultLocale();
        }
        return assignedLCID;
    }

    public void saveLocale(AppOID lcid) {
        saveToAccount(281483296244209L, lcid);
    }

    public void saveTimeZone(AppOID timezone) {
        saveToAccount(281483296244214L, timezone);
    }


    /**
     * Opens the account with only the one attribute selected. saveEdit runs only when setValue
     * actually changed it, so an unchanged value writes nothing.
     */
    private void saveToAccount(long keyId, AppOID id) {
        //
        // Open the Account
        //
        AppAttributeSelection sel = new AppAttributeSelection(keyId);
        AppEntityHome home = getEntityHome(201L);
        IAppEntity entity = home.open(getAccountID(), sel, false);
        entity.beginEdit();
        entity.setValue(keyId, id, false);
        if (entity.isChanged()) {
            entity.saveEdit();
        }
    }

    /**
     * Add a session listener to the current session
     * @param sessionListener A listener to be notified of changes to entities in the session
     */
    public void addSessionListener(IAppSessionListener sessionListener) {
        // Duplicates are ignored, so each listener is notified once per saved entity.
        if (!sessionListeners.contains(sessionListener)) {
            sessionListeners.putValue(sessionListener);
        }
    }


    /**
     * Lazily resolved through classForName and then reused by setDMLLogging and disconnect.
     */
    static Class iAppServerSessionClass;

    /**
     * Enables/disables the DML logging on the server
     * @param b
     */
    public void setDMLLogging(boolean b) {

        // Acts only on a real change. Only a 3-tier client forwards it to the server session,
        // keyed by ID; otherwise just the flag is stored.
        if (b != dmlLogging) {
            dmlLogging = b;
            if (AppSystem.is3TierClient()) {
                IAppServerSession session = (IAppServerSession) AppORB.proxyOf(
                        iAppServerSessionClass != null ? iAppServerSessionClass
                        : (iAppServerSessionClass = classForName("com.hp.ifc.bus.ps.IAppServerSession")));

                session.setDMLLogging(new Integer(ID), b);
            }
        }
    }

    /**
     *  @see #setDMLLogging
     */
    public boolean getDMLLogging() {
        return dmlLogging;
    }

    /**
     * Removes a session listener from the current session
     * @param sessionListener
     */
    public void removeSessionListener(IAppSessionListener sessionListener) {
        sessionListeners.removeValue(sessionListener);
    }

    void entitySaved(IAppEntity entity) {
        if (sessionListeners != null) {
            // Each listener runs in its own try, so one that throws is logged and the rest are
            // still notified.
            int count = sessionListeners.getSize();
            for (int i = 0; i < count; i++) {
                try {
                    ((IAppSessionListener) sessionListeners.getValue(i)).entitySaved(entity);
                } catch (Throwable t) {
                    AppDebug.error(t);
                }
            }
        }
    }

    /**
     * Allows hashtable loading.
     */
    public int hashCode() {
        // Hashes by session ID.
        return ID;
    }

    void connect(boolean serverMode) {
        // The workflow connect is skipped only when the system is connected and this session is
        // both logged on and interactive. loggedon is set in every case before the info manager is
        // initialized.
        if ((!AppSystem.isConnected()) || (!loggedon || !interactive)) {
            AppWorkflowManager.connect(this, serverMode);
        }
        loggedon = true;

        AppInfoManager.initialize(this);
    }

    public void reconnect() {
        //
        // This feature is only needed when running as a 3Tier Client.
        //
        if (!AppSystem.is3TierServer()) {
            // Does nothing on a 3-tier server.
            AppDebug.println("Reconnecting... ");
            AppWorkflowManager.connect(this, true);
            loggedon = true;
            AppDebug.println("Reconnected!");
        }
    }

    public void disconnect() {

        // No-op on a 3-tier server. Only a connected, interactive, logged-on session logs out.
        if (AppSystem.is3TierServer()) return;

        if (AppSystem.isConnected() && interactive) {
            if (loggedon) {
                IAppServerSession session = (IAppServerSession) AppORB.proxyOf(
                        iAppServerSessionClass != null ? iAppServerSessionClass
                        : (iAppServerSessionClass = classForName("com.hp.ifc.bus.ps.IAppServerSession")));

                // Order: server logout by ID, workflow logout, ORB proxy release, then system
                // disconnect. loggedon is cleared last, so if a step throws, the session still
                // reports logged on.
                session.logout(ID);
                AppWorkflowManager.logout(ID);
                AppORB.disconnect(session);
                AppSystem.disconnect();

                loggedon = false;
            }
        }
    }

    /*
         * Terminates an interactive session.
         */
    public void end() {
        // Any Exception from disconnect is swallowed, so end never throws one.
        try {
            disconnect();
        } catch (Exception e) {
        }
    }


    static Class integerClass;

    public void turnWeak() {

        AppDebug.println("Session " + ID + " turned weak.");

        // Acts only on a 3-tier server and never for the system session.
        if (AppSystem.is3TierServer() && this != AppWorkflowManager.getSystemSession()) {

            try {
                // Reflection keeps this class free of a compile-time reference to
                // com.hp.ifc.bus.AppServerSession. logoutStatic is static, so the receiver passed
                // to invoke does not matter.
                Class c = Class.forName("com.hp.ifc.bus.AppServerSession");
                Method m = c.getMethod("logoutStatic", new Class[]{(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")))});
                m.invoke(c, new Object[]{new Integer(ID)});

            } catch (ClassNotFoundException e) {
                AppLog.log(e);
            } catch (IllegalAccessException e) {
                AppLog.log(e);
            } catch (NoSuchMethodException e) {
                AppLog.log(e);
            } catch (InvocationTargetException e) {
                AppLog.log(e);
            }

            // Dropping the home cache makes later getEntityHome calls create new homes.
            homes = new AppHashTable();
            AppDebug.println("=======> Session " + ID + " timed out. And logged off.");
        } else {
            if (AppCompilerDirectives.DEBUG)
                AppDebug.println("Ignoring it.");
        }
    }

    /**
     * Get the current person
     */
    public AppOID getCurrentPerson() {
        return currentPerson;
    }

    /**
     * Get the current workgroups associated with the current person
     */
    public AppOID[] getCurrentWorkgroups() {
        return currentWorkgroups;
    }

    /**
     * Get the list of accounts for which the workgroup is the same as the current account's one.
     */
    public AppOID[] getCurrentAccountsWithSameWorkgroup() {
        return currentAccountsWithSameWorkgroup;
    }

    static Class appSessionClass;

    /**
     * Defines the current person, its workgroups and the accounts sharing them,
     * unless the role is a system administrator.
     */
    public void defineCurrentPerson() {

        // Each lookup runs only if the previous one returned non-null, so workgroups stay unset
        // without a person and accounts stay unset without workgroups. Any failure is logged, and
        // fields assigned before it keep their values.
        try {
            if (!getRoleInfo().isSystemAdministrator()) {
                Class c = Class.forName("com.hp.itsm.common.cl.ITSMUtilities");
                if (c != null) {

                    Method m = c.getMethod("getCurrentPerson", new Class[]{appSessionClass != null ? appSessionClass : (appSessionClass = classForName("com.hp.ifc.wf.AppSession"))});
                    currentPerson = (AppOID) m.invoke(c, new Object[]{this});
                    if (currentPerson != null) {
                        m = c.getMethod("getCurrentWorkgroups", new Class[]{appSessionClass});
                        currentWorkgroups = (AppOID[]) m.invoke(c, new Object[]{this});
                        if (currentWorkgroups != null) {
                            m = c.getMethod("getAccountWithSameWorkgroup", new Class[]{appSessionClass});
                            currentAccountsWithSameWorkgroup = (AppOID[]) m.invoke(c, new Object[]{this});
                        }
                    }
                }
            }
        } catch (Throwable t) {
            AppLog.log("System", t);
        }

    }

    public void finalize() throws Throwable {
        super.finalize();
        if (AppCompilerDirectives.DEBUG) {
            try {
                AppDebug.println("-------------------> Finalizing session: " + ID + " : " + interactive);
            } catch (Exception e) {
                AppDebug.error(e);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an error so it can be called inside the inline
     * caching expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
