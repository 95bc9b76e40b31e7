package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.util.IAppCancelable;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppVisitor;

/**
 * The extraction visitor object makes the actual run over the object tree and collects the
 * data
 *
 */
public abstract class AppAbstractExtractionVisitor implements IAppVisitor
{
	/**
	 * The consumer must be set before visiting, because the visit methods call it without a null
	 * check.
	 */
	protected IAppExtractionConsumer	consumer			= null;
	protected IAppExtractionMonitor		monitor				= null;
	protected IAppCancelable			cancelableParent	= null;
	protected AppAcesLogWriter			log					= null;

	/**
	 * Nesting level of entity sets, raised in visitEntitySetPre and lowered in visitEntitySetPost;
	 * 1 means inside the top-level set.
	 */
	protected int						depth				= 0;

	/**
     * Implementation must be a IAppCancelable instance to be used to check for cancel state.
     *
     * @param cancelable Parent AppCancelable
     */
	public void setCancelableParent(IAppCancelable cancelable)
	{
		this.cancelableParent = cancelable;
	}

	/**
     * Implementation must return the parent (a IAppCancelable instance to be used to check for cancel state.
     * @return cancelable Parent AppCancelable
     */
	public IAppCancelable getCancelableParent()
	{
		return this.cancelableParent;
	}

	/**
     * This method must specify where to send the collected data.
     *
     * @param consumer must implement the IAppExtractionConsumer interface
     */
	public void setConsumer(IAppExtractionConsumer consumer)
	{
		this.consumer = consumer;
	}

	/**
     * This method must return where to send the collected data.
     *
     * @return the IAppExtractionConsumer receiving the data
     */
	public IAppExtractionConsumer getConsumer()
	{
		return this.consumer;
	}

	/**
     * Implementation must be a IAAppExtractionMonitor instance to be used to check the job's actual progress.
     *
     * @param curState Current job state
     */
	public void setMonitor(IAppExtractionMonitor curState)
	{
		this.monitor = curState;
	}

	/**
     * This method must deliver a monitor object.
     *
     * @return monitor Current job state
     */
	public IAppExtractionMonitor getMonitor()
	{
		return this.monitor;
	}

	/**
     * Implementation must be a AppAcesLogWriter instance to provide logging services for the Extraction process
     *
     * @param log New log
     */
	public void setLogWriter(AppAcesLogWriter log)
	{
		this.log = log;
	}

	/**
     * This method must return the AppAcesLogWriter instance to be used to provide logging services for the Extraction process
     *
     * @return the log writer
     */
	public AppAcesLogWriter getLogWriter()
	{
		return this.log;
	}

	/**
    * Check if a cancel request made and is there is a cancelable parent set.
    *
    * @return true if cancel requested.
    * @see #setCancelableParent
    */
	protected boolean checkCancelRequest()
	{
		// With no cancelable parent set, a cancel is never reported.
		boolean result = false;
		if (cancelableParent != null)
		{
			// 2 is the "cancel requested" state
			if (cancelableParent.getCancelState() == 2)
			{
				result = true;
			}
		}
		return result;
	}

	/**
     * Implementation must start the visit.
     *
     * @param session the session to extract from
     */
	public abstract void start(AppSession session);

	/**
    * This method is called before the visitEntity() code of the AppAbstractExtractionVisitor
    * when starting the visit of an entity.
    * <P>
    * Derived visitlets may need to override this method.
    *
    * @param a_Entity The entity being visited.
    * @see AppAbstractExtractionVisitor#visitEntityPost
    * @see AppAbstractExtractionVisitor#visitEntitySetPre
    * @see AppAbstractExtractionVisitor#visitEntitySetPost
    * @see AppAbstractExtractionVisitor#visitAttributePre
    * @see AppAbstractExtractionVisitor#visitAttribute
    * @see AppAbstractExtractionVisitor#visitAttributePost
    */
	public abstract void visitEntityPre(IAppEntity a_Entity);

