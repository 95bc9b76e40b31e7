/*
 * Formats a gender reference as dictionary label text: values 0 and 1 map to two labels, and a
 * value that is missing or cannot be converted maps to a third. Conversion always goes through the
 * registered AppOID data type, and the Java type reported is Integer.
 */
package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
 * An AppEntityRef that represents the gender of a person - Male or Female.
 * @version		$Revision: 27 $
 */
public final class AppGender extends AppEntityRef
{
    public static final String REVISION = "$Revision: 27 $";

	// disable constructor
	protected AppGender() { }
	
	public static final int MALE = 0,
							FEMALE = 1;

    public int getSystemType() { return 372965384; }
    
    public String format( AppSession session, Object object, int formatCode ) 
    throws RuntimeException 
    {
		AppOID ent = null;
		String text = null;
		
		// Conversion errors are swallowed, so they fall into the null branch below; formatCode is
		// not used.
		try { ent = (AppOID)toObject(session, object); } catch(Exception e){ }

		if( ent == null )			
			text = AppDictionary.getInstance().getLabelText(71474L);
		else
		{
			// Any id other than MALE or FEMALE matches no case, so text stays null and null is
			// returned.
			switch( (int)ent.longValue() )
			{
			case MALE:
				text = AppDictionary.getInstance().getLabelText(1000001L);
				break;
				
			case FEMALE:
				text = AppDictionary.getInstance().getLabelText(1000002L);
				break;
			}
		}
		
		return text;
	}
	
	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat(new AppDisplayFormat(12002, 281479160463836L));
		registerDisplayFormat(new AppDisplayFormat(12001, 281479160463838L));
	}
	
	protected AppDisplayFormat getDefaultDisplayFormat()
	{
		return getDisplayFormat(12002);
	}
	
	public Object toObject(AppSession session, AppAttributeInfo info, Object object)
	throws RuntimeException
	{
		return ((AppOID)AppDataTypes.get(AppOID.class)).toObject(session, info, object);
	}
	
	/**
	 * The Integer class is looked up once and cached in the static field below.
	 */
	public Class getJavaType()
	{ 
        if (class$java$lang$Integer == null)
			class$java$lang$Integer = class$("java.lang.Integer");
		return class$java$lang$Integer;
	}
    static Class class$(String paramString)
	{
		try
		{
            return Class.forName(paramString);
		}
		catch (ClassNotFoundException localClassNotFoundException)
		{
			throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
		}
	}
	static Class class$java$lang$Integer;

}
