package com.hp.ifc.types;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.wf.AppSession;

/**
 * This class defines the Instance-Of data type.
 * This data type is used in order to show the entity type of a specific entity id
 * For example - You have many Task1 entity and each has an ID - (123,456,...).
 * You want that each entity will have an attribute of Instance-Of that will be "Task1".
 * @version		$Revision: 14 $
 */
public class AppInstanceOf extends AppEntityRef
{
    public static final String REVISION = "$Revision: 14 $";

	// disable constructor
	protected AppInstanceOf() { }

    public int getSystemType() { return 157308; }
    
    /**
     * An AppOID shows its entity type's text; any other value uses its own toString. The format
     * code is ignored.
     */
    public String format( AppSession session, Object objValue, int formatCode ) 
    {
    	if (objValue instanceof AppOID)
    		return AppObjectModel.getEntityInfo((AppOID)objValue).getText();
    	else if (objValue != null)
    		return objValue.toString();
    	else
    		return null;
    }
    
	/**
	 * The Java type is AppOID, looked up once and cached.
	 */
	public Class getJavaType()
	{ 
		return class$com$hp$ifc$types$AppOID == null ? (class$com$hp$ifc$types$AppOID = class$("com.hp.ifc.types.AppOID")) : class$com$hp$ifc$types$AppOID;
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
	static Class class$com$hp$ifc$types$AppOID;

}