	/**
    * This method is called after the visitEntity() code of the AppAbstractExtractionVisitor when ending the
    * visitation of an entity.
    *
    * @param a_Entity The entity being visited.
    * @see AppAbstractExtractionVisitor#visitEntityPre
    * @see AppAbstractExtractionVisitor#visitEntitySetPre
    * @see AppAbstractExtractionVisitor#visitEntitySetPost
    * @see AppAbstractExtractionVisitor#visitAttributePre
    * @see AppAbstractExtractionVisitor#visitAttribute
    * @see AppAbstractExtractionVisitor#visitAttributePost
    */
	public void visitEntityPost(IAppEntity a_Entity)
	{
		// Once a cancel is seen, end events are dropped, so the consumer can receive starts that
		// never get a matching end.
		if (checkCancelRequest() == false)
		{
			consumer.endEntity(a_Entity);

			// Only entities at depth 1 advance the progress counter, and only when a monitor is
			// set.
			if (depth == 1 && monitor != null)
			{
				monitor.incrementItemCounter();
			}
		}
	}

	/**
    * This method is called before the visitEntitySet() code of the AppAbstractExtractionVisitor
    * when starting the visit of an entity set.
    *
    * @param entityset The entity set being visited.
    * @see AppAbstractExtractionVisitor#visitEntityPre
    * @see AppAbstractExtractionVisitor#visitEntityPost
    * @see AppAbstractExtractionVisitor#visitEntitySetPost
    * @see AppAbstractExtractionVisitor#visitAttributePre
    * @see AppAbstractExtractionVisitor#visitAttributePost
    */
	public void visitEntitySetPre(IAppEntitySet entityset)
	{
		if (checkCancelRequest() == false)
		{
			// Depth changes only while not cancelled, so a cancel between Pre and Post leaves it
			// one level too high.
			this.depth++;
			consumer.startEntitySet(entityset);
		}
	}

	/**
    * This method is called after the visitEntitySet() code of the AppAbstractExtractionVisitor
    * when ending the visit of an entity set.
    *
    * @param entityset The entity set being visited.
    * @see #visitEntityPre
    * @see #visitEntityPost
    * @see #visitEntitySetPre
    * @see #visitAttributePre
    * @see #visitAttributePost
    */
	public void visitEntitySetPost(IAppEntitySet entityset)
	{
		if (checkCancelRequest() == false)
		{
			// The end event is sent before depth drops, so it sees the same depth as the matching
			// start.
			consumer.endEntitySet(entityset);
			this.depth--;
		}
	}

	/**
    * This method is called before the visitAttribute() code of the AppAbstractExtractionVisitor
    * when starting the visit of an attribute value.
    *
    * @param attribInfo The attribute being visited.
    * @see #visitEntityPre
    * @see #visitEntityPost
    * @see #visitEntitySetPre
    * @see #visitEntitySetPost
    * @see #visitAttributePost
    */
	public void visitAttributePre(AppAttributeInfo attribInfo)
	{
		if (checkCancelRequest() == false)
		{
			consumer.startAttribute(attribInfo);
		}
	}

	/**
    * This method is called with the value of the attribute being visited.
    *
    * @param attribInfo The attribute being visited.
    * @param attribValue The value of the attribute.
    * @see #visitEntityPre
    * @see #visitEntityPost
    * @see #visitEntitySetPre
    * @see #visitEntitySetPost
    * @see #visitAttributePre
    */
	public void visitAttribute(AppAttributeInfo attribInfo, Object attribValue)
	{
		if (checkCancelRequest() == false)
		{
			consumer.attributeValue(attribInfo, attribValue);
		}
	}

	/**
    * This method is called after the visitAttribute() code of the AppAbstractExtractionVisitor
    * when ending the visit of an attribute value.
    *
    * @param attribInfo The attribute being visited.
    * @see #visitEntityPre
    * @see #visitEntityPost
    * @see #visitEntitySetPre
    * @see #visitEntitySetPost
    * @see #visitAttributePre
    */
	public void visitAttributePost(AppAttributeInfo attribInfo)
	{
		if (checkCancelRequest() == false)
		{
			consumer.endAttribute(attribInfo);
		}
	}

	/**
     * This method must deliver the set of attributes the Extraction Visitor handles for an entity.
     *
     * @param entity The entity being visited.
     * @see #visitEntityPre
    * @see #visitEntityPost
    * @see #visitEntitySetPre
    * @see #visitEntitySetPost
    * @see #visitAttributePost
     */
	public abstract IAppIterator getAttributeIterator(IAppEntity entity);

	/**
     * this Method must return the subset of an entityset for which the Extraction Visitor is responsible.
     *
     * @param entityset Current entityset to retrieve entities from
     * @return set of entities the visitiation code has to visit
     */
	public abstract IAppIterator getEntityIterator(IAppEntitySet entityset);
}
