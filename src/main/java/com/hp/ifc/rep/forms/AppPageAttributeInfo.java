package com.hp.ifc.rep.forms;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;

/**
 * Meta information of a attribute on an atribute page.
 * 
 * @see AppAbstractInfo
 * @see AppOID
 */
public final class AppPageAttributeInfo extends AppAbstractInfo {	
	
	// Fields
	private AppOID 	attribute;	
	/**
	 * An entry is either an attribute (attribute is not null) or a marker: a separator, a group
	 * box top or a group box bottom.
	 */
	private boolean 	isSeparator;
	private boolean 	isGroupBoxTop;
	private boolean	isGroupBoxBottom;
	private String		title;
    
public AppPageAttributeInfo (AppOID id, String title, AppOID attribute, boolean separator, boolean groupBoxTop, boolean groupBoxBottom)
{
	super ();
	
	setID (id);
	this.attribute = attribute;
	// A blank or whitespace-only title is stored as null. load and setTitle do not apply this
	// filter.
	if (title != null && title.trim ().length () > 0)
	{
		this.title = title;
	}
	isSeparator = separator;
	isGroupBoxTop = groupBoxTop;
	isGroupBoxBottom = groupBoxBottom;
}
public AppPageAttributeInfo ()
{
}
public void load (final IAppDataStream is)
{
	// Superclass data comes first, then a version 1 block. Any other version throws, and the order
	// must match save.
	super.load (is);
	
	int version = is.readInt ();	
		
	switch (version)
	{
	case 1:
		attribute = AppStreamer.readOID (is);
		title = AppStreamer.readUTF (is);
		isSeparator = is.readBoolean ();
		isGroupBoxTop = is.readBoolean ();
		isGroupBoxBottom = is.readBoolean ();
		break;							
	default:
		throw (new AppClassVersionException ());
	}
}
public void save (final IAppDataStream os)
{
	super.save (os);
	os.writeInt (1);
	
	AppStreamer.writeOID (os, attribute);
	AppStreamer.writeUTF (os, title);
	os.writeBoolean (isSeparator);	
	os.writeBoolean (isGroupBoxTop);	
	os.writeBoolean (isGroupBoxBottom);	
}
/**
 * Returns the string representation of the attribute, or a marker text for
 * separators and group boxes.
 */
public String toString ()
{	
	// An attribute takes precedence over the marker flags, then separator, then group box top,
	// then bottom. A group box top title is followed by ten spaces, and a bottom ignores its
	// title. An entry with none of these returns null.
	if (getAttributeInfo () != null)
		return (getAttributeInfo ().getText ());
	else if (isSeparator ())
		return ((getTitle () != null ? getTitle () : "") + 
			"<---" + 
			AppDictionary.getInstance ().getLabelText (239501L) +
			"--->");
	else if (isGroupBoxTop ())
		return ((getTitle () != null ? getTitle () + "          " : "") +
			"<---" + 
			AppDictionary.getInstance ().getLabelText (281478970868175L) +
			"--->");
	else if (isGroupBoxBottom ())
		return ("<---" +
			AppDictionary.getInstance ().getLabelText (281478970868179L) +
			"--->");
	else
		return (null);
}
/**
 * Returns the title of this page of this attribute.
 */
public String getTitle ()
{
	return (title);
}
/**
 * Set the attribute title of this page of this attribute.
 */
public void setTitle (String title)
{
	this.title = title;
}
/**
 * Returns the attribute id of this page this attribute
 */
public AppOID getAttribute ()
{
	return (attribute);
}

public AppAttributeInfo getAttributeInfo ()
{
	// Markers have no attribute, so this is null for them.
	if (attribute != null)
		return (AppObjectModel.getAttributeInfo (attribute));
	else
		return (null);
}
/**
 * Checks if this attribute page is a separator on the form.
 * 
 * @return <code>true</code> if the page is the page is a separator.
 */
public boolean isSeparator ()
{
	return (isSeparator);
}
/**
 * Checks if this attribute page marks group box start.
 * 
 * @return <code>true</code> if the page marks group box start.
 */
public boolean isGroupBoxTop ()
{
	return (isGroupBoxTop);
}
/**
 * Checks if this attribute page marks group box end.
 * 
 * @return <code>true</code> if the page marks group box end.
 */
public boolean isGroupBoxBottom ()
{
	return (isGroupBoxBottom);
}
}
