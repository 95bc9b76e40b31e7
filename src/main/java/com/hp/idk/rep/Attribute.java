package com.hp.idk.rep;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificGet;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

import java.util.Vector;

/**
* Attribute <br>
* Entity containing all information for an attribute of an entity <br>
*/
public class Attribute extends Entity {
	
	static final public String REVISION = "$Revision: 85 $";
	
	/**
	 * Resolved on first use through classForName and kept for all later calls, shared by every
	 * instance.
	 */
	static private Class secundaryCurrencyClass;
	static private Class durationClass;
	static private Class currencyClass;

	/**
	* Register get and set methods
	*/
	public void register() {
		
		super.register();
		
		// Attribute Type
		registerSpecificSet(281478372131283L, new SpecificSet() {
			public void set(Object value) { setType(value); }
		});
		registerSpecificSet(236781571L, new SpecificSet() {
			public void set(Object value) { setLabel(value); }
		});
		// Default Show Attribute
		registerSpecificSet(329580550L, new SpecificSet() {
			public void set(Object value) { setDefaultShowAttribute(value);  }
		});
		// Default Ordering
		registerSpecificSet(329580551L, new SpecificSet() {
			public void set(Object value) { setDefaultOrdering(value); }
		});
		// Min Value
		registerSpecificSet(10412L, new SpecificSet() {
			public void set(Object value) { setMinValue(value); }
		});
		// Max Value
		registerSpecificSet(10413L, new SpecificSet() {
			public void set(Object value) { setMaxValue(value); }
		});
		registerSpecificSet(281478380519520L, new SpecificSet() {
			public void set(Object value) { setWholePart(value); }
		});
		// Enable and Disable Default Show Attribute Checkbox
		registerSpecificGet(369245L, new SpecificGet() {
			public Object get() { return enableDisableDefaultShow(); }
		});
		// Enable and Disable Activate
		registerSpecificGet(1080295425L, new SpecificGet() {
			public Object get() { return enableDisableActivate(); }
		});
		// Get Attribute Name
		registerSpecificGet( 1042L, new SpecificGet() {
			public Object get()  { return getName(); }
		});
		
		// Where to get List of Entities for Entity To
		registerSpecificGetWhere(281478380519522L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereEntityTo(where); }
		});	
		// Where to get List of Entities for Relation to parent
		registerSpecificGetWhere(281478380519524L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereRelationToParent(where); }
		});	
			// Where to get List of User Interface Types
		registerSpecificGetWhere(281478372131285L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereUIType(where); }
		});		
		// Where to get List of System Types
		registerSpecificGetWhere(281478372131283L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereType(where); }
		});	
		// Where to get List of Labels
		registerSpecificGetWhere(236781571L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereLabel(where); }
		});	
		// Where to get List of Whats This Helps
		registerSpecificGetWhere(10414L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereWhatsThisHelp(where); }
		});
		// Where to get List of Display Formats
		registerSpecificGetWhere(352039L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereDisplayFormat(where); }
		});
		
		// Where to get List of Attribute which you can base on
		registerSpecificGetWhere(281484035489799L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereBasedOn(where);}
		});
		// Where to get List of Operators
		registerSpecificGetWhere(281484041126182L, new SpecificGetWhere() {
			public void get(AppWhere where) { getWhereOperator(where); }
		});

	}

	/**
	* Initialize enabled state of fields.
	* Operator fields are disabled for secundary currencies
	*/
	public void initialize() {
		super.initialize();
		enableDisableAssociations();
		enableDisableFromToValue();
		enableDisableDefaultShow();
		
		AppAttributeInfo info = AppObjectModel.getAttributeInfo(getID());
		if(info != null) {
			// Both operator fields stay disabled while the attribute's type class is
			// AppSecundaryCurrency. When the model has no info for this ID, their enabled state is
			// left untouched.
			setEnabled(281484041126182L, !info.getTypeClass().equals(secundaryCurrencyClass == null ? (secundaryCurrencyClass = classForName("com.hp.ifc.types.AppSecundaryCurrency")) : secundaryCurrencyClass));
			setEnabled(281484041126184L, !info.getTypeClass().equals(secundaryCurrencyClass == null ? (secundaryCurrencyClass = classForName("com.hp.ifc.types.AppSecundaryCurrency")) : secundaryCurrencyClass));
		}
		setReadOnly(1042L, true);
	}

	/**
	* Get List of Entities for Entity To.
	* Filter on valid modules for wholePartCollection
	*/
	private void getWhereEntityTo(AppWhere where) {
		// Adds the module filter only for system type 372965377 and only when the owning set has a
		// parent record. Otherwise the where is left as it came in.
		if(getParent() instanceof IAppEntitySet && getSystemType() == 372965377L
			&& ((IAppEntitySet)getParent()).getParent() != null) {
			AppOID entityID = ((IAppEntitySet)getParent()).getParent().getSubOID(281478384844902L);
			where.putValue(1, new AppCriterium(281478384844902L, 
				ModuleHome.getValidModules(getSession(), entityID)));
		}
	}
	
	/**
	* Get List of Entities for Relation to parent.
	* Filter on the entity to and the entities it inherits from
	*/
	private void getWhereRelationToParent(AppWhere where) {
		// Any failure in the entity lookup is swallowed here, but the system-type criterion below
		// is still added.
		try {
			AppOID entityID = getSubOID(281478380519522L);
			if(AppObjectModel.getEntityInfo(entityID) != null) {
				Vector entityIDs = new Vector();
				AppAbstractInfo inheritedFromInfo;
				// Walks up the inheritance chain from Entity To, collecting each ancestor.
				// Example: A inherits from B, B from nothing, so the list is {A, B}.
				for (; entityID != null; entityID = inheritedFromInfo == null ? null : inheritedFromInfo.getID()) {
					entityIDs.addElement(entityID);
					inheritedFromInfo = AppObjectModel.getEntityInfo(entityID).getInheritedFromInfo();
				}
				AppOID[] entityIDArray = new AppOID[entityIDs.size()];
				entityIDs.copyInto(entityIDArray);
				where.putValue(1, new AppCriterium(1043L, entityIDArray));
			}
			else
				where.putValue(1, new AppCriterium(1043L, entityID));
		} catch(Throwable e) {}
		
		// Only attributes whose type has system type 372965377
		where.putValue(1, new AppCriterium(new AppOID[] { new AppOID(281478372131283L), new AppOID(373358604L) },
			new AppOID(372965377L)));
	}
		
	/**
	* Get List Labels.
	* Filter on valid modules for label
	*/
	private void getWhereLabel(AppWhere where) {
		if(getParent() instanceof IAppEntitySet && ((IAppEntitySet)getParent()).getParent() != null) {
			AppOID entityID = ((IAppEntitySet)getParent()).getParent().getSubOID(281478384844902L);
			where.putValue(1, new AppCriterium(281478410076297L, 
				ModuleHome.getValidModules(getSession(), entityID)));
		}
	}	
	
	/**
	* Get List Whats This Helps.
	* Filter on valid modules for whats this help
	*/
	private void getWhereWhatsThisHelp(AppWhere where) {
		if(getParent() instanceof IAppEntitySet && ((IAppEntitySet)getParent()).getParent() != null) {
			AppOID entityID = ((IAppEntitySet)getParent()).getParent().getSubOID(281478384844902L);
			where.putValue(1, new AppCriterium(281478410666439L, 
				ModuleHome.getValidModules(getSession(), entityID)));
		}
	}

	/**
	* Get List Types.
	* Filter on valid modules for system type
	*/
	private void getWhereType(AppWhere where) {
		if(getParent() instanceof IAppEntitySet && ((IAppEntitySet)getParent()).getParent() != null) {
			AppOID entityID = ((IAppEntitySet)getParent()).getParent().getSubOID(281478384844902L);
			where.putValue(1, new AppCriterium(281478410076294L, 
				ModuleHome.getValidModules(getSession(), entityID)));
		}
	}
	
	/*
	* Get List User Interface Types
	* Only allow user interface types which are the assigned to the filtered system types
	*/
	private void getWhereUIType(AppWhere where) {
		
		// Valid UI types are the 2113 values of the 211 records whose 2112 matches the chosen type
		// record. This is the same lookup setType uses to pick its default.
		AppOID systemTypeObjectID = getSubOID(281478372131283L);
		if(systemTypeObjectID != null) {
			AppAttributeSelection selection = new AppAttributeSelection(2113L);
			AppWhere filter = new AppWhere(2112L, systemTypeObjectID);
			AppRecordset records = getSession().getEntityHome(new AppOID(211L)).load(selection, filter);

			Vector validUITypes = new Vector();
			// Reads field 0 before moveNext, so the recordset must start on its first record.
			for (int i = 0; i < records.getRecordCount(); i++) {
				validUITypes.addElement(new AppOID(records.getField(0).getLong()));				
				records.moveNext();
			}
			
			AppOID[] objectIDsArray = new AppOID[validUITypes.size()];
			validUITypes.copyInto(objectIDsArray);
			where.putValue(1, new AppCriterium(21L, objectIDsArray));
		}
		else
			where.putValue(1, new AppCriterium(21L, new AppOID(-1)));

		// The module filter is added on top of the UI type criterion, not instead of it.
		if(getParent() instanceof IAppEntitySet && ((IAppEntitySet)getParent()).getParent() != null) {
			AppOID entityID = ((IAppEntitySet)getParent()).getParent().getSubOID(281478384844902L);
			where.putValue(1, new AppCriterium(281478410076293L, 
				ModuleHome.getValidModules(getSession(), entityID)));
		}
	}
	
	private void getWhereDisplayFormat(AppWhere where) {
		AppOID systemTypeID = getSubOID(281478372131283L);
		if(systemTypeID != null) {
			// Display format IDs are the formats' indexes widened to long. No criterion is added
			// while no type is chosen.
			AppDisplayFormat[] displayFormats = AppObjectModel.getAttributeTypeInfo(systemTypeID).getDisplayFormats();
			AppOID[] displayFormatIDArray = new AppOID[displayFormats.length];
			for (int i = 0; i < displayFormats.length; i++)
				displayFormatIDArray[i] = new AppOID((long)displayFormats[i].getIndex());
			where.putValue(1, new AppCriterium(351478L, displayFormatIDArray));
		}
	}

	private void setLabel(Object label) {
		standardSetValue(236781571L, label);
		setSearchcode();
	}
	
	private void setSearchcode() {
		IAppEntity labelRecord = getValueAsEntity(236781571L);
		if(labelRecord != null) {
			String code = labelRecord.getValueAsString(281478465519712L);
			if(code != null)
				setValue(281479513112702L, code, false);
		}
	}

	/**
	 * The search code is refreshed before every update and insert, so it follows the label even
	 * when the label was stored without setLabel.
	 */
	protected void beforeUpdate() {
		super.beforeUpdate();
		setSearchcode();
	}

	protected void beforeInsert() {
		super.beforeInsert();
		setSearchcode();
	}

	/**
	 * Runs on every read of 1080295425. Each read re-applies the enabled state of 1080295428 and
	 * 69471. When activation is off and 1080295428 is set, both are cleared, even though only
	 * 1080295428 is checked.
	 */
	private Object enableDisableActivate() {
		Object value = getObject(new AppOID(1080295425L));
		if(value != null) {
			boolean enable = ((Boolean)value).booleanValue();
			
			setEnabled(1080295428L, enable);
			setEnabled(69471L, enable);
			
			// Reset values if no longer enabled
			boolean valueBoolean = getValueAsBoolean(1080295428L);
			if(enable == false && valueBoolean == true) {
				setValue(1080295428L, new Boolean(false), false);
				setValue(69471L, new Boolean(false), false);				
			}
		}
		return value;
	}	

	/**
	 * Runs on every read of 369245. 329580550 is enabled only when 369245 is true and the
	 * primitive type is 2. It is reset only when 369245 is false, not when the primitive type is
	 * wrong.
	 */
	private Object enableDisableDefaultShow() {
		Object value = getObject(new AppOID(369245L));
		if(value != null) {
			boolean enable = ((Boolean)value).booleanValue();
			// Only enable for primitive type 2
			boolean fuzzyKeyValid = getPrimitiveType() == 2L;
			setEnabled(329580550L, (enable && fuzzyKeyValid));
			// Reset value if not longer enabled
			boolean valueBoolean = getValueAsBoolean(329580550L);
			if(enable == false && valueBoolean == true)
				setValue(329580550L, new Boolean(false), false);
		}
		else 
			setEnabled(329580550L, false);				
		return value;
	}
 
	/*
	* Set min value.
	* Check if min value is smaller than max value
	*/
	private void setMinValue(Object newValue) {
		// The check runs before storing, so a rejected value is never stored. Values must be
		// Integer. Example: min 10 with max 5 throws; a null on either side skips the check.
		if(newValue != null)
			checkMinMaxValue((Integer)newValue, (Integer)getValue(10413L));
		standardSetValue(10412L, newValue);
	}

	/*
	* Set max value.
	* Check if max value is bigger than min value
	*/
	private void setMaxValue(Object newValue) {
		if(newValue != null)
			checkMinMaxValue((Integer)getValue(10412L), (Integer)newValue);
		standardSetValue(10413L, newValue);
	}

	/**
	 * Equal bounds pass; only max < min is rejected.
	 */
	private void checkMinMaxValue(Integer minValue, Integer maxValue) {
		if(maxValue != null && minValue != null) {
			if(maxValue.intValue() < minValue.intValue()){
				throw AppMsg.create(281478833045505L);
			}
		}
	}
	
	/*
	* Set Default Show attribute.
	* Only 1 default show attribute per entity
	*/
	private void setDefaultShowAttribute(Object newValue) {
		// newValue is stored before the cast, so it must be a non-null Boolean. The parent must be
		// an IAppEntitySet. Every sibling with the flag set is opened, cleared and transferred,
		// which keeps at most one flag true.
		standardSetValue(329580550L, newValue);
		
		if(((Boolean)newValue).booleanValue()) {
			IAppEntitySet attributes = (IAppEntitySet)getParent();
			AppOID[] idList = attributes.getIdList();
			for (int i = 0; i < idList.length; i++) {
				if(idList[i].longValue() != getID().longValue()) {
					IAppEntity entity = attributes.open(idList[i]);
					if(entity.getValueAsBoolean(329580550L)) {
						entity.beginEdit();
						entity.setValue(329580550L, new Boolean(false), false);
						entity.transferChanges();
					}
				}
			}
		}
	}	

	/*
	* Set default ordering.
	* Only 1 default ordering per entity
	*/
	private void setDefaultOrdering(Object newValue) {
		// Same rule as setDefaultShowAttribute, applied to 329580551.
		standardSetValue(329580551L, newValue);
		
		if(((Boolean)newValue).booleanValue()) {
			IAppEntitySet attributes = (IAppEntitySet)getParent();
			AppOID[] idList = attributes.getIdList();
			for (int i = 0; i < idList.length; i++) {
				if(idList[i].longValue() != getID().longValue()) {
					IAppEntity entity = attributes.open(idList[i]);
					if(entity.getValueAsBoolean(329580551L)) {
						entity.beginEdit();
						entity.setValue(329580551L, new Boolean(false), false);
						entity.transferChanges();
					}
				}
			}
		}
	}
		
	/**
	* Validate method.
	* Set required for the specific system types
	*/
	protected void validateRecord() {
		// Runs after the base validation, so the four system types always end with 369245 true
		// whatever the user set.
		super.validateRecord();
		setRequiredTrue();
	}
	

	/**
	* Set System Type
	* Fill UI Type with first item. User can still change this
	* Reset min and max value
	*/
	private void setType(Object value) {
		// The UI type is cleared first, so it ends null when the type has no matching 211 record
		// or reading it fails.
		standardSetValue(281478372131283L, value);

		// reset old settings
		setValue(281478372131285L, null);

		AppOID systemTypeObjectID = getSubOID(281478372131283L);
		if(systemTypeObjectID != null) {
			AppAttributeSelection selection = new AppAttributeSelection(2113L);
			AppWhere filter = new AppWhere(2112L, systemTypeObjectID);
			AppRecordset records = getSession().getEntityHome(new AppOID(211L)).load(selection, filter);

			if(records.getRecordCount() > 0){
				try{
					setValue(281478372131285L, new AppOID(records.getField(0).getLong()));
				}catch(Throwable e){}
			}
		}
		// Turn on required for system type 6
		if(systemTypeObjectID != null && systemTypeObjectID.longValue() == 6L)
			setValue(369245L, Boolean.TRUE);
		
		// The enabled state is rebuilt from the new type. Min and max are cleared last through
		// standardSetValue, which bypasses the range check in setMinValue and setMaxValue.
		setRequiredTrue();
		enableDisableAssociations();
		enableDisableFromToValue();
		enableDisableDefaultShow();		
		standardSetValue(10412L, null);
		standardSetValue(10413L, null);
	}
	
	/**
	* enable or disable associations
	* Can change entity to, from, in, is, and one to one
	*/
	private void enableDisableAssociations() {
		// Entity To is enabled and required only for system types 372965377, 157308 and 372965378.
		// Otherwise it is cleared, and any failure while clearing is ignored.
		long systemTypeValue = getSystemType();

		// Enable Entity to always for associations
		boolean entityToEnabled = systemTypeValue == 372965377L  
			|| systemTypeValue == 157308L || systemTypeValue == 372965378L;
		// Enable entity to when not readonly if enabled
		setEnabled(new AppOID(281478380519522L), entityToEnabled); 
		// Enabled field is required
		setRequired(281478380519522L, entityToEnabled);
		// Reset value if not to be used in current selected system type
		if(!entityToEnabled)
			try{setValue(281478380519522L, null, false);}catch(Throwable e){}

		// Enable Relation to parent
		boolean onetoone = systemTypeValue == 372965378L;
		// This reads the whole-part flag (281478380519520) before anything below changes it.
		boolean cascadeDeleted = getValueAsBoolean(281478380519520L);
		setReadOnly(281478380519520L, !entityToEnabled);
		// 281478380519521 is editable only for one-to-one (372965378) with the whole-part flag
		// set.
		setReadOnly(281478380519521L, !onetoone || !cascadeDeleted);

		setEnabled(281478380519524L, onetoone);
		setRequired(281478380519524L, onetoone);
		if(!onetoone)
			try{setValue(281478380519524L, null, false);}catch(Throwable e){}
		
		// Only set this when the attribute is not loaded.
		if(getEntityState() != 2) {
			// For 372965377, 281478380519521 mirrors the whole-part flag. For one-to-one without
			// whole-part, it is forced false.
			try {
				if(systemTypeValue == 372965377L)
					setValue(281478380519521L, new Boolean(cascadeDeleted), false);
				else if (onetoone && cascadeDeleted == false)
					setValue(281478380519521L, Boolean.FALSE, false);
			} catch (Exception e) {AppLog.log(e);} 
		}
	}
	
	/**
	* Enable min and max value only for system type 372965384 without primitive type
	*/
	private void enableDisableFromToValue() {
		try {
			long systemTypeValue = getSystemType();
			long primType = getPrimitiveType();

			// Min and max are enabled only for system type 372965384 with primitive type 0. A
			// failed primitive type lookup also yields 0.
			if(systemTypeValue == 372965384L && primType == 0L) {
				setEnabled(new AppOID(10412L), true);
				setEnabled(new AppOID(10413L), true);
			}
			else {
				setEnabled(new AppOID(10412L), false);
				setEnabled(new AppOID(10413L), false);
			}
		} catch (Exception e) {AppLog.log(e);} 
	}

	/*
	* Get current system type value 
	*/
	private long getSystemType() {
		// Any failure (no type set, missing value, wrong class) returns 0, so 0 also means
		// "unknown".
		try {
			return ((AppOID)((IAppEntity)getValue(281478372131283L)).getValue(373358604L)).longValue();
		} catch (Exception e) {}
		return 0;
	}
	/*
	* Get current primitive type value.
	*/
	private long getPrimitiveType() {
		try {
			return ((AppOID)((IAppEntity)getValue(281478372131283L)).getValue(1065L)).longValue();
		} catch (Exception e) {}
		return 0;
	}
	
	/*
	* Set Require to true for the specific attribute types
	*/
	private void setRequiredTrue() {
		// This only ever turns 369245 on; it never turns it off.
		try {
			long systemTypeValue = getSystemType();
			if((systemTypeValue == 372965383L) ||
				(systemTypeValue == 372965379L) ||
				(systemTypeValue == 372965382L) ||
				(systemTypeValue == 372965381L)) {
				standardSetValue(369245L, new Boolean(true));
			}
		} catch (Exception e) {}
	} 
	
	/**
	* Where to get list of operators
	*/
	private void getWhereOperator(AppWhere where) {
		AppAttributeInfo info = AppObjectModel.getAttributeInfo(getID());
		// Operators are limited to IDs 3 and 4 for primitive type 1 or the AppDuration class. For
		// any other type the where is left untouched.
		if(info != null && (info.getPrimitiveType() == 1 ||
			info.getTypeClass().equals(durationClass == null ? (durationClass = classForName("com.hp.ifc.types.AppDuration")) : durationClass ))) {
			
			if(where == null)
				where = new AppWhere();
			
			// Addition and Subtraction
			AppOID[] values = new AppOID[] { new AppOID(3L), 
				new AppOID(4L) };
			
			where.putValue(1, new AppCriterium(21L, values));
		}
	}
	
	/**
	* Where to get list of attributes you can base on
	*/
	private void getWhereBasedOn(AppWhere where) {
		// Candidates come from the same entity, excluding this attribute, computed custom fields
		// and AppSecundaryCurrency types. They must share the primitive type, and when that type
		// is 0 they must also share the type class. A secondary currency attribute may also base
		// on AppCurrency attributes.
		AppAttributeInfo info = AppObjectModel.getAttributeInfo(getID());
		
		if(info != null) {
			if(where == null)
				where = new AppWhere();
			
			Vector baseOnAttributeIDs = new Vector();
			AppAttributeInfo[] attributeInfos = info.getEntityInfo().getAttributes();
			
			for (int i = 0; i < attributeInfos.length; i++) {
				if(!attributeInfos[i].getID().equals(getID())) {
					// Skip computed custom fields
					if(!(attributeInfos[i].isComputed() && attributeInfos[i].isCustomField())) {
						// Same primitive Type
						if(attributeInfos[i].getPrimitiveType() == info.getPrimitiveType() &&
							(attributeInfos[i].getPrimitiveType() != 0 || attributeInfos[i].getTypeClass().equals(info.getTypeClass())) &&
							!(attributeInfos[i].getTypeClass().equals(secundaryCurrencyClass == null ? (secundaryCurrencyClass = classForName("com.hp.ifc.types.AppSecundaryCurrency")) : secundaryCurrencyClass))) {
							baseOnAttributeIDs.addElement(attributeInfos[i].getID());
						}
						else if(attributeInfos[i].getTypeClass().equals(currencyClass == null ? (currencyClass = classForName("com.hp.ifc.types.AppCurrency")) : currencyClass) &&
							info.getTypeClass().equals(secundaryCurrencyClass == null ? (secundaryCurrencyClass = classForName("com.hp.ifc.types.AppSecundaryCurrency")) : secundaryCurrencyClass)) {
							// Secundary currency can be based on a currency
							baseOnAttributeIDs.addElement(attributeInfos[i].getID());
						}
					}

				}
			}
			AppOID[] values = new AppOID[baseOnAttributeIDs.size()];
			baseOnAttributeIDs.copyInto(values);
			where.putValue(1, new AppCriterium(21L, values));
		}
	}

	/*-------------------------------------------------
	| Change whole part. Call enable disable assoications
+--------------------------------------------------*/ 
	private void setWholePart(Object value) {
		// The value is stored first because enableDisableAssociations reads it back.
		standardSetValue(281478380519520L, value);
		enableDisableAssociations();
	}

	/**
	 * New attributes start with 71495 true and 1080295425 false, which leaves the activate fields
	 * disabled on the first read.
	 */
	protected void afterCreate() {
		super.afterCreate();
		
		// Set Default that Custom Field in Field Selector should be showned
		setValue(71495L, new Boolean(true), false);
		// Set Default not activated
		setValue(1080295425L, new Boolean(false), false);
	}
 	
	/*
	* When the insert/update is successfull update AppAttributeInfo
	*/
	protected void afterUpdate() {
		// Copies stored values into the cached attribute info. A value of the wrong type or null
		// leaves the cached setting unchanged.
		super.afterUpdate();

		AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(getID());
		if(attrInfo != null) {
			Object minValue = getValue(10412L);
			if(minValue instanceof Integer)
				attrInfo.setMinValue(((Integer)minValue).intValue());

			Object maxValue = getValue(10413L);
			if(maxValue instanceof Integer)
				attrInfo.setMaxValue(((Integer)maxValue).intValue());

			Object showInFieldSelector = getValue(71495L);
			if(showInFieldSelector instanceof Boolean)
				attrInfo.setShowInFieldSelector(((Boolean)showInFieldSelector).booleanValue());
			
			Object activateCustomField = getValue(1080295428L);
			if(activateCustomField instanceof Boolean)
				attrInfo.setActivateCustomField(((Boolean)activateCustomField).booleanValue());

			Object enableForAllCategories = getValue(69471L);
			if(enableForAllCategories instanceof Boolean)
				attrInfo.setEnableCustomFieldForAllCategories(((Boolean)enableForAllCategories).booleanValue());
			
			AppOID labelID = getSubOID(236781571L);
			if(labelID != null) 
				attrInfo.setNameLabel(labelID);
				
			Object displayFormatValue = getValue(352039L);
			// A display format record without a numeric 351478 sets -1. No display format at all
			// leaves the cached one as it was.
			if(displayFormatValue instanceof IAppEntity) {
				Object displayFormatIndex = ((IAppEntity)displayFormatValue).getValue(351478L);
				if(displayFormatIndex instanceof Number)
					attrInfo.setDisplayFormat(((Number)displayFormatIndex).intValue());
				else
					attrInfo.setDisplayFormat(-1);
			}
		}
	}
	
	/**
	* Name returned is (1st) name at application model or (2nd) internationalized label text at dictionary
	*/
	protected Object getName() {
		super.afterQuery();

		// The model text is used first, then the label text with its ampersand removed. The result
		// is null when neither exists.
		String name = null;
		AppAttributeInfo info = AppObjectModel.getAttributeInfo(getID());
		if(info != null)
			name = info.getText();
		
		if(name == null) {
			AppOID labelRef = getSubOID(236781571L);
			if (labelRef != null)
				name = AppUtilities.toCaptionWithoutAmpersand(AppDictionary.getInstance().getLabelText(labelRef));
		}
		
		return name;
	}

	/**
	 * Wraps the checked exception in NoClassDefFoundError. Being an Error, it passes through the
	 * catch (Exception) blocks in this class.
	 */
	static Class classForName(String className) {
		try {return Class.forName(className);} 
		catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
}
