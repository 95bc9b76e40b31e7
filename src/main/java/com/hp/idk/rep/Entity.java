package com.hp.idk.rep;

import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.SpecificGet;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

public class Entity extends AppEntity
{

	/**
	* Revision index
	*/
     public static final String REVISION ="$Revision: 84 $";

/**
 * register method for overriding register attributes
 */
	protected void register()
	{
		// Base registrations come first; attribute 25 is then routed through setTempl so template
		// values are applied before the template is stored.
		super.register();
		registerSpecificSet(25L, new SpecificSet()
		{
			public void set(Object value) 
			{
				setTempl(value);
			}
		});
	}

/**
 * Initialize the Entity by registering SpecificGet and SpecificGetWhere
 */

	public void initialize()
	{
		// Without entity info nothing is registered and status and category are not evaluated.
		if(getEntityInfo()!=null)
		{
			if(getHome().getStatusAttributeID()!=null)
			{
				registerSpecificGet(getHome().getStatusAttributeID(), new SpecificGet()
					{
						public Object get()
						{ return getStatus();}
					});
				registerSpecificGetWhere(getHome().getStatusAttributeID(), new SpecificGetWhere()
					{
						public void get(AppWhere where)
						{ getWhereStatus(where);}
					});
				// Read once at initialization so the required attributes for the current status
				// apply before any caller reads it.
				getStatus();
			}
			if(getHome().getCategoryAttributeID()!=null)
			{
				registerSpecificGet(getHome().getCategoryAttributeID(), new SpecificGet()
					{
						public Object get()
						{ return getCategory();}
					});
				// Read once at initialization so the custom fields for the current category are
				// enabled straight away.
				getCategory();
			}
		}
	}

/**
 * setter of Template (defined in the register() method)  
 * @param value An object
 */ 
	private void setTempl(Object value)
	{
		setTemplate(value);
	}

/**
 * Applies the template values and stores the template
 * @param value Object
 */
	protected void setTemplate(Object value)
	{
		// Template values are applied to this entity first, then the template itself is stored
		// under 25.
		AppTemplates.setTemplateValues(this, value);
		standardSetValue(25L, value);
	}

/**
 * The method which provide the WFAttributesPerCategory.enableCustomFields function for AppEntity
 * @return the category
 */
	private Object getCategory()
	{
		// Every read of the category also re-enables its custom fields on this entity.
		Object category = getObject(getHome().getCategoryAttributeID());
		WFAttributesPerCategory.enableCustomFields( this, category, getSession() );
		return category;
	}

/**
 * The method which provide WFRequiredAttrPerStatus.setRequiredForStatus function for AppEntity
 * @return the status
 */
	private Object getStatus()
	{
		// Every read of the status also reapplies the required attributes for that status.
		Object status = getObject(getHome().getStatusAttributeID());
		WFRequiredAttrPerStatus.setRequiredForStatus(this, status, getSession());
		return status;
	}
 
/**
 * The method provide the status to a where object
 * @param where  An AppWhere Object
 */
	protected void getWhereStatus(AppWhere where)
	{
		getSession().getRoleInfo().getWhereStatus(this, where);
	}
}
