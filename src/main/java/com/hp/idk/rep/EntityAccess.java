/*
 * Keeps a set of boolean access flags on an entity consistent with each other. register() gives
 * each flag ID its own setter, so writing one flag can clear or raise related flags. Most flags
 * sit in groups of three that go through setRadioButtonField. Setting one member true clears the
 * other two. The view, modify, history and delete groups also imply or withdraw each other through
 * checkModify and checkHistoryDelete. Two where-getters build status criteria from the entity
 * referenced by attribute 2243 and from the value held by the paired status attribute. The static
 * methods list the attributes to select.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

public class EntityAccess extends Entity
{

	/**
	* Revision index
	*/
     public static final String REVISION ="$Revision: 33 $";

 
/**
 * Registers the specific setters and where-getters of the access flags
 */ 
	public void register()
	{
		// Calls the inherited registration first, so the template setter for attribute 25 stays
		// registered next to the access-flag setters.
		super.register();
		// Each anonymous SpecificSet passes the incoming value to a private method, which stores
		// it and then adjusts the dependent flags.
		registerSpecificSet( 2246L, new SpecificSet()
			{
				public void set(Object value)
				{ setNew(value); }
			} );
		registerSpecificSet( 2247L, new SpecificSet()
			{
				public void set(Object value)
				{ setDelete(value); }
			} );
		registerSpecificSet( 2244L, new SpecificSet()
			{
				public void set(Object value)
				{ setView(value); }
			} );
		registerSpecificSet( 281481166520354L, new SpecificSet()
			{
				public void set(Object value)
				{ setViewAsnUser(value); }
			} );
		registerSpecificSet( 281481166520361L, new SpecificSet()
			{
				public void set(Object value)
				{ setViewAsnWG(value); }
			} );
		registerSpecificSet( 2245L, new SpecificSet()
			{
				public void set(Object value)
				{ setModify(value); }
			} );
		registerSpecificSet( 281481166520368L, new SpecificSet()
			{
				public void set(Object value)
				{ setModifyAsnUser(value); }
			} );
		registerSpecificSet( 281481166520375L, new SpecificSet()
			{
				public void set(Object value)
				{ setModifyAsnWG(value); }
			} );
		registerSpecificSet( 281481166520330L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryNew(value); }
			} );
		registerSpecificSet( 281481166520323L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryView(value); }
			} );
		registerSpecificSet( 281481166520340L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryModify(value); }
			} );
		registerSpecificSet( 281481166520396L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryModifyCreatedUser(value); }
			} );
		registerSpecificSet( 281481166520403L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryModifyCreatedWG(value); }
			} );
		registerSpecificSet( 281481166520347L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryDelete(value); }
			} );
		registerSpecificSet( 281481166520382L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryDeleteCreatedUser(value); }
			} );
		registerSpecificSet( 281481166520389L, new SpecificSet()
			{
				public void set(Object value)
				{ setHistoryDeleteCreatedWG(value); }
			} );
		// The two where-getters are paired: the from-side reads the current value of
		// 281484113871530 and the to-side reads 281484113871527.
		registerSpecificGetWhere( 281484113871527L, new SpecificGetWhere()
			{
				public void get(AppWhere where)
				{ getWhereStatusFrom(where); }
			} );
		registerSpecificGetWhere( 281484113871530L, new SpecificGetWhere()
			{
				public void get(AppWhere where)
				{ getWhereStatusTo(where); }
			} );
	}

/**
 * Set a boolean to New
 * @param value 
 */
	private void setNew(Object value)
	{
		// Stores the value before testing it, so the test reads what was actually written.
		standardSetValue(2246L, value);
		if (getValueAsBoolean(2246L) == true)
		{
			// Turning 2246 on needs some view flag. Only when 2244, 281481166520354 and
			// 281481166520361 are all off is plain view 2244 switched on, so an existing
			// restricted view is left as it is.
			if (getValueAsBoolean(2244L) == false && getValueAsBoolean(281481166520354L) == false && getValueAsBoolean(281481166520361L) == false)
				setValue(2244L, Boolean.TRUE);
		}
	}

