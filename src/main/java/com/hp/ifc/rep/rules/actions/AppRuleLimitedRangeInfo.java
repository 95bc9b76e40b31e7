/*
 * Holds one limited range: an attribute path given as an array of OIDs, an operator code, a value,
 * and a sort order that defaults to -1. It persists those four after the base info fields under
 * version 1. It turns the path and value into display text using attribute metadata from the
 * object model. Values are formatted with the metadata of the last OID in the path, which is
 * looked up once and cached in a transient field.
 */
package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
 * A single limited range for Limited Ranges rule action.
 */
public class AppRuleLimitedRangeInfo extends com.hp.ifc.rep.AppAbstractInfo implements Cloneable {

	public AppRuleLimitedRangeInfo() {
		super();
		_attribute = null;
		_oValue = null;
	}

	public AppRuleLimitedRangeInfo(AppOID[] attribute, int fieldRangeOperator, Object value, int order) {
		this(null, attribute, fieldRangeOperator, value, order);
	}

	/**
	 * A null id is replaced by a freshly generated OID, so instances built here always carry an
	 * ID.
	 */
	public AppRuleLimitedRangeInfo(AppOID id, AppOID[] attribute, int fieldRangeOperator, Object value, int order) {
		super.setID((id == null) ? AppOIDFactory.create() : id);
		_attribute = attribute;
		_iFieldRangeOperator = fieldRangeOperator;
		_oValue = value;
		_iSortOrder = order;
	}

	public void load(com.hp.ifc.io.IAppDataStream stream) {
		super.load(stream);
		int ver = stream.readInt();
		if (ver != 1) {
			throw new com.hp.ifc.util.AppClassVersionException();
		}

		_attribute = (AppOID[]) com.hp.ifc.io.AppStreamer.readValue(stream);
		_iFieldRangeOperator = stream.readInt();
		_oValue = com.hp.ifc.io.AppStreamer.readValue(stream);
		_iSortOrder = stream.readInt();
	}

	public void save(com.hp.ifc.io.IAppDataStream stream) {
		super.save(stream);
		stream.writeInt(1);

		com.hp.ifc.io.AppStreamer.writeValue(stream, _attribute);
		stream.writeInt(_iFieldRangeOperator);
		com.hp.ifc.io.AppStreamer.writeValue(stream, _oValue);
		stream.writeInt(_iSortOrder);
	}

	/**
	 * Builds a new instance with a fresh ID rather than copying this one's. The attribute array
	 * and the value object are shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		AppRuleLimitedRangeInfo rc = new AppRuleLimitedRangeInfo(AppOIDFactory.create(), _attribute, _iFieldRangeOperator, _oValue, _iSortOrder);
		return rc;
	}

	public AppOID[] getAttribute() {
		return _attribute;
	}

	/**
	 * @return AppAttributeInfo as a String
	 */
	public final String getAttributeAsString() {
		// Captions of known attributes are joined with ";" after ampersands are removed; an
		// attribute the object model does not know adds no caption.
		StringBuffer s = new StringBuffer();
		AppAttributeInfo info;
		for (int i = 0; i < _attribute.length; i++) {
			info = AppObjectModel.getAttributeInfo(_attribute[i]);
			if (info != null) {
				s.append(AppUtilities.toCaptionWithoutAmpersand(info.getText()));
				if (i + 1 < _attribute.length) {
					s.append(";");
				}
			}
		}
		return s.toString();
	}

	private transient AppAttributeInfo attribInfo;

	/**
	 * Returns null for an empty path. Once found, the lookup result stays cached in attribInfo,
	 * and the lookup runs again only while that cache is still null.
	 */
	private final AppAttributeInfo getAttributeInfo() {
		if (attribInfo == null && _attribute.length > 0) {
			attribInfo = AppObjectModel.getAttributeInfo(_attribute[_attribute.length - 1]);
		}
		return attribInfo;
	}

	public int getFieldRangeOperator() {
		return _iFieldRangeOperator;
	}

	public Object getValue() {
		return _oValue;
	}

	/**
	 * Returns the value of this Limited Range as a String.
	 * 
	 * @param session
	 *            com.hp.ifc.wf.AppSession
	 * @return a String containing the Limited Range value.
	 */
	public final String getValueAsString(com.hp.ifc.wf.AppSession session) {
		return getValueAsString(session, _oValue);
	}

	/**
	 * Returns null when no attribute info is found. An array value is formatted element by element
	 * with a ";" after each, so two values "a" and "b" give "a;b;". A String value is returned as
	 * is, and anything else goes through the attribute's valueToString.
	 */
	private final String getValueAsString(com.hp.ifc.wf.AppSession session, Object value) {
		String rc = null;
		if (getAttributeInfo() != null) {
			AppAttributeInfo info = null;
			if (value.getClass().isArray()) {
				Object[] values = (Object[]) value;
				rc = "";
				for (int i = 0; i < values.length; i++) {
					rc = rc + getAttributeInfo().valueToString(session, values[i]) + ";";
				}
			} else {
				rc = (value instanceof String) ? ((String) value) : getAttributeInfo().valueToString(session, value);
			}
		}
		return rc;
	}

	public int getSortOrder() {
		return _iSortOrder;
	}

	public void setAttribute(AppOID[] p) {
		_attribute = p;
	}

	public void setFieldRangeOperator(int p) {
		_iFieldRangeOperator = p;
	}

	public void setValue(Object oValue) {
		_oValue = oValue;
	}

	public void setSortOrder(int iSortOrder) {
		_iSortOrder = iSortOrder;
	}

	/**
	 * Only operator 0 adds dictionary text, built with the caption and value as its parameters.
	 * For any other code the result is just the caption, two spaces and the value.
	 */
	public String toString(AppSession session) {
		String s = "";

		int fieldRangeOperator = getFieldRangeOperator();
		String[] params = new String[2];
		params[0] = getAttributeAsString();
		if (_oValue != null) {
			params[1] = getValueAsString(session);
		}

		s = params[0] + " ";
		AppDictionary dict = AppDictionary.getInstance();

		switch (fieldRangeOperator) {
		case 0:
			s = s + dict.getLabelText(829816833L, params);
			break;
		}

		s = s + " " + params[1];
		return s;
	}

	/**
	 * Ranges compare by ascending sort order, so a range with order 1 sorts before one with 2.
	 * Objects of other types fall back to the base class compareTo.
	 */
	public int compareTo(Object obj) {
		int rc = -1;
		if (obj instanceof AppRuleLimitedRangeInfo) {
			int thisOrder = this.getSortOrder();
			int thatOrder = ((AppRuleLimitedRangeInfo) obj).getSortOrder();
			if (thisOrder < thatOrder) {
				rc = -1;
			} else if (thisOrder > thatOrder) {
				rc = 1;
			} else {
				rc = 0;
			}
		} else {
			rc = super.compareTo(obj);
		}
		return rc;
	}

	/**
	 * version information
	 */
	public static final String REVISION = "$Revision: 3 $";

	private AppOID[] _attribute;
	private int _iFieldRangeOperator;
	private Object _oValue;
	private int _iSortOrder = -1;
}
