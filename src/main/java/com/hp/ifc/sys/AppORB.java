package com.hp.ifc.sys;

import com.hp.ifc.net.AppURL;
import com.hp.ifc.net.itp.AppItpClient;
import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.net.itp.AppItpUtil;
import com.hp.ifc.util.AppDebug;

import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Hands out proxies for service interfaces: local implementations when no
 * server URL is given, remote ITP proxies otherwise.
 *
 * <p> Proxies for the default server are kept in a table, one per interface.
 */

public final class AppORB {
	/**
	 * One proxy per interface, for the default server only; emptied whenever the default URL
	 * changes.
	 */
	private static final Hashtable proxies = new Hashtable();

	private static AppURL defaultServerURL;

	public static AppURL getDefaultServerAddress() {

		return defaultServerURL;
	}

	public static void setDefaultServerAddress(String address) throws UnknownHostException {

		if ((address == null) || (address.trim().length() == 0)) {
			setDefaultServerURL((AppURL) null);
		} else {
			// "host" uses port 30999. "host:1234" is split at the first colon, and a non-numeric
			// port throws NumberFormatException.
			int pos = address.indexOf(':');

			if (pos == -1)
				setDefaultServerURL(new AppURL("ITP", address, 30999));
			else
				setDefaultServerURL(new AppURL("ITP", address.substring(0, pos), Integer.parseInt(address.substring(pos + 1))));
		}
	}

	public static void setDefaultServerURL(AppURL url) {

		defaultServerURL = url;
		// Cached proxies point at the old server, so they are dropped.
		proxies.clear();
	}
	/**
	* Sets the minimum and maximum number of connections used by the client.
	*
	* @param connMin the minimum number of connections
	* @param connMax the maximum number of connections.
	*/
	public static void setMinMaxClientConnections(int connMin, int connMax) {
	
		AppItpClient.setMinMaxConnections(connMin, connMax);
	}
	/**
	 * Set an application network monitor.
	 * 
	 * <p> The monitor needs to implement the<i>IAppNetworkMonitor</i> interface for the client methods to be called.
	 * 
	 * @param nwm a customized monitor
	 */
	public static void setNetworkMonitor(IAppNetworkMonitor nwm) {
	
		AppItpClient.setNetworkMonitor(nwm);
	}

	public static Object proxyOf(Class type) {

		if (!type.isInterface()) {
			throw new IllegalArgumentException("Class must be an interface.");
		}
		Object p = proxies.get(type);

		if (p == null) {
			p = getProxyOf(type, defaultServerURL);
			proxies.put(type, p);
		}
		return p;
	}

	public static Object proxyOf(Class type, AppURL url) {
		if (!type.isInterface()) {
			throw new IllegalArgumentException("Type must be an interface.");
		}

		return getProxyOf(type, url);
	}

	public static Object oneway(Class type) {
		// Goes around the cache and gets a new proxy, so one-way mode never affects the shared
		// proxies handed out by proxyOf.
		Object p = proxyOf(type, defaultServerURL);

		if (p instanceof AppItpProxy) {
			AppItpClient.setOneway((AppItpProxy) p, true);
		}
		return p;
	}

	public static Object oneway(Class type, AppURL url) {
		Object p = proxyOf(type, url);

		if (p instanceof AppItpProxy) {
			AppItpClient.setOneway((AppItpProxy) p, true);
		}
		return p;
	}

	/**
	 * Releases a remote proxy.
	 */
	public static void release(Object proxy) {
	
		if (proxy instanceof AppItpProxy) {
			AppItpClient.release((AppItpProxy) proxy);
		}
	}

	/**
	 * Disconnect a given proxy from the server.
	 */
	public static void disconnect(Object proxy) {
	
		if (proxy instanceof AppItpProxy) {
			AppItpClient.disconnect((AppItpProxy) proxy);
		}
	}

	/**
	 * A null URL creates the local implementation named by AppItpUtil; otherwise a proxy class is
	 * created and pointed at the URL. Reflection failures are logged and rethrown as
	 * RuntimeException.
	 */
	private static Object getProxyOf(Class type, AppURL url) {
		String className = null;

		try {
			if (url == null) // local ORB
			{
				className = AppItpUtil.getImplementationName(type.getName());

				return Class.forName(className).newInstance();
			} else // remote ORB
			{
				className = AppItpUtil.getProxyName(type);

				Object proxy = Class.forName(className).newInstance();

				AppItpClient.setURL((AppItpProxy) proxy, url);

				return proxy;
			}
		} catch (ClassNotFoundException e) {
			AppDebug.error(e);

			throw new RuntimeException("Class " + className + " not found");
		} catch (InstantiationException e) {
			AppDebug.error(e);

			throw new RuntimeException("Could not instantiate " + className);
		} catch (IllegalAccessException e) {
			AppDebug.error(e);

			throw new RuntimeException("Illegal access of " + className);
		}
	}
}
