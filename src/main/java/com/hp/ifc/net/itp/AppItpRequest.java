package com.hp.ifc.net.itp;

import com.hp.ifc.bus.common.AppLoginArguments;
import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.net.AppConnectIOException;
import com.hp.ifc.net.tcp.AppItpTransaction;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;

/**
  * This class provides access methods for sending and receiving the
  * wire format of ITP.
  *
  **/
public final class AppItpRequest {

	/**
	  * Used to send the protocol header.
	  */
	public static final String PROTOCOL = "ITP";
	
	/**
	  * The version of this implementation.
	  */
	public static final String VERSION = "1.0";
	
	/**
	  * The protocol header to send.
	  */
	public static final String HEADER = PROTOCOL + '/' + VERSION;
	
	/**
	  * The default port number.
	  */
	public static final int DEFAULT_PORT = 30999;

    //special command that closes the connection
    private static final int CLOSECOMMAND = -99;

    /**
      * Contains mappings of strings to skeletons.
      * The skeletons are used to perform the actual method invocation.
      */
    private static final java.util.Hashtable skeletons = new java.util.Hashtable();

    /**
      * Flag to define whether or not to keep the connection alive.
      */
    public boolean keepAliveConnection;

    /**
      * The class name for the client side proxy that was used.
      */
    public String proxyClassName;

    /**
      * The method index for the proxy that was used.
      */
    public int methodIndex;

    /**
      * The arguments for the method.
      */
    public Object[] args;

    /**
      * Sets the request properties.
      *
      * @param keep Flag defining whether to keep the connection alive or not.
      * @param proxyClassName The class name for the <code>AppItpProxy</code> used.
      * @param methodIndex The method index for the skeleton tied to the proxyClassName.
      * @param args The arguments for the method.
      */
    public void setValues(boolean keep, String proxyClassName, int methodIndex, Object[] args) {
        this.keepAliveConnection = keep;
        this.proxyClassName = proxyClassName;
        this.methodIndex = methodIndex;
        this.args = args;
    }

    /**
      * Reads the request from an <code>AppDataStream</code>.
      *
      * @param ds An <code>AppDataStream</code>.
      *
      * @exception java.io.IOException If a read error occurs.
      */
    public void read(AppDataStream ds) throws java.io.IOException {

		// Read the protocol header
        String proto = null;

        try {
            proto = ds.readString();
        } catch(AppStreamException ex) {
            // A stream error while reading the header is taken to mean the client closed the
            // connection.
            throw new AppConnectIOException("Connection closed by client.");
        }

        // Validate the protocol header
        if(!HEADER.equals(proto)) {
            // A wrong header is only logged. Reading goes on, and the next int is still taken as
            // the length.
            AppLog.log("System","Client has wrong version, or makes invalid request");
        }

        int length = ds.readInt();

        // -99 in the length slot marks a close command, and no payload follows it. The null
        // proxyClassName makes localInvoke return null.
        if(length == CLOSECOMMAND) {
            keepAliveConnection = false;
            proxyClassName = null;
            return;
        }

        byte[] barray = ds.readBytes(length);

        // write() zips the payload unless DONOTZIPITP is set, so both sides must be built with the
        // same flag.
        if(!AppCompilerDirectives.DONOTZIPITP) barray = AppUtilities.unzip(barray);

        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(barray);
        ds = new AppDataStream(bais);

        try {
		// These fields must be read in the same order that write() writes them: boolean, string,
		// index, args.
		keepAliveConnection = ds.readBoolean();

        proxyClassName = ds.readString();

		methodIndex = ds.read();

		args = (Object[]) ds.readObject();
        } catch(AppStreamException ex) {
            // If the first layout fails, the same buffer is parsed again from its start, this time
            // with an extra boolean after keepAliveConnection.
            try {
                bais = new java.io.ByteArrayInputStream(barray);
                ds = new AppDataStream(bais);

        		keepAliveConnection = ds.readBoolean();

                ds.readBoolean(); // skip the extra flag of the alternate layout

                proxyClassName = ds.readString();

        		methodIndex = ds.read();

        		args = (Object[]) ds.readObject();
            } catch(Throwable t) {
                // If both layouts fail, args becomes a single AppLoginArguments. proxyClassName
                // and methodIndex keep whatever the last attempt read.
                args = new Object[] {new AppLoginArguments()};

            }
        }
	}

    /**
      * Writes the request to an <code>AppDataStream</code>
      *
      * @param ds An <code>AppDataStream</code>.
      */
	public void write(AppDataStream ds) {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		AppDataStream ds2 = new AppDataStream(baos);

		ds2.writeBoolean(keepAliveConnection);
        ds2.writeString(proxyClassName);
		ds2.write(methodIndex);
		ds2.writeObject(args);

		ds2.flush();

		byte[] barray = baos.toByteArray();

        // The size before zipping is kept so the network monitor gets both the raw and the sent
        // size.
        int origsize = barray.length;

        if(!AppCompilerDirectives.DONOTZIPITP) barray = AppUtilities.zip(barray);

		ds.writeString(HEADER);

		ds.writeInt(barray.length);

		ds.write(barray, 0, barray.length);

        if(AppItpClient.networkMonitor!=null)
            AppItpClient.networkMonitor.addBytesSend(origsize,barray.length);
	}

    /**
      * Sends a close command to the other side of the connection.
      *
      * @param ds The stream to write the close command to.
      */
    public void sendClose(AppDataStream ds) {
		ds.writeString(HEADER);
        // The length slot carries -99 instead of a byte count, so read() stops without reading a
        // payload.
        ds.writeInt(CLOSECOMMAND);
		ds.flush();
    }

    /**
      * Performs a method invocation using the proxyClassName, methodIndex, and args.
      *
      * @return The result of the invocation, null if no proxyClassName is set.
      *
      * @exception java.lang.ClassNotFoundException If the skeleton cannot be found or created.
      * @exception java.lang.reflect.InvocationTargetException If the invoked method throws.
      */
	Object localInvoke() throws ClassNotFoundException, java.lang.reflect.InvocationTargetException {
		Object ret = null;

        // A close command leaves proxyClassName null, so nothing is invoked.
        if(proxyClassName==null)
            return null;

		try {
            AppItpSkeleton sk = (AppItpSkeleton)skeletons.get(proxyClassName);

            // One skeleton per proxy class name is created, initialized and cached for all later
            // requests.
            if(sk == null) {
                sk = (AppItpSkeleton) Class.forName(AppItpUtil.getSkeletonName(proxyClassName)).newInstance();
                sk.initialize();
            	skeletons.put(proxyClassName, sk);
            }
            
            AppItpTransaction current = AppItpTransaction.getCurrentTransaction();
            if (current != null) {
                // The transaction records the class, method name and args before the call runs.
                current.setCurrentRequest(proxyClassName, sk.getMethod(methodIndex).getName(), args);
            }
            
			ret = sk.getMethod(methodIndex).invoke(sk.getBase(), args);
		} catch(java.lang.IllegalAccessException iae) {
			AppDebug.error(iae);
			throw new ClassNotFoundException(iae.toString());
		} catch(java.lang.InstantiationException e) {
			AppDebug.error(e);
			throw new ClassNotFoundException(e.toString());
		}

		return ret;
	}
}
