package com.hp.ifc.util.marshal;

import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

//------------------------------------------------------------------------------
/**
* Abstract class all marshallable classes must derive from.
* @see com.hp.ifc.util.marshal.IAppMarshal
* @version $Revision: 27 $
*/
//------------------------------------------------------------------------------
public abstract class AppMarshal implements IAppMarshal, Cloneable {

public static final String REVISION = "$Revision: 27 $";

/**
 * Load the object from the specified stream.
 * @param strm The stream to unmarshal from
 */
public void load(IAppDataStream strm) {
	// Failures are only reported through AppDebug and are not rethrown, so the caller cannot tell
	// whether the object was filled.
	try {
		this.unmarshal(strm);
	} catch (IOException ex) {
		AppDebug.println(ex);
	} catch (ClassNotFoundException ex) {
		AppDebug.println(ex);
	}
}

/**
 * Save the object to the specified stream.
 * @param strm The stream to marshal into
 */
public void save(IAppDataStream strm) {
	// Write errors are logged and not rethrown.
	try {
		this.marshal(strm);
	} catch (IOException ex) {
		AppDebug.println(ex);
	}
}

/**
 * Returns a string representing a filename extension for this class.
 */
public String getExtension() {
	return "";
}
/**
 * Write the object to the specified stream.
 * @param strm The stream to marshal into
 */
public abstract void marshal(IAppDataStream strm) throws IOException;

/**
 * Read marshaled data from a specified stream.
 * @param strm The stream to unmarshal from
  */
public abstract void unmarshal(IAppDataStream strm) throws IOException, ClassNotFoundException;

/**
 * Deep-clone this object.
 */
synchronized public Object clone() {
	// Returns null when the copy fails with an IOException.
	Object clone = null;
	try {
		clone = AppUtilities.clone(this);
	} catch (IOException ex) {
		AppDebug.error(ex);
		AppLog.log(ex);
	}
	return clone;
}

/**
 * Subclasses encode values through AppStreamer, so all marshalled types share one value encoding.
 */
protected static final void writeValue(IAppDataStream strm, Object o) throws IOException {
	AppStreamer.writeValue(strm, o);
}

protected static final Object readValue(IAppDataStream strm) throws IOException, ClassNotFoundException {
	return AppStreamer.readValue(strm);
}


//-------------------------------------------------------------------------------
public final void writeExternal(ObjectOutput out) throws IOException {
	// The marshalled form is written as a length followed by the bytes, so readExternal can take
	// exactly this block from the enclosing stream.
	AppMemoryStream mstrm = new AppMemoryStream();
	marshal(mstrm);
	byte[] data = mstrm.toByteArray();
	out.writeInt(data.length);
	out.write(data);
}
public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	// A negative length from a corrupt stream throws NegativeArraySizeException.
	int len = in.readInt();
	byte[] data = new byte[len];
	in.readFully(data, 0, len);
	AppMemoryStream mstrm = new AppMemoryStream(data);
	unmarshal(mstrm);
}

}
/* end of file */
