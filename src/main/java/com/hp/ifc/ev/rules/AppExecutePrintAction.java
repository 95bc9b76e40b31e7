/*
 * Holds the print rule's handlers. execute reads the parameter entity's session and performs no
 * further work. getAttributeSelection gathers the attributes referenced by an email rule's
 * recipient, subject and body parameters, and removeObsoleteChars tidies separator lists.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.rep.rules.actions.AppRulePrintActionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppLogWriter;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
*	Handle the Print Rule.
*/
public class AppExecutePrintAction 
{
	public static final String REVISION = "$Revision: 4 $";

	private static final String _context = "RuleManager:Print Entity";
	private static final String _contextError = "RuleManager Error:Print Entity";

	public static void execute(boolean bDetail, AppRulePrintActionInfo cPrintActionInfo)
	{
		cPrintActionInfo.getParamEntity().getSession();
	}
	
	/**
	* Method to get the needed attributeselection for this rule
	*/
	public static AppAttributeSelection getAttributeSelection(AppAttributeSelection attributeSelection, AppRuleEmailInfo cEmailInfo)
	{
		// Parameters without an attribute add nothing; the caller's selection is filled in place
		// and returned, or null after a logged failure.
		AppRuleParameterInfo[] template_to = cEmailInfo.getToParams();
		AppRuleParameterInfo[] subject = cEmailInfo.getSubjectParams();
		AppRuleParameterInfo[] body = cEmailInfo.getBodyParams();
		try
		{
			for(int i = 0; i < template_to.length; i++)
      {
				AppRuleParameterInfo paramInfo = (AppRuleParameterInfo)template_to[i];
				if (paramInfo.getAttribute() != null)
					attributeSelection.putValueIfNotExists(paramInfo.getAttribute());
			}
			for(int i = 0; i < subject.length; i++)
      {
				AppRuleParameterInfo paramInfo = (AppRuleParameterInfo)subject[i];
				if (paramInfo.getAttribute() != null)
					attributeSelection.putValueIfNotExists(paramInfo.getAttribute());
			}
			for(int i = 0; i < body.length; i++)
      {
				AppRuleParameterInfo paramInfo = (AppRuleParameterInfo)body[i];
				if (paramInfo.getAttribute() != null)
					 attributeSelection.putValueIfNotExists(paramInfo.getAttribute());
			}
			return attributeSelection;
		}
		catch(AppException e)
		{
			// The message is rendered with the session's dictionary before it is logged.
			String msg = e.getMessage(cEmailInfo.getParamEntity().getSession().getDictionary());
			AppLogWriter.logContext(_contextError);
			AppLog.log(_contextError, msg);
		}	
        catch (Throwable e)
		{
			AppLog.log("AppExecuteSendEmail",e.toString());
		}
        return null;
	}
	
	/**
	 * Collapses a separator followed by a space or by itself into one separator, and after each
	 * pattern drops one trailing separator of that kind. Example: "a, b,,c," becomes "a,b,,c"
	 * after the ", " pass and "a,b,c" after the ",," pass. Text reduced to empty makes the
	 * following charAt(length - 1) throw.
	 */
	private static String removeObsoleteChars(String text)
	{
		// Text without any comma or semicolon is returned as it is.
		if(text.indexOf(";") == -1 && text.indexOf(",") == -1)
			return text;
		
		String[] lookFor = new String[]{ ", ", ",,", "; ", ";;" };
		
		for (int i=0; i<lookFor.length; i++)
		{
			String s = lookFor[i];
			char replaceWith = s.charAt(0);
			// Repeats until the pattern is gone, so a run like ",,," shrinks to ",".
			while(text.indexOf(s) >= 0)
				text = text.substring(0,text.indexOf(s)) + replaceWith + text.substring(text.indexOf(s)+s.length());
	 
			if(text.charAt(text.length()-1) == replaceWith)
				text = text.substring(0,text.length()-1);
		}
		return text;
	}
}
