package com.hp.ifc.util.rscman;

import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.util.AppDebug;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Reads a resource set from a stream.  The class names of the values are expected to be in the stream.
 * @see com.hp.ifc.util.rscman.IAppResourceSet
 */

public final class AppResourceReader implements IAppResourceReader{

	private Class[] classes = null;
	private Hashtable properties = null;

	/**
	 * Reads a primitive wrapper or a persistable object from a datastream.
	 * @param cls class to construct the object with.
	 * @param strm datastream containing binary data used to persist the object
	 * @return object read in, null if it could not be read
	 */
	private Object readValue(Class cls, IAppDataStream strm){
		Constructor opc = null;
		Method loader = null;
		Object obj = null;
		try{
			// Class objects are resolved once and cached in static fields. The match is by
			// identity with the class loaded from the header.
			if (cls == (stringClass==null?(stringClass = findClass("java.lang.String")):stringClass)) return strm.readString();
			if (cls == (integerClass==null?(integerClass = findClass("java.lang.Integer")):integerClass)) return new Integer(strm.readInt());
			if (cls == (longClass==null?(longClass = findClass("java.lang.Long")):longClass)) return new Long(strm.readLong());
			if (cls == (booleanClass==null?(booleanClass = findClass("java.lang.Boolean")):booleanClass)) return new Boolean(strm.readBoolean());
			if (cls == (characterClass==null?(characterClass = findClass("java.lang.Character")):characterClass)) return new Character(strm.readChar());
			if (cls == (byteClass==null?(byteClass = findClass("java.lang.Byte")):byteClass)) return new Byte(strm.readByte());
			if (cls == (shortClass==null?(shortClass = findClass("java.lang.Short")):shortClass)) return new Short(strm.readShort());
			if (cls == (floatClass==null?(floatClass = findClass("java.lang.Float")):floatClass)) return new Float(strm.readFloat());
			if (cls == (doubleClass==null?(doubleClass = findClass("java.lang.Double")):doubleClass)) return new Double(strm.readDouble());
		}catch (Exception ex){
			// fail quietly
		}
		// Any other class needs a public no-argument constructor and a public load(IAppDataStream)
		// method.
		if (cls != null){
			try	{
				opc = cls.getConstructor();
				loader = cls.getMethod("load",new Class[]{dataStreamClass==null?(dataStreamClass = findClass("com.hp.ifc.io.IAppDataStream")):dataStreamClass});
			}catch (Exception e) {
				AppDebug.println("RESOURCE READER: No empty constructor or load(IAppDataStream) method found for class "+cls.getName());
			}
		}
		if (opc != null && loader != null) {
			try	{
				// The long length prefix matches writeValue in AppResourceWriter and is narrowed
				// to int. Any failure leaves obj null, and the caller then stops reading.
				long length = strm.readLong();
				AppMemoryStream tmp = new AppMemoryStream(strm, (int)length);
				obj = opc.newInstance();
				loader.invoke(obj,new Object[]{tmp});
			}catch (Exception e) {}
		}
		return obj;
	}



	private void readHeader(IAppDataStream strm){
		// The layout after the reader name is the int 4, an unused int, the class count, and then
		// that many class names.
		int headerLength = strm.readInt();
		if (headerLength!=4)
			throw new RuntimeException("InvalidResourceHeader");
		strm.readInt();	// not used
		int classCount = strm.readInt();
		classes = new Class[classCount];
		String name;
		for (int ix=0;ix<classes.length;ix++){
			name = strm.readString();
			// A class that cannot be loaded leaves a null slot. A property of that class reads as
			// null and ends the read.
			try	{ classes[ix] = classForName(strm.getClass(),name); }
			catch(Exception ex) { }
		}

	}

	private static Class findClass(String name){
		try	{return Class.forName(name);}
		catch(ClassNotFoundException x) { throw new NoClassDefFoundError(x.getMessage()); }
	}


/**
 * Restore an IAppResourceSet from a datastream.  The datastream is expected
 * to have the resource set persisted using AppProperties binary format.
 * @param strm stream persisted object is read from
 * @return IAppResourceSet restored from the stream
 */
	public synchronized IAppResourceSet depersistProperties(IAppDataStream strm){
		// Parse state lives in fields, which is why this method is synchronized and resets them on
		// entry and exit.
		classes = null;
		properties = new Hashtable();
		readHeader(strm);
		while (readProperty(strm));
		Hashtable data = properties;
		properties = null;
		classes = null;
		// The table is handed over without copying.
		return new AppResourceSet(data,true);
	}


	private boolean readProperty(IAppDataStream strm){
		String name = null;
		Object value = null;
		// A property is only attempted while more than 8 bytes remain, e.g. with length 100
		// reading stops at position 92.
		if (strm.getPosition() < strm.getLength() - 8){
			try {
				name = strm.readString();
			}catch (Exception e){
				name = null;
			}
		}
		if (name != null){
			int index = strm.readInt();
			// A bad index or an unreadable value returns false. That stops the loop, so the
			// properties after it are dropped.
			if (index >= classes.length || index < 0) return false;
			value = readValue(classes[index],strm);
			if (value != null) properties.put(name,value);
			else return false;
			return true;
		}
		return false;
	}

	/**
	 * Loads a class by name, mapping the com.ms.wfc.ui Point, Rectangle and Font classes
	 * to their com.hp.ifc.types counterparts.
	 */
	public static Class classForName(Class useLoader, String className) throws ClassNotFoundException	{
		// Only these three com.ms names are mapped. Any other name is loaded as given.
		if (className.startsWith("com.ms")) {
			if (className.equals("com.ms.wfc.ui.Point")){
				className = "com.hp.ifc.types.AppPoint";
			}else if (className.equals("com.ms.wfc.ui.Rectangle")){
				className = "com.hp.ifc.types.AppRectangle";
			}else if (className.equals("com.ms.wfc.ui.Font")){
				className = "com.hp.ifc.types.AppFont";
			}
		}
		ClassLoader loader = null;
		Class cl = null;

		// use the loader that defined the given class if there is one,
		// otherwise fall back to Class.forName
		if (useLoader != null) loader = useLoader.getClassLoader();

		if (loader != null) cl = loader.loadClass(className);
		else cl = Class.forName(className);

		return cl;
	}


	private static Class longClass, byteClass,shortClass,floatClass,doubleClass;
	private static Class stringClass, integerClass, booleanClass, characterClass;
	private static Class dataStreamClass;
}
