package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.templates.AppTemplateEntitySetValueInfo;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplateValueInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificSet;

import java.util.Vector;

/**
	Default values for an entity.
*/
public class Template extends Entity {
	/**
	 * Guards fillDummyAttributes so placeholder rows are added once per instance, even though both
	 * afterQuery and entityEvent call it.
	 */
	private
		boolean	bDummyAttributesLoaded = false;
	
	public static final String REVISION = "$Revision: 63 $";

	public void register() {
		super.register();
		registerSpecificSet(81694L, new SpecificSet() {
			public void set(Object value) {
				setName(value);
			}
		});
	}

	private void setName(Object name) {
		if (checkUniqueValue(81694L, name)) {
			standardSetValue(81694L, name);
		}
	}

	public void initialize() {
		super.initialize();
		getProperties().setModifyAllowed(true);
		getProperties().setDeleteAllowed(true);
		// The entity reference 81692 is disabled for editing on a template.
		setEnabled(81692L, false);
		// add listener on this entity instance
		addEntityListener(this);
	}

	public void entityEvent(IAppEntity source, AppEntityEvent ev) {
		// Events with reason 1 fill the placeholder rows before the superclass sees the event.
		if (ev.reason == 1)
			fillDummyAttributes();
		super.entityEvent(source, ev);
	}

/**
	Query the selected entity record.
	Loads a list of all possible values.
*/
	public void afterQuery() {
		super.afterQuery();
		fillDummyAttributes();
	}

/**
	Copy the attributes of the kernel entity.
	@return the newly created but not saved entity.
*/
	public IAppEntity copy() {
		IAppEntity ret = super.copy();

		// Cleared so the copy holds only the rows copied below, not what super.copy() left in it.
		ret.clearEntitySet(81795L);

		AppAttributeSelection sel = TemplateValues.getAttributeSelection();
		// Each value row is copied with its nested default entries (152793) and, inside them,
		// 152674 with its 81694 name.
		AppAttributeSelection recursiveAtts = new AppAttributeSelection(152674L, new AppAttributeSelection(81694L));
		sel.putValue(152793L, recursiveAtts);
		copyEntitySetAttribute(ret, 81795L, 
			152793L, sel);
		return ret;
	}

/**
	Register the new template and add system security definitions for it.
*/
	protected void afterInsert() {
		super.afterInsert();
		// Cached after super.afterInsert(), so getID() is set.
		AppTemplates.addTemplate(new AppTemplateInfo(
			getEntityID(), getID(), 
			getName(), getCategoryID(), getDefault(), getTemplateValues()));

		//security applications are retrieved so that we can add system security rights
		//for this template

		AppOID accountID = getSession().getAccountID();

		// Loads 2223 of every 222 record whose 2222 is the current account.
		AppRecordset recordset = getSession().getEntityHome(222L).load(
				new AppAttributeSelection(2223L),
				new AppWhere(2222L, accountID));
		if (recordset != null && recordset.getRecordCount() > 0) {
			recordset.moveFirst();
			// Read again on each row; the field follows the cursor as it moves.
			AppField sql_secAppId = recordset.getField(0);

			while (!recordset.getEOF()) {
				AppOID secAppId = new AppOID(sql_secAppId.getLong());
				// IDs of 2 and below get no security record. Every other ID gets a 2858156056 row
				// linking it to this template.
				if (secAppId.longValue() > 2L) {
					IAppEntity entity = getSession().getEntityHome(2858156056L).openNew(
							new AppAttributeSelection(
									2858156059L),
							false);
					entity.setValue(2858156059L,
							secAppId);

					// fill in the template reference
					entity.setValue(2858156061L, getID());
					entity.saveEdit();
				}
				recordset.moveNext();
			}
		}
		// Runs after the record is stored, so other templates can be compared against this ID.
		checkDefault();
	}

/**
	Update the cached template.
*/
	protected void afterUpdate() {
		super.afterUpdate();
		// Only a template already in the cache is refreshed.
		AppTemplateInfo nfo = AppTemplates.getTemplate(getID());
		if (nfo != null) {
			nfo.setEntityID(getEntityID());
			nfo.setValues(getTemplateValues());
			nfo.setName(getName());
			nfo.setCategoryID(getCategoryID());
		}
		checkDefault();
	}

/**
	Remove the template from the cache.
*/
	protected void afterDelete() {
		super.afterDelete();
		AppTemplates.removeTemplate(getID());
	}

/**
	Check the default flag.
	DefaultTemplates should be disabled for all other templates with
	the same entity id.
*/
	private void checkDefault() {
		// Only a template marked default clears the flag on others. Clearing it on this one leaves
		// the rest untouched.
		if (getDefault()) {
			AppAttributeSelection sel = new AppAttributeSelection(281484479693080L);
			// First pass covers sibling rows in the loaded parent set, so in-memory copies agree.
			// This template itself is skipped.
			if (getParent() instanceof IAppEntitySet) {
				IAppEntitySet es = (IAppEntitySet) getParent();
				AppOID[] keys = es.getIdList();
				if (keys != null && keys.length > 0) {
					for (int j = 0; j < keys.length; j++) {
						if (keys[j].equals(getID()))
							continue;
						IAppEntity t = es.open(keys[j], sel);
						if (t.getValueAsBoolean(281484479693080L)) {
							t.beginEdit(); 
							t.setValue(281484479693080L, Boolean.FALSE);
							// Saved only when the value actually changed.
							if (t.isChanged())
								t.saveEdit();
						}
					}
				}
			}

			// look non-cached
			AppWhere where = new AppWhere();
			where.putValue(1, new AppCriterium(
				81692L, getEntityID()));
			where.putValue(1, new AppCriterium(
				281484479693080L, Boolean.TRUE));
			// Excludes this template. The three criteria share group 1 and pick other stored
			// defaults for the same entity.
			AppCriterium c = new AppCriterium(21L, getID());
			c.setNegator(true);
			where.putValue(1, c);

			// Second pass reaches templates that are not loaded in the parent set.
			IAppEntitySet es = getHome().find(sel, where);
			AppOID[] keys = es.getIdList();
			if (keys != null && keys.length > 0) {
				for (int i = 0; i < keys.length; i++) {
					IAppEntity t = es.open(keys[i]);
					t.beginEdit(); 
					t.setValue(281484479693080L, Boolean.FALSE);
					if (t.isChanged())
						t.saveEdit();
				}
			}
		}
	}

