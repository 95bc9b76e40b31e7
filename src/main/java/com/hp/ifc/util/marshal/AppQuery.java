package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;

import java.io.IOException;

//------------------------------------------------------------------------------
/**
* An <code>AppQuery</code> is one request on the records of an entity that
* is sent to the application server: a select (find and count), an insert,
* an update or a delete.
* <ul>
* <li>A select carries the selection of the attributes to return and an
*     <code>AppWhere</code> with the condition on the records.</li>
* <li>An insert carries the attribute values of the new record.</li>
* <li>An update carries the new attribute values and an <code>AppIdSet</code>
*     with the IDs of the records and their lock sequences.</li>
* <li>A delete carries the <code>AppIdSet</code> of the records.</li>
* </ul>
* The where of an update or a delete is its <code>AppIdSet</code>, so
* <code>getWhere</code> returns an <code>AppMarshal</code>.
*
* @see AppWhere
* @see AppIdSet
* @version $Revision: 1 $
*/
//------------------------------------------------------------------------------
public final class AppQuery extends AppMarshal
{
	public static final String REVISION = "$Revision: 1 $";

	/** query type: read records */
	public static final int SELECT = 0;
	/** query type: add a record */
	public static final int INSERT = 1;
	/** query type: change records */
	public static final int UPDATE = 2;
	/** query type: remove records */
	public static final int DELETE = 3;

	private static int defaultLocale = 0;

	private int type = SELECT;
	private AppOID entityID;
	private AppAttributeSelection selection;
	private AppMarshal where;
	private AppAttributeValues values;
	private boolean authorization = true;
	private int locale = defaultLocale;

	/**
	 * Creates an empty select query.
	 */
	public AppQuery()
	{
	}

	/**
	 * Sets the locale that new queries are made in; the server reads
	 * language dependent values in it.
	 * @param lcid the locale id
	 */
	public static void setDefaultLocale(int lcid)
	{
		defaultLocale = lcid;
	}

	/**
	 * Makes this a select of records of an entity.
	 * @param entityID the entity
	 * @param selection the attributes to return
	 * @param where the condition on the records, null for all records
	 */
	public void setSelectQuery(AppOID entityID, AppAttributeSelection selection, AppWhere where)
	{
		this.type = SELECT;
		this.entityID = entityID;
		this.selection = selection;
		this.where = where;
		this.values = null;
	}

	/**
	 * Makes this an insert of a record.
	 * @param entityID the entity
	 * @param values the attribute values of the new record
	 */
	public void setInsertQuery(AppOID entityID, AppAttributeValues values)
	{
		this.type = INSERT;
		this.entityID = entityID;
		this.selection = null;
		this.where = null;
		this.values = values;
	}

	/**
	 * Makes this an update of records.
	 * @param entityID the entity
	 * @param values the new attribute values
	 * @param ids the IDs of the records with their lock sequences
	 */
	public void setUpdateQuery(AppOID entityID, AppAttributeValues values, AppIdSet ids)
	{
		this.type = UPDATE;
		this.entityID = entityID;
		this.selection = null;
		this.where = ids;
		this.values = values;
	}

	/**
	 * Makes this a delete of records.
	 * @param entityID the entity
	 * @param ids the IDs of the records with their lock sequences
	 */
	public void setDeleteQuery(AppOID entityID, AppIdSet ids)
	{
		this.type = DELETE;
		this.entityID = entityID;
		this.selection = null;
		this.where = ids;
		this.values = null;
	}

	/**
	 * Returns the query type: <code>SELECT</code>, <code>INSERT</code>,
	 * <code>UPDATE</code> or <code>DELETE</code>.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Returns the entity the query is on.
	 */
	public AppOID getEntityID()
	{
		return entityID;
	}

	/**
	 * Returns the attributes a select returns.
	 */
	public AppAttributeSelection getSelection()
	{
		return selection;
	}

	/**
	 * Returns the condition of the query: an <code>AppWhere</code> for a select,
	 * an <code>AppIdSet</code> for an update or a delete, null for an insert.
	 */
	public AppMarshal getWhere()
	{
		return where;
	}

	/**
	 * Replaces the where of a select.
	 */
	public void setWhere(AppWhere where)
	{
		this.where = where;
	}

	/**
	 * Returns the attribute values of an insert or an update.
	 */
	public AppAttributeValues getValues()
	{
		return values;
	}

	/**
	 * Sets whether the server limits the records to those the role of the
	 * session may see (true by default).
	 */
	public void setAuthorization(boolean authorization)
	{
		this.authorization = authorization;
	}

	/**
	 * Returns whether the server limits the records to those the role of the session may see.
	 */
	public boolean useAuthorization()
	{
		return authorization;
	}

	/**
	 * Returns the locale the query was made in.
	 */
	public int getLocale()
	{
		return locale;
	}

	/**
	 * Write the query to the specified stream.
	 * @param strm The stream to marshal into
	 */
	public void marshal(IAppDataStream strm) throws IOException
	{
		strm.writeInt(1);
		strm.writeInt(type);
		writeValue(strm, entityID);
		writeValue(strm, selection);
		writeValue(strm, where);
		writeValue(strm, values);
		strm.writeBoolean(authorization);
		strm.writeInt(locale);
	}

	/**
	 * Read the query from the specified stream.
	 * @param strm The stream to unmarshal from
	 */
	public void unmarshal(IAppDataStream strm) throws IOException, ClassNotFoundException
	{
		strm.readInt();
		type = strm.readInt();
		entityID = (AppOID) readValue(strm);
		selection = (AppAttributeSelection) readValue(strm);
		where = (AppMarshal) readValue(strm);
		values = (AppAttributeValues) readValue(strm);
		authorization = strm.readBoolean();
		locale = strm.readInt();
	}
}
/* end of file */
