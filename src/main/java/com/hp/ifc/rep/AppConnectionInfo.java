package com.hp.ifc.rep;

import com.hp.ifc.util.AppCryptor;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;

import java.util.Enumeration;

/**
 * Information about a database connection.
 */

public class AppConnectionInfo {

  /**
   * Pools are keyed by Integer id; setCurrentAccount fills 11 (data store) and 1 (repository), the
   * values of AppDBConnectionEnum.conDataStore and conRepository.
   */
  private static AppHashTable infos = new AppHashTable();

  /** The account name */
  private String accountName;
  
  /**
   * Connection information
   */
  /** The SQL-Dialect used */
  private int sqlDialect = 0;
  /** The min. connection pool size */
  private int minConnections;
  /** The max. connection pool size */
  private int maxConnections;
  /** The provider */
  private String provider;
  /** The user name */
  private String uid;
  /** The password */
  private String password;
  /** The host */
  private String host;
  /** The port */
  private String port;
  /** The instance */
  private String instance;

  /** Is this class already initialized ? */
  private static boolean initialized = false;

  public static final String REVISION = "$Revision: 8 $";

  static {
    // Runs at class load. initialize() logs every Throwable instead of throwing, so loading this
    // class never fails, but the pool table may stay empty.
    initialize();
  }

  /**
   * Initializes this class.
   */
  public static void initialize() {

    try {
      init();
    } catch (Throwable t) {
      AppLog.log(t);
    }

  } // initialize

  /**
   * Gets an array of all the connection pool identifiers.
   *
   * @return an array of all the connection pool ids
   */
  public static Object[] getKeys() {
    return infos.getKeyList();
  }

  /**
   * Gets the connection info for the given connection pool.
   *
   * @param id the connection pool identifier
   *
   * @return the connection info
   */
  public static AppConnectionInfo get(int id) {
    // Returns null when no pool with this id has been registered.
    return (AppConnectionInfo) infos.get(new Integer(id));
  }

  /**
   * Returns the SQL-Dialect in use (0=ORACLE,1=MSSQL)
   */

  public int getSQLDialect() {
    return sqlDialect;
  }

  /**
   * Gets the connection name.
   *
   * @return the connection pool name
   */
  public String getAccountName() {
    return accountName;
  } // getAccountName

  /**
   * Gets the minimum number of connection to use in
   * the connection pool.
   *
   * @return The minimum connection poolsize
   */
  public int getMinConnections() {
    return minConnections;
  } // getMinConnections

  /**
   * Gets the maximum number of connection to use in
   * the connection pool.
   *
   * @return The maximum connection poolsize
   */
  public int getMaxConnections() {
    return maxConnections;
  }

  /**
   * Gets the connection provider.
   *
   * @return the connection provider
   */
  public String getProvider() {
    return provider;
  } // getProvider

  /**
   * Gets the connection host.
   *
   * @return the connection host
   */
  public String getHost() {
    return host;
  } // getHost

  /**
   * Gets the connection port.
   *
   * @return the connection port
   */
  public String getPort() {
    return port;
  } // getPort

  /**
   * Gets the connection instance.
   *
   * @return the connection instance
   */
  public String getInstance() {
    return instance;
  } // getInstance

  /**
   * Gets the connection username.
   *
   * @return the connection username
   */
  public String getUsername() {
    return uid;
  } // getUsername

  /**
   * Gets the connection password.
   *
   * @return the connection password
   */
  public String getPassword() {
    return password;
  } // getPassword

  /**
   * Creates a new database account.
   * A newly created database account is only set to be the default
   * database account when makeDefault is true. It's also possible to set
   * the default database account after creating the database accounts
   * with the setCurrentDefault() method
   *
   * @param id the account id to be used for this account
   * @param makeDefault whether the account becomes the default account
   * @param accountName the account name (any custom string to describe the account)
   * @param provider the provider
   * @param uid the user name
   * @param password the password
   * @param host the host
   * @param port the port
   * @param instance the instance
   *
   * @return the new account id, in case that the id input string was not appropriated.
   * Otherwise the id given as a input parameter will be returned.
   */

