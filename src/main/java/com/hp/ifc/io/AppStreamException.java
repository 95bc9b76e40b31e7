package com.hp.ifc.io;

/**
 * Thrown when a value cannot be read from or written to a data stream:
 * unexpected end of stream, failed I/O on the underlying stream, or a value
 * that cannot be streamed or restored.
 * <p>
 * It is unchecked, so the stream methods of {@link IAppDataStream} need no
 * throws clauses.
 *
 * @see AppDataStream
 * @see AppStreamer
 */
public class AppStreamException extends RuntimeException
{
	public static final String REVISION = "$Revision: 1 $";

	public AppStreamException()
	{
		super();
	}

	/**
	 * @param message	the reason of the failure
	 */
	public AppStreamException(String message)
	{
		super(message);
	}
}
