package com.hp.ifc.io;

/**
 * An AppDataStream over bytes held in memory. The stream can be written,
 * positioned and read back; its length is the number of bytes written (or
 * given at construction).
 * <p>
 * All typed reads and writes of AppDataStream work on it, since they are
 * built on the byte level read and write methods overridden here.
 *
 * @version $Revision: 1 $
 */
public class AppMemoryStream extends AppDataStream
{
	public static final String REVISION = "$Revision: 1 $";

	private byte[] data;		// the bytes of the stream, valid up to length
	private int length;			// the number of valid bytes
	private int position;		// where the next byte is read or written

	/**
	 * Constructs an empty memory stream.
	 */
	public AppMemoryStream()
	{
		data = new byte[256];
	}

	/**
	 * Constructs a memory stream holding the given bytes, positioned at
	 * their start.
	 * @param bytes the content of the stream
	 */
	public AppMemoryStream(byte[] bytes)
	{
		data = bytes;
		length = bytes.length;
	}

	/**
	 * Constructs a memory stream from the next count bytes of another
	 * stream, positioned at their start.
	 * @param source the stream to read the bytes from
	 * @param count the number of bytes to read
	 */
	public AppMemoryStream(IAppDataStream source, int count)
	{
		this(source.readBytes(count));
	}

	public long getLength()
	{
		return length;
	}

	public long getPosition()
	{
		return position;
	}

	public void setPosition(long value)
	{
		if (value < 0 || value > length)
			throw new AppStreamException("Seek failed.");
		position = (int)value;
	}

	public int read()
	{
		if (position >= length)
			return -1;
		return data[position++] & 0xff;
	}

	public int read(byte buffer[], int off, int len)
	{
		checkArguments(buffer, off, len);
		if (len == 0)
			return 0;
		if (position >= length)
			return -1;

		int cnt = Math.min(len, length - position);
		System.arraycopy(data, position, buffer, off, cnt);
		position += cnt;
		return cnt;
	}

	public void write(int value)
	{
		ensureCapacity(position + 1);
		data[position++] = (byte)value;
		if (position > length)
			length = position;
	}

	public void write(byte buffer[], int off, int len)
	{
		checkArguments(buffer, off, len);

		ensureCapacity(position + len);
		System.arraycopy(buffer, off, data, position, len);
		position += len;
		if (position > length)
			length = position;
	}

	/**
	 * Empties the stream.
	 */
	public void reset()
	{
		length = 0;
		position = 0;
	}

	/**
	 * Returns a copy of the content of the stream.
	 * @return the bytes written to the stream
	 */
	public byte[] toByteArray()
	{
		byte[] bytes = new byte[length];
		System.arraycopy(data, 0, bytes, 0, length);
		return bytes;
	}

	/**
	 * Writes the whole content of this stream to another stream, whatever
	 * the current position.
	 * @param target the stream to write to
	 */
	public void writeTo(IAppDataStream target)
	{
		target.write(data, 0, length);
	}

	/**
	 * Checks the arguments of read(byte[], int, int) and write(byte[], int, int).
	 */
	private static void checkArguments(byte buffer[], int off, int len)
	{
		if (buffer == null)
			throw new AppStreamException("InvalidNullArgument: buffer");
		if (off < 0)
			throw new AppStreamException("InvalidLowBoundArgument: off=" + off);
		if (len < 0)
			throw new AppStreamException("InvalidLowBoundArgument: len=" + len);
		if (buffer.length - off < len)
			throw new AppStreamException("InvalidReadCount");
	}

	private void ensureCapacity(int minCapacity)
	{
		if (minCapacity > data.length)
		{
			byte[] newData = new byte[Math.max(data.length * 2, minCapacity)];
			System.arraycopy(data, 0, newData, 0, length);
			data = newData;
		}
	}
}
