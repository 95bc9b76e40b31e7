package com.hp.ifc.io;

import com.ms.wfc.io.IDataStream;

/**
 * This interface represents a logical device used to store data in memory or
 * allowing access to some external storage.
 */
public interface IAppDataStream extends IDataStream{

	// ------ Properties
	/**
	 * <p>
	 * Property:	MsStyle
	 * </p><p>
	 * Sets or returns strings reading / writing character elements reported by string values. If set to TRUE, strings reading and writing methods 
	 * work as in Visual Studio .NET, where all characters are prefixed with character 0.
	 * </p><p>
	 * If set to FALSE, only ISO 8859-1 Character Protocol is prefixed with character 1. All other charcters are directely writed.
	 * </p><p>
	 * NOTE: setting this to TRUE will disable read and write methods of Ansi strings types
	 * </p>
	 */
	public void setMsStyle( boolean MsStyle );
	
	/**
	 * To see setMSStyle
	 * @return the MSStyle
	 * @see setMsStyle
	 */
	public boolean getMsStyle();
	
	/**
	 * <p>
	 * Property:  Direct.
	 * </p><p>
	 * Controls whether this AppDataStream is in direct mode, or buffered mode. 
	 * </p>
	 * @param direct
	 * @see IDataStream
	 */
	public void setDirect(boolean direct);
    

    
	// ------ General Functions.
	
	/**
	 * <p>
	 * Function:	Close
	 * </p><p>
	 * Closes this AppDataStream. All buffers and memory will be automatically 
	 * released after this.
	 * </p>
	 * <p>
	 * After call Close these may throw StreamException.
	 * </p><p>
	 * If AppDataStream was open for Append using AppendOpen, then this method 
	 * must be called just like Dispose, after the last Append operation.
	 * </p>
	 */
	public void close();
	
	
	/**
	 * <p>
	 * Function:	Flush
	 * </p><p>
	 * This function flushes the buffers for the current AppDataStream.
	 * </p>
	 */
	public void flush();
	
	
	
	/**
	 * Returns a value indicating whether the stream supports reading. 
	 * @return boolean
	 */
	public boolean canRead();
	
	
	/**
	 * <p>
	 * Returns a value indicating whether the stream supports writing.
	 * </p>
	 * @return boolean
	 */
	public boolean canWrite();
	
	
	/**
	 * <p>
	 * Returns a value indicating whether the stream supports seeking.
	 * </p><p>
	 * If the stream is used for streaming data from one location to another (through 
	 * Append operation), this will return false, otherwise true.
	 * </p>
	 * @return boolean
	 */
	public boolean canSeek();
	
	
	/**
	 * <b>Get:</b>
	 * Gets its current position.
	 * <b>Set:</b>
	 * Sets its current position.
	 */
	public long getPosition();
	public void setPosition(long value);
	
	
	/**
	 * <p>
	 * Property:  Length
	 * </p>
	 * This property returns the length of the stream. 
	 * <p>
	 * It may raise StreamException in two conditions:
	 * </p>
	 * <li>
	 * CanSeek is true and a network or stream exception occurs while 	determining the stream length.
	 * </li>
	 * <li>
	 * This stream has been closed.
	 * </li>
	 */
	public long getLength();

    /**
     * <p>
     * Property/Set:  Length
     * </p>
     * This property sets the length of the stream. If the
     * value specified is less than the current length of the stream, the stream is
     * truncated. If the value specified is greater than the current length of the
     * stream, the stream is expanded and the expanded part is padded with zeros.
     * @param newLength  the length of the stream.
     */
    public void setLength(long newLength);
    
    
    
	/**
     * Reads elements starting from this stream position into the given buffer, and advance
     * stream position. The elements are converted to bytes using the serialization
     * used internally by AppDataStream.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many elements will be read.
     * @return how many bytes were successfully read.
     */
    
    public int read(byte[] buffer, int offset, int count);    

    
    /**
     * Puts an elements array starting at current reading position. The elements are converted
     * to bytes using the serialization used internally by AppDataStream.
     * @param buffer the buffer to be written.
     * @param offset  the offset on the buffer to get data.
     * @param count  how many elements will be written.
     */
    public void write(byte[] buffer, int offset, int count);
    
    
    /**
     * Gets the next element of this stream. If the end of the stream is hit, will return -1.
     * @return int
     */
    public int read();
    
    
    /**
     * Sends the given element to this stream.
     * @param value
     */
    public void write(int value);
    
    
    /**
     * Returns the remaining bytes reading in this stream.
     * @return byte[]
     */
    public byte[] readToEnd();

    
    /**
     * Returns the object of this type with values read from
     * the stream.
     * @return Object
     */
    public Object readObject();
    
    
    /**
     * Writes the object into this stream.
     * @param o
     */
    public void writeObject(Object o);
    
    
    
