package com.hp.ifc.rep.forms;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppCompilerDirectives;

import java.util.Vector;

/**
 * Meta information for the forms page. A page in a form can also be refereed to as a tab.
 * 
 * <p>A form page contains a list of meta information of an attributes as well as apperance
 * information on the attribute such as if the attribute marks the end of the group box or marks
 * a group box separator.
 * 
 * @see AppAbstractInfo
 * @see AppAttributeInfo
 * @see AppPageAttributeInfo
 */
public final class AppPageInfo extends AppAbstractInfo {	
	
	// Fields
	private String 						name;
	/**
	 * Transient cache, never streamed, filled by getAttributeInfos.
	 */
	private transient AppAttributeInfo[] 	attributesInfo;	
	private AppPageAttributeInfo[]		pageAttributes;
public static final String REVISION = "$Revision: 14 $";
public AppPageInfo (AppOID id, String name, AppPageAttributeInfo[] pageAttributes)
{
	super ();
	
	// The null check runs only when DEBUG is set. Otherwise a null array is accepted:
	// getAttributes then returns null, and clone requires a non-null array.
	if (AppCompilerDirectives.DEBUG == true && pageAttributes == null)
		throw (new Error ("Attributes may not be null"));
		
	setID (id);
	this.name = name;
	this.pageAttributes = pageAttributes;
}
public AppPageInfo ()
{
}
public void load (final IAppDataStream is)
{
	super.load (is);

	int version = is.readInt ();	
		
	switch (version)
	{
	case 4:
		name = AppStreamer.readUTF (is);
		pageAttributes = (AppPageAttributeInfo[]) AppStreamer.readValue (is);
		break;							
	default:
		throw (new AppClassVersionException ());
	}
}
public void save (final IAppDataStream os)
{
	super.save (os);
	os.writeInt (4);

	AppStreamer.writeUTF (os, name);
	AppStreamer.writeValue (os, pageAttributes);
}
/**
 * @see java.lang.Object#toString()
 */
public String toString ()
{
	return (name);
}
/**
 * Returns a unfiltered list of attributes meta information of the page of the form.
 * 
 * @return list of meta information of atributes.
 */
public AppPageAttributeInfo[] getAttributes ()
{
	return (pageAttributes);
}
public AppPageAttributeInfo[] getAttributes (AppEntityInfo entity, AppRoleInfo role)
{
	if (pageAttributes != null)
	{
	Vector attrInfos = new Vector ();
		
		for (int i = 0; i < pageAttributes.length; i++)
		{
		AppAttributeInfo attrInfo = pageAttributes [i].getAttributeInfo ();
		
			// Markers have no attribute info and always pass. An attribute needs view permission
			// and must be either not a custom field or an activated one, because && binds tighter
			// than ||.
			if (attrInfo == null || role.viewAllowed (entity, attrInfo) == true
				&& (!attrInfo.isCustomField () || attrInfo.isCustomFieldActivate ()))
			{
				attrInfos.addElement (pageAttributes [i]);
			}
		}
		
	Vector attrInfos2 = new Vector ();		
		
		for (int i = 0; i < attrInfos.size (); i++)
		{
		AppPageAttributeInfo pai = (AppPageAttributeInfo) attrInfos.elementAt (i);
		// The next entry is taken from the filtered list. For [top, separator, A], the top is
		// dropped because the separator follows it, and the separator is kept. Group box bottoms
		// are always kept, and a trailing separator or top is dropped.
		AppPageAttributeInfo paiNext = i + 1 >= attrInfos.size () ? null : (AppPageAttributeInfo) attrInfos.elementAt (i + 1);
			
			// Separators and group box tops are kept only when followed by an attribute
			if (!pai.isSeparator () && !pai.isGroupBoxTop())
				attrInfos2.addElement (pai);
			else if (paiNext != null && paiNext.getAttribute () != null)
				attrInfos2.addElement (pai);
		}

	AppPageAttributeInfo[] atts = new AppPageAttributeInfo[attrInfos2.size ()];
	
		attrInfos2.copyInto (atts);
				
		return (atts);
	}
	else
		return (null);
}
public synchronized AppAttributeInfo[] getAttributeInfos ()
{
	// Built only once. Marker entries are skipped, so this array can be shorter than
	// pageAttributes.
	if (attributesInfo == null && pageAttributes != null)
	{
	Vector attrInfos = new Vector ();
		
		for (int i = 0; i < pageAttributes.length; i++)
			if (pageAttributes [i].getAttribute () != null)
				attrInfos.addElement (AppObjectModel.getAttributeInfo (pageAttributes [i].getAttribute ()));
					
		attributesInfo = new AppAttributeInfo[attrInfos.size ()];				
		attrInfos.copyInto (attributesInfo);
	}
	
	return (attributesInfo);
}
/**
 * Returns a copy of this page with a copy of its attribute array.
 */
public synchronized Object clone ()
{
	// The array is copied, but its entries are shared with this page. pageAttributes must not be
	// null.
	return (new AppPageInfo (getID (), name, (AppPageAttributeInfo[]) pageAttributes.clone ()));
}
private int hash ()
{
	// name must not be null.
	return (name.hashCode ());
}
}
