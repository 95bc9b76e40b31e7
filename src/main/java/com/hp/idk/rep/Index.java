package com.hp.idk.rep;

import com.hp.ifc.wf.IAppEntitySet;

/**
 * Defines a special attribute order
 */
public class Index extends Entity
{
  public static final String REVISION = "$Revision: 7 $";

  public Index()
  {
  }

  protected void afterCreate()
  {
    super.afterCreate();

    // Set default prefix for this index
    try
    {
        // Default prefix is the grandparent's name in lower case plus an underscore; for example,
        // "Customer" gives "customer_".
        String s = ((String)((IAppEntitySet)getParent()).getParent().getValue(10310L)).toLowerCase();
        setValue(1122L, s + '_');
    }
    catch (NullPointerException e)
    {
        // No default prefix if the parent or its name is missing
    }
  }
}