	/**
	* Get the Entity.Id field of the template.
	* @return the EntityID.
	*/
	protected AppOID getEntityID() {
		return (AppOID) getSubOID(81692L);
	}

/**
	Get the Template.TemplateValues field of the kernelobject.
	@return the TemplateValues field.
*/
	protected AppTemplateValueInfo[] getTemplateValues() {
		// Returns null, not an empty array, when the set is missing or has no rows.
		IAppEntitySet sub = getValueAsSet(81795L);
		if (sub != null) {
			AppOID[] keys = sub.getIdList();
			if (keys != null && keys.length > 0) {
				Vector v = new Vector();
				for (int i = 0; i < keys.length; i++) {
					IAppEntity o = sub.open(keys[i], TemplateValues.getAttributeSelection());

					AppOID templateValueID = o.getID();
					AppOID attributeID = o.getSubOID(81771L);
					AppOID toEntityID = o.getSubOID(151676L);
					String textShort = (String) o.getValue(81776L);
					AppOID multipleID = o.getSubOID(281478711672833L);
					IAppEntitySet templatevalues = o.getValueAsSet(152793L);
					Vector vDefaultEntries = new Vector();
					if (templatevalues != null) {
						AppOID[] defaultEntryKeys = templatevalues.getIdList();
						if (defaultEntryKeys != null) {
							for (int j = 0; j < defaultEntryKeys.length; j++) {
								IAppEntity defaultEntry = templatevalues.open(defaultEntryKeys[j]);
								AppOID entityID = defaultEntry.getSubOID(152674L);
								vDefaultEntries.addElement(new AppTemplateEntitySetValueInfo(defaultEntry.getID(), entityID));
							}
						}
					}
					
					// A value without default entries gets a zero-length array.
					AppTemplateEntitySetValueInfo[]	defaultEntries = new AppTemplateEntitySetValueInfo[vDefaultEntries.size()];
					vDefaultEntries.copyInto(defaultEntries);
					
					v.addElement(new AppTemplateValueInfo(templateValueID, attributeID, toEntityID, textShort, multipleID, defaultEntries));
				}

				// copy the vector
				AppTemplateValueInfo[] ret = new AppTemplateValueInfo[v.size()];
				v.copyInto(ret);
				return ret;
			}
		}
		return null;
	}

/**
	Get the Template.Name field of the kernelobject.
	@return the Name field.
*/
	private String getName() {
		return (String) getValue(81694L);
	}

/**
	Get the Template.Category field of the kernelobject.
	@return the Category field.
*/
	private AppOID getCategoryID() {
		return (AppOID) getSubOID(281480851816637L);
	}

/**
	Get the Template.Default field of the kernelobject.
	@return the Default field.
*/
	private boolean getDefault() {
		return getValueAsBoolean(281484479693080L);
	}

/** 
	Save the template.
*/
	protected void beforeUpdate() {
		// Insert and update share the same checks and pruning.
		beforeSave();
	}

	protected void beforeInsert() {
		beforeSave();
	}

