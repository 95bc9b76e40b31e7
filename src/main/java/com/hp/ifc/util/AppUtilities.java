package com.hp.ifc.util;

import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.util.marshal.AppMarshal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.xml.sax.InputSource;

/**
 * General purpose static helpers: string handling, string/byte conversion,
 * compression, object files, hashing and date conversion.
 */
public final class AppUtilities
{
	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Days from the OLE automation date origin (30 Dec 1899) to 1 Jan 1970.
	 */
	private static final double OLE_DAYS_TO_1970 = 25569.0;

	private static final long MILLIS_PER_DAY = 86400000L;

	/**
	 * Milliseconds from 1 Jan 0001 to 1 Jan 1970; a unit is 100 nanoseconds since 1 Jan 0001.
	 */
	private static final long MILLIS_TO_1970 = 62135596800000L;

	private static final String[] RESERVED_WORDS =
	{
		"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
		"continue", "default", "do", "double", "else", "enum", "extends", "false", "final", "finally",
		"float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long",
		"native", "new", "null", "package", "private", "protected", "public", "return", "short", "static",
		"strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "true", "try",
		"void", "volatile", "while"
	};

	private AppUtilities()
	{
	}

	//--------------------------------------------------------------------
	// 	Strings
	//--------------------------------------------------------------------
	/**
	 * Returns a string with its first character in upper case.
	 */
	public static String capitalize(String s)
	{
		if (s == null || s.length() == 0)
			return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Returns a string with the first character of each word in upper case.
	 */
	public static String capitalizeAllWords(String s)
	{
		if (s == null)
			return null;
		StringBuffer result = new StringBuffer(s.length());
		boolean wordStart = true;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			result.append(wordStart ? Character.toUpperCase(c) : c);
			wordStart = Character.isWhitespace(c);
		}
		return result.toString();
	}

	/**
	 * Replaces every occurrence of a string.
	 *
	 * @param source		the string to search in
	 * @param find			the string to replace
	 * @param replacement	the string to put in its place
	 * @param ignoreCase	true to find occurrences regardless of case
	 * @return the string with all occurrences replaced
	 */
	public static String replace(String source, String find, String replacement, boolean ignoreCase)
	{
		if (source == null || find == null || find.length() == 0)
			return source;

		StringBuffer result = new StringBuffer(source.length());
		int from = 0;
		int idx;
		while ((idx = indexOf(source, find, from, ignoreCase)) >= 0)
		{
			result.append(source.substring(from, idx)).append(replacement);
			from = idx + find.length();
		}
		return result.append(source.substring(from)).toString();
	}

	private static int indexOf(String source, String find, int from, boolean ignoreCase)
	{
		if (!ignoreCase)
			return source.indexOf(find, from);
		for (int i = from; i <= source.length() - find.length(); i++)
		{
			if (source.regionMatches(true, i, find, 0, find.length()))
				return i;
		}
		return -1;
	}