    //***********************************
    // The native types read / write
    //***********************************
    /**
     * Reads one byte from this stream, and advance  stream position.
     * @return byte
     */
    public byte readByte();
    
    
    /**
     * Writes a byte value to the current stream position, and advance stream position.
     * @param value
     */
    public void writeByte(byte value);
    

    /**
     * Reads a array of bytes with the given size, and advance stream position.
     * @param count  how many bytes will be read.
     * @return byte[]
     */
    public byte[] readBytes(int count);
    
    
    /**
     * Writes the array of bytes on current stream position, and advance stream position.
     * @param values
     */
    public void writeBytes(byte[] values);
    
    
    /**
     * Reads a array of bytes with the given size and write starting the given
     * buffer offset, advance this stream position. This method is commonly used with ByteStream
     * to achieve some performance.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many byte will be read.
     */
    public void readBytes(byte[] buffer, int offset, int count);
    
    
    /**
     * Reads 32-bit signed integer (4 bytes) starting at current stream position,
     * and advance its position.
     * @return int
     */
    public int readInt();
    
    
    /**
     * Writes a 32-bit signed integer (4 bytes) at current stream position, advancing its position.
     * @param value
     */
    public void writeInt(int value);
    
    
    /**
     * Reads the specified count of 32-bit signed integers (4 bytes) from this stream, starting
     * at current stream position, and advance its position.
     * @param count  how many int values will be read.
     * @return int[]
     */
    public int[] readInts(int count);
    
    
    /**
     * Writes the array of 32-bit signed integers on this stream, advancing stream
     * position.
     * @param values
     */
    public void writeInts(int[] values);
    
    /**
     * Reads a specified count of 32-bit signed integers from this stream, starting
     * at the given buffer offset, and advancing the stream position.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many int values will be read.
     */
    public void readInts(int[] buffer, int offset, int count);
    
    
    /**
     * Writes the array of 32-bit signed integers on this stream, from the given buffer
     * offset and count elements, and advancing stream position.
     * @param buffer  the buffer to be written.
     * @param offset  the offset on the buffer to get data.
     * @param count  the number of elements that will be written.
     */
    public void writeInts(int[] buffer, int offset, int count);
    
    /**
     * Reads and returns a unicode character, starting at current stream position,
     * advancing its position.
     * @return char
     */
    public char readChar();
    
    
    /**
     * Writes a unicode character at current stream position, and advance its position.
     * @param value
     */
    public void writeChar(char value);
    
    
    /**
     * Reads a array of unicode characters with given size, working as <b>readChar </b>
     * method.
     * @param count  how many chars will be read.
     * @return char[]
     */
    public char[] readChars(int count);
    
    
    /**
     * Writes the array of unicode characters on this <b>AppDataStream</b>.
     * @param values  the array of unicode characters to write.
     */
    public void writeChars(char[] values);
    
    
    /**
     * Reads a specified count of unicode characters and writes it on the given buffer
     * starting from its offset.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many chars will be read.
     */
    public void readChars(char[] buffer, int offset, int count);
    
    
    /**
     * Writes unicode characters on this <b>AppDataStream</b> from the given buffer starting
     * at its index and writing <b>count</b> elements.
     * @param buffer  the buffer to be written.
     * @param offset  the offset on the buffer to get data.
     * @param count  the number of elements that will be written.
     */
    public void writeChars(char[] buffer, int offset, int count);
    
    
    /**
     * Reads the 32-bit IEEE single-precision floating point number (4 bytes)
     * starting at current stream position, and advance stream position.
     * @return float
     */
    public float readFloat();
    
    
    /**
     * Writes a 32-bit IEEE single-precision floating point number (4 bytes)
     * on the current stream position, and advance stream position.
     * @param value
     */
    public void writeFloat(float value);

    
    /**
     * Reads a array of 32-bit IEEE single-precision floating point numbers
     * with the given size, from this stream starting at current position and advance
     * its position.
     * @param count  how many float numbers will be read.
     * @return float[]
     */
    public float[] readFloats(int count);
    
    
    /**
     * Writes the array of 32-bit IEEE single-precision floating point numbers
     * on this stream, starting on current position and advancing its position.
     * @param value
     */
    public void writeFloats(float[] value);
    
    
    /**
     * Reads the specified count of 32-bit IEEE single-precision floating point
     * numbers, starting at current stream position, and writes it on the given buffer
     * at the offset index.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many float numbers will be read.
     */
    public void readFloats(float[] buffer, int offset, int count);
    
