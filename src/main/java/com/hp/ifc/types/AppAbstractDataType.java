/*
 * Base for data types, which subclasses complete by supplying the Java type, length, type codes,
 * formatting and their display formats. Display formats live in a table keyed by their Integer
 * index. The table is created on first use, and onRegisterDisplayFormats is then called once so
 * the subclass can add entries through registerDisplayFormat. Every lookup method triggers this
 * lazy registration first. The default format is the one with the lowest index, and format(sess,
 * obj) passes its index on. Validation does nothing, and conversion returns the value unchanged,
 * unless a subclass overrides them.
 */
package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

// ---------------------------------------------------------------------------
/**
 * Base class for data types.
 * Subclasses validate and format objects of their type.
 */
// ---------------------------------------------------------------------------
public abstract class AppAbstractDataType implements IAppDataType {

	/**
	 * Stays null until registerDisplayFormats first runs; that null check is what limits
	 * onRegisterDisplayFormats to one call per instance.
	 */
	private AppHashTable htDispFormats = null;
	public static final String REVISION = "$Revision: 10 $";
	
	public abstract Class getJavaType();
	
	public abstract int   getMaxLength();
	
	public abstract int   getSystemType();
	
	public abstract int   getPrimitiveType();
	
	public void 		  validate(AppSession sess,AppAttributeInfo ai, Object val) 
	throws RuntimeException
	{
	}
	
	/**
	 * When no format is registered, the index passed on is -1, so the three-argument overload then
	 * receives -1.
	 */
	public final String format(AppSession sess,Object obj) throws RuntimeException
	{
		return format(sess,obj, getDisplayFormat(sess));
	}
	
	public abstract String format(AppSession sess,Object obj, int disp) throws RuntimeException;
	
	/**
	 * Passes a null attribute info, so overrides of the three-argument form have to accept a null
	 * ai.
	 */
	public final Object  toObject(AppSession sess,Object val) 
	{
		return toObject(sess,null, val);
	}
	
	public Object  toObject(AppSession sess,AppAttributeInfo ai, Object val) 
	{
		return val;
	}

	public boolean getVisible() 
	{
		return true;
	}
	
	protected AppDisplayFormat getDefaultDisplayFormat()
	{
		AppDisplayFormat adf = null;
		registerDisplayFormats();
		if (htDispFormats.size() > 0) {
			// The Integer class is loaded by name once and cached in a static field; the returned
			// keys are cast to Integer[].
			Integer[] indices = (Integer[]) htDispFormats.getKeyList(	integerClass == null ? 
										(integerClass = loadClass("java.lang.Integer")) : integerClass);
			// A linear scan for the smallest key, so table order does not matter: keys 3, 1, 2
			// pick 1.
			Integer low   = (Integer) indices[0];
			for (int i=0; i<indices.length; i++)
			{
				if (indices[i].intValue() < low.intValue())
				{
					low = indices[i];	
				}
			}
			adf = (AppDisplayFormat) htDispFormats.get(low);
		}
		return adf;		
	}
	
	public int getDisplayFormat( AppAttributeInfo ai, AppSession session )
	{		
		// The attribute's own display format takes precedence; without attribute info the type's
		// default is used.
		return (ai == null)? getDisplayFormat(session): ai.getDisplayFormat(session);
	}
	
	/**
	 * Returns the index of the default display format, the registered one
	 * with the lowest index, or -1 if none is registered.
	 */
	public int getDisplayFormat(AppSession session)
	{
		AppDisplayFormat adf = getDefaultDisplayFormat();
		return (adf != null) ? adf.getIndex() : -1;
	}
	
	public final AppDisplayFormat[] getDisplayFormats() 
	{
		registerDisplayFormats();
		return (AppDisplayFormat[]) htDispFormats.getValueList(	displayFormatClass == null	?
																(displayFormatClass = loadClass("com.hp.ifc.rep.AppDisplayFormat")) :
																displayFormatClass
		);
	}
	
	public final AppDisplayFormat getDisplayFormat(int index) {
		registerDisplayFormats();
		// An unknown index falls back to the default format, which is itself null when nothing is
		// registered.
		AppDisplayFormat disp = (AppDisplayFormat) htDispFormats.get(new Integer(index));
		return (disp != null) ? disp : getDefaultDisplayFormat();
	}
	
	/**
	 * htDispFormats is null before registration starts, so this works only from
	 * onRegisterDisplayFormats or after a lookup has created the table.
	 */
	protected final void registerDisplayFormat(AppDisplayFormat disp) {
		htDispFormats.put(new Integer(disp.getIndex()), disp);
	}
		
	private final void registerDisplayFormats()
	{
		if (htDispFormats == null) {
			htDispFormats = new AppHashTable();
			onRegisterDisplayFormats();
		}
	}
	
	protected abstract void onRegisterDisplayFormats();

	public String toString()
	{
		return AppUtilities.stripClassName(getClass().getName()) + " (" + getMaxLength() + ")";
	}
	
	public String toString(Object value) throws RuntimeException
	{
		// Converts without a session or attribute info; a null conversion result gives null rather
		// than the text "null".
		Object object = this.toObject(null,value);
		return object == null ? null : object.toString();
	}
	
	static Class integerClass;
	static Class displayFormatClass;
	
	/**
	 * A missing class becomes a NoClassDefFoundError, which is an Error, so callers get no checked
	 * exception to handle.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
