/*
 * Extends a condition with what a rule needs: attributes to compare against, an optional time
 * offset relative to date attributes, a sort order, a blocked flag, and flags for running once and
 * for support hours. The static toRuleConditionInfo helpers and the constructors build instances
 * either from an existing condition or from an attribute, an operator and values. load and save
 * stream these extra fields after the superclass data, in a fixed order and with a class version.
 * The display methods turn the offset into days, hours and minutes and compose labels from
 * AppDictionary, and compareTo orders rule conditions by sort order.
 */
package com.hp.ifc.rep.rules;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppCriteriumOperatorEnum;
import com.hp.ifc.wf.AppSession;

/**
 * Condition of a rule, optionally timed relative to date attributes.
 */
public class AppRuleConditionInfo extends AppConditionInfo implements Cloneable
{
  /**
   * Version written by save; load accepts versions 1 to 3 and reads the fields added in later
   * versions only when they are present.
   */
  private static final int CLASSVERSION = 3;
  
  /**
   * A null array is streamed as a count of -1, so load gives back null rather than an empty array.
   */
  private AppOID[] compareAttribute;  
  private boolean bCompareWithAttrib = false;
  /**
   * Offset in milliseconds, as getWhenString divides it by 24*3600*1000; only the magnitude is
   * shown, and the sign just chooses the label returned by getSortOrderString.
   */
  private long when;
  /**
   * A non-null value marks the condition as timed; both toString methods test it to decide whether
   * to add timing text.
   */
  private AppOID[] timeAttribute;
  /**
   * Stays -1 until set; compareTo compares only this value between two rule conditions.
   */
  private int iSortOrder = -1;
  private boolean bBlocked = false;
  private boolean onlyExecuteOnce = false;
  private boolean useSupportHours = false;
  public static final String REVISION="$Revision: 11 $";

  /**
   * Creates an empty AppRuleConditionInfo object.
   */
  public AppRuleConditionInfo() 
  {
  }      

  /**
   * Converts an AppConditionInfo to an AppRuleConditionInfo
   */
  static public AppRuleConditionInfo toRuleConditionInfo(AppConditionInfo conditionInfo, AppOID[] compareAtt, boolean compareWithSelf)
  {
    Object[] values = conditionInfo.getValues();

    // operators 8 and 26 take a single value
    boolean isSingleValue =(conditionInfo.getOperator()==8 || conditionInfo.getOperator()==26);

    AppRuleConditionInfo criteriumInfo = null;

    // A multi-value condition keeps its whole array. Otherwise the first two values, or the single
    // value plus null, go to the two-value constructor, which sets onlyExecuteOnce to true, while
    // the array constructor leaves it false.
    if(values!=null && !isSingleValue)
    {
      criteriumInfo = new AppRuleConditionInfo(conditionInfo.getAttribute(), conditionInfo.getOperator(), values,
                                        compareAtt, compareWithSelf);
    }
    else
    {
      Object value1 = (isSingleValue) ? conditionInfo.getValue() : conditionInfo.getValue(0);
      Object value2 = (isSingleValue) ? null : conditionInfo.getValue(1);
      criteriumInfo = new AppRuleConditionInfo(conditionInfo.getAttribute(), conditionInfo.getOperator(), value1, value2,
                                        compareAtt, compareWithSelf);
    }

    return criteriumInfo;
  }

  /**
   * Converts an AppConditionInfo to an AppRuleConditionInfo
   */
  static public AppRuleConditionInfo toRuleConditionInfo(AppConditionInfo conditionInfo, AppOID[] compareAtt, boolean compareWithSelf,
    long when, AppOID[] timed)
  {
    // Builds the untimed condition first, then overwrites the zero offset and null time attributes
    // that the base conversion set.
    AppRuleConditionInfo ruleConditionInfo = toRuleConditionInfo(conditionInfo, compareAtt, compareWithSelf);

    ruleConditionInfo.setWhen(when);
    ruleConditionInfo.setTimedAttribute(timed);

    return ruleConditionInfo;
  }
    
  /**
   * Creates a rule condition from an existing condition.
   */
  public AppRuleConditionInfo(AppConditionInfo original, AppOID[] compareAttribute, boolean bCompareWithAttrib,
    long when, AppOID[] timeAttribute)
  {
    // Copies the base condition; the sort order, blocked flag and both execution flags keep their
    // field defaults of -1 and false.
    super(original);

    this.compareAttribute = compareAttribute;    
    this.bCompareWithAttrib = bCompareWithAttrib;  
    
    this.setWhen(when);
    this.setTimedAttribute(timeAttribute);
  }

