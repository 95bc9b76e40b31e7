package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

/**
*	This is an interface for data provider objects. These are connected to a Data
*	Consumer, IAppDataConsumer, and can be used for retrieval of data that
*	can be stored by those consumer objects.<br>
*
*	Objects of this interface should be able to be used to retrieve multiple
*	objects and a count from a database. They also provide per-table information
*	about the entity they work with. It is assumed multiple objects consume data
*	from the Provider, and the Provider is supposed to keep a state for each
*	one of those objects.
*/
public interface IAppDataProvider {
	/**
	 * Inherited by implementers like any interface field, so it clashes with
	 * IAppDataConsumer.REVISION in a class that implements both. find, getListWhere and count take
	 * the consumer so that the provider can keep state per consumer. getEntityInfo takes no
	 * consumer argument.
	 */
	public static final String REVISION = "$Revision: 1 $";

	/*
	*	Read an entity set based on a given selection. The DataConsumer must still
	*	set the result returned by the Provider, this method just asks about that.<br>
	*
	*	Parameters sent to this method could be null, to specify some default
	*	functionality the Provider shall perform.
	*
	*	@param		con			The IAppDataConsumer object. This is important to be able to
	*							track state.
	*	@param		sel			The AppAttributeSelection to send to the DataStore. This
	*							specifies the kind of result expected, as well as what attributes
	*							to fetch.
	*	@param		where		The AppWhere to give to the DataStore. This object specifies
	*							what conditions on exactly which rows to return.
	*	@return		A filled-in IAppEntitySet.
	*/
	public IAppEntitySet find(IAppDataConsumer con, AppAttributeSelection sel, AppWhere where);

	/*
	*	Retrieve the where clause for a listbox if a where clause is stored.
	*
	*	Parameters sent to this method can also be null to specify some default
	*	functionality the Provider shall perform.
	*
	*	@param	con		The DataConsumer whose state will be remembered.
	*	@param	old		An object allocated by the caller if extra Where's are specified.
	*
	*	@return	Reference to the where in question.
	*/
	public AppWhere getListWhere(IAppDataConsumer con, AppWhere old);

	/*
	*	Count entities matching the given criterias.
	*
	*	Parameters sent to this method could be null, to specify some default
	*	functionality the Provider shall perform.
	*
	*	@param	con		The IAppDataConsumer, requiring the value.
	*	@param	w		The where clause, containing the needed information to
	*					be able to find a limited range of data.
	*	@return			The number of entries requested.
	*/
	public int count(IAppDataConsumer con, AppWhere w);

	/*
	*	Get the entity information for this provider.<br>
	*
	*	Note - The object returned from this method must not be modified.
	*/
	public AppEntityInfo getEntityInfo();
}
