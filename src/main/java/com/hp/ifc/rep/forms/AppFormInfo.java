package com.hp.ifc.rep.forms;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.AppPoint;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * Contains the meta information of a form.  
 * 
 * @see AppOID
 * @see AppAbstractInfo
 * @see AppPoint
 */
public final class AppFormInfo extends AppAbstractInfo 
{
	// Fields
	private String 			text;
	private AppOID 			entityID;
	private AppPageInfo[] 	pages;
	private AppPoint		defaultSize;
	
	/**
	 * Transient caches that are never streamed and are rebuilt on demand; clone shares them with
	 * the copy.
	 */
	private transient AppOID []				attributeKeys;
	private transient AppEntityInfo 		entityInfo;
	
	public static final String REVISION = "$Revision: 45 $";

/**
 * A null id leaves whatever ID the superclass constructor set. A size whose x or y is not positive
 * is dropped, so (0, 600) gives a null default size.
 */
public AppFormInfo (final AppOID id, final String text, final AppOID entityID, final AppPoint defaultSize,
	final AppPageInfo[] pages)
{
	super ();
	
	if (id != null)
		setID (id);		
	
	this.text = text;
	this.entityID = entityID;
	this.pages = pages;
	if (defaultSize != null && defaultSize.x > 0 && defaultSize.y > 0)
		this.defaultSize = defaultSize;
}
public AppFormInfo ()
{
}
public void load (final IAppDataStream is)
{
// Only stream version 4 can be read; any other version throws AppClassVersionException. The read
// order must match save exactly.
int version = is.readInt ();	
		
	switch (version)
	{
	case 4:
		setID (new AppOID (is.readLong ()));
		text = AppStreamer.readUTF (is);
		entityID = AppStreamer.readOID (is);
		pages = (AppPageInfo[]) AppStreamer.readValue (is);
		
		int x = is.readInt ();
		int y = is.readInt ();	
		// After load the size is never null: a size saved as null reads back as (0, 0), which
		// getDefaultSize reports as null.
		defaultSize = new AppPoint (x, y);
		break;
	default:
		throw (new AppClassVersionException ());
	}
}
public void save (final IAppDataStream os)
{
	// Writes version 4 fields in the order load reads them. getID() must not be null here.
	os.writeInt (4);
	os.writeLong (getID ().longValue ());
	AppStreamer.writeUTF (os, text);
	AppStreamer.writeOID (os, entityID);
	AppStreamer.writeValue (os, pages);
	os.writeInt (defaultSize == null ? 0: defaultSize.x);
	os.writeInt (defaultSize == null ? 0: defaultSize.y);
}
/**
 * @see java.lang.Object#toString()
 */
public String toString ()
{
	return (text);
}
public AppOID getEntityID ()
{
	return (entityID);
}
/**
 * Returns the number of pages of this form.
 */
public int getPageCount ()
{
	return (pages == null ? 0 : pages.length);
}
public AppPageInfo[] getPages ()
{
	return (pages);
}
public AppPoint getDefaultSize ()
{
	// The size is checked again because load can store a non-positive point.
	return (defaultSize != null && this.defaultSize.x > 0 && this.defaultSize.y > 0 ? defaultSize : null);
}
/**
 * Set the name of the form
 *  
 * @param text of the form.
 */
public void setName (final String text)
{
	this.text = text;
}
/**
 * Set the ID of the entity to which this form applies.
 * 
 * @param entityID of the entity that is represenated by this form's pages
 */
public void setEntityID (final AppOID entityID)
{
	this.entityID = entityID;
	// Clears the cached entity info so the next getEntityInfo looks up the new entity.
	this.entityInfo = null;
}
public AppEntityInfo getEntityInfo ()
{
	if (entityInfo == null)
		entityInfo = AppObjectModel.getEntityInfo (entityID);
		
	return (entityInfo);
}
public AppOID[] getAttributeIds ()
{
	// Built only once, so later changes to pages are not reflected. pages must not be null. Null
	// attribute ids and repeated ids are skipped.
	if (attributeKeys == null)
	{
	AppList sortedList = new AppList ();
		for (int i = 0; i < pages.length; i++)
		{
		AppPageAttributeInfo[] pageInfos = pages[i].getAttributes ();
		
			if (pageInfos != null)
			{
				for (int j = 0; j < pageInfos.length; j++)
				{
				AppPageAttributeInfo pageInfo = pageInfos[j];
					
   					if (pageInfo != null)
   					{
   					AppOID attrKey = pageInfo.getAttribute ();
   						
						if (attrKey != null && !sortedList.containsItem (attrKey))
							sortedList.addItem (attrKey);
					}
				}
			}
		}
		
		attributeKeys = (AppOID[]) sortedList.getAllItems (AppOID.class);
	}
	
	return (attributeKeys);
}
/**
 * This overloads equals and does not override Object.equals. ID, text and entity ID are compared
 * only through their combined hash. i must not be null.
 */
public boolean equals (final AppFormInfo i)
{
	if (hash () != i.hash())
	{
		return (false);
	}
		
	// Two null page arrays are equal; one null array against a non-null one is unequal.
	if (pages == null || i.pages == null)
		return (pages == i.pages);
	if (pages.length != i.pages.length)
		return (false);
		
	for (int i1 = 0; i1 < pages.length; i1++)
		if (!pages[i1].equals (i.pages[i1]))
			return (false);
		
	return (true);
}
public Integer getHashID ()
{
	return (new Integer (hash ()));
}
private int hash ()
{
	// getID() must not be null.
	return (getID ().hashCode () + (text == null ? 0: text.hashCode ()) + (entityID == null ? 0: AppUtilities.hash (entityID.longValue ())));
}
/**
 * Returns a copy of this form info with each of its pages cloned.
 */
public synchronized Object clone ()
{
	AppPageInfo [] newPages = null;
	if (pages != null)
	{
		newPages = new AppPageInfo [pages.length];
		for (int i = 0; i < pages.length; i++)
			newPages [i] = (AppPageInfo) pages [i].clone ();
	}
	AppFormInfo f = new AppFormInfo (getID (), text, entityID, defaultSize, newPages);
	f.attributeKeys = attributeKeys;
	f.entityInfo = entityInfo;
	return (f);
}

////////////////////////////////////////////////////////////////
//																									  
//				Database Manipulation Methods												  //
//																									  //
/////////////////////////////////////////////////////////////////

/**
  * This method saves this form info to a database entity specified as the paramter.
  * 
  * @param x Entity representing a form instance in the database.
  */
public void save (IAppEntity x)
{
	save (x, true);	
}

private void save (IAppEntity x, boolean refresh)
{
	x.beginEdit ();
	
	// the pages of the form
IAppEntitySet newEntSet = (IAppEntitySet) x.getValue (2084L);	
								
	// This key gets the form text here and, in the loop below, the page and attribute texts.
	x.setValue (281478465519712L, toString ());
	
	x.setValue (281479473922049L, new Integer (defaultSize == null ? 0: defaultSize.x));
	
	x.setValue (281479473922050L, new Integer (defaultSize == null ? 0: defaultSize.y));

AppOID[] ids = newEntSet.getIdList ();

	for (int i = 0; i < ids.length; ++i)
		newEntSet.delete (ids [i]);											
				
	x.beginEdit ();
		
// This selection is nested in the page selection under 2094, which is the set that each new page's
// attribute set is read from.
AppAttributeSelection entity = new AppAttributeSelection ();	
	entity.putValue (21L);	
	entity.putValue (2122L);
	entity.putValue (2124L);
	entity.putValue (281478465519712L);
AppAttributeSelection form = new AppAttributeSelection ();
	form.putValue (21L);	
	form.putValue (2095L);
	form.putValue (2092L);
	form.putValue (281478465519712L);
	form.putValue (2094L, entity);
		
	// pages must not be null. The array position of each page is stored under 2092.
	for (int i = 0; i < getPages ().length; i++)
	{					
	AppPageInfo pInfo = getPages ()[i];
	IAppEntity newEnt = newEntSet.addNew (form);
	IAppEntitySet attrSet = (IAppEntitySet) newEnt.getValue (2094L);							
					
		newEnt.setValue (2092L, new Integer (i));

		// A page with a null or empty name is saved as "Main".
		newEnt.setValue (281478465519712L, 									
			pInfo.toString () == null || pInfo.toString ().length () == 0 ? "Main": pInfo.toString ());
				
AppPageAttributeInfo[] attrInfos = pInfo.getAttributes();
		
		if (attrInfos != null)
		{
			for (int j = 0; j < attrInfos.length; j++)
			{
			AppPageAttributeInfo pageAttrInfo = attrInfos [j];
			IAppEntity newAttrEnt = attrSet.addNew (entity);
				
				// The entry's position on the page is stored under 2124.
				newAttrEnt.setValue (2124L, new Integer (j));
			
				// Separators and group box markers have no attribute
				if (pageAttrInfo.getAttribute () != null)		
					newAttrEnt.setValue (2123L, pageAttrInfo.getAttribute ());
						
				newAttrEnt.setValue (281478970868174L,
					new Boolean (pageAttrInfo.isGroupBoxTop()));
							
				newAttrEnt.setValue (281478970868178L,
					new Boolean (pageAttrInfo.isGroupBoxBottom()));
									
				// A null title is saved as a single space.
				newAttrEnt.setValue (281478465519712L, 									
					pageAttrInfo.getTitle() == null ? " ": pageAttrInfo.getTitle());
							
				// Each attribute entity transfers its changes before its page does, and each page
				// before the form.
				newAttrEnt.transferChanges ();
			}
		}
									
		newEnt.transferChanges ();
	}
	
	// If the entity is unchanged, nothing is saved and the form is not added to the manager.
	if (x.isChanged () == false)
		return;											
	
	// With refresh false, as in copy, the edit is left open for the caller.
	if (refresh == true)
		x.saveEdit ();
	// Ensure that this form is in the managers list
	AppForms.addFormInfo (this);		
}

/**
  * Creates a copy of this form info, named and identified after the given entity,
  * and writes it to that entity without saving the edit.
  * 
  * @param x Entity representing a form instance in the database.
  */
public AppFormInfo copy (IAppEntity x)
{
	if (x != null)
	{
	// Works on a clone so this instance keeps its own name and ID.
	AppFormInfo f = (AppFormInfo) clone ();
	
		f.setName ((String) x.getValue (281478465519712L));
		f.setID (x.getID ());
		f.save (x, false);							
		return (f);
	}
	
	return (null);
}

// This static method creates a selection that is needed to save this entity
public static AppAttributeSelection getSelection ()
{		
// The page selection here lists the same keys as the page selection in save, but without the
// nested 2094 attribute set.
AppAttributeSelection entity = new AppAttributeSelection ();	
	entity.putValue (21L);	
	entity.putValue (2095L);
	entity.putValue (2092L);
	entity.putValue (281478465519712L);

AppAttributeSelection form = new AppAttributeSelection ();
	form.putValue (21L);	
	form.putValue (281478465519712L);
	form.putValue (2083L);										
	form.putValue (281479473922049L);
	form.putValue (281479473922050L);
	form.putValue (2084L, entity);
	
	return (form);
}
}