  /**
   * Creates an AppRuleConditionInfo object with two values.
   */
  public AppRuleConditionInfo(AppOID[] attribute, int operator, Object value1, Object value2, 
                          AppOID[] compareAttribute,  boolean bCompareWithAttrib) 
  {
    super(attribute, operator, value1, value2);
    this.compareAttribute = compareAttribute;    
    this.bCompareWithAttrib = bCompareWithAttrib;    
    // Untimed by default: zero offset and no time attributes, while the condition is marked to run
    // only once.
    when=0;
    timeAttribute=null;
    onlyExecuteOnce = true;
  }

  /**
   * Creates a timed AppRuleConditionInfo object with two values.
   */
  public AppRuleConditionInfo(AppOID[] attribute, int operator, Object value1, Object value2, 
                          AppOID[] compareAttribute,  boolean bCompareWithAttrib,
                          long when, AppOID[] timeAttribute
                        ) 
  {
    // Delegates the untimed setup, so onlyExecuteOnce is already true here.
    this(attribute, operator, value1, value2, compareAttribute, bCompareWithAttrib);
    this.when = when;    
    this.timeAttribute = timeAttribute;
  }

  /**
   * Creates an AppRuleConditionInfo object with more than two values.
   */                        
  public AppRuleConditionInfo(AppOID[] attribute, int operator, Object[] values, 
                          AppOID[] compareAttribute,  boolean bCompareWithAttrib
                        ) 
  {
    super(attribute, operator, values);
    this.compareAttribute = compareAttribute;
    this.bCompareWithAttrib = bCompareWithAttrib;
    when=0;
    timeAttribute=null;
  }

  /**
   * Creates a timed AppRuleConditionInfo object with more than two values.
   */                        
  public AppRuleConditionInfo(AppOID[] attribute, int operator, Object[] values, 
                          AppOID[] compareAttribute,  boolean bCompareWithAttrib,
                          long when, AppOID[] timeAttribute
                        ) 
  {
    // The untimed array constructor leaves onlyExecuteOnce false, so it is set here explicitly.
    this(attribute, operator, values, compareAttribute, bCompareWithAttrib);
    this.when = when;    
    this.timeAttribute = timeAttribute;

    onlyExecuteOnce = true;
  }  
  
  /**
   * Reads fields in exactly the order save writes them; a change to either method must be mirrored
   * in the other.
   */
  public void load(IAppDataStream in)
  {
    super.load(in);

    // A version outside 1 to 3 aborts with AppClassVersionException before any field of this class
    // is read.
    int iClassVersion = in.readInt();
    if ((iClassVersion < 1) || (iClassVersion > 3))
      throw new AppClassVersionException();

    int iNumCompare = in.readInt();
    // A count of -1 stands for a null array; any other count is followed by that many OID longs.
    // For example, the stream 2, 101, 102 gives a two-element array.
    if(iNumCompare!=-1)
    {
      compareAttribute = new AppOID[iNumCompare];
      for(int i=0;i<iNumCompare;i++)
        compareAttribute[i] = new AppOID(in.readLong());
    }
    else
    {
      compareAttribute = null;
    }

    bCompareWithAttrib = in.readBoolean();
    when = in.readLong();
    
    int iNumTimed = in.readInt();
    if(iNumTimed!=-1)
    {
      timeAttribute = new AppOID[iNumTimed];
      for(int i=0;i<iNumTimed;i++)
        timeAttribute[i] = new AppOID(in.readLong());
    }
    else
    {
      timeAttribute = null;
    }    

    iSortOrder = in.readInt();
    bBlocked = in.readBoolean();
    
    // Version 1 streams lack this flag, so such conditions load with onlyExecuteOnce false.
    if (iClassVersion >= 2)
    {
      onlyExecuteOnce = in.readBoolean();
    }
    else
    {
      onlyExecuteOnce = false;
    }
    
    // Version 1 and 2 streams lack this flag, so useSupportHours keeps the value it already had.
    if (iClassVersion >= 3)
    {
      useSupportHours = in.readBoolean();
    }    
  }  
          