  public static String createDBAccount(String id, boolean makeDefault, String accountName,
	int sqlDialect,  String provider, String sds_uid, String sds_password,
	String sds_host, String sds_port, String sds_instance, int min_data_count,
	int max_data_count, String uid, String password,
	String host, String port, String instance, int min_foundation_count,
	int max_foundation_count)   
   {

    // createSubGroup is also used just to open the "Accounts" group; every method here reaches the
    // root this way.
    AppSettingsGroup root = AppSettings.SERVER_SETTINGS.createSubGroup("Accounts");
    AppSettingsGroup settings = null;
    if (root.containsSubGroup(id)) {
      settings = root.getSubGroup(id, false);
    }

    // An unknown id is replaced by a newly generated one, which is why callers must use the
    // returned id.
    if (settings == null) {
      id = AppApplAccount.getNewDatabaseAccountID();
      settings = root.createSubGroup(id);
    }
	// Both pools need max >= min; equal sizes are allowed. The failure is an Error, not an
	// Exception.
	if ( (max_data_count < min_data_count) || (max_foundation_count < min_foundation_count) ) {
		throw new Error("Maximum pool size cannot be smaler than the minimum poolsize !");
	}

    settings.setProperty("Account Type", new Integer(1));
    // Every string argument except provider is trimmed, so passing null for any of them throws
    // NullPointerException.
    settings.setProperty("Account Name", accountName.trim());
	settings.setProperty("SQL Dialect", new Integer(sqlDialect));
    settings.setProperty("DS Provider", provider);
    // One provider value is stored for both the data store and the repository.
    settings.setProperty("Repo Provider", provider);

	settings.setProperty("DS User Name", sds_uid.trim());
	// The read path applies the same AppCryptor.transform with the same key to the stored bytes,
	// so the key must match on both sides.
	settings.setProperty("DS Password", AppCryptor.transform("<CRYPTOR_KEY>", AppUtilities.toByteArray(sds_password.trim())));
	settings.setProperty("DS Host", sds_host.trim());
	settings.setProperty("DS Port", sds_port.trim());
	settings.setProperty("DS Instance", sds_instance.trim());
	settings.setProperty("DS Minimum Poolsize",new Integer(min_data_count));
	settings.setProperty("DS Maximum Poolsize",new Integer(max_data_count));
	settings.setProperty("Repo User Name", uid.trim());
    settings.setProperty("Repo Password", AppCryptor.transform("<CRYPTOR_KEY>", AppUtilities.toByteArray(password.trim())));
    settings.setProperty("Repo Host", host.trim());
    settings.setProperty("Repo Port", port.trim());
    settings.setProperty("Repo Instance", instance.trim());
	settings.setProperty("Repo Minimum Poolsize",new Integer(min_foundation_count));
	settings.setProperty("Repo Maximum Poolsize",new Integer(max_foundation_count));

    settings.save();
    settings.close();

	if (makeDefault) {
      // The root group is saved and closed only in this branch; the account's own group was saved
      // above either way.
      root.setProperty("default", id);
      root.save();
      root.close();
    }

    return id;

  } // createDBAccount


  /**
   * Returns the key name of the current default database account
   *
   * @return the current default database account id
   */
  public static String getCurrentDefault() {
	AppSettingsGroup root = AppSettings.SERVER_SETTINGS.createSubGroup("Accounts");
	// Nothing here checks that the id still names an existing account.
	String id = root.getProperty("default");
	root.close();
	return id;
  }


  /**
   * Sets given database account as current default
   *
   * @param id AccountID of the given database account
   */
  public static void setCurrentDefault(String id) {
    AppSettingsGroup root = AppSettings.SERVER_SETTINGS.createSubGroup("Accounts");
	root.setProperty("default", id);
    root.save();
    root.close();
  }


  /**
   * Clients uses this to delete a given database account
   *
   * @param id accountID to be deleted
   */
  public static void deleteDBAccount(String id) {

    AppSettingsGroup root = AppSettings.SERVER_SETTINGS.createSubGroup("Accounts");
	// The "default" property is left unchanged; if it named this account, init falls back to the
	// first remaining account.
	root.deleteSubGroup(id);
    root.save();
    root.close();

  }