/**
 * Set a boolean to delete
 * @param value 
 */
	private void setDelete(Object value)
	{
		// Turning 2247 on makes sure both a view flag and a modify flag are set. Each group falls
		// back to its plain member, 2244 or 2245, only when the whole group is off.
		standardSetValue(2247L, value);
		if (getValueAsBoolean(2247L) == true)
		{
			if (getValueAsBoolean(2244L) == false && getValueAsBoolean(281481166520354L) == false && getValueAsBoolean(281481166520361L) == false)
				setValue(2244L, Boolean.TRUE);
			if (getValueAsBoolean(2245L) == false && getValueAsBoolean(281481166520368L) == false && getValueAsBoolean(281481166520375L) == false)
				setValue(2245L, Boolean.TRUE);
		}
	}

/**
 * Set a boolean to view
 * @param value
 */
	private void setView(Object value)
	{
		// Radio group: plain view 2244, when set true, clears the two restricted view flags.
		setRadioButtonField(2244L, 281481166520354L, 281481166520361L, value);
		// When 2244 ends up false, flag 2246 is cleared. checkModify then brings the modify group
		// in line with the new view state.
		if(getValueAsBoolean(2244L) == false)
			setValue(2246L, Boolean.FALSE);
		checkModify();
	}

/**
 * Set a boolean to ViewAsnUser
 * @param value
 */
	private void setViewAsnUser(Object value)
	{
		// The same radio group from another member: 281481166520354 set true clears
		// 281481166520361 and 2244.
		setRadioButtonField(281481166520354L, 281481166520361L, 2244L, value);
		checkModify();
	}
/**
 * Set a boolean to viewAsnWG
 * @param value
 */
	private void setViewAsnWG(Object value)
	{
		setRadioButtonField(281481166520361L, 281481166520354L, 2244L, value);
		checkModify();
	}
/**
 * Set automatically the add of Modify
 */
	private void checkModify()
	{
		// Acts only when some modify flag is on. Example: 2245 is true and all three view flags
		// are false, so the first branch runs and clears all three modify flags.
		if (getValueAsBoolean(2245L) == true || getValueAsBoolean(281481166520368L) == true || getValueAsBoolean(281481166520375L) == true)
		{
			if (getValueAsBoolean(2244L) == false && getValueAsBoolean(281481166520354L) == false && getValueAsBoolean(281481166520361L) == false)
			{
				setValue(281481166520375L, Boolean.FALSE);
				setValue(281481166520368L, Boolean.FALSE);
				setValue(2245L, Boolean.FALSE);
			}
			else
			{
				// With a restricted view set, the modify flag follows it. View 281481166520354
				// forces 281481166520368 true. Otherwise view 281481166520361 together with plain
				// modify 2245 forces 281481166520375 true.
				if (getValueAsBoolean(281481166520361L) == true || getValueAsBoolean(281481166520354L) == true)
				{
					if (getValueAsBoolean(281481166520354L) == true)
						setValue(281481166520368L, Boolean.TRUE);
					else if (getValueAsBoolean(2245L) == true)
						setValue(281481166520375L, Boolean.TRUE);
				}
			}
		}
	}

/**
 * Set a boolean to Modify
 * @param value
 */
	private void setModify(Object value)
	{
		// Plain modify 2245 implies plain view 2244.
		setRadioButtonField(2245L, 281481166520368L, 281481166520375L, value);
		if(getValueAsBoolean(2245L) == true)
			setValue(2244L, Boolean.TRUE);
		// Once no flag in the modify group is on, delete 2247 is cleared.
		if (getValueAsBoolean(2245L) == false && getValueAsBoolean(281481166520368L) == false && getValueAsBoolean(281481166520375L) == false)
			setValue(2247L, Boolean.FALSE);
	}