  /**
   * Always writes the current version and every field, so saved data is read back under the
   * version 3 rules of load.
   */
  public void save(IAppDataStream out)
  {
    super.save(out);

    out.writeInt(CLASSVERSION);

    if(compareAttribute!=null)
    {
      out.writeInt(compareAttribute.length);        
      for(int i=0;i<compareAttribute.length;i++)
        out.writeLong(compareAttribute[i].longValue());
    }
    else
    {
      out.writeInt(-1);
    }
    
    out.writeBoolean(bCompareWithAttrib);
    out.writeLong(when);

    if(timeAttribute!=null)
    {
      out.writeInt(timeAttribute.length);        
      for(int i=0;i<timeAttribute.length;i++)
        out.writeLong(timeAttribute[i].longValue());
    }
    else
    {
      out.writeInt(-1);
    }
    
    out.writeInt(iSortOrder);
    out.writeBoolean(bBlocked);
    out.writeBoolean(onlyExecuteOnce);
    
    out.writeBoolean(useSupportHours);    
  }
  
  /**
   * Returns the attributes for which the same criterium should be copied.
   */
  public AppOID[] getCompareAttribute()
  {
    return compareAttribute;
  }

  public long getWhen()
  {
    return when;
  }

  public AppOID[] getTimedAttribute()
  {
    return timeAttribute;
  }

  /**
   * Returns the captions of the timed attributes, separated by ";".
   */
  public final String getTimedAttributeAsString()
  {
    // Requires timeAttribute to be non-null; toString(session) checks this before calling.
    // Attributes not found in AppObjectModel are skipped, and a separator follows each found
    // caption except one at the last index.
    StringBuffer s = new StringBuffer();
    
    AppAttributeInfo attInfo=null;

    for(int i=0;i<timeAttribute.length;i++)
    {
      attInfo = AppObjectModel.getAttributeInfo(timeAttribute[i]);

      if(attInfo!=null)
      {
        s.append(AppUtilities.toCaptionWithoutAmpersand(attInfo.getText()));

        if((i+1)<timeAttribute.length)
        {
          s.append(";");
        }
      }
    }

    return s.toString();
  }

  public int getSortOrder()
  {
    return iSortOrder;
  }  

  /**
   * Returns the label for a negative or a non-negative time value.
   */
  public String getSortOrderString()
  {
    // Chooses between two labels by the sign of when alone; the sort order plays no part.
    return AppDictionary.getInstance().getLabelText((getWhen()<0) ? 
    									281478886653955L :
											281478886653956L);
  }

  /**
   * Returns the absolute time value as days, hours and minutes.
   */
  public String getWhenString()
  {
    // Works on the magnitude; the sign is rendered separately by getSortOrderString.
    long x = getWhen();
    if (x < 0)
    {
      x = -x;
    }
    
    // Example: when = -90060000 gives x = 90060000, then days = 1 with remainder 3660000, hours =
    // 1 with remainder 60000, and minutes = 1; seconds are dropped. The factor 24L keeps the
    // product in long.
    int days = (int)(x / (24*3600*1000));
    long mod = (x- (days*24L*3600*1000));

    int hours = (int)(mod/(60*60*1000));

    mod = mod - (hours*60*60*1000);

    int minutes = (int)(mod/(60*1000));
    
    // Keeps each part in a displayable range: days not negative, hours 0 to 23, minutes 0 to 59.
    if (days < 0)
    {
      days = 0;
    }
    
    if (hours < 0)
    {
      hours = 0;
    }
    if (hours > 23)
    {
      hours = 23;
    }
      
    if (minutes < 0)
    {
      minutes = 0;
    }
    if (minutes > 59)
    {
      minutes = 59;
    }
    
    // Zero parts are omitted, so an offset under a minute yields an empty string. Each part is
    // preceded by a space and uses one label for a count of 1 and another for larger counts.
    StringBuffer ret = new StringBuffer();
    if( days > 0)
    {
      ret.append(" ");
      ret.append(days);
      ret.append(" ");
      if( days > 1)
      {
        
        ret.append(AppDictionary.getInstance().getLabelText(171013L));
      }
      else
      {
        ret.append(AppDictionary.getInstance().getLabelText(4553900033L));
      }
    }
    if( hours > 0)
    {
      ret.append(" ");
      ret.append(hours);
      ret.append(" ");
      if( hours > 1)
      {
        ret.append(AppDictionary.getInstance().getLabelText(171014L));
      }
      else
      {
        ret.append(AppDictionary.getInstance().getLabelText(4553900035L));
      }
    }
    if( minutes > 0)
    {
      ret.append(" ");
      ret.append(minutes);
      ret.append(" ");
      if( minutes > 1)
      {
        ret.append(AppDictionary.getInstance().getLabelText(171015L));
      }
      else
      {
        ret.append(AppDictionary.getInstance().getLabelText(4553900037L));
      }
    }
    return ret.toString();
  }  

