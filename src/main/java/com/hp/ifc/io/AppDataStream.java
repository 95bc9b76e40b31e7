/*
 * Reads and writes primitive values, arrays and strings over a Java input or output stream, in a
 * little-endian binary layout, optionally through an internal byte buffer. One array serves either
 * direction. For input, pos and count bound the unread bytes that fill refills from the stream.
 * For output, count is the number of pending bytes that flushBuffer pushes out. Every multi-byte
 * value is built from the single-byte read and write calls, so buffering, direct mode and error
 * handling apply to all types, and failures surface as AppStreamException instead of IOException.
 */
package com.hp.ifc.io;

import com.hp.ifc.util.AppUtilities;
import com.ms.com.IStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * This class provides methods for reading and writing
 * streams of data of different types.
 *
 * @version $Revision: 16 $
 */
public class AppDataStream implements IAppDataStream
{
  /**
   * Source for all reads; canRead and containsInput depend on it being non-null.
   */
  private InputStream in;
  /**
   * Destination for all writes; when it is non-null, close and setDirect flush pending bytes into
   * it.
   */
  private OutputStream out;
  /**
   * Shared buffer: it holds unread input when reading and pending output when writing.
   */
  private byte buf[];
  /**
   * Next unread index in buf; only the input path uses it.
   */
  private int pos;
  /**
   * On input, the end of the valid bytes in buf (it can be -1 after fill hits end of stream); on
   * output, the number of pending bytes in buf.
   */
  private int count;
  /**
   * When true, reads and writes bypass buf and go straight to the underlying stream.
   */
  private boolean direct = false;
  /**
   * String cached by checkHeader; the next readString returns it once instead of reading from the
   * stream.
   */
  private String header = null;
  /**
   * Selects the two-byte-length modified UTF-8 layout in readUTF and writeUTF.
   */
  private boolean msStyle = false;

  /**
   * Constants.
   */
  public static final String REVISION = "$Revision: 16 $";

  public AppDataStream()
  {
  }


  /**
   * Constructs an AppDataStream from an input stream.
   * @param input Source stream.
   */
  public AppDataStream(InputStream input)
  {
    in = input;

    // Setting pos equal to count marks the buffer as empty, so the first read triggers fill.
    buf = new byte[1024];
    pos = count = buf.length;
  }

  /**
   * Constructs an AppDataStream from an input stream with a
   * specified buffer.
   * @param input Source stream.
   * @param iobuf I/O buffer.
   */
  public AppDataStream(InputStream input, byte[] iobuf)
  {
    in = input;
    // The caller's array is used as is, and its length sets how many bytes each fill requests.
    buf = iobuf;
    pos = count = buf.length;
  }

  /**
   * Constructs an AppDataStream from an output stream.
   * @param output Destination stream.
   */
  public AppDataStream(OutputStream output)
  {
    out = output;

    // count starts at 0, so buffered writes begin at the front of this array.
    buf = new byte[1024];
  }

  /**
   * Constructs an AppDataStream from an output stream with a specified buffer.
   * @param output Destination stream.
   * @param iobuf I/O buffer.
   */
  public AppDataStream(OutputStream output, byte[] iobuf)
  {
    out = output;
    // The caller's array becomes the output buffer, and its length decides when buffered writes
    // must flush.
    buf = iobuf;
  }

  public void setMsStyle(boolean ms)
  {
    msStyle = ms;
  }

  public boolean getMsStyle()
  {
    return msStyle;
  }

  public void setInputStream(InputStream input)
  {
    in = input;
    // A fresh 1024-byte buffer replaces the old one, so unread bytes left from the previous stream
    // are dropped.
    buf = new byte[1024];
    pos = count = buf.length;
  }

  public void setOutputStream(OutputStream output)
  {
    out = output;
    // A fresh 1024-byte buffer replaces the old one as the output buffer.
    buf = new byte[1024];
  }

  public void setDirect(boolean d)
  {
    // Pending buffered output is written out before a switch, so bytes queued earlier still reach
    // the stream ahead of bytes sent later in direct mode.
    if (!direct)
    {
      if (canWrite())
      {
        flushBuffer();
      }
    }
    direct = d;
  }

  /**
   * Returns true if there is some data available on input stream
   * else returns false
   *
   */
  public boolean containsInput() throws IOException
  {
    // In direct mode, bytes still sitting in buf are not counted; only the stream's own available
    // count decides.
    return (in.available() > 0) || (!direct && pos < count);
  }

