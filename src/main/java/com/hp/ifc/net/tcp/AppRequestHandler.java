/*
 * Base class for a protocol served over TCP: subclasses supply the protocol name and default port
 * and process each connection. updateRunningState reads the port and the accept and deny IP
 * patterns from the server settings subgroup named after the lowercased protocol. accept then
 * admits a connection unless its address matches a deny pattern and no accept pattern. On a client
 * there are no settings, so the port stays unset and filtering stays off.
 */
package com.hp.ifc.net.tcp;

import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.rep.AppSettingsGroup;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A <code>AppRequestHandler</code> handles requests
 * coming in on a TCP connection.
 */
public abstract class AppRequestHandler {
	
    /**
     * Pattern of four dot-separated fields, each a number or "*".
     */
    static public class AddressMatcher {
        int[] pattern;

        public AddressMatcher(String str) throws IllegalArgumentException {
            try {
                pattern = new int[4];
                StringTokenizer st = new StringTokenizer(str, ".");
                if (st.countTokens() != 4)
                    throw new Exception();
                for (int i = 0; i < 4; i++) {
                    String token = st.nextToken();
                    // "*" is stored as 256, a value no signed byte can equal, and matches treats
                    // it as any octet.
                    if ("*".equals(token))
                        pattern[i] = 256;
                    else
                        pattern[i] = (byte) Integer.parseInt(token);
                }
            } catch (Exception e) {
                // Any failure, such as a wrong field count or a non-numeric field, surfaces as
                // this exception.
                throw new IllegalArgumentException(
                    "\"" + str + "\" does not represent a valid IP address.");
            }
        }

        boolean matches(byte[] addr) {
            for (int i = 0; i < 4; i++) {
                if (pattern[i] != 256 && pattern[i] != addr[i])
                    return false;
            }
            return true;
        }
    }

    private int port;

    private final Vector<AddressMatcher> accept =
        new Vector<AddressMatcher>(4);
    private final Vector<AddressMatcher> deny =
        new Vector<AddressMatcher>(4);
    /**
     * True when the deny list is non-empty; while false, accept admits every connection.
     */
    private boolean paranoid = false;
    /**
     * accept spins on this while the lists are being rebuilt.
     */
    private boolean updatingRunningState = false;

    public abstract String getProtocol();
    public abstract int getDefaultPort();
    public abstract void process(AppTcpConnection conn) throws IOException;
    public abstract boolean closeAfterProcess();

    public void stop() {
    }
    
    public int getPort() {
        return port;
    }

    public void updateRunningState() {
        this.updatingRunningState = true;
        try {
        String protocol = getProtocol();
        AppSettingsGroup settings = AppSystem.isClient() ? null :
                                             AppSettings.getServerSettings().getSubGroup(protocol.toLowerCase());
        if (settings != null) {
            try {
                // If reading fails, the port keeps its previous value.
                port = settings.getPropertyAsInt("port", 
                												getDefaultPort());
            } catch (Exception e) {
            	    AppLog.log("System", e);
                AppLog.log(protocol + " port could not be determined.", e);
            }
            if (AppCompilerDirectives.DEBUG)
                AppDebug.println(
                    getProtocol() + " Port : " + port);
            // short pause when address filtering was already active
            if (paranoid) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            //  read all Settings. They should reflect actual
            // changes at a single point in time
            accept.removeAllElements();
            // An invalid pattern makes acceptClient throw, which leaves this method through the
            // finally block with the flag reset.
            String[] _accept =
                settings.getSubGroup("accept").getProperties("ip");
            for (int i = 0; i < _accept.length; i++)
                acceptClient(_accept[i]);
            deny.removeAllElements();
            String[] _deny = settings.getSubGroup("deny").getProperties("ip");
            for (int i = 0; i < _deny.length; i++)
                denyClient(_deny[i]);
            // Only deny entries turn filtering on; accept entries alone have no effect.
            paranoid = (deny.size() > 0);
        } else {
        	AppLog.log(
                protocol + " settings could not be determined.",
                "");
        }
        } finally {
            this.updatingRunningState = false;
        }
    }

    protected void setParanoid(boolean par) {
        this.paranoid = par;
    }

    protected void acceptClient(String ip) throws IllegalArgumentException {
        accept.addElement(new AddressMatcher(ip));
    }

    protected void denyClient(String ip) throws IllegalArgumentException {
        deny.addElement(new AddressMatcher(ip));
    }

    protected boolean accept(AppTcpConnection conn) {
        // wait until the settings update has finished
        while (updatingRunningState) {
        }
        if (!paranoid)
            return true;
        int c = deny.size();
        // For IPv4 this is four bytes, the count matches compares.
        byte[] addr = conn.getInetAddress().getAddress();
        for (int i = 0; i < c; ++i) {
            AddressMatcher am = (AddressMatcher) deny.elementAt(i);
            if (am.matches(addr)) {
                c = accept.size();
                for (int j = 0; j < c; ++j) {
                    AddressMatcher am2 = (AddressMatcher) accept.elementAt(j);
                    if (am2.matches(addr))
                        return true;
                }
                return false;
            }
        }
        return true;
    }
}
