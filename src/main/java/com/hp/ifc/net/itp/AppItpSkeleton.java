package com.hp.ifc.net.itp;

/**
  * This is a generic super class for all skeletons.
  * Implementors will subclass this class, which should overrider the
  * initialize() method, and set the baseClass field the skeleton needs.
  *
  **/
public abstract class AppItpSkeleton {

    /**
      * The object to call the methods on.
      */
    private Object base = null;

    /**
      * The class used for base.
      */
    private Class baseClass = null;

    /**
      * Stores all of the method objects for the class.
      */
    private java.lang.reflect.Method[] methods = null;
    
    /** CVS Revision Number */
	public static final String REVISION = "$Revision: 1 $";

    /**
      * This method should initialize the following fields:
      * <br>
      * <li><strong>base</strong>: the class containing the methods.</li>
      * <li><strong>baseClass</strong>: the class of base.</li>
      * <li><strong>methods</strong>: the methods for the base.</li>
      * <br><br>
      * <strong>methods</strong> is extremely important, as it provides the indexes used
      * for calling methods.
      */
    public abstract void initialize();

    /**
      * Sets the base class and creates the base object from it.
      *
      * @param c The class to instantiate as base.
      */
    protected final void setBaseClass(Class c) {
        baseClass = c;
        
        try {
			// If instantiation fails, the exception is ignored and base stays null. Only static
			// methods can then be invoked on it.
			base = c.newInstance();
		} catch (Exception e) {
		}

    }

    /**
      * Gets the base object.
      *
      * @return The base object.
      */
    public final Object getBase() {
        return base;
    }

    /**
      * Sets the methods.
      *
      * @param methods All of the methods for baseClass.
      */
    protected final void setMethods(java.lang.reflect.Method[] methods) {
        // The array order defines the method indexes sent over the wire, so proxy and skeleton
        // must use the same order.
        this.methods = methods;
    }

    /**
      * Gets a method for a specified index.
      *
      * @param index The index of the method.
      *
      * @return The method that is associated with index.
      */
    public final java.lang.reflect.Method getMethod(int index) {
        // The index must be from 0 to methods.length - 1. setMethods must have been called before
        // this.
        return methods[index];
    }
}
