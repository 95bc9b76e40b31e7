package com.hp.ifc.wf;

/**
	This is a class for a specific set method, letting the actual set
	work be done by an implementation supplied by the user.
*/

public abstract class SpecificSet
{
/**
	@param o object being set. Objects without wrapper classes (such as double or int) must be wrapped into
	the corresponding wrapper class.
*/
    public abstract void set(Object o);
}
