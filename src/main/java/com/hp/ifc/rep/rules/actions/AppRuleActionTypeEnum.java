package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppDictionary;

/**
 * Enumeration of the various types of actions
 */
public class AppRuleActionTypeEnum
{    
  /** action types */
	public static final int actOverview = 1;
	public static final int actSmartLink = 2;
	/**
	 * Values 3 and 4 have no constant.
	 */
	public static final int actSystem = 5;

	public static final int actRuleCommandExec = 6;		//Execute a rule command
	public static final int actRuleUpdateData = 7;		//Update attribute data
	public static final int actRuleLimitRange = 8;		//Limit selections/range
	public static final int actRuleEmail = 9;			//RuleMail

	public static final String REVISION="$Revision: 8 $";	  

  /**
   * Return true if the specified constant represents a valid AppActionInfo type
   * @param iType An action's AppActionInfo.getType() value
   * @return true if the value is valid  
   */
  public static boolean valid(int iType)
  {   
    // Also accepts 3 and 4, for which toString returns null.
    return ((iType>=1) && (iType<=9));
  }  

   /**
   * Return an array of valid database based action types
   * @return  array containing the values of the valid AppActionInfo types for database based rules
   */
  public static int[] getAllDBRuleActionTypes()
  {
      // actRuleEmail appears only in this list. actRuleLimitRange, actOverview, actSmartLink and
      // actSystem appear only in the dialog list. A new array is built on each call, so callers
      // may change it.
      int[] iDBactions = {actRuleCommandExec, actRuleUpdateData, actRuleEmail};
      
      return iDBactions;
  }    
  
  /**
   * Return an array of valid dialog based action types
   * @return  array containing the values of the valid AppActionInfo types for rules
   */
  public static int[] getAllUIRuleActionTypes()
  {
      int[] iUIactions = {actRuleCommandExec, actRuleUpdateData, actRuleLimitRange, actOverview, actSmartLink, actSystem };
      return iUIactions;
  }

   /**
   * Return an array of the name of possible database based action types
   * @return  array containing the names of the valid AppActionInfo types for database based rules
   */
  public static String[] getAllDBRuleActionTypeNames()
  {
      int iUIactions[] = getAllDBRuleActionTypes();
      String names[] = new String[iUIactions.length];
        
      // Names follow the order of the type array.
      for (int i = 0; i < iUIactions.length; i++)
        names[i] = toString(iUIactions[i]);
      
      return names;
  }


  /**
   * Return an array of the name of possible dialog based action types
   * @return  array containing the names of the valid AppActionInfo types for rules
   */
  public static String[] getAllUIRuleActionTypeNames()
  {
      int iUIactions[] = getAllUIRuleActionTypes();
      String names[] = new String[iUIactions.length];
        
      for (int i = 0; i < iUIactions.length; i++)
        names[i] = toString(iUIactions[i]);
      
      return names;
  }

  /**
   * Returns a string representation of a rule action's type
   * 
   * @param   iType  an action's AppActionInfo.getType() value
   */
	static public String toString(int iType)
	{
    switch (iType)
    {
			case actOverview:
      	return AppDictionary.getInstance().getLabelText(2720202758L);
      case actSmartLink:
      	return AppDictionary.getInstance().getLabelText(416196L);
      case actSystem:
     	  return AppDictionary.getInstance().getLabelText(2873688072L);
			case actRuleCommandExec:
      	return AppDictionary.getInstance().getLabelText(281479176192020L);
			case actRuleUpdateData:
      	return AppDictionary.getInstance().getLabelText(281479176192022L);
			case actRuleLimitRange:
      	return AppDictionary.getInstance().getLabelText(281484071142119L);
			case actRuleEmail:
      	return AppDictionary.getInstance().getLabelText(281479176192021L);
    }
    // Types without a case, such as 3 and 4, yield null.
    return null;
  }

}
