package com.hp.ifc.sys;

// ---------------------------------------------------------------------------
/**
* Event sent by <code>AppSystem</code> to its <code>IAppSystemListener</code>s.
* The reason is one of: 1 started, 2 shutting down, 3 connected to the server,
* 4 disconnected from the server, 5 connecting (with a message).
*/
// ---------------------------------------------------------------------------
public final class AppSystemEvent {

	/**
	 * reason for this event
	 */
	public final int reason;

	/**
	 * message sent with the event, or null
	 */
	public final String message;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Constructs an event
	 *
	 * @param reason reason
	 */
	AppSystemEvent(int reason)
	{
		this(reason, null);
	}

	/**
	 * Constructs an event with a message
	 *
	 * @param reason  reason
	 * @param message message
	 */
	AppSystemEvent(int reason, String message)
	{
		this.reason = reason;
		this.message = message;
	}
}
