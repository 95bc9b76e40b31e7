package com.hp.ifc.io;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The streamer transforms an object into a stream. Thus, an object
 * can be saved on a stream and read back at a later time, in a different
 * program or on a different machine. Each value is written with a leading
 * type tag. IAppPersistable objects, OIDs, strings, primitive wrappers,
 * arrays and java.io.Serializable objects are supported.
 */

public final class AppStreamer
{

  private static final int NULL              = 110;  // 'n'
  private static final int OID               = 111;  // 'o'
  private static final int STRING            = 115;  // 's'
  private static final int PERSISTABLE       = 112;  // 'p'
  private static final int SERIALIZABLE      = 76;   // 'L'
  private static final int LONG              = 74;   // 'J'
  private static final int INTEGER           = 73;   // 'I'
  private static final int BOOLEAN           = 90;   // 'Z'
  private static final int DOUBLE            = 68;   // 'D'
  private static final int FLOAT             = 70;   // 'F'
  private static final int BYTE              = 66;   // 'B'
  private static final int CHARACTER         = 67;   // 'C'
  private static final int SHORT             = 83;   // 'S'
  private static final int ARRAY             = 91;   // '['
  private static final int INVOCATIONTARGETEXCEPTION
                                             = 116;  // 't'

  /**
   * revision string
   */
  public static final String REVISION = "$Revision: 17 $";


