package com.hp.ifc.util.marshal;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.util.AppUtilities;

/**
 * Provides AggregateFunction related constants.
 *
 */
public final class AppAggregateFunctionsEnum {

        /**
         * These are the various functions one may apply to an attribute
         * that is being used as a grouping attribute. These include
         * time series functions and statistical functions.
         * Note that Count is a special case function that counts the number of values
         * in a group.
         *
         * The following function types are supported:
         *
         * <ul>
         * <BR><li>    fuCount         -- count functions - number of entities in each group.
         * <BR><li>    fuSum         -- summarization, resulting data item is in same domain
         * 	as numeric attribute.
         * <BR><li>    fuAverage     -- average, resulting data item is in Real domain.
         * <BR><li>    fuMin         -- minimum, resulting data item is in same domain
         * 	as numeric attribute.
         * <BR><li>    fuMax         -- maximum, resulting data item is in same domain
         * 	as numeric attribute.
         * </ul>
         *
         * The remaining values (fuDate to fuDayOfWeekHour) are data format
         * functions applied to datetime values.
         */
        
        
        public static final int fuCount      =  1; // count functions

        // This is a grouping (accumulation) function
        public static final int fuSum         =  2; // summarization, resulting data item is in same domain
        //as numeric attribute.

        // These are the statistical functions:
        public static final int fuAverage     =  3; // average, resulting data item is in Real domain.
        public static final int fuMin         =  4; // minimum, resulting data item is in same domain
        //as numeric attribute.
        public static final int fuMax         =  5; // maximum, resulting data item is in same domain
        //as numeric attribute.
        //Subsequent functions exist only for datetime values.

        public static final int fuDate        =  6;
        public static final int fuYear            =  7;
        public static final int fuQuarter     =  8;
        public static final int fuMonth       =  9;
        public static final int fuWeek            = 10;
        public static final int fuIsoWeek         = 11;
        public static final int fuYearMonth      = 12;
        public static final int fuYearWeek       = 13;
        public static final int fuYearIsoWeek = 14;
        public static final int fuYearQuarter = 15;
        public static final int fuDayOfWeek          = 16;
        public static final int fuWeekDayOfWeek          = 17;
        public static final int fuIsoWeekDayOfWeek          = 18;
        public static final int fuHour                   = 19;
        public static final int fuDayOfWeekHour          = 20;

        public static final String REVISION = "$Revision: 14 $";


        /**
         * Returns true if the function value is valid otherwise false.
         * @param value The value to check.
         */
        public static boolean valid(int value) {
                // This accepts every code from 1 to 99, not only the defined 1 to 20.
                // toStringShort gives any undefined code in that range the default label.
                return (value >= fuCount
                    && value <= 99
                  );
        }


        /**
         * 
         * @return an array of all group functions
         */
        public static int[] getAllGroupFunctions() {
            // A new array is built on each call, so callers may change it freely. It holds codes 1
            // to 5 in ascending order.
            return new int[] {fuCount, fuSum, fuAverage, fuMin, fuMax};
        }

        /**
         * 
         * @return an array of all data format functions
         */
       
