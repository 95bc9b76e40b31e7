package com.hp.ifc.io;

/**
 * This interface represents objects that can be persisted in a AppDataStream.
 * This is an equivalent functionality of Java.io.Serializable.
 * &lt;br&gt;
 * Objects implementing this interface supply the implementation for the
 * methods for loading and saving using an IDataStream.
 * When an object that supports this interface is
 * stored in a IDataStream, it loads or saves itself using the provided
 * stream. The loading and saving implementation is responsible for validating the
 * data loaded or saved.
 *
 * @see com.ms.wfc.io.IDataStream
 */
public interface IAppPersistable {
	/**
	 * Loads this object from the specified stream. Objects must implement
	 * this stream in order to reproduce the state of the object. Loading
	 * an object uses the algorithm outlined below :
	 *
	 * <ul>
	 * <li> The object reads itself from the stream using methods offered by the
	 * {@link IAppDataStream} class.</li>
	 * <li> The object can perform different validation tasks on data being read to 
	 * ensure that the data is correct.</li>
	 * </ul>
	 *
	 * @param stream A stream to read data from.
	 */
	public void load(IAppDataStream stream);

	/**
	 * Saves this object into the specified stream. Objects must implement
	 * this stream in order to reproduce the state of the object. Saving
	 * an object uses the algorithm outlined below :
	 *
	 * <ul>
	 * <li> The class should persist an identifier of the version of
	 * the stored data, allowing backward compatibility with old
	 * loads. This is basically a signature of the data stored by the
	 * object.</li>
	 * <li> The class should write itself to the stream using methods offered by the
	 * {@link IAppDataStream} class.</li>
	 * </ul>
	 *
	 * @param stream A stream to save data to.
	 */
	public void save(IAppDataStream stream);
}
