package com.hp.ifc.net.itp;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.sys.AppClassLoader;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Utility methods to help generate proxy classes or identify proxy methods.
 *
 */
public final class AppItpUtil
{
    public static final int TYPE_INTERFACE = 1;
    public static final int TYPE_PROXY = 2;
    public static final int TYPE_SKELETON = 3;

    private static final String interfaceIdentifier = "I";
    private static final String proxyIdentifier = "P";
    private static final String skeletonIdentifier = "S";

    private static final String proxySubPackage = ".ps.";

    /**
     * Get the ordered list of methods for the specified interface type.  First, attempt to
     * map the interface methods to the implementation methods.  For those methods that are
     * not found, use the interface methods.
     */
    public static final Method[] getMethods(Class implType, Class interfaceType)
    {
        // Get the two lists of methods
        Method[] implMethods = implType.getDeclaredMethods();
        // Only methods declared by implType itself are considered, not inherited ones. The result
        // keeps the order of interfaceType.getMethods(), and any interface method without a match
        // stays in place.
        Method[] ifcMethods = interfaceType.getMethods();

        // Replace the interface method with the corresponding implementation methods
        for(int i = 0; i < ifcMethods.length; i++)
        {
            for(int j = 0; j < implMethods.length; j++)
            {
                // Name, return type and parameter types must all be exactly equal. A covariant
                // return type in the implementation therefore does not match.
                if(equalSignature(implMethods[j], ifcMethods[i]))
                {
                    // break keeps the first matching implementation method.
                    ifcMethods[i] = implMethods[j];
                    break;
                }
            }
        }

        return ifcMethods;
    }

    public static String getInterfaceName(Class aClass)
    {
        return getName(aClass.getName(), TYPE_INTERFACE);
    }

    public static String getProxyName(Class aClass)
    {
        return getName(aClass.getName(), TYPE_PROXY);
    }

    public static String getSkeletonName(Class aClass)
    {
        return getName(aClass.getName(), TYPE_SKELETON);
    }

    public static String getInterfaceName(String className)
    {
        return getName(className, TYPE_INTERFACE);
    }

    public static String getProxyName(String className)
    {
        return getName(className, TYPE_PROXY);
    }

    public static String getSkeletonName(String className)
    {
        return getName(className, TYPE_SKELETON);
    }

    private static String getName(String className, int type)
    {
        String newClassName, newPackageName;
        newClassName = newPackageName = "";

        // Separate the package and class names (the one-letter type prefix is dropped)
        int spIndex = className.lastIndexOf(proxySubPackage);
        // Five characters are skipped: the four of ".ps." plus the one-letter type prefix. So
        // "com.hp.ifc.bus.ps.IAppServerEntity" gives "AppServerEntity". Without a ".ps." segment
        // the whole qualified name is kept and the prefix goes in front of it.
        newClassName = spIndex > -1 ? className.substring(spIndex + 5) : className;

        // Format the package prefix name
        if (spIndex > -1)
        {
            // Generate the new package name
            newPackageName = className.substring(0, spIndex) + proxySubPackage;
        }

        String prefix = "";

        // An unknown type leaves the prefix empty.
        switch(type)
        {
            case TYPE_INTERFACE:
                prefix = interfaceIdentifier;
                break;

            case TYPE_PROXY:
                prefix = proxyIdentifier;
                break;

            case TYPE_SKELETON:
                prefix = skeletonIdentifier;
                break;
        }

        // Generate the new class name
        return newPackageName + prefix + newClassName;
    }

    /**
     * Get the base implementation class name
     *
     * Does the opposite of getProxyName
     */
    public static String getImplementationName(String className)
    {
        int spIndex = className.lastIndexOf(proxySubPackage);
        if (spIndex == -1)
            throw new Error("Type must be located in a proxy (*.ps.) package.");
        // Keeps the dot before "ps" and drops "ps." plus the prefix letter.
        // "com.hp.ifc.bus.ps.PAppServerEntity" becomes "com.hp.ifc.bus.AppServerEntity".
        return className.substring(0, spIndex+1) +
               className.substring(spIndex + 5);
    }