  /**
   * Streams the given object onto the given IAppDataStream, preceded by a type tag.
   *
   * @param stream The stream.
   * @param o The object.
   */
  @SuppressWarnings({"unchecked"})
  public static final void writeValue(IAppDataStream stream, Object o)
  {
    // The order of these tests matters: Long, Integer, Boolean and InvocationTargetException are
    // checked before Serializable so they get their own tags instead of a Java-serialized blob.
    if (o instanceof AppOID)
    {
      stream.writeByte((byte)OID);
      stream.writeLong(((AppOID)o).longValue());
    }
    else if (o instanceof String)
    {
      stream.writeByte((byte)STRING);
      stream.writeUTF((String)o);
    }
    else if (o instanceof IAppPersistable)
    {
      stream.writeByte((byte)PERSISTABLE);
      stream.writeUTF(o.getClass().getName());
      try
      {
        ((IAppPersistable)o).save(stream);
      }
      catch (Throwable t)
      {
        AppLog.log(t);
        AppStreamException x;
        try
        {
          // Building this message calls toString() on the failing object, which may throw in turn;
          // the fallback keeps the original failure reported.
          x = new AppStreamException("Unable to serialize object: " + o);
        }
        catch (Throwable z)
        {
          x = new AppStreamException("Unable to serialize object");
        }
        throw x;
      }
    }
    else if (o == null)
    {
      stream.writeByte((byte)NULL);
    }
    else
    {
      Class clz = o.getClass();
      if (clz.isArray())
      {
        Class component = clz.getComponentType();
        stream.writeByte((byte)ARRAY);
        // Layout: ARRAY tag, primitive flag, then either the element type name or a primitive tag,
        // then an int length and the elements.
        if (component.isPrimitive() == false)
        {
          // The component type is an object
          stream.writeBoolean(false);
          String name = component.getName();
          stream.writeUTF(name);
          // Any array of a non-primitive component can be cast to Object[]; each element carries
          // its own tag, so nested arrays and nulls recurse.
          Object[] a = (Object[])o;
          stream.writeInt(a.length);
          for (int x=0; x<a.length; x++)
          {
            writeValue(stream, a[x]);
          }
        }
        else
        {
          // The component type is a primitive.
          stream.writeBoolean(true);
          // Inside an array the scalar tags name the element type; each branch writes the length
          // before the elements, and the reader relies on that order.
          if (component == Long.TYPE)
          {
            stream.writeByte((byte)LONG);
            long[] a = (long[])o;
            stream.writeInt(a.length);
            stream.writeLongs(a);
          }
          else if (component == Integer.TYPE)
          {
            stream.writeByte((byte)INTEGER);
            int[] a = (int[])o;
            stream.writeInt(a.length);
            stream.writeInts(a);
          }
          else if (component == Boolean.TYPE)
          {
            stream.writeByte((byte)BOOLEAN);
            boolean[] a = (boolean[])o;
            stream.writeInt(a.length);
            for (int x=0; x<a.length; x++)
            {
              stream.writeBoolean(a[x]);
            }
          }
          else if (component == Double.TYPE)
          {
            stream.writeByte((byte)DOUBLE);
            double[] a = (double[])o;
            stream.writeInt(a.length);
            stream.writeDoubles(a);
          }
          else if (component == Float.TYPE)
          {
            stream.writeByte((byte)FLOAT);
            float[] a = (float[])o;
            stream.writeInt(a.length);
            stream.writeFloats(a);
          }
          else if (component == Byte.TYPE)
          {
            stream.writeByte((byte)BYTE);
            byte[] a = (byte[])o;
            stream.writeInt(a.length);
            stream.writeBytes(a);
          }
          else if (component == Character.TYPE)
          {
            stream.writeByte((byte)CHARACTER);
            char[] a = (char[])o;
            stream.writeInt(a.length);
            stream.writeChars(a);
          }
          else if (component == Short.TYPE)
          {
            stream.writeByte((byte)SHORT);
            short[] a = (short[])o;
            stream.writeInt(a.length);
            stream.writeShorts(a);
          }
        }
      }
      else if (o instanceof Long)
      {
        stream.writeByte((byte)LONG);
        stream.writeLong(((Long)o).longValue());
      }
      else if (o instanceof Integer)
      {
        stream.writeByte((byte)INTEGER);
        stream.writeInt(((Integer)o).intValue());
      }
      else if (o instanceof Boolean)
      {
        stream.writeByte((byte)BOOLEAN);
        stream.writeBoolean(((Boolean)o).booleanValue());
      }
      else if (o instanceof InvocationTargetException )
      {
        // A Version40Error target is written unwrapped, without the invocation tag
        Throwable target = ((InvocationTargetException)o).getTargetException();
        // A Version40Error target is written as the wrapped exception with its own tag, so
        // readValue returns that bare exception rather than an InvocationTargetException.
        if (target instanceof Version40Error)
        {
          target = ((Version40Error)target).getException();
        }
        else
        {
          stream.writeByte((byte)INVOCATIONTARGETEXCEPTION);
        }
        writeValue(stream, target);
      }
      else if (o instanceof Serializable)
      {
        try
        {
          // Serializing into a separate buffer first means a failing writeObject leaves nothing on
          // the stream, not even the tag; the length prefix lets the reader take exactly these
          // bytes back.
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          ObjectOutputStream ostream = new ObjectOutputStream(baos);
          ostream.writeObject(o);
          ostream.flush();

          stream.writeByte((byte)SERIALIZABLE);
          byte []b = baos.toByteArray();
          stream.writeInt(b.length);
          stream.writeBytes(b);
        }
        catch (Throwable t)
        {
          AppLog.log(t);
          AppStreamException x;
          try
          {
            x = new AppStreamException("Unable to serialize object: " + o);
          }
          catch (Throwable z)
          {
            x = new AppStreamException("Unable to serialize object");
          }
          throw x;
        }
      }
      else if (o instanceof Double)
      {
        stream.writeByte((byte)DOUBLE);
        stream.writeDouble(((Double)o).doubleValue());
      }
      else if (o instanceof Float)
      {
        stream.writeByte((byte)FLOAT);
        stream.writeFloat(((Float)o).floatValue());
      }
      else if (o instanceof Byte)
      {
        stream.writeByte((byte)BYTE);
        stream.writeByte(((Byte)o).byteValue());
      }
      else if (o instanceof Character)
      {
        stream.writeByte((byte)CHARACTER);
        stream.writeChar(((Character)o).charValue());
      }
      else if (o instanceof Short)
      {
        stream.writeByte((byte)SHORT);
        stream.writeShort(((Short)o).shortValue());
      }
      else
      {
        throw new AppStreamException("Unable to serialize type : " + o.getClass().getName());
      }
    }
  }