  /**
   * States whether if this condition is blocked or not.
   */
  public boolean getBlocked()
  {
    return bBlocked;
  }

  public boolean getOnlyExecuteOnce()
  {
    return onlyExecuteOnce;
  }  
    
  /**
   * Sets the sort order used by compareTo.
   */
  public void setSortOrder(int iSortOrder)
  {    
    this.iSortOrder = iSortOrder;
  }

  /**
   * Blocks or unblocks this condition.
   */
  public void setBlocked(boolean newBlocked)
  {    
    bBlocked = newBlocked;
  }  

  /**
   * Sets the time value for this condition.
   */
  public void setWhen(long when)
  {
    this.when = when;
  }

  /**
   * Sets the attribute of the entity that will be compared against the base time value.
   * @param timedAttribute
   */
  public void setTimedAttribute(AppOID[] timedAttribute)
  {
    this.timeAttribute = timedAttribute;
  }

  public void setOnlyExecuteOnce(boolean bExecuteOnce)
  {
    this.onlyExecuteOnce = bExecuteOnce;
  }
  
  /**
   * Saved by save on every write, but read back only from version 3 streams.
   */
  public void setUseSupportHours(boolean bUseHours)
  {
  	useSupportHours = bUseHours;
  }
  
  public boolean getUseSupportHours()
  {
  	return useSupportHours;
  }
   
  /**
   * Compares this object's sort oder with another AppRuleConditionInfo object's order.
   */
  public int compareTo(Object obj)
  {
    // Two rule conditions are ordered by sort order, smaller first, and equal orders give 0; any
    // other object falls back to the superclass comparison.
    if ((obj instanceof AppRuleConditionInfo))
      {
        int iThis     = getSortOrder();
        int iObj      = ((AppRuleConditionInfo) obj).getSortOrder();

        if (iThis < iObj)
          return -1;
        else if (iThis > iObj)
          return 1;
        else
          return 0;
      }
    else
      return super.compareTo(obj);
  }  

  public String toString()
  {     
    String s  = super.toString();

    // Appends a dictionary label in parentheses only for timed conditions.
    if(timeAttribute!=null)
    {
      s = s + " (" + AppDictionary.getInstance().getLabelText(281479774273538L) +")";
    }    

    return s;
  }

  /**
   * Method which convert the Condition into a String, using a Session to translate the attributes.
   */
  public String toString( AppSession session )
  {
    StringBuffer str = new StringBuffer();
    str.append(super.toString( session, false ));

    // For Search Operator, we want our own definition.
    if ( (getOperator()==8)||
         (getOperator()==26) )
    {
      // Rebuilds the buffer from the replaced text so that the timing suffix is appended after it.
      String result = str.toString();
      str = new StringBuffer();
      str.append(replaceContainsLabel( result, getOperator()));
    }


    // Timing suffix: a label, the day, hour and minute text, the sign label and the time-attribute
    // captions, plus another label when the condition runs only once. For untimed conditions none
    // of this appears, even if onlyExecuteOnce is set.
    if(timeAttribute!=null)
    {
      str.append(new StringBuffer().append(", ").append(AppDictionary.getInstance().getLabelText(281478886785026L)).toString());

      str.append(getWhenString());
      str.append(" ");
      str.append(getSortOrderString());
      str.append(" ");
      str.append(getTimedAttributeAsString());
      
      if(onlyExecuteOnce)
      {
        str.append(new StringBuffer().append(", ").append(AppDictionary.getInstance().getLabelText(281484627542749L)).toString());
      }      
    }
        
    return str.toString();
  }

  private String replaceContainsLabel(String result, int operator)
  {
    // Replaces the operator's default label with the search label.
    String oldLabel = AppDictionary.getInstance().getLabelText(AppCriteriumOperatorEnum.getDefaultLabel(getOperator()));   
    // The default label comes from the operator via AppCriteriumOperatorEnum; both labels are
    // resolved through AppDictionary before any replacing.
    String newLabel = AppDictionary.getInstance().getLabelText(829816885L);
   
    String str = result;

    // Each pass rewrites the first remaining occurrence, so every occurrence is replaced; for
    // example "a X b X" with oldLabel X and newLabel Y becomes "a Y b Y".
    while (str.indexOf(oldLabel)>=0)
    {
      str = new StringBuffer().append(str.substring(0, str.indexOf(oldLabel)))
                   .append(newLabel).append(str.substring(str.indexOf(oldLabel)+oldLabel.length())).toString();
    }
    return str;
  }
}
