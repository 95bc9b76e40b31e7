/*
 * Formats a duration held as a Double number of days as text such as ddd:hh:mm, h:mm, or day, hour
 * and minute parts with dictionary labels. The value is first converted with toObject. It is then
 * split into a signed total hour count and a non-negative minute count, and the format code
 * chooses how these are laid out. Codes it does not handle go to the parent formatter.
 */
package com.hp.ifc.types;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
Primitive data type for holding duration values.
<p>
The value is stored as a number of days; fractions of a day are
shown as hours and minutes.
<p>
@version               $Revision: 21 $
*/
public class AppDuration extends AppDouble
{
    public static final String REVISION = "$Revision: 21 $"; 

    // hidden constructor
    protected AppDuration() { } 

    /**
     * Registers the six codes handled by the switch in format, each with the same sample value.
     */
    protected void onRegisterDisplayFormats()
    {
	registerDisplayFormat( new AppDisplayFormat ( 9001,   new Double(123.4)  ));
	registerDisplayFormat( new AppDisplayFormat ( 9002,   new Double(123.4)  ));
	registerDisplayFormat( new AppDisplayFormat ( 9003,   new Double(123.4)  ));
	registerDisplayFormat( new AppDisplayFormat ( 9004,   new Double(123.4)  ));
	registerDisplayFormat( new AppDisplayFormat ( 9005,   new Double(123.4)  ));
	registerDisplayFormat( new AppDisplayFormat ( 9008,   new Double(123.4)  ));
    }




public String format( AppSession session, Object objValue, int formatCode )
{
	StringBuffer sbuff;
	int hours, days;

    Double dResult = (Double)toObject(session, objValue);

    if (dResult == null )
    {
        return null;
    }

    double dRawValue = dResult.doubleValue();
	Double dHours = null;
	Double dMinutes = null;
	
    // hours is the total whole hours, not the hour of the day; positive values round down and
    // others round up toward zero, so minutes stays non-negative. Example: -0.1 days is -2.4
    // hours, which gives hours -2 and minutes 24.
    if ( dRawValue > 0)
    {
    	dHours = new Double( Math.floor( dRawValue * 24 ) );
    	dMinutes = new Double( (dRawValue * 24 - dHours.doubleValue()) * 60 );
    }
    else
    {    	
	    dHours = new Double( Math.ceil( dRawValue * 24 ) );
	    dMinutes = new Double( 0 - (dRawValue * 24 - dHours.doubleValue()) * 60 );	    
   	}
   	
	// the raw value is a number of days
	days = dResult.intValue();
	
   	// days above truncates toward zero, so 1.5 days gives days 1 and hours 36, while -0.5 gives
   	// days 0.
   	hours = dHours.intValue();
   	
	//Account for possible rounding
	float minutes = dMinutes.floatValue();
	// A remainder such as 59.7 rounds to 60 and is carried into hours, so the text never shows 60
	// minutes.
	int iMinutes = Math.round(minutes);
	if( iMinutes == 60 )
	{
		iMinutes = 0;
		hours++;
	}
   	
	sbuff = new StringBuffer();
	switch (formatCode)
	{
    // Example: 1.5 days is written as 001:12:00, with days padded to three digits and hours
    // reduced to the hour of the day; a negative value gets a "- " prefix and its parts are made
    // positive.
    case 9008: // ddd:hh:mm
		if (dRawValue < 0)
			sbuff.append("- ");
			
		if (hours < 0)
		{
			hours = -hours;
		}
			
		if (days < 0)
		{
			days = -days;
		}			                
		int iLen = ("" + days).length();
		int zeroes = 0;
		
		if( iLen < 3)
			zeroes = 3 - iLen;
			
		for( int i=0; i < zeroes; i++ )
			sbuff.append("0");
			
		sbuff.append( days );
		
		sbuff.append(":");
				
		if( hours > 0 && days > 0)					
			hours -= ( days * 24 );
		
		if( hours < 10 )
			sbuff.append("0");
							
		sbuff.append( hours );
		
		sbuff.append(":");
		
		if( iMinutes < 10 )
			sbuff.append("0");
		
		sbuff.append( iMinutes );
		
		
		break;
    // Shows total hours, so 1.5 days gives 36:00.
    case 9001: // h:mm
		sbuff.append( hours );
		sbuff.append(":");
		if( iMinutes < 10 )
			sbuff.append("0");
		sbuff.append( iMinutes );
		break;
	// Each part is written only when it is nonzero, joined by ", " and followed by its dictionary
	// label; hours are reduced to the hour of the day when days is positive.
	case 9002: // days, hours and minutes with long labels
		if (dRawValue < 0)
			sbuff.append("- ");
		
		if (hours < 0)
			hours = -hours;

		if (days < 0)
			days = -days;
	
		if (days != 0)
		{
	    	sbuff.append( days );
	    	sbuff.append( " " );
	    	sbuff.append( AppDictionary.getInstance().getLabelText(171013L) );
	    }
	
	    if (hours > 0)
	    {
	    	if( days > 0 )
	    	{
	    		hours -= days * 24;
	    		sbuff.append(", ");
	    	}
	    	sbuff.append(hours );
	    	sbuff.append(" ");
	    	sbuff.append( AppDictionary.getInstance().getLabelText(171014L) );
	    }
		if (iMinutes > 0)
		{
			if( days > 0 || hours > 0)
	    		sbuff.append(", ");
	      sbuff.append(iMinutes );
	      sbuff.append(" ");
	      sbuff.append( AppDictionary.getInstance().getLabelText(171015L) );
	    }
		break;
	// Same as 9002, but each label follows its number with no space.
	case 9003: // days, hours and minutes with short labels
		if (dRawValue < 0)
			sbuff.append("- ");
		
		if (hours < 0)
			hours = -hours;

		if (days < 0)
			days = -days;
	
	    if (days > 0)
	    {
	    	hours -= days * 24;
	    	sbuff.append( days );
	    	sbuff.append( AppDictionary.getInstance().getLabelText(4553900034L) );
	    }

	    if (hours > 0)
	    {
	    	if( days > 0)
	    		sbuff.append(", ");
	    	sbuff.append( hours );
	    	sbuff.append( AppDictionary.getInstance().getLabelText(4553900036L) );
	    }
		if (iMinutes > 0)
		{
			if( days > 0 || hours > 0)
	    		sbuff.append(", ");
	      sbuff.append( iMinutes );
	      sbuff.append( AppDictionary.getInstance().getLabelText(4553900038L) );
	    }
		break;
	// 9004 and 9005 print total hours only and drop the minutes.
	case 9004: // hours with long label
		sbuff.append(hours);
		sbuff.append( " ");
	    sbuff.append( AppDictionary.getInstance().getLabelText(171014L) );
		break;
	case 9005: // hours with short label
	    sbuff.append(hours);
	    sbuff.append(AppDictionary.getInstance().getLabelText(4553900036L));    
		break;
	// Passes the original value, not the converted Double, to the parent formatter.
	default:
		return super.format(session, objValue, formatCode) ;
   	}
    
    return sbuff.toString().trim();

}
}
