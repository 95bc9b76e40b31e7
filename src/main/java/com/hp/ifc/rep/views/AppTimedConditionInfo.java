package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
 * A condition with an optional point in time and time attributes, plus a sort order, an enabled
 * flag and a run-once flag, persisted after the superclass data.
 */
public class AppTimedConditionInfo extends AppConditionInfo implements Cloneable {

  /**
   * load rejects any stored version outside 1..CLASSVERSION.
   */
  private static final int CLASSVERSION = 3;
  private long when;
  private AppOID[] timeAttributes;
  private Object value1;
  private Object value2;
  private Object[] values;
  /**
   * -1 means no position has been assigned. Version 1 streams also load as -1.
   */
  private int _iSortOrder = -1;
  private boolean _bEnabled = true;
  private boolean onlyExecuteOnce = false;
  public final static String REVISION = "$Revision: 16 $";

  /**
   * Creates a timed condition with up to two values, a point in time and the attributes the time
   * refers to.
   */
  public AppTimedConditionInfo(AppOID[] attributes, int operatorID, Object value1, Object value2,
      long when, AppOID[] timeAttributes) {
	  
    // Delegates to the two-value constructor, which resets when and timeAttributes, then sets
    // them.
    this(attributes, operatorID, value1, value2);
    this.when = when;
    this.timeAttributes = timeAttributes;
  }

  /**
   * @param attributes
   * @param operatorID
   * @param value1
   * @param value2
   */
  public AppTimedConditionInfo(AppOID[] attributes, int operatorID, Object value1, Object value2) {
	  
    super(attributes, operatorID, value1, value2);
    this.value1 = value1;
    this.value2 = value2;
    this.when = 0;
    this.timeAttributes = null;
    // Conditions built from values are run-once. The no-argument constructor keeps the field
    // default false, and so does load for versions below 3.
    this.onlyExecuteOnce = true;
  }

  /**
   * @param attributes
   * @param operatorID
   * @param values
   * @param when
   * @param timeAttributes
   */
  public AppTimedConditionInfo(AppOID[] attributes, int operatorID, Object[] values, long when,
      AppOID[] timeAttributes) {

    this(attributes, operatorID, values);
    this.when = when;
    this.timeAttributes = timeAttributes;
  }

  public AppTimedConditionInfo(AppOID[] attributes, int operatorID, Object[] values) {
	  
    // With an array of values, value1 and value2 stay null and the array is kept as is.
    super(attributes, operatorID, values);
    this.values = values;
    this.value1 = null;
    this.value2 = null;

    this.when = 0;
    this.timeAttributes = null;
    this.onlyExecuteOnce = true;
  }

  /**
   * Creates an empty timed condition.
   */
  public AppTimedConditionInfo() {
	  
    super();
  }

  /**
   * @see com.hp.ifc.rep.views.AppConditionInfo#load(com.hp.ifc.io.IAppDataStream)
   */
  public void load(IAppDataStream dataStream) {
	  
    super.load(dataStream);
    int version = dataStream.readInt();
    // Throws AppClassVersionException for 0, negative versions or anything newer than 3.
    if (version < 1 || version > CLASSVERSION) {
      throw new AppClassVersionException();
    }
    this.when = dataStream.readLong();
    // A length of -1 restores a null array. A length of 0 gives an empty, non-null array.
    int attLength = dataStream.readInt();
    if (attLength != -1) {
      this.timeAttributes = new AppOID[attLength];
      for (int i = 0; i < attLength; ++i) {
        this.timeAttributes[i] = new AppOID(dataStream.readLong());
      }
    } else {
      this.timeAttributes = null;
    }

    // Version 1 streams carry no sort order or enabled flag.
    if (version == 1) // for backwards compatibility
    {
      _iSortOrder = -1;
      _bEnabled = true;
    } else {
      _iSortOrder = dataStream.readInt();
      _bEnabled = dataStream.readBoolean();
    }

    // Rebuilds the local value fields from what super.load just read. For operator 0, more than
    // one value is kept as an array; otherwise only the first value is used. Any other operator
    // keeps at most the first two values.
    Object[] tmp = super.getValues();
    if (tmp != null) {
      if (super.getOperator() == 0) {
        if (tmp.length > 1) {
          this.values = tmp;
        } else {
          this.value1 = (tmp.length >= 1) ? tmp[0] : null;
        }
      } else {
        this.value1 = (tmp.length >= 1) ? tmp[0] : null;
        this.value2 = (tmp.length >= 2) ? tmp[1] : null;
      }
    }

    // Must stay the last read, matching the last write in save.
    if (version >= 3)
      onlyExecuteOnce = dataStream.readBoolean();
    else
      onlyExecuteOnce = false;
  }

