/*
 * Entity whose entity-choice attribute drives a dependent attribute: a new choice clears it, and
 * it is enabled only while a choice is set. The available choices are limited by two boolean
 * criteria.
 */
package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

public class WFWebApiSelection extends Entity {
	public void register() {
		super.register();
		registerSpecificSet(281479359431150L, new SpecificSet() {
			public void set(Object value) {
				setEntity(value);
			}
		});
		registerSpecificGetWhere(281479359431150L, new SpecificGetWhere() {
			public void get(AppWhere where) {
				getEntity(where);
			}
		});
	}
	public void initialize() {
		enableFields();
	}
	private void setEntity(Object value) {
		// The value is stored before clearing so that enableFields sees the new choice.
		standardSetValue(281479359431150L, value);
		// reset the dependent field
		setValue(281479359431151L, null);
		enableFields();
	}
	private void enableFields() {
		setEnabled(281479359431151L, getSubOID(281479359431150L) != null);
	}
	private void getEntity(AppWhere where) {
		// Adds criteria that require one flag to be true and another to be false on the selectable
		// entities.
		makeWhereUniqueAttribute(where, 281479359431150L);
		where.putValue(1, new AppCriterium(281484145459933L, Boolean.TRUE));
		where.putValue(1, new AppCriterium(987955203L, Boolean.FALSE));
	}
}
