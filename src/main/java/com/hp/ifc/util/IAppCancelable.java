package com.hp.ifc.util;

/**
 * It specifies how to cancel a running job.
 *
 */
public interface IAppCancelable {

    /** No request has been made. */
    public static final int NOT_CANCELLED = 0;

    /** The cancel request was rejected. */
    public static final int REJECTED = 1;
    
    /** The receipt of a cancel request, but not yet completed*/
    public static final int REQUESTED = 2;

    /** The operation has been cancelled.*/
    public static final int CANCELLED = 3;

    /**
     * Method to call if a user wants to cancel a running job.
     *
     * @param fromCallback The callback where the cancel request came from.
     *
     * @return The response to the cancel request. One of the following values:
     * <ul> 
     *  <li> NOT_CANCELLED: No cancel request has been made.
     *  <li> REJECTED: The cancel request was rejected.
     *  <li> REQUESTED: The request for cancellation has been received,
     *                  but has not yet been completed.
     *  <li> CANCELLED: The operation has been cancelled.
     * </ul>
     */
    public int cancel(Object fromCallback);

    /**
     * Return the value of the last request. This value changes asynchronously,
     * so it should be interrogated from time to time.
     */
    public int getCancelState();
}
