/*
 * Serves one protocol request per call on a TCP connection. When the application-server flag is
 * set, it first pings a business manager found by reflection. It then checks access, reads a
 * request, runs it locally and writes back a framed, usually zipped, serialized result. The
 * timeout and the flag are static, so every instance shares them. Calling usedForApplicationServer
 * turns on both the reflective ping in process and the reflective stop call in stop.
 */
package com.hp.ifc.net.itp;

import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.net.AppAccessException;
import com.hp.ifc.net.tcp.AppRequestHandler;
import com.hp.ifc.net.tcp.AppTcpConnection;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

public final class AppItpRequestHandler extends AppRequestHandler {
    /**
     * Holds minutes until the static block ends, then milliseconds.
     */
    private static int timeout = 20;
    private static boolean usedForApplicationServer = false;

    static {
        try {
            if(!AppSystem.isClient()) {
                timeout = AppSettings.getServerSettings().getSubGroup("itp").getPropertyAsInt("timeout", 20);
                // Outside DEBUG builds, a configured value below 5 is raised to 5 minutes.
                if (!AppCompilerDirectives.DEBUG && timeout < 5) timeout = 5;
            }
            AppDebug.println("ITP connection timeout set to " + timeout + " minutes.");
        } catch(Throwable t) {
            AppLog.log(t);
        }
        // Runs even when reading the settings failed, so the default of 20 minutes becomes 20 * 60
        // * 1000 = 1,200,000 ms.
        timeout = timeout * 60 * 1000;
    }

    public String getProtocol() {
        return AppItpRequest.PROTOCOL;
    }

    public int getDefaultPort() {
        return AppItpRequest.DEFAULT_PORT;
    }

    public void usedForApplicationServer() {
        usedForApplicationServer = true;
    }

    public boolean closeAfterProcess() {
        return false;
    }

    public void stop() {
        if (usedForApplicationServer) {
            try {
                // The class is resolved by name and its stop method is invoked as a static method;
                // failures are logged and not rethrown.
                Class c = Class.forName("com.hp.ifc.bus.AppBusinessManager");
                java.lang.reflect.Method m = c.getMethod("stop", null);
                m.invoke(c, null);
            } catch(ClassNotFoundException e) {
                AppLog.log(e);
            } catch(IllegalAccessException e) {
                AppLog.log(e);
            } catch(NoSuchMethodException e) {
                AppLog.log(e);
            } catch (java.lang.reflect.InvocationTargetException e) {
                AppLog.log(e);
            }
        }
    }

    public void process(AppTcpConnection connection) throws java.io.IOException, AppException {
        //pings the business manager; an exception raised by it is passed on to the caller
        if (usedForApplicationServer) {
            try {
                Class c = Class.forName("com.hp.ifc.bus.AppBusinessManager");
                java.lang.reflect.Method m = c.getMethod("Ping", null);
                m.invoke(c, null);
            } catch(ClassNotFoundException e) {
                AppLog.log(e);
            } catch(IllegalAccessException e) {
                AppLog.log(e);
            } catch(NoSuchMethodException e) {
                AppLog.log(e);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw (AppException)e.getTargetException();
        }
    }   
    
        AppDataStream in = connection.getInputDataStream();
		AppDataStream ds = connection.getOutputDataStream();
        AppItpRequest req = new AppItpRequest();
        // Set before any read, so the reads below run under it.
        connection.setSoTimeout(timeout);

		if(!accept(connection)) {
			// The request is read even when access is refused, which takes its bytes off the input
			// before the denial is written.
			req.read(in);

            AppLog.log(getProtocol(),"Access denied: " + connection.getRemoteURL());

			// Send a reply denying access
			sendResult(ds, new AppAccessException("Access denied"));

			return;
		}

        req.read(in);

		Object ret = null;

		try {
			ret = req.localInvoke();
		} catch(Throwable t) {
            if(!(t instanceof ClassNotFoundException) && !(t instanceof java.lang.reflect.InvocationTargetException)) {
                AppDebug.error(t);
                AppDebug.println("THIS SHOULD NOT HAVE HAPPENED !!!");
            }

            // Exceptions wrapping a RuntimeException are left out of the log, but any throwable
            // still becomes the result sent back to the client.
            if (!(t instanceof java.lang.reflect.InvocationTargetException && ((java.lang.reflect.InvocationTargetException)t).getTargetException() instanceof RuntimeException)) {
                AppLog.log(t);
            }
            ret = t;
		}

        sendResult(ds, ret);

        // Released only after sendResult has serialized it.
        if (ret instanceof AppRecordset) {
            ((AppRecordset)ret).release();
        }
	}

    /**
     * Serializes into a memory buffer first so the byte count is known. The frame is the header
     * string, then the payload length, then the payload bytes.
     */
    private void sendResult(AppDataStream ds, Object o) throws java.io.IOException {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		AppDataStream ds2 = new AppDataStream(baos);
        ds2.writeObject(o);

		ds2.flush();
		byte[] barray = baos.toByteArray();
        // When zipping is on, the length written below is that of the zipped bytes.
        if(!AppCompilerDirectives.DONOTZIPITP) barray = AppUtilities.zip(barray);

		ds.writeString(AppItpRequest.HEADER);
		ds.writeInt(barray.length);
		ds.write(barray, 0, barray.length);

		ds.flush();
    }
}
