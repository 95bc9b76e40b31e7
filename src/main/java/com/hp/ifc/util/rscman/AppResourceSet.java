/*
 * Keeps named resource values in a Hashtable, either copied from a caller's table or sharing it
 * directly. The writer class is resolved by name on first use and cached statically for all sets,
 * and the name and value lists are returned as freshly filled arrays.
 */
package com.hp.ifc.util.rscman;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A set of resources.  Represents a group of resources which can be persisted.
 * @see com.hp.ifc.util.rscman.IAppResourceSet
 */
public class AppResourceSet implements IAppResourceSet{
	Hashtable data = null;

	public AppResourceSet(){
		this(null,false);
	}

	public AppResourceSet(Hashtable source){
		this(source,false);
	}

	public AppResourceSet(Hashtable source, boolean shareContents){
		if (source != null)	{
			// When shared, changes made through this set and through the caller's table affect the
			// same Hashtable.
			if (shareContents) data = source;
			else data = (Hashtable)source.clone();
		}else{
			data = new Hashtable();
		}
	}
	private static Class writerClass;
	public Class getWriter() {
		// Missing writer classes surface as NoClassDefFoundError from findClass.
		if (writerClass!=null) return writerClass;
		return writerClass = findClass("com.hp.ifc.util.rscman.AppResourceWriter");
	}

	public Object getProperty(String name) {
		return data.get(name);
	}
	public void setProperty(String name, Object value){
		// Hashtable throws NullPointerException for a null name or value.
		data.put(name,value);
	}
	public boolean contains(String name){
		return data.containsKey(name);
	}
	private static Class findClass(String name){
		try	{return Class.forName(name);}
		catch(ClassNotFoundException x) { throw new NoClassDefFoundError(x.getMessage()); }
	}


	private static Class stringClass;
	
	public synchronized String[] getNames(){
		// Arrays follow the Hashtable's enumeration order, not insertion order.
		String[] names = new String[data.size()];
		int ix=0;
		for (Enumeration e=data.keys();e.hasMoreElements();ix++)
			names[ix] = (String)e.nextElement();
		return names;
	}

	public synchronized Object[] getProperties(){
		Object[] values = new Object[data.size()];
		int ix=0;
		for (Enumeration e=data.elements();e.hasMoreElements();ix++)
			values[ix] = e.nextElement();
		return values;
	}


}
