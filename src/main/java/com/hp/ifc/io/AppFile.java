package com.hp.ifc.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A file of the file system. Besides the java.io.File behaviour it offers
 * static helpers working on path names, and it can be opened to read or
 * write its content through an IAppDataStream.
 * <pre>
 *	AppFile f = AppFile.openRead(name);
 *	IAppDataStream stream = f.getReader();
 *	...
 *	stream.close();
 *	f.close();
 * </pre>
 *
 * @version $Revision: 1 $
 */
public class AppFile extends File
{
	public static final String REVISION = "$Revision: 1 $";

	/**
	 * File mode: create the file, truncating it if it exists, and open it
	 * for writing.
	 */
	public static final int FILEMODE_CREATE = 2;

	/**
	 * File mode: open an existing file for reading; fails if the file does
	 * not exist.
	 */
	public static final int FILEMODE_OPEN = 3;

	private RandomAccessFile handle;	// the open file, null when not opened
	private AppDataStream reader;		// stream given out by getReader()
	private AppDataStream writer;		// stream given out by getWriter()

	/**
	 * Constructs a file object for a path; the path is made canonical.
	 * The file is not opened.
	 * @param name path of the file or directory
	 * @exception IOException the path cannot be resolved
	 */
	public AppFile(String name) throws IOException
	{
		super(new File(name).getCanonicalPath());
	}

	/**
	 * Constructs a file object for a path and opens the file.
	 * @param name path of the file
	 * @param mode FILEMODE_OPEN or FILEMODE_CREATE
	 * @exception IOException the file cannot be opened in that mode
	 */
	public AppFile(String name, int mode) throws IOException
	{
		this(name);

		if (mode == FILEMODE_OPEN)
		{
			if (!isFile())
				throw new FileNotFoundException(getPath());
			handle = new RandomAccessFile(this, "r");
		}
		else if (mode == FILEMODE_CREATE)
		{
			handle = new RandomAccessFile(this, "rw");
			handle.setLength(0);
		}
		else
		{
			throw new IOException("Invalid file mode: " + mode);
		}
	}

	//--------------------------------------------------------------------
	// 	Open file
	//--------------------------------------------------------------------
	/**
	 * Opens an existing file for reading.
	 * @param name path of the file
	 * @return the opened file
	 * @exception IOException the file does not exist or cannot be read
	 */
	public static AppFile openRead(String name) throws IOException
	{
		return new AppFile(name, FILEMODE_OPEN);
	}

	/**
	 * Creates a file, or truncates an existing one, and opens it for writing.
	 * @param name path of the file
	 * @return the opened file
	 * @exception IOException the file cannot be created
	 */
	public static AppFile create(String name) throws IOException
	{
		return new AppFile(name, FILEMODE_CREATE);
	}

	/**
	 * Returns a stream reading the content of the opened file from its start.
	 * @return the stream
	 */
	public IAppDataStream getReader()
	{
		if (reader == null)
			reader = new AppDataStream(Channels.newInputStream(getHandle().getChannel()));
		return reader;
	}

	/**
	 * Returns a stream writing the content of the opened file.
	 * @return the stream
	 */
	public IAppDataStream getWriter()
	{
		if (writer == null)
			writer = new AppDataStream(Channels.newOutputStream(getHandle().getChannel()));
		return writer;
	}

	/**
	 * Closes the file. Data still buffered by the writer stream is written
	 * first; the streams given out are closed with it.
	 */
	public void close()
	{
		try
		{
			if (writer != null)
				writer.close();
			if (reader != null)
				reader.close();
			if (handle != null)
				handle.close();
		}
		catch (IOException e)
		{
			throw new AppStreamException("Close failed: " + getPath());
		}
		finally
		{
			handle = null;
		}
	}

	private RandomAccessFile getHandle()
	{
		if (handle == null)
			throw new AppStreamException("File not open: " + getPath());
		return handle;
	}

