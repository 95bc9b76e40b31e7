/*
 * Describes a rule action that sends an email, built from three parameter arrays (recipients,
 * subject and body) plus an integer priority that defaults to 0. After the base fields, the stream
 * holds version 1, the three arrays in that order via AppStreamer, and then the priority. load
 * must read exactly what save wrote. toString(session) lists each non-null array under its
 * dictionary label.
 */
package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;

public class AppRuleEmailInfo extends AppAbstractRuleActionInfo implements Cloneable {

	/**
	 * The priority is not set here, so it keeps its field default of 0.
	 */
	public AppRuleEmailInfo() {
		super();
		_aToParams = null;
		_aSubjectParams = null;
		_aBodyParams = null;
	}

	public AppRuleEmailInfo(String condition, boolean runAsync, AppRuleParameterInfo[] aToParams, AppRuleParameterInfo[] aSubjectParams, AppRuleParameterInfo[] aBodyParams, int iPriority) {
		super(condition, runAsync);
		_aToParams = aToParams;
		_aSubjectParams = aSubjectParams;
		_aBodyParams = aBodyParams;
		_iPriority = iPriority;
	}

	public AppRuleEmailInfo(AppOID id, String condition, boolean runAsync, AppRuleParameterInfo[] aToParams, AppRuleParameterInfo[] aSubjectParams, AppRuleParameterInfo[] aBodyParams, int iPriority) {
		super(id, condition, runAsync);
		_aToParams = aToParams;
		_aSubjectParams = aSubjectParams;
		_aBodyParams = aBodyParams;
		_iPriority = iPriority;
	}

	/**
	 * Any version other than 1 throws AppClassVersionException before any email field is read. The
	 * priority is read last, matching its position in save.
	 */
	public void load(com.hp.ifc.io.IAppDataStream stream) {
		super.load(stream);
		int ver = stream.readInt();
		if (ver != 1) {
			throw new com.hp.ifc.util.AppClassVersionException();
		}

		_aToParams = (AppRuleParameterInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
		_aSubjectParams = (AppRuleParameterInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
		_aBodyParams = (AppRuleParameterInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
		_iPriority = stream.readInt();
	}

	public void save(com.hp.ifc.io.IAppDataStream stream) {
		super.save(stream);
		stream.writeInt(1);

		com.hp.ifc.io.AppStreamer.writeValue(stream, _aToParams);
		com.hp.ifc.io.AppStreamer.writeValue(stream, _aSubjectParams);
		com.hp.ifc.io.AppStreamer.writeValue(stream, _aBodyParams);
		stream.writeInt(_iPriority);
	}

	/**
	 * Copies are shallow: the clone gets new arrays that hold the same AppRuleParameterInfo
	 * objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		AppRuleEmailInfo rc = (AppRuleEmailInfo) super.clone();
		try {
			rc.setToParams((AppRuleParameterInfo[]) _aToParams.clone());
			rc.setSubjectParams((AppRuleParameterInfo[]) _aSubjectParams.clone());
			rc.setBodyParams((AppRuleParameterInfo[]) _aBodyParams.clone());
		} catch (NullPointerException e) {
		}
		return rc;
	}

	public int getType() {
		return 9;
	}

	public AppRuleParameterInfo[] getToParams() {
		return _aToParams;
	}

	public AppRuleParameterInfo[] getSubjectParams() {
		return _aSubjectParams;
	}

	public AppRuleParameterInfo[] getBodyParams() {
		return _aBodyParams;
	}

	public int getPriority() {
		return _iPriority;
	}

	public void setToParams(AppRuleParameterInfo[] p) {
		_aToParams = p;
	}

	public void setSubjectParams(AppRuleParameterInfo[] p) {
		_aSubjectParams = p;
	}

	public void setBodyParams(AppRuleParameterInfo[] p) {
		_aBodyParams = p;
	}

	public void setPriority(int p) {
		_iPriority = p;
	}

	/**
	 * Parameters here are joined by a single space rather than "; ". For example, a parameter with
	 * pre-text "Dear" followed by one rendered as "[Name]" gives "Dear [Name]". A null array drops
	 * its whole labelled section.
	 */
	public String toString(com.hp.ifc.wf.AppSession session) {
		StringBuffer s = new StringBuffer();
		s.append(super.toString(session));

		if (_aToParams != null) {
			s.append(", " + AppDictionary.getInstance().getLabelText(281479626620929L) + ": ");
			for (int i = 0; i < _aToParams.length; i++) {
				if (i > 0) {
					s.append(" ");
				}
				s.append(_aToParams[i].toString());
			}
		}
		if (_aSubjectParams != null) {
			s.append(", " + AppDictionary.getInstance().getLabelText(69339L) + ": ");
			for (int i = 0; i < _aSubjectParams.length; i++) {
				if (i > 0) {
					s.append(" ");
				}
				s.append(_aSubjectParams[i].toString());
			}
		}
		if (_aBodyParams != null) {
			s.append(", " + AppDictionary.getInstance().getLabelText(281479176192025L) + ": ");
			for (int i = 0; i < _aBodyParams.length; i++) {
				if (i > 0) {
					s.append(" ");
				}
				s.append(_aBodyParams[i].toString());
			}
		}
		return s.toString();
	}

	/**
	 * version information
	 */
	public static final String REVISION = "$Revision: 4 $";

	private AppRuleParameterInfo[] _aToParams;
	private AppRuleParameterInfo[] _aSubjectParams;
	private AppRuleParameterInfo[] _aBodyParams;
	private int _iPriority = 0;
}
