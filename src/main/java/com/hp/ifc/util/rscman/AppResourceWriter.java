package com.hp.ifc.util.rscman;

import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.AppDebug;

import java.util.Vector;

/**
 * Writes a set of resources to the stream.
 * @see com.hp.ifc.util.rscman.IAppResourceSet
 */
public final class AppResourceWriter implements IAppResourceWriter {
	
	public synchronized void persistProperties(IAppDataStream strm, IAppResourceSet res){
		AppResourceSetWriter arsw = new AppResourceSetWriter(res);
		arsw.save(strm);
	}	

	/**
	 * A new instance is made per save. The order of classNames defines the class index written
	 * with each property.
	 */
	final class AppResourceSetWriter	{
		IAppResourceSet set;
		Vector classNames = new Vector();
		int nextId = 0;

		public AppResourceSetWriter(IAppResourceSet resourceSet) { set = resourceSet; }

		/**
		 * The name of this class is written into any resource files written
		 * with this class.
		 */
		private Class readerClass;
		private Class getReaderClass(){
			if (readerClass != null) return readerClass;
			else return readerClass = findClass("com.hp.ifc.util.rscman.AppResourceReader");
		}
	
		//Collects the unique classes of the values in o and writes their
		//count and names to strm.
		private void writeClassNames(Object[] o,IAppDataStream strm){
			int ix;
			for (ix=0;ix<o.length;ix++) indexClassName(o[ix].getClass());
			// The class table counts every value, including ones writeProperty later skips as
			// unwritable.
			strm.writeInt(classNames.size());
			for (ix=0;ix<classNames.size();ix++) strm.writeString(((Class)classNames.elementAt(ix)).getName());

		}

		//Saves the persistable object into a memory stream, then writes its
		//length followed by its contents to strm.
		private void writeValue(IAppPersistable o, IAppDataStream strm)	{
			AppMemoryStream mstrm = new AppMemoryStream();
			((AppDataStream)mstrm).setMsStyle(strm.getMsStyle());
			o.save(mstrm);
			// The length prefix lets the reader bound the object's bytes. Its layout is readLong
			// followed by the contents.
			strm.writeLong(mstrm.getLength());
			mstrm.writeTo(strm);
		}

		/**
		 * Writes this AppResourceSet to the stream in a readable binary format.
		 *@param strm stream to write out the resource to.
		 */
		public void save(IAppDataStream strm){
			String[] names = set.getNames();
			Object[] values = set.getProperties();
			writeHeader(names,values,strm);
			for (int i=0; i<names.length;i++)
				writeProperty(names[i],values[i],strm);
		}

		private void writeHeader(String[] names, Object[] values, IAppDataStream strm)	{
			// The reader checks this int, then skips the reader class name, requires the 4, and
			// ignores the 0.
			strm.writeInt(-889318860);
			strm.writeString(getReaderClass().getName());	//writes the name of the class that makes it possible to read the file back in
			strm.writeInt(4);
			strm.writeInt(0);					// not used
			writeClassNames(values,strm);
		}


		private Class findClass(String name){
			try	{ return Class.forName(name); }
			catch(ClassNotFoundException x) { throw new NoClassDefFoundError(x.getMessage()); }
		}

		//Returns true if writeProperty knows how to write the value.
		private boolean isWritable(Object value){
			return value instanceof IAppPersistable || value instanceof String || value instanceof Integer
				|| value instanceof Long || value instanceof Boolean || value instanceof Character
				|| value instanceof Byte || value instanceof Short || value instanceof Float || value instanceof Double;
		}

		private void writeProperty(String name, Object value, IAppDataStream strm){
			// Unwritable values are skipped entirely, name included, so they are missing from the
			// file.
			if (!isWritable(value)) {
				AppDebug.println("RESOURCE WRITER: No IAppPersistable found for class "+value.getClass().getName());
				return;
			}
			strm.writeString(name);
			// The index is always found, because writeClassNames indexed the class of every value.
			strm.writeInt(classNames.indexOf(value.getClass()));
			if (value instanceof IAppPersistable) writeValue((IAppPersistable)value,strm);
			else if (value instanceof String) strm.writeString((String)value);
			else if (value instanceof Integer) strm.writeInt(((Integer)value).intValue());
			else if (value instanceof Long) strm.writeLong(((Long)value).longValue());
			else if (value instanceof Boolean) strm.writeBoolean(((Boolean)value).booleanValue());
			else if (value instanceof Character) strm.writeChar(((Character)value).charValue());
			else if (value instanceof Byte) strm.writeByte(((Byte)value).byteValue());
			else if (value instanceof Short) strm.writeShort(((Short)value).shortValue());
			else if (value instanceof Float) strm.writeFloat(((Float)value).floatValue());
			else if (value instanceof Double) strm.writeDouble(((Double)value).doubleValue());
		}
		
		//Adds a class to the classNames vector unless it is already there.
		private void indexClassName(Class cls){
			// Classes compare by identity here, so each class is listed once.
			if (classNames.contains(cls)) return;
			classNames.addElement(cls);
		}

	}

}
