package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;

/**
*	This is an interface for an object that uses a data provider, basically meaning
*	that it retrieves data from it. The methods supplied here give access to the 
*	modification and retrieval of settings for this relationship.<br>
*
*	Objects implementing this interface must store their data provider's reference
*	and return it when requested.
*/

public interface IAppDataConsumer {
	/**
	 * Fields in an interface are implicitly public static final, so every implementer inherits
	 * this constant. IAppDataProvider declares a REVISION field of its own. A class that
	 * implements both interfaces cannot use a bare REVISION without a compile error and must write
	 * IAppDataConsumer.REVISION or IAppDataProvider.REVISION.
	 */
	public static final String REVISION = "$Revision: 1 $";

	/**
	*	Set the data provider for this consumer.<br>
	*
	*	This method should probably not be used by other objects than the consumer
	*	itself. Objects that call named method should only use it if they can make
	*	sure the whole state of the data consumer will still be intact.<br>
	*
	*	@param dataprovider The object which actually services as data provider.
	*/
	public void setDataProvider(IAppDataProvider dataprovider);
	/**
	*	Get the data provider for this consumer.<br>
	*
	*	If setDataProvider() has been called before, and not overwritten by another
	*	call with another object, that object shall be returned.<br>
	*	If a specific implementation requires some default value, such value may
	*	be returned by this method. If not, null should be returned.
	*/
	public IAppDataProvider getDataProvider();

	/**
	*	Get the entity information for this data consumer.<br>
	*
	*	If setEntityInfo() has been called before, and nor overwritten by another
	*	call, that object shall be returned.<br>
	*	IF a specific implementation requires some default value, such value may
	*	be returned by this method. If not, null should be returned.
	*	<br><br>
	*	Note - The object returned above must not be modified unless the
	*	object is contractually the same flyweight object as the one returned
	*	by the data consumer in question.
	*/
	public AppEntityInfo getEntityInfo();
	/*
	*	Set the entity information for this consumer.<br>
	*
	*	This method should not be used by other objects than the consumer itself.
	*	Objects that call such method should only use it if they can make sure
	*	the whole state of the data consumer will still be intact.
	*/
	public void setEntityInfo(AppEntityInfo info);
}
