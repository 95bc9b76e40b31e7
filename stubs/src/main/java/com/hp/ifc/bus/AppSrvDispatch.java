/*
 * Stand-in for the dispatcher of the product's application server (not in the tree): it calls a
 * method of a server class by its name, as the clients ask through IAppSrvDispatch.
 */
package com.hp.ifc.bus;

import com.hp.ifc.bus.ps.IAppSrvDispatch;
import com.hp.ifc.rep.AppException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls the named method of a class of the server by reflection.
 */
public final class AppSrvDispatch implements IAppSrvDispatch
{
	public static final String REVISION = "$Revision: 1 $";

	public AppSrvDispatch()
	{
	}

	/**
	 * Calls a method of a class: a static method on the class, another on a new instance.
	 *
	 * @param proxyClassName the name of the class
	 * @param methodName the name of the method
	 * @param arguments the arguments, null for none
	 * @return the result of the method
	 */
	public Object invoke(String proxyClassName, String methodName, Object[] arguments)
	{
		Class c = classForName(proxyClassName);
		Method method = findMethod(c, methodName, arguments, false);
		try
		{
			return call(method, Modifier.isStatic(method.getModifiers()) ? null : c.newInstance(), arguments);
		}
		catch (InstantiationException e)
		{
			throw new AppException("Cannot create " + proxyClassName + ": " + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			throw new AppException("Cannot create " + proxyClassName + ": " + e.getMessage());
		}
	}

	/**
	 * Calls a static method of a class.
	 *
	 * @param proxyClassName the name of the class
	 * @param methodName the name of the method
	 * @param arguments the arguments, null for none
	 * @return the result of the method
	 */
	public Object invokeStatic(String proxyClassName, String methodName, Object[] arguments)
	{
		return call(findMethod(classForName(proxyClassName), methodName, arguments, true), null, arguments);
	}

	/**
	 * Finds the public method with the name whose parameters take the arguments.
	 */
	private static Method findMethod(Class c, String methodName, Object[] arguments, boolean onlyStatic)
	{
		int count = arguments == null ? 0 : arguments.length;
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Method method = methods[i];
			Class[] types = method.getParameterTypes();
			if (!method.getName().equals(methodName) || types.length != count
				|| (onlyStatic && !Modifier.isStatic(method.getModifiers())))
				continue;
			boolean fits = true;
			for (int j = 0; j < count && fits; j++)
				fits = arguments[j] == null ? !types[j].isPrimitive() : wrapper(types[j]).isInstance(arguments[j]);
			if (fits)
				return method;
		}
		throw new AppException("The class " + c.getName() + " has no " + (onlyStatic ? "static " : "") + "method " + methodName
			+ " for " + count + " arguments.");
	}

	private static Class wrapper(Class type)
	{
		if (!type.isPrimitive())
			return type;
		if (type == Integer.TYPE)
			return Integer.class;
		if (type == Long.TYPE)
			return Long.class;
		if (type == Boolean.TYPE)
			return Boolean.class;
		if (type == Double.TYPE)
			return Double.class;
		if (type == Float.TYPE)
			return Float.class;
		if (type == Short.TYPE)
			return Short.class;
		if (type == Byte.TYPE)
			return Byte.class;
		return Character.class;
	}

	/**
	 * Calls the method; an exception it raises is passed on as it is.
	 */
	private static Object call(Method method, Object target, Object[] arguments)
	{
		try
		{
			return method.invoke(target, arguments);
		}
		catch (IllegalAccessException e)
		{
			throw new AppException("Cannot call " + method.getName() + ": " + e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new AppException(method.getName() + " failed: " + t);
		}
	}

	private static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new AppException("Unknown class " + name);
		}
	}
}
