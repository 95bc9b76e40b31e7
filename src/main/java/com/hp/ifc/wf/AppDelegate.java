package com.hp.ifc.wf;

import com.hp.ifc.util.AppCompilerDirectives;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Executes a method of event-receiver during fireAttributeChanged, fireEntityAdded,
 * fireEntityRemoved, fireUpdatePosted and fireAttributeComputed.<br>
 * The method must have the following signature: public void methodName(Object param)
 */
public class AppDelegate
{
	/**
	 * MT_GET looks up a method with no parameters, MT_SET one taking a single Object.
	 */
	private final int MT_GET = 0;
	private final int MT_SET = 1;
	
	private String methodName;
	private Object target;
	/**
	 * Cached after the first lookup, so a delegate should be used with only one invoke form; the
	 * other form reuses the cached method and fails.
	 */
	private Method method = null;

	/**
	 * Instantiates a new AppDelegate object to execute entity events.
	 * @param methodName A name of method that is to be executed during
	 *  fireAttributeChanged, fireEntityAdded, fireEntityRemoved, fireUpdatePosted
	 *  and fireAttributeComputed of associated entity.<br> 
	 * @param target the AppEntity within the invocation occurs.
	 */
	public AppDelegate(Object target, String methodName) {
		this.target = target;
		this.methodName = methodName;
	}
	
	/**
	 * Executes the event. Throws a RuntimeException if a target exception occurred.
	 * @param parameter Any object that is passed to the method.
	 */
	public void invoke( Object parameter ) {
		try {
			assureMethod(MT_SET);
			method.invoke(target, new Object[] {parameter});
		}
		catch (Exception e) {
			parseException(e);
		}
	}

	/**
	 * Gets the value from the delegate method. Throws a RuntimeException if a
	 * target exception occurred.  
	 * @return The return value of the method invocation 
	 */
	public Object invoke() {
		try {
			assureMethod(MT_GET);
			return method.invoke(target, new Object[] {});
		}
		catch (Exception e) {
			parseException(e);
			// parseException always throws; this return only satisfies the compiler.
			return null;
		}
	}
	
	/** Invocation returned an exception. */
	private void parseException(Exception e) {
		// Prepare an extensive error message               
		String header = "An error occurred at delegate ivocation: " + target.getClass().getName() + "." + methodName + ".\r\n";
		String msg;
		if (e instanceof IllegalAccessException)
			msg = header + "Method not accessible from com.hp.ifc.wf.AppEntity.";
		else if (e instanceof IllegalArgumentException)
			msg = header + "Illegal parameter.";
		else if (e instanceof InvocationTargetException)
			msg = header + ((InvocationTargetException)e).getTargetException().getMessage();
		else
			msg = header + e.getMessage();
		
		// Every failure ends up here, including the RuntimeException from assureMethod, and is
		// rethrown as a RuntimeException with this header.
		throw new RuntimeException(msg);
	}
	
	/** Retrieves a method for appropriate event. */
	private void assureMethod(int methodType) {
		if (method == null) {
			// Retrieve method from target using reflection
			Class[] parameterTypes;
			if (methodType == MT_GET)
				parameterTypes = new Class[] {};
			else // methodType == MT_SET
				parameterTypes = new Class[] {Object.class};
			
			// First try the methods declared by the target's class
			try {
				// getDeclaredMethod also finds non-public methods of the class itself but not
				// inherited ones; getMethod below covers inherited public ones.
				method = target.getClass().getDeclaredMethod(methodName, parameterTypes);
			}
			catch (NoSuchMethodException nsme1) {
			}
			
			// If not found, try the public methods, including inherited ones
			if (method == null) {
				try {
					method = target.getClass().getMethod(methodName, parameterTypes);	
				}
				catch (NoSuchMethodException nsme2) {
				}
			}
			
			if (method == null) {
				if (AppCompilerDirectives.DEBUG)
					throw new RuntimeException("Make sure the method is PUBLIC. Method '" + methodName + "', target " + target.toString());
				else
					throw new RuntimeException("Delegate method not found. Method '" + methodName + "', target " + target.toString());
			}
		}
	}

}