    /**
     * Initializes the database connection data.
     */
    private static void init() {

      AppSettingsGroup root = AppSettings.SERVER_SETTINGS.createSubGroup("Accounts");
	  String id = root.getProperty("default");
	  // Falls back to the first sub-group when the default is unset or no longer exists. With no
	  // accounts at all, it returns and leaves the pool table untouched.
	  if (!root.containsSubGroup(id)) {
		String[] subGroupNames = root.getSubGroupNames();
		if (subGroupNames == null || subGroupNames.length == 0) {
		  return;
		} else {
		  id = subGroupNames[0];
		}
	  }

      setCurrentAccount(id);

    } // init


    public static void setCurrentAccount(String id) {
      try {
		// The table is cleared first. If the data-store load throws, neither pool is registered;
		// if the repository load throws, only pool 11 is. The error is logged, not thrown.
		infos.clear();
		infos.put(new Integer(11), getConnectionInfoDS(id));
		infos.put(new Integer(1), getConnectionInfoRepo(id));
      } catch (Throwable t) {
		AppLog.log("Data Access", t);
      }
	}

    public static AppConnectionInfo getConnectionInfoDS(String id) {

      AppSettingsGroup root = AppSettings.SERVER_SETTINGS.createSubGroup("Accounts");
      AppSettingsGroup group = root.getSubGroup(id, true);

      AppConnectionInfo ci = new AppConnectionInfo();

      ci.accountName = group.getProperty("Account Name");
      // Missing settings default to dialect 0 and pool sizes 6 to 16.
      ci.sqlDialect = group.getPropertyAsInteger("SQL Dialect", new Integer(0));
      ci.minConnections = group.getPropertyAsInteger("DS Minimum Poolsize", new Integer(6));
      ci.maxConnections = group.getPropertyAsInteger("DS Maximum Poolsize", new Integer(16));
      ci.provider = group.getProperty("DS Provider");
      ci.uid = group.getProperty("DS User Name");

      byte[] bytes = group.getPropertyAsByteArray("DS Password");
      // With no stored password the result is an empty string, never null.
      if (bytes == null) {
	  	ci.password = "";
      } else {
	    bytes = AppCryptor.transform("<CRYPTOR_KEY>", bytes);
	    ci.password = AppUtilities.toString(bytes);
      }
      ci.host = group.getProperty("DS Host");
      ci.port = group.getProperty("DS Port");
      ci.instance = group.getProperty("DS Instance");
	  // Fields read above take precedence; convertTo45 only fills the ones still empty. Both
	  // readers use the same "DS DSN" property.
	  ci.convertTo45(group.getProperty("DS DSN"));
      return ci;
    }

    public static AppConnectionInfo getConnectionInfoRepo(String id) {

      AppSettingsGroup root = AppSettings.SERVER_SETTINGS.createSubGroup("Accounts");
      AppSettingsGroup group = root.getSubGroup(id, true);

      AppConnectionInfo ci = new AppConnectionInfo();

      ci.accountName = group.getProperty("Account Name");
      ci.sqlDialect = group.getPropertyAsInteger("SQL Dialect", new Integer(0));
      ci.minConnections = group.getPropertyAsInteger("Repo Minimum Poolsize", new Integer(6));
      ci.maxConnections = group.getPropertyAsInteger("Repo Maximum Poolsize", new Integer(16));
      ci.provider = group.getProperty("Repo Provider");
      ci.uid = group.getProperty("Repo User Name");

      byte[] bytes = group.getPropertyAsByteArray("Repo Password");
      if (bytes == null) {
		ci.password = "";
      } else {
		bytes = AppCryptor.transform("<CRYPTOR_KEY>", bytes);
		ci.password = AppUtilities.toString(bytes);
      }
      ci.host = group.getProperty("Repo Host");
      ci.port = group.getProperty("Repo Port");
      ci.instance = group.getProperty("Repo Instance");
	  ci.convertTo45(group.getProperty("DS DSN"));
      return ci;
    }

