/*
 * Builds a command line for a rule action and starts it as a process. getCommandLine joins the
 * application name with each parameter's pre-text and the entity's attribute value. parse splits
 * the result into argument tokens, and execute ties these steps together with optional logging.
 * getAttributeSelection adds the attributes that the command-line and host parameters read to a
 * selection. getHostString assembles host text the same way as the command line.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppLogWriter;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

/**
 * Executes a command line for the rule server
 */



public class AppExecuteCmdLine
{
    public final static String REVISION = "$Revision: 15 $";

    /**
     * Log context for normal rule logging; errors use the separate context below.
     */
    private static final String _context      = "RuleManager:Command Line";
    private static final String _contextError = "RuleManager Error:Command Line";


    /**
     *
     * @param logflg
     * @param rule
     * @param ruleName
     */
    public static void execute (boolean logflg, AppRuleCmdExecInfo rule, String ruleName)
    {

        try
        {
			// A null rule only skips this log entry; getCommandLine then throws, and the catch
			// below logs it.
			if(logflg)
			{
				if(rule != null)
					AppLog.log ( _context, new StringBuffer("Rule:").append(ruleName).append(", ").append(rule.toStringEx()).toString());
			}
            
			// Parse the command string and execute it.
			String cmdLine = getCommandLine( rule );
			
			// Parsed without properties, so %name% text is passed through unchanged.
			String[] cmd = parse(cmdLine);
			
			if(logflg && cmd != null)
				AppLog.log ( _context, new StringBuffer("Rule:").append(ruleName).append(", command: ").append(AppUtilities.toString(cmd)).toString());
						
            // Each token becomes one process argument, the first being the program. The process is
            // not waited for, and its output is not read here.
            Runtime.getRuntime ().exec (cmd);


        }
        catch (Throwable t)
        {
            AppLog.log ( _contextError, t);
			AppLog.log ( _contextError, "Rule:"+ruleName+" "+(rule != null ? rule.toStringEx() : null));
        }
    }

	// Create a list of attributes that are required to build the command line.
	// Attributes from the command line parameters AND the Host parameters are added
	// to the passed in attribute selection.
	public static AppAttributeSelection getAttributeSelection( AppAttributeSelection selection,
															   AppRuleCmdExecInfo rule)
	{
		// The given selection is changed in place and returned. Any failure, including a null
		// selection, returns null instead.
		AppAttributeSelection result = selection;
		AppRuleParameterInfo[] param = rule.getCmdLineParameters();
		AppRuleParameterInfo[] host = rule.getHostParameters();
		
		try
		{
			if(param != null)
			{
				for(int i=0; i<param.length; i++)
					result.putValueIfNotExists(param[i].getAttribute());
			}
			
			if(host != null)
			{
				for(int i=0; i<host.length; i++)
					result.putValueIfNotExists(host[i].getAttribute());						  
			}
		}
		catch(Throwable e)
		{
			AppLogWriter.logContext(_contextError);
			AppLog.log( _contextError, e);
			return null;
		}
		
		return result;
	}

	// Process command line parameters, host to be applied later, and return the completed string.
    public static String getCommandLine(AppRuleCmdExecInfo rule)
	{
	    // result is reused below as scratch for each piece; the returned text comes only from
	    // buffer.
	    AppRuleParameterInfo[]	param 		= rule.getCmdLineParameters();
		String 						result    = rule.getApplication();
		StringBuffer				buffer	  = new StringBuffer(result);
		
		try
		{
		    if(param != null)
		    {
	            for(int i=0; i<param.length; i++)
	            {
    	            // A space is inserted only before the first parameter, so any further
    	            // separation must come from the pre-texts. For example, application "run" with
    	            // pre-text "-a " and value "x" gives "run -a x".
    	            if(i==0)
    	                buffer.append(" ");

                	try
                	{
						// A NullPointerException while adding either piece skips only that piece,
						// not the whole parameter list.
						result = param[i].getPreText();
                	    buffer.append(result);
                	}
                	catch(NullPointerException e){}

                	try
                	{               
						AppOID[] attribs = param[i].getAttribute();
						result = AppSmartLinkActionInfo.getValueAsString(rule.getParamEntity(),attribs );

						if(result != null)
                	    {
							// Line breaks inside attribute values become spaces, keeping the
							// command on one line.
							result = removeReturns(result);
                	        buffer.append(result);
                	    }
                	}
                	catch(NullPointerException e){}
            	}
			}
		}
		catch(Throwable e)
		{
			// On other failures the text built so far is still returned.
			AppLogWriter.logContext(_contextError);
			AppLog.log( _contextError, e);
		}
        
        return buffer.toString();
	}
    
