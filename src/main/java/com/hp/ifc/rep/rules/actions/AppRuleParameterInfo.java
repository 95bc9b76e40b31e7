/*
 * One parameter of a rule action, made of literal pre-text, an optional attribute path given as
 * OIDs, an ordering used for sorting, and its own ID. It writes its own stream layout with no base
 * class: version 1, the attribute count (or -1) followed by each OID as a long, then the ID, the
 * ordering and the pre-text. toString renders the pre-text followed by the attribute captions in
 * brackets.
 */
package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;

public class AppRuleParameterInfo implements com.hp.ifc.io.IAppPersistable, com.hp.ifc.util.IAppComparable {

	public AppRuleParameterInfo(int ordering, String pre, AppOID[] attribute) {
		this(null, ordering, pre, attribute);
	}

	/**
	 * A null id is replaced by a newly generated OID.
	 */
	public AppRuleParameterInfo(AppOID id, int ordering, String pre, AppOID[] attribute) {
		super();
		this.id = ((id == null) ? AppOIDFactory.create() : id);
		this.ordering = ordering;
		this.preText = pre;
		this.attribute = attribute;
	}

	/**
	 * Empty public constructor.
	 */
	public AppRuleParameterInfo() {
		super();
	}

	/**
	 * An attribute count of 0 yields an empty array rather than null, which getAttribute still
	 * reports as no attribute.
	 */
	public void load(com.hp.ifc.io.IAppDataStream dataStream) {
		int iVer = dataStream.readInt();
		if (iVer != 1) {
			throw new com.hp.ifc.util.AppClassVersionException();
		}
		// Read the attributes; -1 means none were saved

		int iNumAttributes = dataStream.readInt();
		if (iNumAttributes != -1) // There are atributes
		{
			attribute = new AppOID[iNumAttributes];
			for (int i = 0; i < iNumAttributes; i++) {
				long attrib = dataStream.readLong();
				attribute[i] = new AppOID(attrib);
			}
		} else {
			attribute = null;
		}
		long id = dataStream.readLong();
		this.id = new AppOID(id);
		this.ordering = dataStream.readInt();
		this.preText = dataStream.readString();
	}

	public void save(com.hp.ifc.io.IAppDataStream dataStream) {
		int iVer = 1;
		dataStream.writeInt(iVer);

		// Save the attributes; -1 marks that there are none
		if (attribute != null) {
			dataStream.writeInt(attribute.length);
			for (int i = 0; i < attribute.length; i++) {
				dataStream.writeLong(attribute[i].longValue());
			}
		} else {
			dataStream.writeInt(-1);
		}

		dataStream.writeLong(id.longValue());
		dataStream.writeInt(ordering);
		dataStream.writeString(preText);
	}

	/**
	 * The copy gets a new ID but shares the attribute array with this object.
	 */
	public Object clone() throws CloneNotSupportedException {
		AppRuleParameterInfo pInfo = new AppRuleParameterInfo(AppOIDFactory.create(), ordering, preText, attribute);
		return pInfo;
	}

	public String getExtension() {
		return "";
	}

	public int getSortOrder() {
		return ordering;
	}

	public String getPreText() {
		return preText;
	}

	/**
	 * A missing path, an empty path, or one whose first OID has value 0 all count as no attribute
	 * and return null. toString relies on this to leave out the bracketed part.
	 */
	public AppOID[] getAttribute() {
		if (attribute == null)
			return null;
		if (attribute.length > 0) {
			if (attribute[0].longValue() == 0) {
				return null;
			}
		} else {
			return null;
		}
		return attribute;
	}

	public String toString() {
		String rc = (preText == null ? "" : preText);
		if (getAttribute() != null && getAttribute().length > 0) {
			rc += "[";
			rc += getParamAttributeToString();
			rc += "]";
		}
		return rc;
	}

	public String getParamAttributeToString() {
		String s = new String();
		if (getAttribute() != null) {
			for (int i = 0; i < getAttribute().length; i++) {
				if (i > 0) {
					s = s + ";";
				}
				Object info = com.hp.ifc.rep.AppObjectModel.getAttributeInfo(getAttribute()[i]);
				// The caption cleanup runs over the whole accumulated string on each pass, not
				// just the new piece. An attribute without metadata falls back to the string form
				// of its OID.
				s = AppUtilities.toCaptionWithoutAmpersand(s + (info == null ? String.valueOf(getAttribute()[i]) : info.toString()));
			}
		}
		return s;
	}

	/**
	 * Compares this object to the specified object.
	 * 
	 * @param otherObject
	 *            The specified object.
	 */
	public int compareTo(Object otherObject) {
		// Orders by the ordering value; any object that is not an AppRuleParameterInfo compares as
		// equal, returning 0.
		int rc = 0;
		if (otherObject instanceof AppRuleParameterInfo) {
			int thisOrder = this.getSortOrder();
			int thatOrder = ((AppRuleParameterInfo) otherObject).getSortOrder();
			if (thisOrder < thatOrder) {
				rc = -1;
			} else if (thisOrder > thatOrder) {
				rc = 1;
			} else {
				rc = 0;
			}
		}
		return rc;
	}

	/**
	 * version information
	 */
	public static final String REVISION = "$Revision: 6 $";

	private AppOID id;
	private AppOID[] attribute;
	private int ordering;
	private String preText;
}