    /**
     * Dialect 0 parses "host:port:instance", e.g. "dbhost:1522:ORCL" gives host dbhost, port 1522,
     * instance ORCL, but only while instance is empty. "dbhost:ORCL" sets only host, and a URL
     * with no colon becomes the instance. Any other dialect parses "host/instance" while host is
     * empty, e.g. "sqlhost/INST1", and a URL without "/" becomes the host. The default port is set
     * before parsing, so a parsed port replaces it.
     */
    private void convertTo45(String url) {
		try {
			// After this, host, port and instance are never null, even if parsing fails below.
			if (host		== null) host	   ="";
			if (port		== null) port	   ="";
			if (instance	== null) instance ="";
			if (sqlDialect==0) {                                //Convert url into port, instance and host
				if (port.length()==0) port="1521";              //DEFAULT-PORT for ORACLE
				if ( (instance.length() == 0) && (url != null)) {
					int pos1 = url.indexOf(":");
					if (pos1 > -1) {
						int pos2 = url.substring(pos1+1).indexOf(":");
						host = url.substring(0, pos1);
						if (pos2 > -1) {
							port = url.substring(pos1+1).substring(0, pos2);
							instance = url.substring(pos1+1).substring(pos2+1);
						}
					} else {
						instance = url;
					}
				}
			} else {                                            //Convert url into port, instance and host
				if (port.length()==0) port="1433";              //DEFAULT-PORT for MSSQL
				if ( (host.length() == 0) && (url != null)) {
					if (url.indexOf("/") > -1) {
						host = url.substring(0, url.indexOf("/"));
						instance = url.substring(url.indexOf("/")+1);
					} else {
						host = url;
					}
				}
			}
		} catch (Throwable t) {
	        // Any parse failure is only printed; fields keep whatever was assigned before it.
	        AppDebug.println(t);
		}
	}

    /**
     * Sets the database connection data.
     *
     * @param connectionPool the connection pool to set
     * @param accountName the connection pool name
     * @param sqlDialect the SQL-Dialect to use
     * @param minConnections the min. connection pool size
     * @param maxConnections the max. connection pool size
     * @param provider the connection provider
     * @param uid the connection username
     * @param password the connection password
     * @param host the connection host
     * @param port the connection port
     * @param instance the connection instance
     */
    public static void setConnectionPool(int connectionPool, String accountName,
	  int sqlDialect, int minConnections, int maxConnections, String provider,
	  String uid, String password, String host, String port, String instance) {



      // Values are stored exactly as given, with no trimming, no null handling and no min/max
      // check. Any existing entry for this pool id is replaced, and nothing is written to the
      // settings.
      AppConnectionInfo ci = new AppConnectionInfo();

      ci.accountName = accountName;
	  ci.sqlDialect = sqlDialect;
	  ci.minConnections = minConnections;
      ci.maxConnections = maxConnections;
      ci.provider = provider;
      ci.uid = uid;
      ci.password = password;
      ci.host = host;
      ci.port = port;
      ci.instance = instance;

      infos.put(new Integer(connectionPool), ci);

    } // setConnectionPool

    /**
     * Prints all the connection data.
     */
    public static void printAll() {

	  try {
		// Reloads from the settings first, which discards pools registered only through
		// setConnectionPool.
		init();
	  }
	  catch (Exception e) {
		System.out.println(e.getMessage());
	  }

      Enumeration enumeration = infos.elements();
      while (enumeration.hasMoreElements()) {
	 ((AppConnectionInfo)enumeration.nextElement()).print();
      }

    } // printAll

    private void print() {

      System.out.println("/s/nPrinting connection ");
      System.out.println("Account name   : " + accountName);
	  System.out.println("SQL dialect    : " + sqlDialect);
	  System.out.println("Min. size      : " + minConnections);
      System.out.println("Max. size      : " + maxConnections);
      System.out.println("Provider       : " + provider);
      System.out.println("User name      : " + uid);
      // The password is never printed.
      System.out.println("Password       : " + "********");
      System.out.println("Host           : " + host);
      System.out.println("Port           : " + port);
      System.out.println("Instance       : " + instance);

    } // print

} // AppConnectionInfo