  /**
   * Reads a tagged value from a stream. If the stream indicates the value is null, null will be returned.
   *
   * @param stream The stream
   * @return The value or null.
   */
  public static final Object readValue(IAppDataStream stream)
  {
    // Every tag is below 128, so writing it as a byte keeps it positive and it still matches these
    // int constants when read back.
    int byteType = stream.readByte();
    Object o = null;
    switch (byteType)
    {
      case NULL:
        o = null;
        break;

      case OID:
        o = new AppOID(stream.readLong());
        break;

      case STRING:
        o = stream.readUTF();
        break;

      case PERSISTABLE:
        String className = null;
        try
        {
          className = stream.readUTF();

          // Map the old recordset class name to its current package
          if (className.equals("com.hp.ifc.util.marshal.AppRecordset"))
          {
            className = "com.hp.ifc.util.marshal.recordset.AppRecordset";
          }
          Class clz = getClassFromName(className);
          // A PERSISTABLE class needs a public no-arg constructor and a public
          // load(IAppDataStream); both are looked up before an instance is created.
          Constructor z = clz.getConstructor();
          // The IAppDataStream class is resolved on first use and cached in a static shared with
          // readArray.
          Method method = clz.getMethod("load", iAppDataStreamClass == null ? (iAppDataStreamClass = classForName("com.hp.ifc.io.IAppDataStream")) : iAppDataStreamClass);
          o = z.newInstance();
          method.invoke(o, stream);
        }
        catch (Throwable t)
        {
          AppLog.log(t);
          // className is still null here if reading the name itself failed.
          throw new AppStreamException("Unable to deserialize an object (" + className + ").\r\n" + t.getMessage());
        }
        break;

      case SERIALIZABLE:
        try
        {
          int len = stream.readInt();
          byte []b = stream.readBytes(len);
          ByteArrayInputStream bais = new ByteArrayInputStream(b);
          ObjectInputStream is = new ObjectInputStream(bais);
          o = is.readObject();
        }
        catch (Throwable t)
        {
          AppLog.log(t);
          throw new AppStreamException("Unable to deserialize an object.");
        }
        break;

      case LONG:
        o = new Long(stream.readLong());
        break;

      case INTEGER:
        o = new Integer(stream.readInt());
        break;

      case BOOLEAN:
        o = new Boolean(stream.readBoolean());
        break;

      case DOUBLE:
        o = new Double(stream.readDouble());
        break;

      case FLOAT:
        o = new Float(stream.readFloat());
        break;

      case BYTE:
        o = new Byte((byte)stream.readByte());
        break;

      case CHARACTER:
        o = new Character(stream.readChar());
        break;

      case SHORT:
        o = new Short(stream.readShort());
        break;

      case ARRAY:
        boolean isPrimitive = stream.readBoolean();
        if (isPrimitive)
        {
          switch ((byte)stream.readByte())
          {
            case LONG:
              // The length is read before the elements because the argument is evaluated before
              // readLongs runs.
              o = stream.readLongs(stream.readInt());
              break;
            case INTEGER:
              o = stream.readInts(stream.readInt());
              break;
            case BOOLEAN:
              int len = stream.readInt();
              boolean[] b = new boolean[len];
              for (int x=0; x<len; x++)
              {
                b[x] = stream.readBoolean();
              }
              o = b;
              break;
            case DOUBLE:
              o = stream.readDoubles(stream.readInt());
              break;
            case FLOAT:
              o = stream.readFloats(stream.readInt());
              break;
            case BYTE:
              o = stream.readBytes(stream.readInt());
              break;
            case CHARACTER:
              o = stream.readChars(stream.readInt());
              break;
            case SHORT:
              o = stream.readShorts(stream.readInt());
              break;
            default:
              // An unknown primitive tag is followed by reading an invocation target
              o = new InvocationTargetException((Throwable)readValue(stream));
              break;
          }
        }
        else
        {
          try
          {
            String name = stream.readUTF();
            Class component = getClassFromName(name);
            int len = stream.readInt();
            // A negative length makes Array.newInstance throw, which surfaces as an
            // AppStreamException.
            Object[] a = (Object[])Array.newInstance(component, len);
            for (int x=0; x<a.length; x++)
            {
              a[x] = readValue(stream);
            }
            o = a;
          }
          catch (Throwable t)
          {
            AppLog.log(t);
            throw new AppStreamException("Unable to deserialize an array of objects.");
          }
        }
        break;

      case INVOCATIONTARGETEXCEPTION:
        // The target may be null when a NULL tag was written.
        Throwable target = (Throwable)readValue(stream);

        o = new InvocationTargetException(target);
        break;

      default:
        // The unknown tag byte has already been consumed when this is thrown.
        throw new AppStreamException("Unable to unmarshal type : " + byteType);
    }

    return o;
  }

