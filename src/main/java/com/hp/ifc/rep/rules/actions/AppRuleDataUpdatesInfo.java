/*
 * Describes a rule action that carries an ordered array of AppRuleUpdateDataInfo entries. save
 * writes the base action fields, the version 1 and then the array through AppStreamer. load reads
 * them back in the same order and rejects any other version with AppClassVersionException.
 * toString(session) appends each entry's session-aware text after the base text, separated by ";
 * ".
 */
package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.types.AppOID;

public class AppRuleDataUpdatesInfo extends AppAbstractRuleActionInfo implements Cloneable {

	public AppRuleDataUpdatesInfo() {
		super();
		_updateDataInfos = null;
	}

	public AppRuleDataUpdatesInfo(String condition, boolean runAsync, AppRuleUpdateDataInfo[] pUpdateDataInfos) {
		super(condition, runAsync);
		_updateDataInfos = pUpdateDataInfos;
	}

	public AppRuleDataUpdatesInfo(AppOID id, String condition, boolean runAsync, AppRuleUpdateDataInfo[] pUpdateDataInfos) {
		super(id, condition, runAsync);
		_updateDataInfos = pUpdateDataInfos;
	}

	public void load(com.hp.ifc.io.IAppDataStream stream) {
		super.load(stream);
		int ver = stream.readInt();
		if (ver != 1) {
			throw new com.hp.ifc.util.AppClassVersionException();
		}

		_updateDataInfos = (AppRuleUpdateDataInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
	}

	public void save(com.hp.ifc.io.IAppDataStream stream) {
		super.save(stream);
		stream.writeInt(1);
		com.hp.ifc.io.AppStreamer.writeValue(stream, _updateDataInfos);
	}

	/**
	 * Only the array itself is copied, so the clone and this object share the same
	 * AppRuleUpdateDataInfo entries.
	 */
	public Object clone() throws CloneNotSupportedException {
		AppRuleDataUpdatesInfo rc = (AppRuleDataUpdatesInfo) super.clone();
		try {
			rc.setUpdateDataInfos((AppRuleUpdateDataInfo[]) _updateDataInfos.clone());
		} catch (NullPointerException e) {
		}
		return rc;
	}

	public int getType() {
		return 7;
	}

	public AppRuleUpdateDataInfo[] getUpdateDataInfos() {
		return _updateDataInfos;
	}

	public void setUpdateDataInfos(AppRuleUpdateDataInfo[] p) {
		_updateDataInfos = p;
	}

	/**
	 * With a null or empty array only the base text is returned; unlike the parameter-based
	 * actions, entries are rendered through their session-aware toString.
	 */
	public String toString(com.hp.ifc.wf.AppSession session) {
		StringBuffer s = new StringBuffer();
		s.append(super.toString(session));
		if (_updateDataInfos != null) {
			for (int i = 0; i < _updateDataInfos.length; i++) {
				if (i > 0) {
					s.append("; ");
				}
				s.append(_updateDataInfos[i].toString(session));
			}
		}
		return s.toString();
	}

	/**
	 * version information
	 */
	public static final String REVISION = "$Revision: 5 $";

	private AppRuleUpdateDataInfo[] _updateDataInfos;
}
