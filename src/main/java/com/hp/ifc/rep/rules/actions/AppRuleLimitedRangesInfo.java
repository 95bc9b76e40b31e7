/*
 * Describes a rule action made of an array of AppRuleLimitedRangeInfo entries. After the base
 * action fields it writes version 1 and the array. load reads them back in the same order and
 * throws AppClassVersionException on any other version. Its text form is the base text followed by
 * each range's session text, separated by "; ".
 */
package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.types.AppOID;

public class AppRuleLimitedRangesInfo extends AppAbstractRuleActionInfo implements Cloneable {

	public AppRuleLimitedRangesInfo() {
		super();
		_limitedRangeInfos = null;
	}

	public AppRuleLimitedRangesInfo(String condition, boolean runAsync, AppRuleLimitedRangeInfo[] pLimitedRangeInfos) {
		super(condition, runAsync);
		_limitedRangeInfos = pLimitedRangeInfos;
	}

	public AppRuleLimitedRangesInfo(AppOID id, String condition, boolean runAsync, AppRuleLimitedRangeInfo[] pLimitedRangeInfos) {
		super(id, condition, runAsync);
		_limitedRangeInfos = pLimitedRangeInfos;
	}

	public void load(com.hp.ifc.io.IAppDataStream stream) {
		super.load(stream);
		int ver = stream.readInt();
		if (ver != 1) {
			throw new com.hp.ifc.util.AppClassVersionException();
		}

		_limitedRangeInfos = (AppRuleLimitedRangeInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
	}

	public void save(com.hp.ifc.io.IAppDataStream stream) {
		super.save(stream);
		stream.writeInt(1);
		com.hp.ifc.io.AppStreamer.writeValue(stream, _limitedRangeInfos);
	}

	/**
	 * The new array still holds the same range objects; each range's own clone, which would give
	 * it a new ID, is not called.
	 */
	public Object clone() throws CloneNotSupportedException {
		AppRuleLimitedRangesInfo rc = (AppRuleLimitedRangesInfo) super.clone();
		try {
			rc.setLimitedRangeInfos((AppRuleLimitedRangeInfo[]) _limitedRangeInfos.clone());
		} catch (NullPointerException e) {
		}
		return rc;
	}

	/**
	 * 8 marks limited ranges among this package's action codes (6 command execution, 7 data
	 * updates, 9 email).
	 */
	public int getType() {
		return 8;
	}

	public AppRuleLimitedRangeInfo[] getLimitedRangeInfos() {
		return _limitedRangeInfos;
	}

	public void setLimitedRangeInfos(AppRuleLimitedRangeInfo[] p) {
		_limitedRangeInfos = p;
	}

	public String toString(com.hp.ifc.wf.AppSession session) {
		StringBuffer s = new StringBuffer();
		s.append(super.toString(session));
		if (_limitedRangeInfos != null) {
			for (int i = 0; i < _limitedRangeInfos.length; i++) {
				if (i > 0) {
					s.append("; ");
				}
				s.append(_limitedRangeInfos[i].toString(session));
			}
		}
		return s.toString();
	}

	/**
	 * version information
	 */
	public static final String REVISION = "$Revision: 3 $";

	private AppRuleLimitedRangeInfo[] _limitedRangeInfos;
}