  public Object readObject()
  {
    // Delegates to AppStreamer, which reads its value through this object's typed read methods.
    return AppStreamer.readValue(this);
  }

  public void writeObject(Object value)
  {
    AppStreamer.writeValue(this, value);
  }

  public int read()
  {
    try
    {
      if (direct)
        return in.read();

      if (pos >= count)
      {
        fill();
        if (pos >= count)
          return -1;
      }
      // The mask turns the signed byte into 0..255, so -1 stays free to mean end of stream.
      return buf[pos++] & 0xff;
    }
    catch (InterruptedIOException x)
    {
      // A timed-out read becomes a "No data found" AppStreamException instead of a -1 result.
      noDataFound();
    }
    catch (IOException x)
    {
      readError();
    }
    return -1;
  }

  public int read(byte buffer[], int off, int len)
  {
    if (buffer == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off=" + off);
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len=" + len);
    if (buffer.length - off < len)
      throw new AppStreamException("InvalidReadCount");
    if (len == 0)
      return 0;
    try
    {
      if (direct)
        return in.read(buffer, off, len);

      // The first chunk may block in fill; after that, the loop takes more only while the stream
      // reports bytes available, so a call can return fewer than len bytes.
      int cnt = readFromBuffer(buffer, off, len);
      if (cnt <= 0) return cnt;
      while (cnt < len)
      {
        // Stops without blocking once the stream has nothing ready; readBytes loops when it needs
        // the full count.
        if (in.available() <= 0)
          return cnt;

        int m =  readFromBuffer(buffer, off + cnt, len - cnt);
        if (m <= 0)
          return cnt;
        cnt += m;
      }
      return cnt;
    }
    catch (IOException x)
    {
      readError();
    }
    return -1;
  }

  public void write(int val)
  {
    try
    {
      if (direct)
        out.write(val);
      else
      {
        // A full buffer is flushed first, so buf[count] is always in range.
        if (count >= buf.length)
          flushBuffer();
        // The cast keeps only the low 8 bits, which writeChar, writeShort and writeInt rely on to
        // emit one byte per call.
        buf[count++] = (byte) val;
      }
    }
    catch (IOException x)
    {
      writeError();
    }
  }

  public void write(byte buffer[], int off, int len)
  {
    if (buffer == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off=" + off);
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len=" + len);
    if (buffer.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    try
    {
      // Large or direct writes flush pending bytes first so output order is kept, then go straight
      // to the stream without copying.
      if (direct || len >= buf.length)
      {
        flushBuffer();
        out.write(buffer, off, len);
      }
      else
      {
        // Flushes only when the chunk does not fit after the pending bytes; for example, with a
        // 1024-byte buffer holding 1000 bytes, a 30-byte write flushes first.
        if (len > buf.length - count)
          flushBuffer();
        System.arraycopy(buffer, off, buf, count, len);
        count += len;
      }
    }
    catch (IOException x)
    {
      writeError();
    }
  }

  public void close()
  {
    try
    {
      if (in != null)
        in.close();
      if (out != null)
      {
        // Pending output must reach the stream before it is closed.
        flushBuffer();
        out.close();
      }
    }
    catch (IOException x)
    {
      throw new AppStreamException("Close failed.");
    }
  }

  public void flush()
  {
    try
    {
      // In direct mode nothing is pending in buf, so only the stream itself is flushed.
      if (!direct)
        flushBuffer();
      out.flush();
    }
    catch (IOException x)
    {
      flushError();
    }
  }

  /**
   * Copies up to len bytes from buf into the caller's array, refilling buf when it is empty;
   * returns the count copied, or -1 at end of stream.
   */
  private int readFromBuffer(byte buffer[], int off, int len) throws IOException
  {
    int avail = count - pos;

    if (avail <= 0)
    {
      // When buf is empty and the request is at least a buffer's size, the read goes directly into
      // the caller's array.
      if (len >= buf.length)
      {
        return in.read(buffer, off, len);
      }
      fill();
      avail = count - pos;
      if (avail <= 0)
        return -1;
    }

    int cnt = (avail < len) ? avail : len;
    System.arraycopy(buf, pos, buffer, off, cnt);
    pos += cnt;
    return cnt;
  }

  private void fill() throws IOException
  {
    pos = 0;
    // count can come back as -1 at end of stream; pos 0 >= -1 then reads as empty to every caller.
    count = in.read(buf, 0, buf.length);
  }

  private void flushBuffer()
  {
    try
    {
      // Nothing is written when the buffer holds no pending bytes.
      if (count > 0)
      {
        out.write(buf, 0, count);
        count = 0;
      }
    }
    catch (IOException x)
    {
      flushError();
    }
    finally
    {
      // count is reset even when the write fails, so the failed bytes are discarded rather than
      // sent again by the next flush.
      count = 0;
    }
  }

  public boolean canRead()
  {
    return (in != null);
  }

  public boolean canWrite()
  {
    return (out != null);
  }

  public boolean canSeek()
  {
    return false;
  }


  // read and write for type ints

  public int[] readInts(int num)
  {
    int[] buf = new int[num];
    for (int i = 0; i < num; i++)
      buf[i] = readInt();
    return buf;
  }

  public void readInts(int[] buf, int off, int len)
  {
    if (buf == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (buf.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    // len becomes the exclusive end index; for example, off 2 and len 3 fill indices 2, 3 and 4.
    len += off;
    for (int i = off; i < len; i++)
      buf[i] = readInt();
  }

  public void writeInts(int[] buf)
  {
    writeInts(buf, 0, buf.length);
  }

  public void writeInts(int[] buf, int off, int len)
  {
    if (buf == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (buf.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      writeInt(buf[i]);
  }


  // read and write for type bytes

  public byte readByte()
  {
    int val = read();

    // read returns -1 at end of stream, and that is turned into an "Unexpected EOF." exception.
    if (val < 0)
      eofError();
    return (byte) val;
  }

  public void writeByte(byte val)
  {
    write(val);
  }

  // read and write for type strings

  public String readStringNullAnsi()
  {
    int num = 0;
    int newsize;
    int size = 16;
    byte buf[] = new byte[size];

    int ch;
    // Reading stops at the first zero byte, which is consumed but not stored; -1 ends the loop too
    // and is checked below.
    for (; (ch = read()) > 0;)
    {
      // The array doubles when full, growing 16, 32, 64 and so on.
      if (num == size)
      {
        newsize = size * 2;
        byte newbuf[] = new byte[newsize];
        System.arraycopy(buf, 0, newbuf, 0, size);
        size = newsize;
        buf = newbuf;
      }
      buf[num++] = (byte) ch;
    }
    if (ch < 0)
      eofError();
    // The bytes are decoded with the platform default charset, matching getBytes in
    // writeStringNullAnsi.
    return new String(buf, 0, num);
  }

  public void writeStringNullAnsi(String str)
  {
    if (str != null)
      writeBytes(str.getBytes());
    // The zero terminator is written even for null, so null reads back as an empty string.
    write(0);
  }

  public char readChar()
  {
    int ch1 = read();
    int ch2 = read();

    // Each read result is 0..255 or -1, so the OR is negative only if one of them hit end of
    // stream.
    if ((ch1 | ch2) < 0)
      eofError();
    // Little-endian: the first byte is the low half; for example, bytes 41 00 give 'A'.
    return (char) ((ch1) | (ch2 << 8));
  }

  public void writeChar(char val)
  {
    // Low byte first, then high byte, mirroring readChar.
    write(val);write((val >> 8));
  }

  public String checkHeader()
  {
    // Reads a length-prefixed string and keeps it, so a later readString can hand it back without
    // reading again.
    header = readStringChars(readInt());
    return header;
  }

  public void cleanHeader()
  {
    header = null;
  }

  public String readString()
  {
    if (header != null)
    {
      // The cached header is cleared as it is returned, so it is served only once.
      String h = header;
      header = null;
      return h;
    }
    else
    {
      return readStringChars(readInt());
    }
  }

  public void writeString(String val)
  {
    if (val != null)
    {
      // The prefix counts chars, not bytes; each char then takes 2 bytes.
      writeInt(val.length());
      writeChars(val.toCharArray());
    }
    else  {
      // A null string is written as length 0, so it reads back as an empty string.
      writeInt(0);
    }
  }

  public long getLength()
  {
    long len = 0;
    if (in != null)
    {
      try
      {
        // If buf holds no unread input, only the stream's available count is used; otherwise the
        // unread buffered bytes are added to it.
        if (pos >= count)
        {
          len = in.available();
        }
        else
        {
          len = count - pos + in.available();
        }
      }
      catch (IOException e)
      {}
    }
    else
    {
      // A stream that was never given an input reports its length through a seek failure.
      seekError();
    }
    return len;
  }

  public void setLength(long val)
  {
    seekError();
  }

  public float readFloat()
  {
    // Reuses the 4-byte little-endian int layout with the float's IEEE bit pattern.
    return Float.intBitsToFloat(readInt());
  }

  public void writeFloat(float val)
  {
    writeInt(Float.floatToIntBits(val));
  }

  public byte[] readBytes(int val)
  {
    byte[] bytes = new byte[val];
    readBytes(bytes, 0, val);
    return bytes;
  }

  public float[] readFloats(int val)
  {
    float[] flts = new float[val];
    for (int i = 0; i < val; i++)
      flts[i] = readFloat();
    return flts;
  }

  public void readBytes(byte[] val, int off, int len)
  {
    int cnt;
    // read may return fewer bytes than asked, so this loops until all len bytes have arrived or
    // end of stream throws.
    while (len > 0)
    {
      cnt = read(val, off, len);
      if (cnt == -1)
        eofError();
      off += cnt;
      len -= cnt;
    }
  }

  public void readFloats(float[] val, int off, int len)
  {
    if (val == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (val.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      val[i] = readFloat();
  }

  public void writeBytes(byte[] val)
  {
    write(val, 0, val.length);
  }

  public void writeFloats(float val[])
  {
    writeFloats(val,0,val.length);
  }

  public void writeFloats(float val[], int off, int len)
  {
    if (val == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (val.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      writeFloat(val[i]);
  }

  public long[] readLongs(int val)
  {
    long[] lngs = new long[val];
    for (int i = 0; i < val; i++)
      lngs[i] = readLong();
    return lngs;
  }

  public void readLongs(long[] lngs, int off, int len)
  {
    if (lngs == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (lngs.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      lngs[i] = readLong();
  }

  public void writeLongs(long[] lngs)
  {
    writeLongs(lngs, 0, lngs.length);
  }

  public void writeLongs(long[] lngs, int off, int len)
  {
    if (lngs == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (lngs.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      writeLong(lngs[i]);
  }

  public long getPosition()
  {
    // Positioning is not tracked; canSeek is false, and setPosition and setLength throw.
    return 0;
  }

  public void setPosition(long val)
  {
    seekError();
  }

  public short[] readShorts(int count)
  {
    short shorts[] = new short[count];
    for (int i = 0; i < count; i++)
      shorts[i] = readShort();
    return shorts;
  }

  public double[] readDoubles(int count)
  {
    double dbs[] = new double[count];
    for (int i = 0; i < count; i++)
      dbs[i] = readDouble();
    return dbs;
  }

  public void readShorts(short[] buf, int off, int len)
  {
    if (buf == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (buf.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      buf[i] = readShort();
  }

  public void readDoubles(double[] buf, int off, int len)
  {
    if (buf == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (buf.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      buf[i] = readDouble();
  }

  public void writeShorts(short[] vals)
  {
    writeShorts(vals,0,vals.length);
  }

  public void writeDoubles(double[] vals)
  {
    writeDoubles(vals,0,vals.length);
  }

  public void writeShorts(short[] vals, int off, int len)
  {
    if (vals == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (vals.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      writeShort(vals[i]);
  }

  public void writeDoubles(double[] vals, int off, int len)
  {
    if (vals == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (vals.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      writeDouble(vals[i]);
  }

  public String readStringCharsAnsi(int val)
  {
    return new String(readBytes(val));
  }

  public void writeStringCharsAnsi(String val)
  {
    if (val != null)
      writeBytes(val.getBytes());
  }

  public String readStringNull()
  {
    int num = 0;
    int newsize;
    int size = 16;
    char buf[] = new char[size];

    // Each 2-byte char is read until a zero char; readChar throws if the stream ends before the
    // terminator.
    for (char ch; (ch = readChar()) != '\0';)
    {
      if (num == size)
      {
        newsize = size * 2;
        char newbuf[] = new char[newsize];
        System.arraycopy(buf, 0, newbuf, 0, size);
        size = newsize;
        buf = newbuf;
      }

      buf[num++] = ch;
    }
    return new String(buf, 0, num);
  }

  public void writeStringNull(String val)
  {
    if (val != null)
      writeChars(val.toCharArray());
    // The terminator is a 2-byte zero char, written even when val is null.
    writeChar('\0');
  }

  public boolean readBoolean()
  {
    int val = read();
    if (val < 0)
      eofError();
    // Any nonzero byte reads as true; writeBoolean writes only 1 or 0.
    return val != 0;
  }

  public void writeBoolean(boolean val)
  {
    write(val ? 1 : 0);
  }

  public long readLong()
  {
    int lo = readInt(), hi = readInt();

    // The mask stops the low word sign-extending; for example, lo -1 and hi 0 give 4294967295, not
    // -1.
    return (lo & 0xffffffffL) + ((long) hi << 32);
  }

  public void writeLong(long val)
  {
    // Low 32 bits go first, then high 32 bits, matching readLong.
    writeInt((int) val); writeInt((int) (val >> 32));
  }

  public short readShort()
  {
    int ch1 = read();
    int ch2 = read();

    if ((ch1 | ch2) < 0)
      eofError();
    // The cast restores the sign; for example, bytes 00 80 give -32768 and FF 7F give 32767.
    return (short) ((ch1) | (ch2 << 8));
  }

  public double readDouble()
  {
    return Double.longBitsToDouble(readLong());
  }

  public void writeShort(short val)
  {
    write(val);write((val >> 8));
  }

  public void writeDouble(double val)
  {
    writeLong(Double.doubleToLongBits(val));
  }

  public byte[] readToEnd()
  {
    if (direct)
      throw new AppStreamException("Method not supported in direct mode.");

    try
    {
      // Each fill overwrites buf from index 0, so the loop drains the bytes the stream reports
      // available.
      while (in.available() > 0)
      {
        fill();
        if (count <= 0)
          break;
      }
    }
    catch (IOException e)
    {
    }
    return null;
  }

  public char[] readChars(int val)
  {
    int ch1, ch2;
    char[] chars = new char[val];
    for (int i = 0; i < val; i++)
    {
      ch1 = read();
      ch2 = read();
      // Same end-of-stream test as readChar, applied to each char in turn.
      if ((ch1 | ch2) < 0)
        eofError();
      chars[i] = (char) ((ch1) | (ch2 << 8));
    }
    return chars;
  }

  public void readChars(char[] buf, int off, int len)
  {
    if (buf == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len" );
    if (buf.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    int ch1, ch2;
    len += off;
    for (int i = off; i < len; i++)
    {
      ch1 = read();
      ch2 = read();
      if ((ch1 | ch2) < 0)
        eofError();
      buf[i] = (char) ((ch1) | (ch2 << 8));
    }
  }

  public void writeChars(char[] val)
  {
    writeChars(val, 0, val.length);
  }

  public void writeChars(char[] val, int off, int len)
  {
    if (val == null)
      throw new AppStreamException("InvalidNullArgument: buffer");
    if (off < 0)
      throw new AppStreamException("InvalidLowBoundArgument: off");
    if (len < 0)
      throw new AppStreamException("InvalidLowBoundArgument: len");
    if (val.length - off < len)
      throw new AppStreamException("InvalidReadCount");

    len += off;
    for (int i = off; i < len; i++)
      writeChar(val[i]);
  }

  public String readUTF()
  {
    // The two formats cannot be mixed: a string written in one style must be read in the same
    // style.
    if (msStyle)
      return readMS_UTF();

    // The default layout is a 4-byte little-endian byte count followed by bytes that AppUtilities
    // decodes.
    int len = readInt();
    byte bts[] = new byte[len];
    readBytes(bts,0,len);
    return AppUtilities.toString(bts);
  }

  private String readMS_UTF()
  {
    // Unlike every other value here, this length is big-endian: the high byte comes first.
    int len = (readByte() & 0xFF) << 8;
    len |= readByte() & 0xFF;
    byte rdb[] = readBytes(len);
    // Each char takes at least one byte, so len chars is always room enough.
    char chars[] = new char[len];

    int chi, b1, b2, ch = 0;
    try
    {
      for (int i=0;i < len;)
      {
        b1 = rdb[i++];
        // The byte is signed, so a non-negative value is a single ASCII byte.
        if (b1 >= 0)
        {
          chars[ch++] = (char) b1;
        }
        else
        {
          b2 = rdb[i++];
          // Every continuation byte must have the form 10xxxxxx, or the data is rejected.
          if ((b2 & 0xC0) != 0x80)
            utfError();

          // A 110xxxxx lead byte means a two-byte sequence; any other lead with its high bit set
          // is treated as three bytes.
          if ((b1 & 0xE0) == 0xC0)
          {
            chars[ch++] = (char) (((b1 & 0x1F) << 6) | (b2 & 0x3F));
          }
          else
          {
            chi = rdb[i++];
            if ((chi & 0xC0) != 0x80)
              utfError();

            // Three bytes give 4+6+6 bits; for example, E2 82 AC decodes to U+20AC.
            chars[ch++] = (char) (((b1 & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (chi & 0x3F));
          }
        }
      }
    }
    catch (IndexOutOfBoundsException e)
    {
      // A sequence cut short by the end of the bytes reads past rdb and is reported as a UTF
      // error.
      utfError();
    }

    return new String(chars, 0, ch);
  }

  public void writeUTF(String val)
  {
    if (msStyle)
    {
      writeMS_UTF(val);
    }
    else
    {
      // Written as a 4-byte length then the bytes, the layout readUTF expects when msStyle is off.
      byte[] outb = AppUtilities.toByteArray(val);
      writeInt(outb.length);
      write(outb, 0, outb.length);
    }
  }

  private void writeMS_UTF(String val)
  {
    int utfsize = 0;
    int strlen = val.length();

    // first find the length of the utf
    char c;
    for (int i = 0; i < strlen; i++)
    {
      c = val.charAt(i);
      // Char 0 is excluded from the one-byte form, so it is encoded in two bytes and never appears
      // as a zero byte.
      if (c < 0x80 && c != 0)
      {
        utfsize += 1;
      }
      else if (c < 0x800)
      {
        utfsize += 2;
      }
      else
      {
        utfsize += 3;
      }
    }

    // The utfsize is stored in two bytes.
    if (utfsize >= 65536)
      throw new AppStreamException("String too long for UTF: " + val.substring(0, 10) + "...");

    // Two extra bytes hold the big-endian length; for example, "aé" gives utfsize 3 and the output
    // 00 03 61 C3 A9.
    byte[] outb = new byte[utfsize + 2];
    int idx = 0;
    outb[idx++] = (byte) (utfsize >> 8);
    outb[idx++]  = (byte) (utfsize);

    // then convert the string to utf
    for (int i = 0; i < strlen; i++)
    {
      c = val.charAt(i);
      if (c < 0x80 && c != 0)
      {
        outb[idx++] = (byte) c;
      }
      else if (c < 0x800)
      {
        // The top 5 of 11 bits go after the 110 marker and the low 6 bits after 10; for 'é' (0xE9)
        // that gives C3 A9.
        outb[idx++] = (byte) (0xC0 | 0x1F & (c >> 6));
        outb[idx++] = (byte) (0x80 | 0x3F & c);
      }
      else
      {
        // Chars from 0x800 up are split 4+6+6 bits behind the markers 1110, 10 and 10.
        outb[idx++] = (byte) (0xE0 | 0x0F & (c >> 12));
        outb[idx++] = (byte) (0x80 | 0x3F & (c >> 6));
        outb[idx++] = (byte) (0x80 | 0x3F & c);
      }
    }

    // The whole encoded string, with its length bytes, goes out in one buffered write.
    writeBytes(outb);
  }

  public String readStringChars(int count)
  {
    // count is a number of 2-byte chars, not bytes, and no length prefix is read.
    return new String(readChars(count));
  }

  public int readInt() {
    int ch1 = read();
    int ch2 = read();
    int ch3 = read();
    int ch4 = read();

    if ((ch1 | ch2 | ch3 | ch4) < 0)
      eofError();
    // Little-endian assembly; for example, bytes 78 56 34 12 give 0x12345678.
    return (ch1 | (ch2 << 8)) | ((ch3 | (ch4 << 8)) << 16);
  }

  public void writeInt(int val)
  {
    // Low byte first; each write keeps only the low 8 bits of its shifted value.
    write(val);write((val >> 8));
    write((val >> 16));write(val >> 24);
  }

  public void writeStringChars(String val)
  {
    // No length prefix or terminator is written, so the reader must know the char count, for
    // example through readStringChars.
    if (val != null)
      writeChars(val.toCharArray());
  }

  public static void main(String args[])
  {
  }

  protected static void eofError()
  {
    // Protected so that subclasses can report a truncated stream in the same way.
    throw new AppStreamException("Unexpected EOF.");
  }

  private static void readError()
  {
    throw new AppStreamException("Read failed.");
  }

  private static void noDataFound()
  {
    // Used only when a read is interrupted by a timeout.
    throw new AppStreamException("No data found");
  }

  private static void seekError()
  {
    throw new AppStreamException("Seek failed.");
  }

  private static void writeError()
  {
    throw new AppStreamException("Write failed.");
  }

  private static void utfError()
  {
    throw new AppStreamException("UTF Error.");
  }

  private static void flushError()
  {
    throw new AppStreamException("Flush failed.");
  }

  public IStream getComStream()
  {
    return null;
  }
}