    /**
     * Returns true if the two methods have identical signatures
     *
     * @param method1 the first method to compare
     * @param method2 the second method to compare
     * @return true if the two methods have identical signatures
     */
    private static boolean equalSignature(Method method1, Method method2)
    {
        // Cheap name and return-type checks run before the parameter arrays are compared.
        if (!method1.getName().equals(method2.getName())) return false;
        if (!method1.getReturnType().equals(method2.getReturnType())) return false;

        Class[] paramTypes1 = method1.getParameterTypes();
        Class[] paramTypes2 = method2.getParameterTypes();

        if (paramTypes1.length != paramTypes2.length) return false;
        for(int i = 0; i < paramTypes1.length; i++)
        {
            if (!paramTypes1[i].equals(paramTypes2[i])) return false;
        }

        return true;
    }

    /**
     * Example of how create a proxy and its skeleton.
     */
    public static void main(String[] args)
    {
        // Exactly three arguments are required. Otherwise only the usage text is printed.
        if (args.length != 3)
        {
            System.out.println(
            "usage : jview com.hp.ifc.net.itp.AppItpUtil <full classname> <sourcepath> <classpath>");
            System.out.println("example: jview com.hp.ifc.net.itp.AppItpUtil");
            System.out.println("            com.hp.ifc.bus.ps.IAppServerEntity");
            System.out.println("            C:\\project\\Revelation\\common\\src\\");
            System.out.println("            C:\\project\\Revelation\\classes");
        }
        else
        {
            try
            {
                // Errors from generation are logged, not rethrown.
                ProxyGenerator.createProxyAndSkeleton(args[0], args[1], args[2]);
            }
            catch (Exception e)
            {
                AppLog.log(e);
            }
        }
    }

    public static final class ProxyGenerator
    {
        private static final String NEWLINE = "\r\n";

        public static void createProxyAndSkeleton(String className, String sourcePath, String destPath)
            throws Exception
        {
            File sourcePathFile = new File(sourcePath);
            // Both directories must already exist. Nothing is generated otherwise.
            if (!sourcePathFile.isDirectory())
                throw new IllegalArgumentException(sourcePath+" is not a directory");
            File destPathFile = new File(destPath);
            if (!destPathFile.isDirectory())
                throw new IllegalArgumentException(destPath+" is not a directory");

            // Load the class
            Class aClass = new AppClassLoader(destPath).loadClass(className);

            // Generate the source for the proxy class
            saveAndCompile(sourcePath, getProxyName(aClass), getProxySource(aClass), destPath);

            // Generate the source for the skeleton class
            saveAndCompile(sourcePath, getSkeletonName(aClass), getSkeletonSource(aClass), destPath);
        }

        /**
         * Writes the source under sourcePath in directories that mirror the package.
         * "com.hp.ifc.bus.ps.PAppServerEntity" is written to sourcePath +
         * "com/hp/ifc/bus/ps/PAppServerEntity.java", using the platform separator.
         */
        private static void saveAndCompile(String sourcePath, String className, String classText, String destPath)
        {
            String separator = File.separator;
            sourcePath = AppFile.addSeparator( sourcePath );

            // Despite its name, this holds the path of the .java file.
            String cmdLine = sourcePath + className.replace('.', File.separatorChar) + ".java";

            String path = AppFile.getDirectory(cmdLine);
            try
            {
                // An IOException while creating the directories is ignored, and writing the file
                // is still attempted.
                AppFile.createDirectories(path);
            }
            catch (IOException ie)
            {
            }

            // Write the source file
            AppUtilities.writeToFile(cmdLine, new StringBuffer(classText));

            // Compiler command line; it is built but not run
            String proxyCompile1 = "\"C:" + separator + "Program Files" + separator +
                                   "Microsoft Visual Studio" + separator + "Vj98" + separator + "jvc.exe\"";
            String proxyCompile2 = " /cp:p " + destPath + " /d " + destPath + " " + cmdLine;
            String proxyCompile = proxyCompile1 + proxyCompile2;
        }