/**
 * Set a boolean to modifyAsnUser
 * @param value 
 */
	private void setModifyAsnUser(Object value)
	{
		// Same rule for the user-restricted modify flag: clearing the last modify flag also clears
		// delete 2247.
		setRadioButtonField(281481166520368L, 281481166520375L, 2245L, value);
		if (getValueAsBoolean(2245L) == false && getValueAsBoolean(281481166520368L) == false && getValueAsBoolean(281481166520375L) == false)
			setValue(2247L, Boolean.FALSE);
	}

/**
 * Set a boolean to modifyAsnWG
 * @param value
 */
	private void setModifyAsnWG(Object value)
	{
		setRadioButtonField(281481166520375L, 281481166520368L, 2245L, value);
		if (getValueAsBoolean(281481166520375L) && getValueAsBoolean(281481166520354L))
			setValue(281481166520361L, Boolean.TRUE);
		if (getValueAsBoolean(2245L) == false && getValueAsBoolean(281481166520368L) == false && getValueAsBoolean(281481166520375L) == false)
			setValue(2247L, Boolean.FALSE);
	}

/**
 * Set a radio button
 * @param attributeId1
 * @param attributeId2
 * @param attributeId3
 * @param value
 */
	private void setRadioButtonField(long attributeId1, long attributeId2, long attributeId3, Object value)
	{
		// Writes attributeId1 with standardSetValue and clears the other two through setValue only
		// when attributeId1 reads back true; a false value leaves them untouched. Example:
		// setModify(TRUE) stores 2245 as true, then sets 281481166520368 and 281481166520375 to
		// false.
		standardSetValue(attributeId1, value);
		if (getValueAsBoolean(attributeId1) == true)
		{
			setValue(attributeId2, Boolean.FALSE);
			setValue(attributeId3, Boolean.FALSE);
		}
	}

/**
 * Set a boolean of historyNew
 * @param value
 */
	private void setHistoryNew(Object value)
	{
		// History new implies history view 281481166520323.
		standardSetValue(281481166520330L, value);
		if(getValueAsBoolean(281481166520330L) == true)
			setValue(281481166520323L, Boolean.TRUE);
	}

/**
 * Set a boolean of historyView
 * @param value
 */
	private void setHistoryView(Object value)
	{
		standardSetValue(281481166520323L, value);
		// Clearing history view withdraws history new and all three history-modify flags, undoing
		// what setHistoryNew and the history-modify setters imply.
		if(getValueAsBoolean(281481166520323L) == false)
		{
			setValue(281481166520330L, Boolean.FALSE);
			setValue(281481166520340L, Boolean.FALSE);
			setValue(281481166520396L, Boolean.FALSE);
			setValue(281481166520403L, Boolean.FALSE);
		}
	}

/**
 * Set a boolean of history modify
 * @param value
 */
	private void setHistoryModify(Object value)
	{
		// Any history-modify choice implies history view. checkHistoryDelete then brings the
		// history-delete group in line.
		setRadioButtonField(281481166520340L, 281481166520396L, 281481166520403L, value);
		if(getValueAsBoolean(281481166520340L) == true)
			setValue(281481166520323L, Boolean.TRUE);
		checkHistoryDelete();
	}

/**
 * Set a boolean of history modify user 
 * @param value
 */
	private void setHistoryModifyCreatedUser(Object value)
	{
		setRadioButtonField(281481166520396L, 281481166520340L, 281481166520403L, value);
		if(getValueAsBoolean(281481166520396L) == true)
			setValue(281481166520323L, Boolean.TRUE);
		checkHistoryDelete();
	}

/**
 * Set a boolean of history to modify the creation by WG
 * @param value
 */
	private void setHistoryModifyCreatedWG(Object value)
	{
		setRadioButtonField(281481166520403L, 281481166520396L, 281481166520340L, value);
		if(getValueAsBoolean(281481166520403L) == true)
			setValue(281481166520323L, Boolean.TRUE);
		checkHistoryDelete();
	}

