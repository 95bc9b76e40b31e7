package com.hp.ifc.wf;

/**
	This is a class for a specific get method, letting the actual get
	work be done by an implementation supplied by the user.
*/

public abstract class SpecificGet
{
/**
	@return object being got. Objects without wrapper classes (such as double or int) must be wrapped into
	the corresponding wrapper class.
*/
    public abstract Object get();
}
