package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;

/**
* AppOrderInfo is the class used to represent an object by which a list of
* information may be ordered. Each object contains the attribute by which to
* order the list, the order that the list should be sorted, and an ordering number.
*
*/
public final class AppOrderInfo extends AppAbstractInfo implements Cloneable {

  /* constants */
  private static class jgexSortOrderConstants {
    /**
     * setSortOrder keeps only 1 and -1, so None (0) is never stored.
     */
    public static final short jgexSortAscending = 1;
    public static final short jgexSortNone = 0;
    public static final short jgexSortDescending = -1;
  }

  private AppFieldInfo oFieldInfo;
  private int     iSortOrder; 
  private int     iOrdering;
  public static final String REVISION = "$Revision: 15 $";

  /**
   * The sort order goes through setSortOrder, so invalid values are replaced with ascending.
   */
  public AppOrderInfo(AppFieldInfo oFieldInfo, int iSortOrder, int iOrdering) {
    this.oFieldInfo = oFieldInfo;
    setSortOrder(iSortOrder);
    this.iOrdering = iOrdering;
  }

  public AppOrderInfo() {
  }

  @Override
  public void load(IAppDataStream stream)
  {
    super.load(stream);

    int iVersion = stream.readInt();

    // iOrdering is not persisted. After load it keeps its current value, 0 for an instance made by
    // the no-arg constructor.
    if(iVersion >= 1)
    {
      setSortOrder(stream.readInt());
      oFieldInfo = new AppFieldInfo();
      oFieldInfo.load(stream);
    }
  }

  @Override
  public void save(IAppDataStream stream)
  {
    super.save(stream);
    int iVersion = 1;  // version
    stream.writeInt(iVersion);

    stream.writeInt(iSortOrder);
    // oFieldInfo must be non-null before save.
    oFieldInfo.save(stream);
  }

  @Override
  public String getExtension()
  { return null; }

  @Override
  public Object clone() throws java.lang.CloneNotSupportedException {
    return super.clone();
  }

  public void setFieldInfo(AppFieldInfo fieldInfo) {
    this.oFieldInfo = fieldInfo;
  }

  public AppFieldInfo getFieldInfo() { return oFieldInfo; }

  /**
   * Any value other than 1 or -1 becomes 1. For example, 0 and 5 both give ascending.
   */
  public void setSortOrder(int iSortOrder) {
    this.iSortOrder = iSortOrder;
    // validate iSortOrder
    if(this.iSortOrder != jgexSortOrderConstants.jgexSortAscending &&
       this.iSortOrder != jgexSortOrderConstants.jgexSortDescending)
       this.iSortOrder = jgexSortOrderConstants.jgexSortAscending;
  }

  
  public int getSortOrder() { return iSortOrder; }

  
  public void setOrdering(int iOrdering) { 
    this.iOrdering = iOrdering;
  }

  
  public int getOrdering() { return iOrdering; }
}