	/**
	 * Removes all white space from a string.
	 */
	public static String stripSpaces(String s)
	{
		if (s == null)
			return null;
		StringBuffer result = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			if (!Character.isWhitespace(s.charAt(i)))
				result.append(s.charAt(i));
		}
		return result.toString();
	}

	/**
	 * Removes leading and trailing blanks (spaces and tabs) from a string.
	 */
	public static String trimBlanks(String s)
	{
		if (s == null)
			return null;
		int start = 0;
		int end = s.length();
		while (start < end && (s.charAt(start) == ' ' || s.charAt(start) == '\t'))
			start++;
		while (end > start && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\t'))
			end--;
		return s.substring(start, end);
	}

	/**
	 * Returns a caption without its '&amp;' accelerator marks; a doubled
	 * '&amp;&amp;' stands for a literal '&amp;'.
	 */
	public static String toCaptionWithoutAmpersand(String caption)
	{
		if (caption == null)
			return null;
		StringBuffer result = new StringBuffer(caption.length());
		for (int i = 0; i < caption.length(); i++)
		{
			char c = caption.charAt(i);
			if (c == '&')
			{
				if (i + 1 < caption.length() && caption.charAt(i + 1) == '&')
				{
					result.append('&');
					i++;
				}
			}
			else
			{
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Returns the unqualified name of a class name.
	 */
	public static String stripClassName(String className)
	{
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * Splits a string into the tokens between delimiters.
	 *
	 * @param s			the string
	 * @param delims	the delimiter characters
	 * @return the tokens
	 */
	public static String[] tokenize(String s, String delims)
	{
		return tokenize(s, delims, false);
	}

	/**
	 * Splits a string into the tokens between delimiters.
	 *
	 * @param s				the string
	 * @param delims		the delimiter characters
	 * @param returnDelims	true to return each delimiter as a token of its own
	 * @return the tokens
	 */
	public static String[] tokenize(String s, String delims, boolean returnDelims)
	{
		StringTokenizer st = new StringTokenizer(s, delims, returnDelims);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = st.nextToken();
		return tokens;
	}

	/**
	 * Checks if a word is a reserved word of the Java language.
	 */
	public static boolean getReservedWord(String word)
	{
		for (int i = 0; i < RESERVED_WORDS.length; i++)
		{
			if (RESERVED_WORDS[i].equals(word))
				return true;
		}
		return false;
	}

	/**
	 * Checks if a string is a valid Java identifier.
	 */
	public static boolean getJavaIdentifier(String s)
	{
		if (s == null || s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0)))
			return false;
		for (int i = 1; i < s.length(); i++)
		{
			if (!Character.isJavaIdentifierPart(s.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Compares two strings; null equals null.
	 */
	public static boolean stringsEqual(String s1, String s2)
	{
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * Compares two objects; null equals null and arrays are equal when their
	 * elements are.
	 */
	public static boolean equals(Object o1, Object o2)
	{
		if (o1 == o2)
			return true;
		if (o1 == null || o2 == null)
			return false;
		if (o1.getClass().isArray() && o2.getClass().isArray())
		{
			int len = Array.getLength(o1);
			if (len != Array.getLength(o2))
				return false;
			for (int i = 0; i < len; i++)
			{
				if (!equals(Array.get(o1, i), Array.get(o2, i)))
					return false;
			}
			return true;
		}
		return o1.equals(o2);
	}

	/**
	 * Returns the string form of a value; arrays show their elements.
	 */
	public static String toString(Object o)
	{
		if (o == null || !o.getClass().isArray())
			return String.valueOf(o);

		StringBuffer result = new StringBuffer("[");
		int len = Array.getLength(o);
		for (int i = 0; i < len; i++)
		{
			if (i > 0)
				result.append(", ");
			result.append(toString(Array.get(o, i)));
		}
		return result.append(']').toString();
	}

	//--------------------------------------------------------------------
	// 	String/byte conversion
	//--------------------------------------------------------------------
	/**
	 * Converts a string into bytes, the inverse of toString(byte[]).
	 * <p>
	 * Characters are encoded in UTF-8, except unpaired surrogates U+DC80 to
	 * U+DCFF, which toString(byte[]) makes of bytes that are no UTF-8: each
	 * becomes its byte again. So any bytes converted to a string and back
	 * stay the same, as binary data carried in a string needs.
	 */
	public static byte[] toByteArray(String s)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length() + 16);
		int start = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c >= '\uDC80' && c <= '\uDCFF' && (i == 0 || !Character.isHighSurrogate(s.charAt(i - 1))))
			{
				byte[] run = s.substring(start, i).getBytes(StandardCharsets.UTF_8);
				bytes.write(run, 0, run.length);
				bytes.write(c & 0xff);
				start = i + 1;
			}
		}
		byte[] run = s.substring(start).getBytes(StandardCharsets.UTF_8);
		bytes.write(run, 0, run.length);
		return bytes.toByteArray();
	}

	/**
	 * Converts bytes into a string, the inverse of toByteArray(String).
	 * <p>
	 * The bytes are decoded as UTF-8; a byte that is not part of a valid
	 * UTF-8 sequence becomes the character U+DC00 + byte.
	 */
	public static String toString(byte[] bytes)
	{
		CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
			.onMalformedInput(CodingErrorAction.REPORT)
			.onUnmappableCharacter(CodingErrorAction.REPORT);
		ByteBuffer in = ByteBuffer.wrap(bytes);
		CharBuffer out = CharBuffer.allocate(bytes.length);
		while (true)
		{
			CoderResult result = decoder.decode(in, out, true);
			if (result.isError())
			{
				for (int i = 0; i < result.length(); i++)
					out.put((char)(0xDC00 | (in.get() & 0xff)));
			}
			else
			{
				break;
			}
		}
		decoder.flush(out);
		out.flip();
		return out.toString();
	}

	//--------------------------------------------------------------------
	// 	Compression
	//--------------------------------------------------------------------
	/**
	 * Compresses bytes (raw deflate).
	 *
	 * @param bytes the data
	 * @return the compressed data, restored by unzip
	 */
	public static byte[] zip(byte[] bytes)
	{
		Deflater deflater = AppZipManager.getADeflater();
		try
		{
			deflater.setInput(bytes);
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, bytes.length / 4));
			byte[] buf = new byte[4096];
			while (!deflater.finished())
			{
				int n = deflater.deflate(buf);
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
		finally
		{
			AppZipManager.returnDeflater(deflater);
		}
	}

	/**
	 * Decompresses bytes compressed by zip.
	 *
	 * @param bytes the compressed data
	 * @return the data
	 * @exception AppStreamException the data are not valid compressed data
	 */
	public static byte[] unzip(byte[] bytes)
	{
		Inflater inflater = AppZipManager.getAnInflater();
		try
		{
			inflater.setInput(bytes);
			ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 4);
			byte[] buf = new byte[4096];
			while (!inflater.finished())
			{
				int n = inflater.inflate(buf);
				if (n == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary()))
					throw new AppStreamException("Unzip failed: incomplete data.");
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
		catch (DataFormatException e)
		{
			throw new AppStreamException("Unzip failed: " + e.getMessage());
		}
		finally
		{
			AppZipManager.returnInflater(inflater);
		}
	}

	//--------------------------------------------------------------------
	// 	Objects and files
	//--------------------------------------------------------------------
	/**
	 * Saves a value to a file, written with the AppStreamer.
	 *
	 * @param o		the value
	 * @param file	the file, replaced if it exists
	 * @exception IOException the file cannot be written or the value cannot be streamed
	 */
	public static void saveObject(Object o, String file) throws IOException
	{
		AppDataStream stream = new AppDataStream(new BufferedOutputStream(new FileOutputStream(file)));
		try
		{
			AppStreamer.writeValue(stream, o);
			stream.close();
		}
		catch (AppStreamException e)
		{
			try
			{
				stream.close();
			}
			catch (AppStreamException ignore)
			{
			}
			throw new IOException("Cannot save object to " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Loads a value saved by saveObject.
	 *
	 * @param file	the file
	 * @return the value
	 * @exception IOException the file cannot be read or holds no valid value
	 */
	public static Object loadObject(String file) throws IOException
	{
		AppDataStream stream = new AppDataStream(new BufferedInputStream(new FileInputStream(file)));
		try
		{
			return AppStreamer.readValue(stream);
		}
		catch (AppStreamException e)
		{
			throw new IOException("Cannot load object from " + file + ": " + e.getMessage());
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Makes a deep copy of a marshallable object by marshalling it and
	 * unmarshalling a new instance of its class.
	 *
	 * @param o the object
	 * @return the copy
	 * @exception IOException the object cannot be marshalled or restored
	 */
	public static Object clone(AppMarshal o) throws IOException
	{
		AppMemoryStream stream = new AppMemoryStream();
		o.marshal(stream);
		stream.setPosition(0L);
		try
		{
			AppMarshal copy = (AppMarshal)o.getClass().getDeclaredConstructor().newInstance();
			copy.unmarshal(stream);
			return copy;
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException("Cannot clone " + o.getClass().getName() + ": " + e);
		}
	}

	/**
	 * Converts a value into text: it is written with the AppStreamer and the
	 * bytes are Base64 encoded.
	 *
	 * @param o the value
	 * @return the text, restored by serializedStringToObject
	 */
	public static String objectToSerializedString(Object o)
	{
		AppMemoryStream stream = new AppMemoryStream();
		AppStreamer.writeValue(stream, o);
		return AppBase64.encode(stream.toByteArray());
	}

	/**
	 * Restores a value from the text made by objectToSerializedString.
	 *
	 * @param s the text
	 * @return the value
	 */
	public static Object serializedStringToObject(String s)
	{
		return AppStreamer.readValue(new AppMemoryStream(AppBase64.decode(s)));
	}

	/**
	 * Writes text to a file, replacing its content.
	 *
	 * @param file	the file
	 * @param text	the text
	 * @exception AppStreamException the file cannot be written
	 */
	public static void writeToFile(String file, StringBuffer text)
	{
		try
		{
			FileWriter writer = new FileWriter(file);
			try
			{
				writer.write(text.toString());
			}
			finally
			{
				writer.close();
			}
		}
		catch (IOException e)
		{
			throw new AppStreamException("Write failed: " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Returns an XML input source reading a file.
	 */
	public static InputSource toInputSource(File file)
	{
		return new InputSource(file.toURI().toString());
	}

	//--------------------------------------------------------------------
	// 	Stack traces
	//--------------------------------------------------------------------
	/**
	 * Returns the stack trace of a throwable as text.
	 */
	public static String getStackTrace(Throwable t)
	{
		StringWriter text = new StringWriter();
		PrintWriter writer = new PrintWriter(text);
		t.printStackTrace(writer);
		writer.flush();
		return text.toString();
	}

	/**
	 * Returns the stack trace of the calling thread as text.
	 */
	public static String getStackTraceText()
	{
		return getStackTrace(new Throwable("Stack trace"));
	}

	//--------------------------------------------------------------------
	// 	Hashing
	//--------------------------------------------------------------------
	public static int hash(long value)
	{
		return (int)(value ^ (value >>> 32));
	}

	public static int hash(int h1, int h2)
	{
		return AppHashTable.combine(h1, h2);
	}

	public static int hash(int h1, int h2, int h3, int h4)
	{
		return hash(hash(hash(h1, h2), h3), h4);
	}

	public static int hash(int h1, int h2, int h3, int h4, int h5)
	{
		return hash(hash(h1, h2, h3, h4), h5);
	}

	//--------------------------------------------------------------------
	// 	Dates
	//--------------------------------------------------------------------
	/**
	 * Converts a date into an OLE automation date: days since 30 Dec 1899
	 * (UTC), the fraction being the time of day.
	 */
	public static double dateToDouble(Date date)
	{
		return date.getTime() / (double)MILLIS_PER_DAY + OLE_DAYS_TO_1970;
	}

	/**
	 * Converts an OLE automation date into a date.
	 */
	public static Date doubleToDate(double value)
	{
		return new Date(Math.round((value - OLE_DAYS_TO_1970) * MILLIS_PER_DAY));
	}

	/**
	 * Converts an OLE automation date into a date.
	 */
	public static Date doubleToDate(Double value)
	{
		return doubleToDate(value.doubleValue());
	}

	/**
	 * Converts milliseconds since 1 Jan 1970 into units of 100 nanoseconds
	 * since 1 Jan 0001.
	 */
	public static long millisToUnits(long millis)
	{
		return (millis + MILLIS_TO_1970) * 10000L;
	}

	/**
	 * Converts units of 100 nanoseconds since 1 Jan 0001 into milliseconds
	 * since 1 Jan 1970.
	 */
	public static long unitsToMillis(long units)
	{
		return units / 10000L - MILLIS_TO_1970;
	}
}
