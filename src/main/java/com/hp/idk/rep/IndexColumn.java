/*
 * Index column entity: register narrows the lookup of 1134 and routes writes of 1133 through a
 * uniqueness check. afterCreate seeds 1133 through setDefaultOrderingAttribute, so a new column
 * starts with an ordering value.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

/**
 * Defines the order of an attribute in an index
 */
public class IndexColumn extends Entity
{
  public static final String REVISION = "$Revision: 17 $";

  public IndexColumn()
  {
  }

  public void register()
  {
    super.register();
    registerSpecificGetWhere(1134L, new SpecificGetWhere()
    {
      public void get(AppWhere theWhere)
      {
        getWhereColumn(theWhere);
      }
    });

    registerSpecificSet(1133L, new SpecificSet()
                                              {
                                                  public void set(Object theValue)
                                                  {
                                                      setOrdering(theValue);
                                                  }
                                              }
                        );
  }

  protected void afterCreate()
  {
    super.afterCreate();
    setDefaultOrderingAttribute(1133L);
  }

  /**
   * Only unique values for Sequence are allowed
   */
  private void setOrdering(Object theValue)
  {
    // A sequence rejected by checkUniqueValue, which is also given 1134, is not stored, and the
    // previous value stays.
    if (checkUniqueValue(1133L, theValue, 1134L)) standardSetValue(1133L, theValue);
  }

  /**
   *  Only subattributes of this entity are allowed
   */
  private void getWhereColumn(AppWhere theWhere)
  {
    // Takes the ID four getParent steps above this column, through two IAppEntitySet casts; the
    // criterion then compares attribute 1053 with that ID.
    AppOID oLevel    = ((IAppEntitySet)((IAppEntitySet)getParent()).getParent().getParent()).getParent().getID();
    AppCriterium aCriterium = new AppCriterium(new AppOID[] {new AppOID(1053L)}, oLevel);

    theWhere.putValue(1, aCriterium);
  }
}