        public static int[] getAllDataFormatFunctions() {
            // A new array is built on each call. It holds the datetime codes 6 to 20 in ascending
            // order.
            return new int[] {fuDate,
                              fuYear,
                              fuQuarter,
                              fuMonth,
                              fuWeek,
                              fuIsoWeek,
                              fuYearMonth,
                              fuYearWeek,
                              fuYearIsoWeek,
                              fuYearQuarter,
                              fuDayOfWeek,
                              fuWeekDayOfWeek,
                              fuIsoWeekDayOfWeek,
                              fuHour,
                              fuDayOfWeekHour
            };
          }
         /**
          * Return a concise human readable version of this data aggregate function.
          * @param v The AppAggregateFunctionsEnum value.
          * @return The short label.
          */
         public static String toStringShort(int v) {
                 // Label text is looked up in AppDictionary at call time, so the result follows
                 // whatever that dictionary currently holds.
                 String str = null;
                  // the numbers are label ids in the AppDictionary
                  switch (v) {
                          case fuCount        : str = 
                                AppDictionary.getInstance().getLabelText(281481074835462L); 
                                break;
                          // first five (fuCount, fuSum, fuAverage, fuMin and fuMax) are:
                          // summarization group and stats groups:
                          // they operate on attribute values whose type is numeric
                          case fuSum  : str = 
                                AppDictionary.getInstance().getLabelText(281481074835463L); 
                                break;
                          case fuAverage      : str = 
                                AppDictionary.getInstance().getLabelText(281481074835464L); 
                                break;
                          case fuMin          : str = 
                                AppDictionary.getInstance().getLabelText(281481074835465L); 
                                break;
                          case fuMax          : str = 
                                AppDictionary.getInstance().getLabelText(281481074835466L); 
                                break;
                          // remaining functions operate on attributes whose type is datetime:
                          case fuDate         : str = 
                                AppDictionary.getInstance().getLabelText(281478702039041L) ; 
                                break;
                          case fuYear         : str = 
                                AppDictionary.getInstance().getLabelText(281481074835467L); 
                                break;
                          case fuQuarter      : str = 
                                AppDictionary.getInstance().getLabelText(281481075097605L); 
                                break;
                          case fuMonth        : str = 
                                AppDictionary.getInstance().getLabelText(281481074835468L); 
                                break;
                          case fuWeek         : str = 
                                AppDictionary.getInstance().getLabelText(281481075097604L); 
                                break;
                          case fuIsoWeek      : str = 
                                AppDictionary.getInstance().getLabelText(281481075228673L); 
                                break;
                          case fuYearMonth    : str = 
                                AppDictionary.getInstance().getLabelText(281481075097601L); 
                                break;
                          case fuYearWeek     : str = 
                                AppDictionary.getInstance().getLabelText(281481075097602L); 
                                break;
                          case fuYearIsoWeek  : str = 
                                AppDictionary.getInstance().getLabelText(281481075097603L); 
                                break;
                          case fuYearQuarter  : str = 
                                AppDictionary.getInstance().getLabelText(281481075097606L); 
                                break;
                          case fuDayOfWeek    : str =
                                AppDictionary.getInstance().getLabelText(281481075097607L); 
                                break;
                          case fuWeekDayOfWeek: str = 
                                AppDictionary.getInstance().getLabelText(281481075097608L); 
                                break;
                          case fuIsoWeekDayOfWeek: str = 
                                AppDictionary.getInstance().getLabelText(281481075097609L); 
                                break;
                          // Only fuHour has its label passed through capitalizeAllWords; every
                          // other label is used exactly as the dictionary returns it.
                          case fuHour          : str = 
                                AppUtilities.capitalizeAllWords
                                   (AppDictionary.getInstance().getLabelText(4553900035L) );
                                break;
                          case fuDayOfWeekHour : str = 
                                AppDictionary.getInstance().getLabelText(281481075097610L);
                                break;
                          // Any code without a case gets this fallback label rather than null,
                          // including codes that valid accepts above 20.
                          default             : str = AppDictionary.getInstance().getLabelText(474546207L);
                 }
                  return  str;
         }

         /**
          * Return a human readable version of this enum + explanation text, if any.
          * @param v The AppAggregateFunctionsEnum value.
          * @return The detailed label.
          */
         public static String toString(int v) {
                 // The trailing space separates the short label from the explanation. trim removes
                 // it when no explanation is appended.
                 String result = toStringShort(v) + " ";
                 switch (v) {
                            case  fuDate        : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228679L);
                                                break;
                            case fuYear       : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228674L);
                                                break;
                            case  fuQuarter     : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228682L);
                                                break;
                            case  fuMonth        : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228675L);
                                                break;
                            case  fuWeek         : result +=  AppDictionary.getInstance().
                                                                  getLabelText(281481075228680L);
                                                break;
                            case  fuIsoWeek      : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228681L);
                                                break;
                            case  fuYearMonth    : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228676L);
                                                break;
                            case  fuYearWeek     : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228677L);
                                                break;
                            case  fuYearIsoWeek  : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228678L);
                                                break;
                            case  fuYearQuarter  : result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228683L);
                                                break;
                            case  fuDayOfWeek    : result +=AppDictionary.getInstance().
                                                                  getLabelText(281481075228684L);
                                                break;
                            case  fuWeekDayOfWeek: result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228685L);
                                                break;
                            case  fuIsoWeekDayOfWeek: result += AppDictionary.getInstance().
                                                                  getLabelText(281481075228686L);
                                                break;
                            case  fuHour         : result += AppDictionary.getInstance().
                                                                        getLabelText(281481075228687L);
                                                break;
                            case  fuDayOfWeekHour: result += AppDictionary.getInstance().
                                                                        getLabelText(281481075228688L);
                                                        break;
                            // The group functions and unknown codes add no explanation, so the
                            // result equals the short label.
                            default            : break;
                 }
                 return result.trim();
         }

 }