  /**
   * @see com.hp.ifc.rep.views.AppConditionInfo#save(com.hp.ifc.io.IAppDataStream)
   */
  public void save(IAppDataStream dataStream) {
	  
    super.save(dataStream);
    // The values themselves are written by super.save. Only the timing data and flags follow here,
    // in the order load reads them.
    dataStream.writeInt(CLASSVERSION);
    dataStream.writeLong(this.when);
    if (this.timeAttributes != null) {
      dataStream.writeInt(this.timeAttributes.length);
      for (int i = 0; i < this.timeAttributes.length; ++i) {
        dataStream.writeLong(this.timeAttributes[i].longValue());
      }
    } else {
      dataStream.writeInt(-1);
    }

    dataStream.writeInt(_iSortOrder);
    dataStream.writeBoolean(_bEnabled);
    dataStream.writeBoolean(onlyExecuteOnce);
  }

  /**
   * @return Returns the value1.
   */
  public Object getValue1() {
	  
    // Reads from the superclass values, not from the local value1 field.
    return super.getValue(0);
  }

  /**
   * @return Returns the value2.
   */
  public Object getValue2() {
	  
    return super.getValue(1);
  }

  /**
   * @return Returns the timeAttributes.
   */
  public AppOID[] getTimedAttributes() {
	  
    return timeAttributes;
  }

  /**
   * @return Returns when.
   */
  public long getWhen() {
	  
    return when;
  }

  /**
   * Returns "" when there are no time attributes, and attributes unknown to the object model are
   * skipped. A ";" is added by position only, so a skipped last attribute leaves a trailing ";".
   */
  public final String getTimedAttributeAsString() {
	  
    StringBuffer buffer = new StringBuffer();
    if (timeAttributes == null) {
      return buffer.toString();
    }
    for (int i = 0; i < timeAttributes.length; ++i) {
      AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(timeAttributes[i]);
      if (attributeInfo != null) {
        buffer.append(AppUtilities.toCaptionWithoutAmpersand(attributeInfo.getText()));
        if (i + 1 < timeAttributes.length) {
          buffer.append(";");
        }
      }
    }
    return buffer.toString();
  }

  /**
   * Returns the current Sort Order of the Condition.
   * 
   * @return Returns an integer value describing the order of the condition in the list of
   *         conditions. (0=first condition, 1=second condition, ...)
   */
  public int getSortOrder() {
	  
    return _iSortOrder;
  }

  /**
   * Returns whether the Condition is enabled.
   * 
   * @return Returns true if the condition is enabled, false if not.
   */
  public boolean getEnabled() {
	  
    return _bEnabled;
  }

  public boolean getOnlyExecuteOnce() {
	  
    return onlyExecuteOnce;
  }

  /**
   * Sets the current Sort Order of the Condition.
   * 
   * @param sortOrder
   *          an integer value describing the order of the condition in the list of conditions.
   *          (0=first condition, 1=second condition, ...)
   */
  public void setSortOrder(int sortOrder) {
	  
    _iSortOrder = sortOrder;
  }

  /**
   * Sets whether the Condition is enabled.
   * 
   * @param value
   *          true for enabling the condition, otherwise false.
   */
  public void setEnabled(boolean value) {
	  
    _bEnabled = value;
  }

  public void setOnlyExecuteOnce(boolean value) {
	  
    onlyExecuteOnce = value;
  }

  /**
   * Two timed conditions are ordered only by sort order, so two unsorted ones (both -1) compare as
   * equal. Any other object is compared by the superclass.
   */
  public int compareTo(Object obj) {
	  
    if (obj instanceof AppTimedConditionInfo) {
      int sortOrder1 = getSortOrder();
      int sortOrder2 = ((AppTimedConditionInfo) obj).getSortOrder();
      if (sortOrder1 < sortOrder2) {
        return -1;
      } else if (sortOrder1 > sortOrder2) {
        return 1;
      } else {
        return 0;
      }
    } else {
      return super.compareTo(obj);
    }
  }

  /**
   * @return Returns the condition as String.
   */
  public String toString() {
	  
    String cond = super.toString();

    if (timeAttributes != null) {
      // The suffix is added whenever timeAttributes is non-null, even when it is empty.
      cond = cond + " (" + AppDictionary.getInstance().getLabelText(281479774273538L) + ")";
    }
    return cond;
  }

  public String toString(AppSession appSession) {
	  
    String cond = super.toString(appSession, false);

    if (timeAttributes != null) {
      cond = cond + " (" + AppDictionary.getInstance().getLabelText(281479774273538L) + ")";
    }
    return cond;
  }

}
