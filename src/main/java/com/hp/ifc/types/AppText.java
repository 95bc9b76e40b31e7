package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.wf.AppSession;

//---------------------------------------------------------------------------
/**
 * Data type whose value is a variable character string.
 * The value is stored internally as a java.lang.String object.
 * <BR>The text types (AppName, AppDescription, AppLongText, ...) only
 * narrow the maximum length; AppText formats the value as entered.
 * A password display format (3001) shows the text masked.
 *
 * @see com.hp.ifc.types.AppPassword
 */

//---------------------------------------------------------------------------
public class AppText extends AppAbstractDataType
{
	public static final String REVISION = "$Revision: 1 $";

	// The maximum number of characters this data type can hold
	public static final int MAXLEN = 255;

	// display format of a password: the text is masked
	private static final int DF_PASSWORD = 3001;

	// character used to mask a password
	private static final char MASK = '*';

	/**
	 * Instantiate the data type
	 */
	protected AppText()
	{
	}

	/**
	 * Text is shown as entered, there are no display formats of its own.
	 * Subclasses (e.g. AppPassword) register theirs.
	 */
	protected void onRegisterDisplayFormats()
	{
	}

	/**
	 * Converts the value into its Java object wrapper (i.e. String).
	 * An empty string gives null.
	 * @param session the session in scope
	 * @param attr the attribute information, may be null
	 * @param objValue the value to convert
	 * @return String object or null
	 */
	public Object toObject(AppSession session, AppAttributeInfo attr, Object objValue) throws RuntimeException
	{
		if (objValue == null)
			return null;

		String strValue = objValue.toString();

		return (strValue.length() == 0) ? null : strValue;
	}

	/**
	 * Checks that the text does not exceed the maximum length of the attribute,
	 * or of this data type without an attribute.
	 * @param session the session in scope
	 * @param attr the attribute information, may be null
	 * @param objValue the value to validate
	 */
	public void validate(AppSession session, AppAttributeInfo attr, Object objValue) throws RuntimeException
	{
		super.validate(session, attr, objValue);

		String strValue = (String)toObject(session, attr, objValue);

		if (strValue == null)
			return;

		int maxLength = (attr != null) ? attr.getMaxLength() : getMaxLength();

		if (maxLength > 0 && strValue.length() > maxLength)
			throw AppMsg.create(281478832521221L, strValue);
	}

	/**
	 * Returns the text of the value; with the password display format
	 * every character is masked.
	 * @param session the session in scope
	 * @param objValue the value to format
	 * @param formatCode the display format
	 * @return the formatted text or null
	 */
	public String format(AppSession session, Object objValue, int formatCode) throws RuntimeException
	{
		String strValue = (String)toObject(session, objValue);

		if (strValue == null)
			return null;

		if (formatCode == DF_PASSWORD)
		{
			StringBuffer sb = new StringBuffer(strValue.length());
			for (int i = 0; i < strValue.length(); i++)
				sb.append(MASK);
			return sb.toString();
		}

		return strValue;
	}

	/**
	 * Get the maximum number of characters this data type can hold.
	 * @return The max length
	 */
	public int getMaxLength()
	{
		return MAXLEN;
	}

	/**
	 * @copydoc AppAbstractDataType::getPrimitiveType()
	 */
	public int getPrimitiveType()
	{
		return 2;
	}

	/**
	 * @copydoc AppAbstractDataType::getSystemType()
	 */
	public int getSystemType()
	{
		return 372965384;
	}

	/**
	 * Return java.lang.String.class.
	 */
	public Class getJavaType()
	{
		return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
	}

	static Class stringClass;
}