        private static String getProxySource(Class aClass)
        {
            // Get the complete proxy class name
            String fullProxyName = getProxyName(aClass);

            StringBuffer result = new StringBuffer("");

            // Write the Revelation header information
            writeHpHeader(result);

            // Write the package name
            result.append("package "+fullProxyName.substring(0, fullProxyName.lastIndexOf("."))+";" + NEWLINE);

            // Extract the class name
            String className = fullProxyName.substring(fullProxyName.lastIndexOf(".")+1);

            result.append(NEWLINE);

            // Write the imports
            result.append("import com.hp.ifc.net.itp.AppItpProxy;\r\n\r\n");

            // Write the class header information
            result.append("/**\r\n");
            result.append(" * Automatically generated proxy class.\r\n");
            result.append(" * \r\n");
            result.append(" * @version $Revision: 17 $\r\n");
            result.append(" */\r\n");
            // substring(1) drops the "P" of the proxy name and puts "I" in its place.
            // PAppServerEntity therefore implements IAppServerEntity from the same package.
            result.append("public final class "+className+" extends AppItpProxy implements I"+ className.substring(1) );
            result.append("\r\n{\r\n");

            // Get all of the methods that are supported
            Method[] methods = getSortedMethods(aClass);

            // Generate the methods
            for(int i = 0; i < methods.length; i++)
            {
                // A blank line goes between methods, not before the first.
                if (i > 0)
                    result.append("\r\n\r\n");

                // Generate the method start and method signature
                result.append("\tpublic "+getName(methods[i].getReturnType()) +" "+ methods[i].getName() +"(");

                Class[] params = methods[i].getParameterTypes();
                // The array initializer is opened only when there are parameters, and it is closed
                // after the loop.
                StringBuffer valuesText = new StringBuffer(params.length > 0 ? "new Object[] {" : "");

                // Cycle through all the params
                for(int j = 0; j < params.length; j++)
                {
                    // No comma follows the last parameter.
                    String commaText = (j < params.length - 1 ? ", " : "");

                    // Write the method parameter
                    result.append(getName(params[j])+" param"+j+commaText);

                    // Write the parameter array
                    if (params[j].isPrimitive())
                    {
                        // Primitive arguments are boxed for the Object[] array. For example, an
                        // int param0 becomes "new Integer(param0)".
                        valuesText.append("new "+getNonPrimitiveType(params[j].getName())+"(param"+j+")" + commaText);
                    }
                    else
                        valuesText.append("param"+j + commaText);
                }
                result.append(") ");

                if (params.length > 0)
                    valuesText.append("}");

                // Here are where exeptions are handled
                StringBuffer catchText = new StringBuffer("");
                boolean exceptionClauseGenerated = true;
                Class[] exceptions = methods[i].getExceptionTypes();
                for(int k = 0; k < exceptions.length; k++)
                {
                    String exceptionName = getName(exceptions[k]);
                    // "throws" is written once, before the first declared exception.
                    result.append((k == 0 ? "throws " : "") + exceptionName +
                                  (k < exceptions.length - 1 ? ", " : " "));

                    catchText.append(" catch ("+exceptionName+" ex"+k+") {" + NEWLINE);
                    catchText.append("\t\t\tthrow ex"+k+";" + NEWLINE);
                    catchText.append("\t\t}");

                    // If the exception clause contains an Exception class, than don't generate one
                    if (exceptions[k].getName().equals("java.lang.Exception"))
                        exceptionClauseGenerated = false;
                }
                // Start of the method
                result.append("{\r\n");

                result.append("\t\ttry {\r\n");

                // Prepare the invoke call
                result.append("\t\t\t");

                // Handle the return value
                Class returnClass = methods[i].getReturnType();
                String invokeReturnType = getName(returnClass);
                if (returnClass.isPrimitive())
                {
                    if (invokeReturnType.equals("void"))
                    {
                        result.append("__voidInvoke(");
                    }
                    else
                        result.append("return __"+invokeReturnType+"Invoke(");
                }
                else
                    result.append("return ("+invokeReturnType+") __objectInvoke(");

                // Write the method index parameter
                result.append(i+", ");

                // Write the param values and declarations
                if (valuesText.length() == 0)
                    result.append("null);\r\n");
                else
                    result.append(valuesText+");"+NEWLINE);

                // Write the catch text
                result.append("\t\t}" + catchText);
                // Generate a generic Exception clause
                if (exceptionClauseGenerated)
                {
                    // Any checked exception the method does not declare ends up here and is
                    // wrapped by __runtimeException. The variable name uses exceptions.length, so
                    // it is distinct from ex0..exN-1.
                    result.append(" catch (Exception e"+exceptions.length+") {" + NEWLINE);
                    result.append("\t\t\tthrow __runtimeException(e"+exceptions.length+");"+NEWLINE);
                    result.append("\t\t}");
                }

                result.append("\r\n");

                // End of the method
                result.append("\t}");
            }

            result.append("\r\n\r\n");
            result.append("\tpublic static final String REVISION = \"$Revision: 17 $\";");

            result.append("\r\n}");
            return result.toString();
        }