/**
 * Checks if automatic delete must be set
 */
	private void checkHistoryDelete()
	{
		// Mirrors checkModify one level down: the history-delete group depends on the
		// history-modify group. Example: 281481166520347 is true and all history-modify flags are
		// false, so all three delete flags are cleared.
		if (getValueAsBoolean(281481166520347L) == true || getValueAsBoolean(281481166520382L) == true || getValueAsBoolean(281481166520389L) == true)
		{
			if (getValueAsBoolean(281481166520340L) == false && getValueAsBoolean(281481166520403L) == false && getValueAsBoolean(281481166520396L) == false)
			{
				setValue(281481166520389L, Boolean.FALSE);
				setValue(281481166520382L, Boolean.FALSE);
				setValue(281481166520347L, Boolean.FALSE);
			}
			else
			{
				if (getValueAsBoolean(281481166520403L) == true || getValueAsBoolean(281481166520396L) == true)
				{
					if (getValueAsBoolean(281481166520396L) == true)
						setValue(281481166520382L, Boolean.TRUE);
					else if (getValueAsBoolean(281481166520347L) == true)
						setValue(281481166520389L, Boolean.TRUE);
				}
			}
		}
	}

/**
 * Set a boolean value to historyDelete
 * @param value
 */
	private void setHistoryDelete(Object value)
	{
		// Plain history delete implies plain history modify 281481166520340.
		setRadioButtonField(281481166520347L, 281481166520382L, 281481166520389L, value);
		if(getValueAsBoolean(281481166520347L) == true)
			setValue(281481166520340L, Boolean.TRUE);
	}

/**
 * Set a boolean value to history delete user
 * @param value
 */
	private void setHistoryDeleteCreatedUser(Object value)
	{
		setRadioButtonField(281481166520382L, 281481166520347L, 281481166520389L, value);
		// Sets 281481166520396 only when neither 281481166520340 nor 281481166520403 is on, so an
		// existing modify choice is kept.
		if(getValueAsBoolean(281481166520382L)== true && (getValueAsBoolean(281481166520340L) == false && getValueAsBoolean(281481166520403L) == false))
			setValue(281481166520396L, Boolean.TRUE);
	}

/**
 * Set a boolean value to history where it which was created
 * @param value
 */
	private void setHistoryDeleteCreatedWG(Object value)
	{
		setRadioButtonField(281481166520389L, 281481166520382L, 281481166520347L, value);
		// Sets 281481166520403 only when plain history modify 281481166520340 is off.
		if(getValueAsBoolean(281481166520389L)== true && (getValueAsBoolean(281481166520340L) == false))
			setValue(281481166520403L, Boolean.TRUE);
	}

/**
 * Get the where statFrom
 * @param where App Where Object
 */
	private void getWhereStatusFrom(AppWhere where)
	{
		// Builds key 1 from attribute 28 and the status entity returned by getStatusEntity.
		if (where == null)
			where = new AppWhere();
		where.putValue(1,
				new AppCriterium(28L,
						getStatusEntity()));

		// When the to-side status is set, its ordering position orderSel becomes the upper bound
		// of a criterion on the ordering attribute, with lower bound -1. This criterion goes under
		// key 1 again. Example: orderSel 5 gives bounds -1 and 5.
		AppOID current = getSubOID(281484113871530L);
		if (current != null)
		{
			int orderSel = WFStatusHome.getOrdering(getSession(),
					getStatusEntity(), current);
			// The ordering attribute comes from the entity info of the fixed OID 670760961, not
			// from the status entity found above.
			AppOID orderingAttributeID = AppObjectModel.getEntityInfo(new AppOID(
					670760961L)).getOrderingAttributeID();
			where.putValue(1, new AppCriterium(
					new AppOID[] { orderingAttributeID }, new Integer(-1),
					new Integer(orderSel)));
		}
	}