	//--------------------------------------------------------------------
	// 	Path names
	//--------------------------------------------------------------------
	/**
	 * Appends a separator to a path unless it already ends with one.
	 * @param path a directory path
	 * @return the path ending with a separator
	 */
	public static String addSeparator(String path)
	{
		if (path.endsWith("/") || path.endsWith(separator))
			return path;
		return path + separator;
	}

	/**
	 * Combines a directory and a name into a path.
	 * @param directory the directory
	 * @param name name of a file in that directory
	 * @return the path of the file
	 */
	public static String combine(String directory, String name)
	{
		return addSeparator(directory) + name;
	}

	/**
	 * Returns the directory part of a path: everything before the last
	 * separator. A path without a separator lies in the current directory.
	 * @param path path of a file
	 * @return the directory, without a trailing separator
	 */
	public static String getDirectory(String path)
	{
		int idx = Math.max(path.lastIndexOf('/'), path.lastIndexOf(separatorChar));
		if (idx < 0)
			return new File("").getAbsolutePath();
		if (idx == 0)
			return path.substring(0, 1);
		return path.substring(0, idx);
	}

	/**
	 * Returns the extension of the file name of a path, with its dot.
	 * @param path path of a file
	 * @return the extension, e.g. ".xml", or null if the name has none
	 */
	public static String getExtension(String path)
	{
		String name = getName(path);
		int idx = name.lastIndexOf('.');
		if (idx <= 0)
			return null;
		return name.substring(idx);
	}

	/**
	 * Returns the absolute, normalized form of a path.
	 * @param path a path
	 * @return the full path
	 */
	public static String getFullPath(String path)
	{
		return Paths.get(path).toAbsolutePath().normalize().toString();
	}

	/**
	 * Returns the file name part of a path, after its last '/' or '\'.
	 * @param path a path
	 * @return the name of the file or directory
	 */
	public static String getName(String path)
	{
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	//--------------------------------------------------------------------
	// 	File system operations
	//--------------------------------------------------------------------
	/**
	 * Checks if a file or directory exists.
	 * @param path a path
	 * @return true if it exists
	 */
	public static boolean exists(String path)
	{
		return new File(path).exists();
	}

	/**
	 * Checks if a path names an existing regular file.
	 * @param path a path
	 * @return true if it is a file, false if it is missing or not a file
	 * @exception IOException the file attributes cannot be read
	 */
	public static boolean isFile(String path) throws IOException
	{
		try
		{
			return Files.readAttributes(Paths.get(path), BasicFileAttributes.class).isRegularFile();
		}
		catch (NoSuchFileException e)
		{
			return false;
		}
	}

	/**
	 * Copies a file, replacing the target.
	 * @param source the file to copy
	 * @param target the file to copy to
	 * @exception IOException the copy failed
	 */
	public static void copy(String source, String target) throws IOException
	{
		Files.copy(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Renames (moves) a file.
	 * @param source the file to rename
	 * @param target the new name
	 * @exception IOException the rename failed, e.g. the target exists
	 */
	public static void rename(String source, String target) throws IOException
	{
		Files.move(Paths.get(source), Paths.get(target));
	}

	/**
	 * Deletes a file.
	 * @param path the file
	 * @exception IOException the file does not exist or cannot be deleted
	 */
	public static void delete(String path) throws IOException
	{
		Files.delete(Paths.get(path));
	}

	/**
	 * Creates a directory together with its missing parents.
	 * @param path the directory
	 * @exception IOException the directory cannot be created
	 */
	public static void createDirectories(String path) throws IOException
	{
		Files.createDirectories(Paths.get(path));
	}

	/**
	 * Removes an empty directory.
	 * @param path the directory
	 * @exception IOException the directory does not exist, is not empty or cannot be removed
	 */
	public static void removeDirectory(String path) throws IOException
	{
		File dir = new File(path);
		if (!dir.isDirectory())
			throw new IOException("Not a directory: " + path);
		Files.delete(dir.toPath());
	}
}
