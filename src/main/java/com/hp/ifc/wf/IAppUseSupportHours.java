package com.hp.ifc.wf;

/**
 *	This interface is to be implemented by a class that calculates dates based on support hours.  
 */
public interface IAppUseSupportHours
{
 /**
  * Interface methods are implicitly public, so implementations must declare calculateDate public.
  */
 Double calculateDate(Double date, Double span, long durationUnit, boolean direction);
}
