package com.hp.idk.rep;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.wf.SpecificSet;

/**
 * Entity wrapper for the LocalizableItem entity.
 */

public class LocalizableItem extends Entity
{
	public static final String REVISION = "$Revision: 13 $";
	
	
	/**
	 * Register the specific set for the java constant of this entity.
	 *
	 * @return void
	 */

	public void register()
	{
		super.register();
		registerSpecificSet(281478465847387L,
			new SpecificSet()
			{
				public void set(Object value)
				{
					setJavaConstant(value);
				}
			});
	}
	
	/**
	 * The initialize method disables the java constant for users that are
	 * not application designers.
	 *
	 * @return void
	 */

	public void initialize()
	{	
		super.initialize();
		
		// Only application designers may edit the java constant; for everyone else the field is
		// disabled.
		if(!AppRoleInfo.isApplicationDesigner())
		{
			setEnabled(281478465847387L, false);
		}
	}	

	/**
	 * Code to set the java constant. This value must be unique and cannot be
	 * a duplicate.
	 *
	 * @param value the java constant to check and store.
	 *
	 * @return void
	 */

	private void setJavaConstant(Object value)
	{
		// The value is stored only when checkUniqueValue returns true; otherwise the previous
		// value stays.
		if(checkUniqueValue(281478465847387L, value))
			standardSetValue(281478465847387L, value);
	}
	
	/**
	 * Code to get the text of this LocalizableItem.
	 *
	 * @return String
	 */
	protected String getText()
	{
		// The cast requires the text attribute to hold a String or null.
		return (String) getValue(281478465519712L);
	}
}
