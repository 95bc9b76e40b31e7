package com.hp.ifc.sys;

import com.hp.ifc.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * AppClassLoader
 */

public final class AppClassLoader extends ClassLoader {
    /** Source path (null for default) */
    private String classpath;

    /** Parent classloader (null if default) */
    private ClassLoader parent;

    /** Loader filter, classes must be within filter. */
    private String filter;

    /**
     * Constructs an AppClassLoader reading classes from the default classes
     * folder.
     */
    public AppClassLoader() {
        // Only class names starting with this prefix are read from the class folder; any other
        // class must come from the parent or the system loader.
        filter = "com.hp.";

        parent = AppClassManager.getParentClassLoader();
    }
    
    /**
     * Constructs an AppClassLoader reading classes from the given folder.
     * 
     * @param classpath
     *            the base folder for class files.
     */
    public AppClassLoader(String classpath) {
        // Runs the default constructor first so the filter and parent are set before the folder is
        // stored.
        this();

        // remember input: AppSystem does the defaulting
        this.classpath = classpath;

        // The file name is built by plain concatenation, so the folder must end with a separator;
        // "classes" becomes "classes" plus File.separator.
        if (classpath != null && !classpath.endsWith(File.separator)) {
            this.classpath = this.classpath + File.separator;
        }
    }

    /**
     * Constructs an AppClassLoader reading classes from the given folder.
     * 
     * @param filter
     *            a mandatory prefix for any class names
     * @param classpath
     *            the base folder for class files.
     */
    public AppClassLoader(String classpath, String filter) {
        this(classpath);

        this.filter = filter;
    }

    /**
     * Reads until end of stream. available() only sizes the first buffer, at least 1024 bytes, and
     * never limits how much is read. The caller closes the stream.
     */
    static byte[] getByteArray(InputStream in) throws IOException {
        int initialSize = in.available();
        if (initialSize < 1024)
            initialSize = 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream(initialSize);
        byte[] buf = new byte[1024];
        int bytesread = 0;

        while ((bytesread = in.read(buf)) != -1) {
            out.write(buf, 0, bytesread);
        }
        return out.toByteArray();
    }

    private byte[] loadClassData(String name) {

        // A null folder falls back to AppSystem's classes folder on every load.
        return loadClassData(classpath == null ? AppSystem.getClassesFolder()
                : classpath, name);
    }

    private byte[] loadClassData(String path, String name) {
        try {
            // For example, folder "classes/" and name "com.hp.a.B" give
            // "classes/com/hp/a/B.class", using the platform separator.
            String fileName = path
                    + name.replace('.', File.separatorChar)
                    + ".class";

            FileInputStream fs = new FileInputStream(fileName);
            byte[] buffer = getByteArray(fs);
            fs.close();
            return buffer;
        } catch (Exception e) {
            // Any failure, a missing file included, is logged and returns null, which loadClass
            // turns into ClassNotFoundException.
            AppLog.log(e);
            return null;
        }
    }

    /**
     * Parent first: the parent (or system) loader, then classes this loader already defined, then
     * a class file, but only for names within the filter.
     */
    protected Class loadClass(String name, boolean resolve)
            throws ClassNotFoundException {

        Class c = null;

        /**
         * First, try the parent loader (or the system loader if there is none)
         */
        try {
            c = (parent != null) ? parent.loadClass(name) : findSystemClass(name);
        } catch (ClassNotFoundException e) {
        }

        if (c == null) {
            c = findLoadedClass(name);
        }

        // A null filter accepts every name.
        if (c == null && (filter == null || name.startsWith(filter))) {
            byte data[] = loadClassData(name);
            if (data != null)
                c = defineClass(name, data, 0, data.length);
        }

        if (c == null) {
            throw new ClassNotFoundException(name);
        }

        if (resolve) {
            resolveClass(c);
        }

        return c;
    }
}