  private static Class getClassFromName(String className) throws ClassNotFoundException
  {
    String newName = className;
    // Only these exact names are redirected; any other name is loaded unchanged, and
    // ClassNotFoundException goes to the caller.
    if (newName.equals("com.hp.ifc.ev.rul.AppRuleInfo"))
    {
      newName = "com.hp.ifc.rep.rul.AppRuleInfo";
    }
    else if (newName.equals("com.hp.ifc.ev.ag.AppActionTemplateInfo"))
    {
      newName = "com.hp.ifc.rep.rul.AppActionTemplateInfo";
    }
    else if (newName.equals("com.hp.ifc.ev.tmpl.AppEmailTemplateInfo"))
    {
      newName = "com.hp.ifc.rep.rul.AppEmailTemplateInfo";
    }
    else if (newName.equals("com.hp.ifc.ev.tmpl.AppUpdateDataTemplateInfo"))
    {
      newName = "com.hp.ifc.rep.rul.AppUpdateDataTemplateInfo";
    }
    else if (newName.equals("com.hp.itsm.common.rep.ITSMAuditPolicy"))
    {
      newName = "com.hp.idk.rep.AuditPolicy";
    }
    return Class.forName(newName);
  }

  /**
   * Writes an array of IAppPersistable objects onto a stream. This method
   * writes a 32-bit integer (-1) to the stream if the given array is null.
   * If the given array is not null, it writes a 32-bit integer which is
   * the length of the array, then writes each of the elements.
   * This method is the inverse of readArray().
   *
   * @see #readArray
   */
  public static void writeArray(IAppDataStream stream, IAppPersistable array[])
  {
    // Elements are written untagged and without a class name, so the reader has to supply the
    // element class; an empty array writes just 0.
    if (array != null)
    {
      stream.writeInt(array.length);
      for (int i=0; i<array.length; i++)
      {
        array[i].save(stream);
      }
    }
    else
    {
      // -1 is the null marker that readArray checks for.
      stream.writeInt(-1);
    }
  }

  static Class iAppDataStreamClass;

  /**
   * Reads an array from the given stream. The returned array will be
   * an array of "Object"s of given type.
   *
   * @param stream The stream.
   * @param clz  The class of the objects in the array.
   * @return The array
   * @see #writeArray
   */
  public static Object[] readArray(IAppDataStream stream, Class clz)
  {
    int count = stream.readInt();
    // Only -1 means null; any other negative count fails in Array.newInstance and becomes an
    // AppStreamException.
    if (count == -1)
    {
      return null;
    }
    Object []o = null;
    try
    {
      o = (Object[])Array.newInstance(clz, count);

      // Unlike the PERSISTABLE tag, which uses a no-arg constructor plus load(), readArray needs a
      // public constructor taking an IAppDataStream.
      Constructor z = clz.getConstructor(iAppDataStreamClass == null ? (iAppDataStreamClass = classForName("com.hp.ifc.io.IAppDataStream")) : iAppDataStreamClass);

      for (int i=0; i<count; i++)
      {
        o[i] = z.newInstance(stream);
      }
    }
    catch (Exception e)
    {
      throw new AppStreamException("Unable to deseriable an array of object.");
    }

    return o;
  }

