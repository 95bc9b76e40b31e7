/*
 * Narrows the values that single-step attributes of a rule's parameter entity may take. execute
 * attaches a dynamic extra filter built from each range's value and writes the current value back
 * so the entity takes it up under the narrowed range; undoExecute removes those filters again.
 * Ranges whose attribute path is null or longer than one step are skipped by both.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangeInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;

/**
* Handle the limit filter actions 
*/
public class AppExecuteLimitFieldValue 
{
	public static final String REVISION = "$Revision: 12 $";
	private static final String _context = "RuleManager:Limit Field Value";
	private static final String _contextError = "RuleManager Error:Limit Field Value";
	
	
	public static void execute(boolean bDetail, AppRuleLimitedRangesInfo cLimitedRangesInfo, String ruleName)
	{
		if (bDetail)
			AppLog.log(_context,"Rule:" + ruleName + ", " + cLimitedRangesInfo.toStringEx());
                IAppEntity paramEntity = cLimitedRangesInfo.getParamEntity();
                AppRuleLimitedRangeInfo[] limitedRangeInfos = cLimitedRangesInfo.getLimitedRangeInfos();
                AppOID[] limiterAttribute;
		try
		{
                    for(int i=0;i<limitedRangeInfos.length;++i)
                    {
                            //set the new filter
                            AppRuleLimitedRangeInfo limitedRangeInfo = limitedRangeInfos[i];
                            limiterAttribute = limitedRangeInfo.getAttribute();
                            if (bDetail)
                                    AppLog.log(_context,"Rule:" + ruleName + ", " + limitedRangeInfo.toString(paramEntity.getSession()));
                            // Only direct attributes of the parameter entity get a dynamic filter
                            // here.
                            if (limiterAttribute != null && limiterAttribute.length == 1)
                            {
                            AppWhere filter = new AppWhere(21L, limitedRangeInfo.getValue());
                            if (bDetail)
                                AppLog.log(_context,"Rule:" + ruleName + ", filter:" + filter.toStringEx());
                            paramEntity.setDynamicExtraWhere(limiterAttribute[0], filter);
                            // Clearing the value and writing it back forces a reload under the new
                            // filter; a related entity is written back by its ID, any other value
                            // as it is.
                            Object value = paramEntity.getValue(limiterAttribute);
                            //force reload in application!
                            paramEntity.setValue(limiterAttribute, null, false);
                            // If the rewrite throws, the field stays null; for an entity value,
                            // listeners are then sent event 14 for the attribute with a null
                            // value, matching the cleared field.
                            try {
                            if (value instanceof IAppEntity) //map object or null
                                paramEntity.setValue(limiterAttribute, ((IAppEntity)value).getID(), true);
                            else
                                paramEntity.setValue(limiterAttribute, value, true); //normal attribute
                            } catch (Throwable t) {
                              if (value instanceof IAppEntity) //map object or null
                                paramEntity.notifyListeners(paramEntity,new AppEntityEvent(14, limiterAttribute[0], null));
                            }
                            }
                    }
		}
		catch (Throwable e)
		{
			// Any failure stops the remaining ranges and is logged, not rethrown.
			AppLog.log(_contextError, e);
			AppLog.log(_contextError,"Rule:" + ruleName + " " + cLimitedRangesInfo.toStringEx());
		}
	}
	
	/**
	 * Removes the filters execute set, one per single-step range; values written by execute are
	 * left as they are.
	 */
	public static void undoExecute(AppRuleLimitedRangesInfo cLimitedRangesInfo, String ruleName)
	{
                IAppEntity paramEntity = cLimitedRangesInfo.getParamEntity();
                AppRuleLimitedRangeInfo[] limitedRangeInfos = cLimitedRangesInfo.getLimitedRangeInfos();
                AppOID[] limiterAttribute;
		try
		{
                    for(int i=0;i<limitedRangeInfos.length;++i)
                    {
                            //remove the filter
                            AppRuleLimitedRangeInfo limitedRangeInfo = limitedRangeInfos[i];
                            limiterAttribute = limitedRangeInfo.getAttribute();
                            if (limiterAttribute != null && limiterAttribute.length == 1)
                            {
                              paramEntity.setDynamicExtraWhere(limiterAttribute[0], null);
                            }
                    }
		}
		catch (Throwable e)
		{
			AppLog.log(_contextError, e);
			AppLog.log(_contextError,"Rule:" + ruleName + " " + cLimitedRangesInfo.toStringEx());
		}
	}
}
