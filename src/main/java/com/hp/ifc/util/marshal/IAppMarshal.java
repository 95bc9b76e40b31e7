package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;

import java.io.Externalizable;
import java.io.IOException;

//------------------------------------------------------------------------------
/**
* Interface of all marshallable objects. A marshallable object writes its
* state to a data stream and reads it back; it is persistable on an
* IAppDataStream (load/save) and externalizable for Java serialization, both
* of which go through marshal/unmarshal.
* @see com.hp.ifc.util.marshal.AppMarshal
*/
//------------------------------------------------------------------------------
public interface IAppMarshal extends IAppPersistable, Externalizable {

/**
 * Write the object to the specified stream.
 * @param strm The stream to marshal into
 */
public void marshal(IAppDataStream strm) throws IOException;

/**
 * Read marshaled data from a specified stream.
 * @param strm The stream to unmarshal from
 */
public void unmarshal(IAppDataStream strm) throws IOException, ClassNotFoundException;

}
/*End of file */