    /**
     * Built like the command line, but with no leading space and without replacing line breaks.
     */
    public static String getHostString( AppRuleCmdExecInfo rule )
    {   
        IAppEntity      		entity      = rule.getParamEntity();
        StringBuffer		 	name        = new StringBuffer();
        AppRuleParameterInfo[] 	param 		= rule.getHostParameters();
        
		try
		{
           if(param != null)
			{

				for(int i=0; i<param.length; i++)
				{    

					try
					{
						String result = param[i].getPreText();
						name.append(result);
					}
					catch(NullPointerException e){}

					try
					{							
						AppOID[] attribs = param[i].getAttribute();
						String result = AppSmartLinkActionInfo.getValueAsString(entity,attribs );
	
						if(result != null)
							name.append(result);						   
					}
					catch(NullPointerException e){}
				}
			}
		}
		catch(Throwable e)
		{
			AppLogWriter.logContext(_contextError);
			AppLog.log( _contextError, e);
		}
			
		return name.toString();
	}	

 	public static String[] parse(String cmdString)
 	{
 		return parse (cmdString, null);	
 	}

 	/**
 	 * Scans the string twice: the first pass counts tokens to size the array, and the second fills
 	 * it. After resetSyntax, characters '!' to 255 form words and quotes delimit tokens with the
 	 * quotes removed. Every other character, such as a space, comes back as a one-character token
 	 * that the switches ignore, so it acts as a separator. For example, run "a b" c gives
 	 * {"run","a b","c"}.
 	 */
 	public static String[] parse(String cmdString, Properties props)
 	{
 		StringReader cmdStringReader = new StringReader (cmdString);
        StreamTokenizer stringTokenizer = new StreamTokenizer (cmdStringReader);
        stringTokenizer.lowerCaseMode (false);
        stringTokenizer.resetSyntax ();
        stringTokenizer.wordChars ('!', 255);
        stringTokenizer.quoteChar ('\"');
        stringTokenizer.quoteChar ('\'');
        
     	int tokenCount = 0;
        
     	// Find out how many tokens there are
        try
        {
        	int thisToken;
        	while ((thisToken = stringTokenizer.nextToken ()) != StreamTokenizer.TT_EOF)
        	{
        		switch (thisToken)
        		{
					case StreamTokenizer.TT_NUMBER:
		        	case StreamTokenizer.TT_WORD:
        			case '\"':
        			case '\'':
        			{
        				tokenCount++;
        			}
        		}
        	}
        }

        catch (IOException ioe)
        {
            AppLog.log ( "AppExecuteCmdLine", ioe);
        }	
        
     	String[] retVal = new String [tokenCount];

        // Now that the array has the correct size, fill it with the tokens.
	     cmdStringReader = new StringReader (cmdString);
	     // The second tokenizer is set up the same way as the first so that it yields exactly the
	     // tokens that were counted.
	     stringTokenizer = new StreamTokenizer (cmdStringReader);
	     stringTokenizer.resetSyntax ();
	     stringTokenizer.wordChars ('!', 255);
	     stringTokenizer.quoteChar ('\"');
	     stringTokenizer.quoteChar ('\'');
	             
	     tokenCount = 0;
     
	     try
	     {
	        int thisToken;
	        while ((thisToken = stringTokenizer.nextToken ()) != StreamTokenizer.TT_EOF)
	        {
	        	switch (thisToken)
	        	{
	            	case StreamTokenizer.TT_NUMBER:
	            	{
						retVal[tokenCount] = replaceProps(new Double (stringTokenizer.nval).toString(), props);
						tokenCount ++;
						break;
	            	}
	            	case StreamTokenizer.TT_WORD:
	            	case '\"':
	            	case '\'':
	            	{
	            		// For quoted tokens, sval holds the text between the quotes; it is then
	            		// passed through property substitution.
	            		retVal[tokenCount] = replaceProps(stringTokenizer.sval, props);
	            		tokenCount++;
	            		break;
	            	}
	            }
	        }
	     }
	
	     catch (IOException ioe)
	     {
			 AppLog.log ( "AppExecuteCmdLine", ioe);
	     }	
	
	    return retVal;
 
	}
 	
	private static String removeReturns(String cmdLine)
	{
		// "\r\n" is handled before the single characters so that a CRLF pair becomes one space
		// rather than two.
		String[] returns = {"\r\n", "\n", "\r"};
		String	 result  = cmdLine;
		
		for(int i=0; i<returns.length; i++)
		{
			while(result.indexOf(returns[i]) >= 0)
			{
				result = result.substring(0, result.indexOf(returns[i]))+" "+
						 result.substring(result.indexOf(returns[i])+returns[i].length());
			}
		}
		
		return result;
	}
    
    /**
     * Replaces each %name% span with the property's value until fewer than two % signs remain. For
     * example, "%HOME%/bin" with HOME=/u becomes "/u/bin". An unknown name inserts the text null.
     */
    private static String replaceProps( String val, Properties props )
    {
		// Search for % operators and replace with properties. (Pretty inefficent code.)
		while( props  != null &&
			val.indexOf("%") >= 0 &&
			val.indexOf("%",val.indexOf("%")+1) >= 0 )
		{
			String propName = val.substring(val.indexOf("%")+1,val.indexOf("%",val.indexOf("%")+1));
		
			val =	val.substring(0,val.indexOf("%"))+
					props.getProperty(propName)+
					val.substring(val.indexOf("%",val.indexOf("%")+1)+1);
		}
        
        return val;
    }
    
}
