package com.hp.ifc.sys;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * AppClassManager is responsible for management of all the AppClassloader by
 * the Application. If used on the client the application implements a set
 * (currently one) of classloaders and information about them.
 */

public final class AppClassManager {
    /**
     * The lock is the AppClassManager class object, looked up by name, and guards creation of the
     * shared loader.
     */
    private static final Class lock = AppClassManager.appClassManagerClass != null
    ? AppClassManager.appClassManagerClass
    : (AppClassManager.appClassManagerClass = AppClassManager.classForName("com.hp.ifc.sys.AppClassManager"));

    private static ClassLoader parent;

    private static ClassLoader currentLoader;

    private static String currentLoaderName;

    /**
     * Turns false once creating a loader failed with no parent set; getClassLoader then returns
     * null for good.
     */
    private static boolean hasLoader = true;

    private AppClassManager() {
    }

    /** Gets the shared application ClassLoader, creating it on first use. */
    public static ClassLoader getClassLoader() {
        // Unsynchronized fast path once a loader exists.
        if (currentLoader != null) {
            return currentLoader;
        }

        if (!hasLoader) {  // no need to synchronize if already declined once
            return null;
        }

        synchronized (lock) {
            if (!hasLoader) {     // someone else already know we didn't get a loader
                return null;
            }

            try {
                return currentLoader = new AppClassLoader();
            } catch (Throwable t) {
                // If creating the AppClassLoader throws, the parent given to setParentClassLoader
                // becomes the shared loader instead.
                if (parent != null) {
                    return currentLoader = parent;
                } else {
                    hasLoader = false;      // remember we've tried and failed
                    return null;
                }
            }
        }
    }

    /**
     * Gets a class by name, loading it through the application ClassLoader
     * when one is available.
     */
    public static Class getClass(String className) throws ClassNotFoundException {
        // This gets or creates a ClassLoader
        ClassLoader clsLoader = AppClassManager.getClassLoader();

        if (clsLoader != null) {
            //
            // For arrays the classname must be extracted.
            //
            String name = AppClassManager.getClassName(className);

            // Arrays of primitives such as "[[I" yield null here and are resolved by Class.forName
            // directly.
            if (name == null) {
                return Class.forName(className);
            }

            Class c = clsLoader.loadClass(name);
            if (className.equals(name)) {
                return c;
            }

            // The dimension count is the index of the last '[' plus one: "[[Lcom.hp.X;" gives 2,
            // and a zero-length 2-D array of X yields the class X[][].
            int roots[] = new int[className.lastIndexOf('[') + 1];
            return Array.newInstance(c, roots).getClass();
        }

        return Class.forName(className);
    }

    /**
     * Loads a class from the given classes folder.
     */
    public static Class getClass(String classesFolder, String className) throws ClassNotFoundException {
        // Each call builds a new loader, so classes loaded here are separate from those of the
        // shared loader.
        return new AppClassLoader(classesFolder).loadClass(className);
    }

    public static void setParentClassLoader(ClassLoader cl) {

        // The parent can be set only once; setting the same loader again is allowed, a different
        // one throws SecurityException.
        if (parent != null && parent != cl)
            throw new SecurityException("Parent classloader already set.");

        parent = cl;
    }

    public static ClassLoader getParentClassLoader() {
        return parent;
    }

    /**
     * immediately after we have made our decision about the loader we remember
     * its name.
     */
    public static String getClassLoaderName() {
        ClassLoader cl = getClassLoader();
        if (cl == null)
            return null;
        // The name is taken on the first call and cached after that.
        if (currentLoaderName == null)
            currentLoaderName = cl.getClass().getName();
        return currentLoaderName;
    }

    
    /**
     * Reads a field of the class to force its static initialization.
     * Returns true as soon as one field could be read.
     */
    public static boolean forceStaticInit(Class c)
    {
        try {
            Field[]	fields	= c.getDeclaredFields();

            for (int i = 0; i < fields.length; ++i) {
                try	{
                    int modifiers	= fields[i].getModifiers();
                    // Only fields that are not both static and final are read. A non-static field
                    // fails on get(null); the exception is swallowed and the next field is tried.
                    if (!(Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers))) {
                        fields[i].get(null);
                        return true;
                    }
                } catch (Exception e) { }
            }
        } catch (Exception e) { return false; }

        return false;
    }

    public static String head(String className) {

        // Package part with its trailing dot: "a.b.C" gives "a.b."; a name without a dot gives "".
        return className.substring(0, className.lastIndexOf('.') + 1);
    }

    public static String tail(String className) {

        // Simple name: "a.b.C" gives "C"; a name without a dot is returned whole.
        int pos = className.lastIndexOf('.');

        if (pos == -1)
            return className;

        return className.substring(pos + 1);
    }

    /**
     * Get the class of the array item/s.
     */
    private static String getClassName(String className) {
        // Non-array names are returned unchanged. "[Lcom.hp.X;" gives "com.hp.X": the leading
        // brackets, the 'L' and the trailing ';' are dropped.
        if (className.charAt(0) != '[')
            return className;

        int pos = className.lastIndexOf('[');

        if (className.charAt(pos + 1) != 'L')
            return null;

        return className.substring(pos + 2, className.length() - 1);
    }
	
    /**
     * Loads a class by name, reporting a missing class as
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try	{
            return Class.forName(className); 
        } catch (ClassNotFoundException e) { 
            // Turns the checked exception into an error, so the call can be used in static field
            // initializers.
            throw new NoClassDefFoundError(e.getMessage()); 
        }
    }

	
    // ///// Initialization Statics ///////
    static Class appClassManagerClass;
}