        /**
         * Returns the methods of the interface sorted by name and parameter types.
         * Class.getMethods() returns them in no particular order, and the proxy and
         * the skeleton must agree on the method indices.
         */
        private static Method[] getSortedMethods(Class aClass)
        {
            Method[] methods = aClass.getMethods();
            // The key is the name plus parameter types, not the return type. Proxy and skeleton
            // sort the same class this way, so their indices line up.
            java.util.Arrays.sort(methods, new java.util.Comparator<Method>()
            {
                public int compare(Method m1, Method m2)
                {
                    return getSignature(m1).compareTo(getSignature(m2));
                }
            });
            return methods;
        }

        private static String getSignature(Method method)
        {
            StringBuffer signature = new StringBuffer(method.getName() + "(");
            Class[] params = method.getParameterTypes();
            for(int i = 0; i < params.length; i++)
                signature.append((i > 0 ? "," : "") + getTypeName(params[i]));
            return signature.append(")").toString();
        }

        private static String getNonPrimitiveType(String primitive)
        {
            // int, float, long, double, short, byte, char, boolean
            if (primitive.equals("int"))
            {
                return "Integer";
            }
            else if (primitive.equals("long"))
            {
                return "Long";
            }
            else if (primitive.equals("short"))
            {
                return "Short";
            }
            else if (primitive.equals("byte"))
            {
                return "Byte";
            }
            else if (primitive.equals("char"))
            {
                return "Character";
            }
            else if (primitive.equals("boolean"))
            {
                return "Boolean";
            }
            else if (primitive.equals("float"))
                return "Float";
            else if (primitive.equals("double"))
                return "Double";

            else
            return primitive;
        }

