package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.wf.AppSession;

/**
 * A display format of a data type, identified by its index (see
 * <code>AppDisplayFormatEnums</code>). It is shown to the user either by the
 * text of a label or by a sample value written in the format.
 */
public final class AppDisplayFormat
{
	/** The index of the format */
	private final int index;

	/** The label naming the format, or null */
	private final AppOID label;

	/** The value shown in the format, or null */
	private final Number sample;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Creates a display format named by a label.
	 *
	 * @param index The index of the format.
	 * @param labelID The id of the label naming the format.
	 */
	public AppDisplayFormat(int index, long labelID)
	{
		this.index = index;
		this.label = new AppOID(labelID);
		this.sample = null;
	}

	/**
	 * Creates a display format shown by a sample value.
	 *
	 * @param index The index of the format.
	 * @param sample The value written in the format to show it.
	 */
	public AppDisplayFormat(int index, Number sample)
	{
		this.index = index;
		this.label = null;
		this.sample = sample;
	}

	/**
	 * Returns the index of the format.
	 *
	 * @return The index.
	 */
	public int getIndex()
	{
		return index;
	}

	/**
	 * Returns the format as it is shown to the user of the session: the
	 * label text, or the sample value written in this format.
	 *
	 * @param session The session, or null.
	 * @return The text of the format.
	 */
	public String toString(AppSession session)
	{
		if (label != null)
		{
			AppDictionary dictionary = session != null ? session.getDictionary() : AppDictionary.getInstance();
			return dictionary.getLabelText(label);
		}

		IAppDataType dataType = AppDisplayFormatEnums.getDataType(index);
		return dataType == null ? String.valueOf(sample) : dataType.format(session, sample, index);
	}
}
