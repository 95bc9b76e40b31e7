package com.hp.ifc.rep;

import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.IAppDataType;

/**
 * The display formats of the data types. The index of a display format
 * tells the data type it belongs to: the thousands give the group of types,
 * e.g. 1001-1004 are the formats of a boolean and 6001-6002 those of a currency.
 */
public final class AppDisplayFormatEnums
{
	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Returns the data type a display format belongs to.
	 *
	 * @param displayFormat The index of the display format.
	 * @return The data type, or null for an unknown index.
	 */
	public static IAppDataType getDataType(int displayFormat)
	{
		String className;

		switch (displayFormat / 1000)
		{
			case 0:
				className = "com.hp.ifc.types.AppJavaObject";
				break;
			case 1:
				className = "com.hp.ifc.types.AppBoolean";
				break;
			case 2:
				className = displayFormat == 2001 ? "com.hp.ifc.types.AppAttachmentExists" : "com.hp.ifc.types.AppEntityRef";
				break;
			case 3:
				className = "com.hp.ifc.types.AppPassword";
				break;
			case 4:
				className = "com.hp.ifc.types.AppDouble";
				break;
			case 5:
				className = "com.hp.ifc.types.AppPercentage";
				break;
			case 6:
				className = "com.hp.ifc.types.AppCurrency";
				break;
			case 8:
				if (displayFormat == 8004 || displayFormat == 8007 || displayFormat == 8008)
					className = "com.hp.ifc.types.AppDate";
				else if (displayFormat >= 8009)
					className = "com.hp.ifc.types.AppTime";
				else
					className = "com.hp.ifc.types.AppDateTime";
				break;
			case 9:
				className = "com.hp.ifc.types.AppDuration";
				break;
			case 10:
				className = "com.hp.ifc.types.AppInteger";
				break;
			case 11:
				className = "com.hp.ifc.types.AppTimeOfWeek";
				break;
			case 12:
				className = "com.hp.ifc.types.AppGender";
				break;
			default:
				return null;
		}

		return AppDataTypes.get(className);
	}
}