    /**
     * Writes a specified count of 32-bit IEEE single-precision floating point numbers
     * on this stream, the numbers are from the given buffer starting at its index
     * and advancing stream position.
     * @param buffer  the buffer to be written.
     * @param offset  the offset on the buffer to get data.
     * @param count  the number of elements that will be written.
     */
    public void writeFloats(float[] buffer, int offset, int count);

    /**
     * Reads 64-bit signed integer (8 bytes) starting at current stream position,
     * and advance its position.
     * @return long
     */
    public long readLong();
    
    
    /**
     * Writes a 64-bit signed integer (8 bytes) at current stream position, advancing its position.
     * @param value
     */
    public void writeLong(long value);

    
    /**
     * Reads the specified count of 64-bit signed integers (8 bytes) from this stream, starting
     * at current stream position, and advance its position.
     * @param count  how many long values will be read.
     * @return long[]
     */
    public long[] readLongs(int count);
    
    
    /**
     * Writes the array of 64-bit signed integers on this stream, advancing stream
     * position.
     * @param value
     */
    public void writeLongs(long[] value);
    
    
    /**
     * Reads a specified count of 64-bit signed integers from this stream, starting
     * at the given buffer offset, and advancing the stream position.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many long values will be read.
     */
    public void readLongs(long[] buffer, int offset, int count);
    
    
    /**
     * Writes the array of 64-bit signed integers on this stream, from the given buffer
     * offset and count elements, and advancing stream position.
     * @param buffer  the buffer to be written.
     * @param offset  the offset on the buffer to get data.
     * @param count  the number of elements that will be written.
     */
    public void writeLongs(long[] buffer, int offset, int count);

    /**
     * Reads 16-bit signed integer (2 bytes) starting at current stream position,
     * and advance its position.
     * @return short
     */
    public short readShort();
    
    
    /**
     * Writes a 16-bit signed integer (2 bytes) at current stream position, advancing its position.
     * @param value
     */
    public void writeShort(short value);

    
    /**
     * Reads the specified count of 16-bit signed integers (2 bytes) from this stream, starting
     * at current stream position, and advance its position.
     * @param count  how many short values will be read.
     * @return short[]
     */
    public short[] readShorts(int count);
    
    
    /**
     * Writes the array of 16-bit signed integers on this stream, advancing stream
     * position.
     * @param value
     */
    public void writeShorts(short[] value);
    
    
    /**
     * Reads a specified count of 16-bit signed integers from this stream, starting
     * at the given buffer offset, and advancing the stream position.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many short values will be read.
     */
    public void readShorts(short[] buffer, int offset, int count);
    
    
    /**
     * Writes the array of 16-bit signed integers on this stream, from the given buffer
     * offset and count elements, and advancing stream position.
     * @param buffer  the buffer to be written.
     * @param offset  the offset on the buffer to get data.
     * @param count  the number of elements that will be written.
     */
    public void writeShorts(short[] buffer, int offset, int count);

    /**
     * Reads the 64-bit IEEE double-precision floating point number (8 bytes)
     * starting at current stream position, and advance stream position.
     * @return double
     */
    public double readDouble();
    
    
    /**
     * Writes a 64-bit IEEE double-precision floating point number (8 bytes)
     * on the current stream position, and advance stream position.
     * @param value
     */
    public void writeDouble(double value);

    
    /**
     * Reads a array of 64-bit IEEE double-precision floating point numbers
     * with the given size, from this stream starting at current position and advance
     * its position.
     * @param count  how many double numbers will be read.
     * @return double[]
     */
    public double[] readDoubles(int count);
    
    
    /**
     * Writes the array of 64-bit IEEE double-precision floating point numbers
     * on this stream, starting on current position and advancing its position.
     * @param value
     */
    public void writeDoubles(double[] value);
    
    
    /**
     * Reads the specified count of 64-bit IEEE double-precision floating point
     * numbers, starting at current stream position, and writes it on the given buffer
     * at the offset index.
     * @param buffer the buffer to receive the element values.
     * @param offset  the offset on the buffer to store results.
     * @param count  how many double numbers will be read.
     */
    public void readDoubles(double[] buffer, int offset, int count);
    