  // ……………………  WRITERS ……………………


  /**
   * Streams a string onto the given stream. This method writes a null
   * tag byte if the string is null, otherwise a string tag byte followed
   * by the string.
   * This method is the inverse of readString().
   *
   * @see #readString
   */
  public static final void writeString(IAppDataStream stream, String value)
  {
    if (value == null)
    {
      stream.writeByte((byte)NULL);
    }
    else
    {
      stream.writeByte((byte)STRING);
      // The payload goes through stream.writeString, not writeUTF, so read it back with
      // readString; readValue decodes the STRING tag with readUTF.
      stream.writeString(value);
    }
  }

  /**
   * Streams a UTF string onto the given stream. This method writes a null
   * tag byte if the string is null, otherwise a string tag byte followed
   * by the UTF string.
   * This method is the inverse of readUTF().
   *
   * @see #readUTF
   */
  public static final void writeUTF(IAppDataStream stream, String value)
  {
    if (value == null)
    {
      stream.writeByte((byte)NULL);
    }
    else
    {
      stream.writeByte((byte)STRING);
      stream.writeUTF(value);
    }
  }


  /**
   * Streams an AppOID onto the given stream. This method handles writing
   * -1 to the stream if value is null, and a long if the value is not
   * null. This method is the inverse of readOID().
   *
   * @see #readOID
   */
  public static final void writeOID(IAppDataStream stream, AppOID value)
  {
    if (value == null)
    {
      // OID values carry no tag here; -1 is the null marker, so an AppOID whose longValue is -1
      // reads back as null.
      stream.writeLong(-1);
    }
    else
    {
      stream.writeLong(value.longValue());
    }
  }

  // ……………………  READERS ……………………


  /**
   * Creates a string from a stream. If the leading tag byte is the
   * null tag, null will be returned.
   *
   * @see #writeString
   */
  public static final String readString(IAppDataStream stream)
  {
    // Any tag other than NULL is taken to mean a string follows; the tag is not checked further.
    if (stream.readByte() == NULL)
    {
      return null;
    }
    else
    {
      return stream.readString();
    }
  }

  /**
   * Creates a UTF string from a stream. If the leading tag byte is the
   * null tag, null will be returned.
   *
   * @see #writeUTF
   */
  public static final String readUTF(IAppDataStream stream)
  {
    if (stream.readByte() == NULL)
    {
      return null;
    }
    else
    {
      return stream.readUTF();
    }
  }


  /**
   * Creates an AppOID from a stream. If the stream indicates the AppOID is null, null will be returned.
   *
   * @param stream The stream
   * @return An AppOID or null.
   */
  public static final AppOID readOID(IAppDataStream stream)
  {
    long h = stream.readLong();
    AppOID o;

    // -1 is the null marker written by writeOID.
    if (h == -1)
    {
      o = null;
    }
    else
    {
      o = new AppOID(h);
    }

    return o;
  }


  static Class classForName(String name)
  {
    Class c;
    try
    {
      c = Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an Error, so it escapes readArray's catch of Exception, while readValue's
      // catch of Throwable still wraps it.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return c;
  }
  /**
   * Wraps a checked exception in an unchecked one; writeValue unwraps it when it is the target of
   * an InvocationTargetException.
   */
  public static class Version40Error extends RuntimeException
  {
    private Exception exception;
    public Version40Error(Exception exception)
    {
      this.exception = exception;
    }
    public Exception getException()
    {
      return exception;
    }
  }
}