/**
 * Get the where statusTo
 * @param where AppWhere Object
 */
	private void getWhereStatusTo(AppWhere where)
	{
		if (where == null)
		{
			where = new AppWhere();
		}
		where.putValue(1,
				new AppCriterium(28L,
						getStatusEntity()));

		// Mirror of the from-side: the ordering of the chosen from-status becomes the lower bound,
		// and Integer.MAX_VALUE is the upper bound.
		AppOID current = getSubOID(281484113871527L);
		if (current != null)
		{
			int orderSel = WFStatusHome.getOrdering(getSession(),
					getStatusEntity(), current);
			AppOID orderingAttributeID = AppObjectModel.getEntityInfo(new AppOID(
					670760961L)).getOrderingAttributeID();
			where.putValue(1, new AppCriterium(
					new AppOID[] { orderingAttributeID }, new Integer(orderSel),
					new Integer(Integer.MAX_VALUE)));
		}
	}

/**
 * Get the Entity's status
 * @return EntityStatus An AppOID Object
 */
	private AppOID getStatusEntity()
	{
		// Returns null when 2243 holds no reference, when the model has no entity info for it, or
		// when the status attribute of its home is unknown. Otherwise it returns the ID of the
		// entity that status attribute points to.
		AppOID entityID = getSubOID(2243L);

		if (entityID != null && AppObjectModel.getEntityInfo(entityID) != null)
		{
			AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(getSession().getEntityHome(entityID)
					.getStatusAttributeID());

			if (attribute != null)
			{
				return attribute.getEntityToInfo().getID();
			}
		}

		return null;
	}

/**
 * Provide some initialisation set
 */
	public void initialize()
	{
		// Users who are not application designers cannot edit attributes 2243 and 281481166520321.
		if(!AppRoleInfo.isApplicationDesigner())
		{
			setReadOnly(2243L, true);
			setReadOnly(281481166520321L, true);
		}
	}

/**
 * return the Attribute Selection of AttributeAccess
 */

	public static AppAttributeSelection getAttributeSelectionAttributeAccess()
	{
		// Builds a new selection on each call. getAttributeSelection nests it under attribute
		// 281478402539614.
		AppAttributeSelection selection = new AppAttributeSelection();
			selection.putValue( 21L );
			selection.putValue( 2253L );
			selection.putValue( 2255L );
			selection.putValue( 29L );
		return selection;
	}

/**
 * Return the attribute selection
 * @return selection
 */
	protected static AppAttributeSelection getAttributeSelection()
	{
		AppAttributeSelection selection = new AppAttributeSelection();
			selection.putValue( 2243L );
			selection.putValue( 281481166520321L );
			selection.putValue( 2247L );
			selection.putValue( 2243L );
			selection.putValue( 2245L );
			selection.putValue( 281478735659009L );
			selection.putValue( 2246L );
			selection.putValue( 2242L );
			selection.putValue( 2244L );
			// Nested selection: related objects under 281478402539614 are selected with the four
			// attributes from getAttributeSelectionAttributeAccess.
			selection.putValue( 281478402539614L, getAttributeSelectionAttributeAccess() );
			selection.putValue( 281481166520347L );
			selection.putValue( 281481166520382L );
			selection.putValue( 281481166520389L );
			selection.putValue( 281481166520340L );
			selection.putValue( 281481166520396L );
			selection.putValue( 281481166520403L );
			selection.putValue( 281481166520330L );
			selection.putValue( 281481166520323L );
			selection.putValue( 281481166520368L );
			selection.putValue( 281481166520375L );
			selection.putValue( 281484113871527L );
			selection.putValue( 281484113871530L );
			selection.putValue( 281481166520354L );
			selection.putValue( 281481166520361L );
		return selection;
	}
	
}