    /**
     * Writes a specified count of 64-bit IEEE double-precision floating point numbers
     * on this stream, the numbers are from the given buffer starting at its index
     * and advancing stream position.
     * @param buffer  the buffer to be written.
     * @param offset  the offset on the buffer to get data.
     * @param count  the number of elements that will be written.
     */
    public void writeDoubles(double[] buffer, int offset, int count);

    /***********************************************
     * The String and object methods...
     ***********************************************/

    /**
     * Reads a <b>Boolean</b> value starting at current stream position and advance
     * its position. A <b>Boolean</b> value is encoded in one byte (1/0 is <b>true</b>
     * or <b>false</b> respectively)
     * @return boolean
     */
    public boolean readBoolean();
    
    
    /**
     * Writes an encoded <b>Boolean</b> value at current stream position and advance
     * its position.
     * @param value
     */
    public void writeBoolean(boolean value);
    
    
    /**
     * Reads one unicode <b>String</b> object at current stream position and advance
     * stream position; a unicode <b>String</b> object is prepended by its <b>Length</b>
     * in <b>7 bits encoded format</b>
     * @return String
     */
    public String readString();
    
    
    /**
     * Writes one unicode <b>String</b> object at current stream position and advance
     * stream position; a unicode <b>String</b> object is prepended by its <b>Length</b>
     * in <b>7 bits encoded format</b>. If <b>null</b> value is passed, a null string
     * will be written.
     * @param value
     */
    public void writeString(String value);
    
    
    /**
     * Reads a unicode null-terminated string, starting at current stream position and
     * advance stream position. If it reaches end of stream without reading a null-chracter
     * a <b>StreamException</b> is raised.
     * @return String
     */
    public String readStringNull();
    
    
    /**
     * Writes a unicode null-terminated string at current stream position and advance
     * stream position.
     * @param value
     */
    public void writeStringNull(String value);
    
    
    /**
     * Does the same as <b>ReadStringNull</b> but returns a ANSI String or ASCII 8-bits
     * character-encoded.
     * @return String
     * @see ReadStringNull
     */
    public String readStringNullAnsi();
    
    
    /**
     * Does the same as <b>ReadStringNull</b> but converts values to ANSI character encoding
     * in 8-bits.
     * @param value
     * @see ReadStringNull
     */
    public void writeStringNullAnsi(String value);
    
    
    /**
     * Does the same as <b>ReadStringNull</b>, but returns a string with values encoded
     * in UTF-8 format.
     * @return String
     * @see ReadStringNull
     */
    public String readUTF();
    
    
    /**
     * Does the same as <b>WriteStringNull</b> but converts values to UTF-8 format.
     * @param value
     * @see WriteStringNull
     */
    public void writeUTF(String value);

    
	/**
	 * <p>
	 * Function:	ReadStringChars
	 * </p><p>
	 * Reads unicode string characters (at current stream position and without the prepended 
	 * <b>Lenght</b>
	 * @param charsLength
	 * @return String 
	 * </p>
	 * <p>
	 * This function returns the resulting string.
	 * </p><p>
	 * Parameters:
	 * </p><p>
	 * charsLength - this <b>Long</b> parameter specifies the size, in characters, to be read.
	 * </p><p>
	 * Remarks:
	 * </p><p>
	 * This function works as <b>Read</b> methods, reading and writing data in an
	 * array of unicode characters (2 bytes each) and advancing its position.
	 * </p><p> 
	 * NOTE: it's up to the user to provide/save the length of the string 
	 * being read.
	 * </p><p>
	 * Example: 
	 * To read 10 unicode characters from the current position: 
	 * MyAppDataStream.ReadStringChars (10)
	 * </p>
     */
    public String readStringChars(int charsLength);

    /**
     * Writes the unicode characters of the string at current stream position, without
     * a prepended length, and advances stream position.
     * @param value
     * @see readStringChars
     */
    public void writeStringChars(String value);
    
    /**
     * Does the same job as <b>readStringChars</b> but the characters returned will be
     * in ANSI encoding, using 7 bits only.
     * @param charsLength
     * @return String 
     * @see readStringChars
     */
    public String readStringCharsAnsi(int charsLength);
    
    /**
     * Does the same as <b>writeStringChars</b> but converts unicode characters into
     * the ANSI form.
     * @param value
     * @see writeStringChars
     */
    public void writeStringCharsAnsi(String value);

}
