/*
 * Home for account entities that changes three hooks of its parent home: it adds an extra query
 * criterion, declares which computed attributes are derived from which stored ones, and widens the
 * set of attributes fetched but not shown. The dependency map and the invisible selection work as
 * a pair. Every source attribute named in the map is also added to the invisible selection, so the
 * inputs of a computed field are loaded even when they are not displayed.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

import java.util.Hashtable;

/**
 * <pre>
 * This class is the home class for an account entity.
 *
 * Some notes of overridden methods:
 * getAddedWhere:
 *     Restricts the accounts to the non-abstract ones.
 * getInvisibleSelection:
 *     The extra invisible attributes.
 * createTemplatesAllowed:
 *     In an account list newline templates are allowed
 * </pre>
 */
public class AccountHome extends LocalizableItemHome {
	/** The current revision */
	public static final String REVISION = "$Revision: 3 $";

	/**
	 * Matches rows whose attribute 150875 is false. A new AppWhere is built on each call, so a
	 * caller that changes the returned object does not affect other callers.
	 */
	public AppWhere getAddedWhere() {
		return new AppWhere(150875L, new Boolean(false));
		}

	/**
	 * Extends the parent's map from a computed attribute's OID to the selection of attributes it
	 * is computed from. The first six entries each map one computed attribute to a single source;
	 * the remaining ones share two selections. A key already in the parent's map is replaced by
	 * put.
	 */
	public Hashtable getComputedFieldDependencies(){
		Hashtable aHashtable = super.getComputedFieldDependencies();
		/* computed attribute -> attributes it is computed from */
		aHashtable.put(new AppOID(281479105347696L)
				, new AppAttributeSelection(281479105347693L));
		aHashtable.put(new AppOID(281479105347714L)
				, new AppAttributeSelection(281479105347711L));
		aHashtable.put(new AppOID(281479105347702L)
				, new AppAttributeSelection(281479105347699L));
		aHashtable.put(new AppOID(281479105347720L)
				, new AppAttributeSelection(281479105347717L));
		aHashtable.put(new AppOID(281479105347708L)
				, new AppAttributeSelection(281479105347705L));
		aHashtable.put(new AppOID(281479105347726L)
				, new AppAttributeSelection(281479105347723L));
		// This one selection object is the value for four computed attributes, so a change made to
		// it through any one key shows up under all four.
		AppAttributeSelection attrSelAccount = new AppAttributeSelection();
		attrSelAccount.putValue(281479141720538L);
		attrSelAccount.putValue(281479141720547L);
		attrSelAccount.putValue(281479141720548L);
		attrSelAccount.putValue(281479141720551L);
		attrSelAccount.putValue(281479141720554L);
		attrSelAccount.putValue(281479141720557L);
		attrSelAccount.putValue(281479141720560L);
		attrSelAccount.putValue(281479141720563L);
		attrSelAccount.putValue(281479141720566L);
		aHashtable.put(new AppOID(281479141720569L),attrSelAccount);
		aHashtable.put(new AppOID(281479141720572L), attrSelAccount);
		aHashtable.put(new AppOID(281479141720575L), attrSelAccount);
		aHashtable.put(new AppOID(281479141720578L), attrSelAccount);
		// A second shared selection, of nine source attributes, used as the value for two computed
		// attributes.
		AppAttributeSelection fiAccount = new AppAttributeSelection();
		fiAccount.putValue(281479141720587L);
		fiAccount.putValue(281479141720591L);
		fiAccount.putValue(281479141720594L);
		fiAccount.putValue(281479141720597L);
		fiAccount.putValue(281479141720600L);
		fiAccount.putValue(281479141720603L);
		fiAccount.putValue(281479141720606L);
		fiAccount.putValue(281479141720609L);
		fiAccount.putValue(281479141720612L);
		aHashtable.put(new AppOID(281479141720581L),fiAccount);
		aHashtable.put(new AppOID(281479141720584L),fiAccount);
		return aHashtable;
		}

	/**
	 * Starts from the parent's invisible detail selection and adds attributes that are fetched
	 * without being shown. All six single sources and all eighteen shared-selection sources from
	 * getComputedFieldDependencies appear here, so a new dependency source belongs in both lists.
	 */
	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection aTable = super.getInvisibleDetailSelection();
		aTable.putValue(281483615010818L);
		aTable.putValue(28L);
		// Attribute 2014 is added with an empty nested selection. Three attributes further down
		// are added with a nested selection naming 351478.
		aTable.putValue(2014L, new AppAttributeSelection());
		aTable.putValue(281479141720547L);
		aTable.putValue(281479141720538L);
		aTable.putValue(281479141720551L);
		aTable.putValue(281479141720563L);
		aTable.putValue(281479141720566L);
		aTable.putValue(281479141720548L);
		aTable.putValue(281479141720554L);
		aTable.putValue(281479141720557L);
		aTable.putValue(281479141720560L);
		aTable.putValue(281479105347732L,new AppAttributeSelection(351478L));
		aTable.putValue(281479105347729L,new AppAttributeSelection(351478L));
		aTable.putValue(281479105347705L);
		aTable.putValue(281479105347723L);
		aTable.putValue(281479105347699L);
		aTable.putValue(281479105347717L);
		aTable.putValue(281479141720591L);
		aTable.putValue(281479141720587L);
		aTable.putValue(281479141720597L);
		aTable.putValue(281479141720609L);
		aTable.putValue(281479141720612L);
		aTable.putValue(281479141720594L);
		aTable.putValue(281479141720600L);
		aTable.putValue(281479141720603L);
		aTable.putValue(281479141720606L);
		aTable.putValue(281479105347693L);
		aTable.putValue(281479105347711L);
		aTable.putValue(281479105347735L,new AppAttributeSelection(351478L));
		aTable.putValue(281483615010818L);
		return aTable;
		}

	public boolean createTemplatesAllowed() { 
		return true; 
		}

	}