	private void beforeSave() {
		// Mandatory fields are checked before any empty value rows are deleted.
		super.checkMandatoryFields();
	// Remove any unused fixed value links
		IAppEntitySet templatevalues = (IAppEntitySet) getValueAsSet(81795L);
					
		AppRecordset rs = templatevalues.getRecordset();
		// Column indexes 2, 5 and 6 assume the 9-field layout; any other layout skips pruning.
		if (rs != null && rs.getRecordCount() > 0 && rs.getFields().length == 9) {
			rs.moveFirst();
			Vector vector = new Vector();
			AppField idField = rs.getField(2);
			AppField valueField = rs.getField(6);
			AppField defaultEntriesField = rs.getField(5);

			while (!rs.getEOF()) {
				String sqlShorttext= valueField.getString();
				long lNrOfValues = defaultEntriesField.getLong();
				// Empty means no short text (null or "") and no default entries. Text "" with 0
				// entries is deleted; text "" with 1 entry is kept.
				boolean bNoValue =
					(sqlShorttext == null || sqlShorttext.length() == 0) && (lNrOfValues < 1L);
			
				if (bNoValue)
					vector.addElement(new AppOID(idField.getLong()));
				rs.moveNext();
			}

			// now that we know which are empty we can leave the recordset and do delete.
			for (int i = 0; i < vector.size(); i++) {
				templatevalues.delete((AppOID) vector.elementAt(i));
			}
		}
	}

/**
	This fills the entity set with the attributes of the selected entity.
*/
	protected void fillDummyAttributes() {
		if (!bDummyAttributesLoaded) {
			AppOID entityID = getSubOID(81692L);
			IAppEntitySet templateValues = getValueAsSet(81795L);

			if (templateValues != null && entityID != null) {
				// Marked loaded before the layout check, so a set whose recordset lacks 9 fields
				// is not tried again.
				bDummyAttributesLoaded = true;
				// create a vector of already filled links
				Vector attributeList = new Vector();
				// get the recordset so we will not have to reevaluate the picture
				AppRecordset rs = templateValues.getRecordset();
				if (rs.getFields().length != 9) {
					// only a recordset with 9 fields can be used here
					return;
				}
				bDummyAttributesLoaded = true;
				if (rs.getRecordCount() > 0) {
					rs.moveFirst();
					while (!rs.getEOF()) {
						// Column 3 holds the attribute ID of rows already present, so they are not
						// added twice.
						AppField f = rs.getField(3);
						attributeList.addElement(new AppOID(f.getLong()));
						rs.moveNext();
					}
				}

				// get all attribute information of current entity-instance.
				AppAttributeInfo info[] = AppObjectModel.getEntityInfo(entityID).getAttributes();

				// The home of the target entity takes part in deciding what is templatable.
				AppEntityHome home = getSession().getEntityHome(entityID);

				// fill list of dummy attributes
				for (int i = 0; i < info.length; i++) {
					IAppEntity o;
					AppAttributeInfo fieldInfo = info[i];
					long systemType = fieldInfo.getSystemType();

					//skip unlicensed fields
					boolean visible = getSession().getRoleInfo().isLicensedForThisAttribute(fieldInfo);

					if (visible) {
						// Only licensed, templatable attributes get a row.
						if (AppTemplates.isTemplatable(fieldInfo, home)) {
							// A dependent attribute of type 372965377 is expanded into one row per
							// templatable child. Children of that same kind are not expanded
							// further.
							if (systemType == 372965377L && fieldInfo.isDependent()) {
								// explode dependent entity
								if (systemType == 372965377L && fieldInfo.isDependent()) {
									// explode dependent entity
									AppAttributeInfo[] childAttributes = fieldInfo.getEntityToInfo().getAttributes();
									for (int k = 0; k < childAttributes.length; k++) {
										AppAttributeInfo childFieldInfo = childAttributes[k];
										long childSystemType = childFieldInfo.getSystemType();

										// Children are checked for duplicates by their own ID
										// only.
										if (AppTemplates.isTemplatable(childFieldInfo, home)
											&& (!(childSystemType == 372965377L
												&& childFieldInfo.isDependent()))
											&& !attributeList.contains(childFieldInfo.getID())) {
											// add the current attribute
											o = templateValues.addNew(TemplateValues.getAttributeSelection());
											// The child goes into 81771 and the parent attribute
											// into 151676, so the row records the path through the
											// dependent entity.
											o.setDefault(new AppOID(81771L), childFieldInfo.getID());
											o.setDefault(new AppOID(151676L), fieldInfo.getID());
											// Computed fields are filled before transferChanges
											// pushes the row into the set.
											TemplateValues.calculateComputedFields(o);
											o.transferChanges();
										}
									}
								}

							} else if (!attributeList.contains(fieldInfo.getID())) {
								// add the current attribute
								o = templateValues.addNew(TemplateValues.getAttributeSelection());
								o.setDefault(new AppOID(81771L), fieldInfo.getID());
								// calculate the display since we're creating a new record.
								TemplateValues.calculateComputedFields(o);
								o.transferChanges();
							}
						}
					}
				}
			}
		}
	}
}
