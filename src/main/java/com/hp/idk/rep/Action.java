package com.hp.idk.rep;

import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.types.AppOID;

/**
 * The class Action describes an action on an entity.
 *
 * <p>When an Action is deleted, the registered AppAction is removed as well.</p>
 */
public class Action extends LocalizableItem {
	/** The current revision */
	public static final String REVISION = "$Revision: 9 $";

	/**
	 * Attribute 416189, the entity reference read by getEntityID, cannot be edited on an action.
	 */
	public void initialize() {
		super.initialize();
		setEnabled(416189L, false);
		}

	public void register() {
		super.register();
		}
		
	protected void afterDelete() {
		super.afterDelete();
		
		// Runs after the superclass handling, so the registered action for this ID is dropped only
		// once the entity itself is deleted.
		AppActions.removeAction(getID());
		}

	protected AppOID getEntityID(){
		return getSubOID(416189L);
		}

	protected boolean getDisabled() {
		return getValueAsBoolean(416191L);
		}


	}
