package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
 * The way by which AppTimeOfWeeks are interpretted and represented
*/
public class AppTimeOfWeek extends AppDuration  {

    /**
     * The version of this code.
     */
    public static final String REVISION = "$Revision: 11 $";

    /**
     * ctor
     */
    protected AppTimeOfWeek() {
        super();
    }


    /**
     * implements AppDataType onRegisterDisplayFormats();
     * <PRE>
     *
     *   Called by onGetDefaultFormat the first time the format is created.
     *
     * </PRE>
     */
    protected void onRegisterDisplayFormats() {
        registerDisplayFormat(new AppDisplayFormat(
                        11001, new Double(3.4)));
    }



    /**
     * Format the object to a string based on the format
     * @param session The session to use for formatting, locale specific info is associated with the session
     * @param primitiveValue The object to display
     * @param format The format to use
     * @return A formatted string
     */
    public String format(AppSession session, Object primitiveValue, int format) {

        if (primitiveValue == null) return null;

        if (primitiveValue instanceof Double) {

            // The value is a count of days: the whole part picks the weekday and the fraction is
            // the time of day. For example, 1.51 gives day 1, restDayDecimal 12.24, hours 12 and
            // minutesDecimal 14.4, so minutes is 14.
            double dayDecimal = ((Double)primitiveValue).doubleValue();
            Double days = new Double(Math.floor(dayDecimal));
            int day = days.intValue();
            Double restDayDecimal = new Double(24 *
                    (dayDecimal - days.doubleValue()));
            Double minutesDecimal = new Double(1440 *
                    (dayDecimal - days.doubleValue() -
                    Math.floor(restDayDecimal.doubleValue())/24));
            int hours = (int)(Math.floor(restDayDecimal));
            int minutes = (int)(Math.round(minutesDecimal.doubleValue()));


            // Rounding can give 60 (for example, 59.6 minutes), so the 60 is carried into the
            // hour.
            if (minutes == 60) {
                hours++;
                minutes = 0;
            }
            // The weekday name comes from the default locale; the session argument is not read.
            AppLocale locale = AppLocale.getDefault();
            StringBuffer buf = new StringBuffer(locale.getWeekDay(day));
                buf.append(" ");
                buf.append(hours);
                buf.append(":");
            if (minutes < 10) buf.append("0");
            buf.append(minutes);
            return buf.toString();
        }
        else {
            // Any non-Double value gives null, the same as a null input.
            return null;
        }
    }

}