        private static String getSkeletonSource(Class aClass)
        {
            // Get the proxy class name
            String fullSkelName = getSkeletonName(aClass);

            StringBuffer result = new StringBuffer("");

            // Write the Revelation header information
            writeHpHeader(result);

            // Write the package name
            result.append("package "+fullSkelName.substring(0, fullSkelName.lastIndexOf("."))+";" + NEWLINE);

            // Extract the class name
            String className = fullSkelName.substring(fullSkelName.lastIndexOf(".")+1);

            // Write the imports
            result.append("import java.lang.reflect.*;\r\n\r\n");

            // Write the class header information
            result.append("/**\r\n");
            result.append(" * Automatically generated skeleton class.\r\n");
            result.append(" * \r\n");
            result.append(" * @version $Revision: 17 $\r\n");
            result.append(" */\r\n");
            result.append("public final class "+className+" extends com.hp.ifc.net.itp.AppItpSkeleton" +NEWLINE+ "{" +NEWLINE);
            result.append("\tpublic void initialize()" + " {" + NEWLINE);
            result.append("\t\ttry " + "{" + NEWLINE);
            // The generated skeleton loads the implementation class by the name
            // getImplementationName derives from the interface. It then looks each method up with
            // getDeclaredMethod, so the implementation class must declare every method itself. A
            // lookup failure is rethrown as a RuntimeException naming the interface.
            result.append("\t\t\tClass c = Class.forName(\"" + getImplementationName(aClass.getName()) + "\");" + NEWLINE);
            result.append("\t\t\tsetBaseClass(c);" + NEWLINE);

            // Get all of the methods that are supported
            Method[] methods = getSortedMethods(aClass);

            // Generate the array of Methods loaded
            result.append("\t\t\tMethod[] methods = new Method[" + methods.length + "];" + NEWLINE);

            for(int i = 0; i < methods.length; i++)
            {
                // Generate the getDecalredMethods for this method
                result.append("\t\t\tmethods["+i+"] = c.getDeclaredMethod(\""+methods[i].getName()+"\",");
                result.append(" new Class[] {");

                Class[] params = methods[i].getParameterTypes();

                // Cycle through all of the parameters
                for(int j = 0; j < params.length; j++)
                {
                    String param = params[j].getName();
                    // Class.getName gives forms like "[I" for arrays, which are not valid source.
                    // getTypeName turns them into "int[]".
                    if (params[j].isArray())
                        param = getTypeName(params[j]);

                    result.append(NEWLINE+"\t\t\t\t"+param+".class"+(j+1 < params.length ? ", " : ""));
                }

                result.append("});\r\n");
            }

            result.append("\t\t\tsetMethods(methods);" + NEWLINE +
            		"\t\t" + "}" + " catch (Exception e) {" + NEWLINE +
                    "\t\t\tthrow new RuntimeException(\"Failed to load skeleton methods for proxy " +
                    "\\\""+ aClass.getName() + "\\\".\\r\\n\"+e.getMessage());"  + NEWLINE +
                    "\t\t}" + NEWLINE + "\t"+"}");

            result.append("\r\n\r\n");
            result.append("    public static final String REVISION = \"$Revision: 17 $\";");

            result.append("\r\n}");
            return result.toString();
        }

        private static void writeHpHeader(StringBuffer text)
        {
            text.append("/*\n");
            text.append(" * This file is automatically generated by AppItpUtil.ProxyGenerator\n");
            text.append(" *\n");
            text.append(" * Copyright (c) 1997-1999 Example Corp. All Rights Reserved.\n");
            text.append(" *\n");
            text.append(" * $"+"Revision: $\n");
            text.append(" * $"+"Date: $\n");
            text.append(" * $"+"Author: $\n");
            text.append(" */\n");
        }

        private static String getTypeName(Class aClass)
        {
            if (aClass.isArray())
            {
                try
                {
                    Class currClass = aClass;
                    int components = 0;

                    // Counts the dimensions down to the element type. String[][] gives
                    // "java.lang.String[][]".
                    while(currClass.isArray())
                    {
                        components++;
                        currClass = currClass.getComponentType();
                    }
                    StringBuffer buff = new StringBuffer();
                    buff.append(currClass.getName());
                    for(int i = 0; i < components; i++)
                        buff.append("[]");
                    return buff.toString();
                }
                catch (Throwable t)
                {
                }
            }

            return aClass.getName();
        }

        private static String getName(Class aClass)
        {
            String name = getTypeName(aClass);
            // Ten characters is the length of "java.lang.". "java.lang.String" becomes "String".
            if (name.startsWith("java.lang."))
                name = name.substring(10);
            return name;
        }
    }
}
