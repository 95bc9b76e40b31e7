/*
 * Guards table records. The acronym and name setters store a value only if it passes the
 * unique-value check. Validation rejects names longer than 30 characters, and tables whose
 * attribute set has no attribute flagged as a migration key.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificSet;

public class Table extends Entity {
	public static final String REVISION = "$Revision: 23 $";

	public void register() {
		super.register();
		registerSpecificSet(10310L, new SpecificSet() {
			public void set(Object value) {
				setAcronym(value);
			}
		});
		registerSpecificSet(1032L, new SpecificSet() {
			public void set(Object value) {
				setName(value);
			}
		});
	}

	private void setAcronym(Object acronym) {
		if (checkUniqueValue(10310L, acronym)) {
			standardSetValue(10310L, acronym);
		}
	}

	private void setName(Object name) {
		if (checkUniqueValue(1032L, name)) {
			standardSetValue(1032L, name);
		}
	}

	protected void validateRecord() {
		super.validateRecord();

		// check length of name
		if (getValueAsString(1032L).length() > 30) {
			// The limit 30 is passed into the message, so it must match the length check above.
			throw AppMsg.create(281478832521221L, new Integer(30));
		}

		// check at least one Migration Key Attribute

		boolean atLeastOneMigrationKey = false;
		// Each attribute is opened with only the migration-key flag selected, and the loop stops
		// at the first true flag.
		IAppEntitySet enset = getValueAsSet(1036L);
		AppAttributeSelection sel = new AppAttributeSelection(329580546L);
		AppOID[] list = enset.getIdList();
		for (int i = 0; i < list.length; i++) {
			IAppEntity attributeToValidate = enset.open(list[i], sel);
			boolean b = attributeToValidate.getValueAsBoolean(329580546L);
			if (b) {
				atLeastOneMigrationKey = true;
				break;
			}
		}

		// This also fails when the attribute set is empty, because the flag starts as false.
		if (!atLeastOneMigrationKey)
			throw AppMsg.create(346226689L);
	}
}
