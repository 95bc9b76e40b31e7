package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.graph.AppGraph;
import com.hp.ifc.util.marshal.IAppIterator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Orders export views so that filter views follow a graph built from associations and entity
 * relations; non-filter views keep their input order and come before all filters.
 */
public class AppAcesAutoSequencer
{

	private AppList	constraints;

	public AppAcesAutoSequencer()
	{
		constraints = new AppList();
	}

	/** This method returns false if the Path Item Order is ok */
	public boolean checkOrder(AppList exportViewInfos)
	{
		// topoCheck gets the filter entity IDs in reversed list order; a true result means the
		// order does not fit the graph.
		Vector vListOfExportViewEntityIds = getReversedListOfExportViewEntityIds(exportViewInfos);

		AppGraph graph = initGraph(exportViewInfos);

		boolean result = graph.topoCheck(vListOfExportViewEntityIds);

		return result;
	}

	/**
     * This is the automatic sequencer.
     */
	public AppList autoOrder(AppList in)
	{
		Vector vListOfExportViewEntityIds = getReversedListOfExportViewEntityIds(in);

		AppGraph graph = initGraph(in);

		// A true result, the value checkOrder also reports, makes this method return null instead
		// of an ordering.
		boolean isInconsistent = graph.topoCheck(vListOfExportViewEntityIds);
		if (isInconsistent)
		{
			return null;
		}
		else
		{
			Vector sorted = graph.topoSort();

			AppList orderedList = new AppList();

			//first add all non-filter items to orderedList
			for (Enumeration e = in.getItemEnumerator(); e.hasMoreElements();)
			{
				AppAbstractExportViewInfo item = (AppAbstractExportViewInfo)e.nextElement();
				if (!(item instanceof AppExportViewInfoFilter))
				{
					orderedList.addItem ( item );
				}
			}

			//reverse sorted and search in in to add it to orderedList
			for (int i = sorted.size() - 1; i >= 0; i--)
			{
				AppOID id = (AppOID)sorted.elementAt(i);
				for (Enumeration e = in.getItemEnumerator(); e.hasMoreElements();)
				{
					AppAbstractExportViewInfo item = (AppAbstractExportViewInfo)e.nextElement();
					if (item instanceof AppExportViewInfoFilter)
					{
						AppExportViewInfoFilter filter = (AppExportViewInfoFilter)item;
						if (filter.getEntityInfo().getID().equals(id))
						{
							orderedList.addItem ( filter );
						}
					}
				}
			}
			// In debug builds a size mismatch or a missing item throws AppException instead of
			// returning the list.
			if (AppCompilerDirectives.DEBUG)
			{
				//DEBUG{
				if (orderedList.getSize() == in.getSize())
				{
					AppDebug.println("The new (reversed)path order:");
					for (int i = orderedList.getSize() - 1; i >= 0; i--)
					{
						Object item = orderedList.getItem(i);
						if (item instanceof AppExportViewInfoFilter)
						{
							AppExportViewInfoFilter filter = (AppExportViewInfoFilter)item;
							AppDebug.println("ID: " + filter.getID() + " " + filter.getName() + "(" + filter.getEntityInfo().getName() + ")");
						}
						if (!in.containsItem(orderedList.getItem ( i )))
						{
							throw new AppException("OrderedList.item(" + i + ") cannot be found in OriginalList");
						}
						if (!orderedList.containsItem( in.getItem ( i ) ))
						{
							throw new AppException("OriginalList.item(" + i + ") cannot be found in OrderedList");
						}
					}
					return orderedList;
				}
				else
				{
					throw new AppException("OrderedList.size != OriginalList.size");
				}
			}
			else
			{
				//DEBUG}
				return orderedList;
			}
		}
	}

	/**
     * This operation returns the reverse path order
     */
	private Vector getReversedListOfExportViewEntityIds(AppList allExportItems)
	{
		//get the exportviewentityid's from allExportItems and reverse the order
		Vector idsPath = new Vector();
		AppDebug.println("Current (reversed)path order:");
		// Walking from the last item to the first gives the filter entity IDs in reverse list
		// order; non-filter views are left out.
		for (int i = allExportItems.getSize() - 1; i >= 0; i--)
		{
			AppAbstractExportViewInfo item = (AppAbstractExportViewInfo)allExportItems.getItem(i);
			if (item instanceof AppExportViewInfoFilter)
			{
				AppExportViewInfoFilter filter = (AppExportViewInfoFilter)item;
				idsPath.addElement(((AppExportViewInfoFilter)item).getEntityInfo().getID());
				AppDebug.println("ID: " + filter.getID() + " " + filter.getName() + "(" + filter.getEntityInfo().getName() + ")");
			}
		}
		return idsPath;
	}

	/**
	 * Vertices are only the IDs that occur in some edge, so a filter with no edges is not in the
	 * graph.
	 */
	private AppGraph initGraph(AppList exportViewInfos)
	{
		AppList edges = new AppList();

		// create associate entity edges
		determineAssociateEdges(edges, exportViewInfos);

		// create relation edges
		determineRelationalEdges(edges, exportViewInfos);

		//determine vertices
		Vector vertices = createVerticesOfEdges(edges);

		if (AppCompilerDirectives.DEBUG)
		{
			//DEBUG{ 
			AppDebug.println("The vertices are:");
			for (int i = 0; i < vertices.size(); i++)
			{
				AppDebug.println(vertices.elementAt(i));
			}

			AppDebug.println("");
			AppDebug.println("The edges are:");
		}

		AppGraph graph = new AppGraph(vertices);

		for (Enumeration enumeration = edges.getItemEnumerator(); enumeration.hasMoreElements();)
		{
			AppOID nextEdge[] = (AppOID[])enumeration.nextElement();

			// An edge from an ID to itself would be a cycle; it is skipped here, but its ID still
			// became a vertex.
			if (!nextEdge[0].equals(nextEdge[1]))
			{
				graph.addEdge(nextEdge[0], nextEdge[1]);

				if (AppCompilerDirectives.DEBUG)
				{
					//DEBUG{ 
					AppDebug.println(edgeToDebugString(nextEdge, exportViewInfos));
				}
			}
		}
		return graph;
	}

	/**
	 * For each associated entity, adds edges from the filters on the wanted leg to every filter on
	 * the other leg. Nothing is added unless there are exactly two associates, one leg is wanted
	 * and both legs hold filters.
	 */
	private void determineAssociateEdges(AppList edges, AppList exportViewInfos)
	{
		//create hashmap that for every associate has a list of filterexportviews that reference it by a related entity.
		AppHashTable hashWithAssociates = new AppHashTable();
		for (Enumeration enumeration = exportViewInfos.getItemEnumerator(); enumeration.hasMoreElements();)
		{
			AppAbstractExportViewInfo item = (AppAbstractExportViewInfo)enumeration.nextElement();
			if (item instanceof AppExportViewInfoFilter)
			{
				AppExportViewInfoFilter filter = (AppExportViewInfoFilter)item;
				AppList list = filter.getAllAssociatedEntityIds(); //get all associate ids this instance refers to

				for (Enumeration enumeration2 = list.getItemEnumerator(); enumeration2.hasMoreElements();)
				{
					AppOID oidAssociate = (AppOID)enumeration2.nextElement();
					if (hashWithAssociates.containsKey(oidAssociate))
					{
						//fill in got hashtable
						((AppList)hashWithAssociates.get(oidAssociate)).addItem ( item );
					}
					else
					{
						//initialize the hashtable
						hashWithAssociates.put(oidAssociate, new AppList(new Object[]{ item }));
					}
				}
			}
		}

		//now loop over the hash items and add them to edges
		for (IAppIterator iterator = hashWithAssociates.getIterator(); !iterator.atEnd(); iterator.advance())
		{
			AppOID assOid = (AppOID)iterator.key();
			AppList references = (AppList)iterator.value();

			AppEntityInfo assAine = AppObjectModel.getEntityInfo(assOid);
			//determine the associates of this entity.. and is it valid.
			AppEntityInfo[] associates = determineAssociatesOf(assAine);

			// Fewer or more than two associates only logs a message and adds no edges.
			if (associates != null && associates.length >= 2)
			{
				if (associates.length <= 2)
				{
					// 2-associates criteria is met...

					//the left or right leg can only be filled for exactly 1 association
					//so as soon as left or right is filled a warning must be sent to the user.
					int isWanted = UNDETERMIND;
					AppList left = new AppList();
					// associate 1
					AppList right = new AppList();
					// associate 2

					// now determine to what legs the filters belongs...
					for (Enumeration enumeration = references.getItemEnumerator(); enumeration.hasMoreElements();)
					{
						AppExportViewInfoFilter curItem = (AppExportViewInfoFilter)enumeration.nextElement();

						// For a filter, getSelectionData must return
						// AppExportViewInfoFilterSelectionData, or this cast throws.
						AppEntityInfo curAine = ((AppExportViewInfoFilterSelectionData)curItem.getSelectionData()).getFilterInfo().getEntityInfo();

						//determine leg or other side...
						if (curAine.equals(associates[0]) || curAine.isInheritedFrom(associates[0]))
						{
							left.addItem ( curItem ); //ASSOCIATE 1 (left leg)

							//is it wanted?
							AppList curAes = curItem.getWantedAssociatedEntityIds();
							if (curAes != null)
							{
								if (curAes.containsItem( assOid ))
								{
									// The first leg found wanted wins; a later want from the other
									// leg only logs a warning.
									if (isWanted != RIGHT)
									{
										isWanted = LEFT;
									}
									else
									{
										AppDebug
												.println("Entity '"
												+ curAine.getName()
												+ "' has wanted associated entity '"
												+ assAine.getName()
												+ "' while there are entities on the other side of the association that include also the associated entity this can cause errors during import");
									}
								}
							}
						}
						else if (curAine.equals(associates[1]) || curAine.isInheritedFrom(associates[1]))
						{
							right.addItem ( curItem ); //ASSOCIATE 2 (right leg)

							//is it wanted?
							AppList curAes = curItem.getWantedAssociatedEntityIds();
							if (curAes != null)
							{
								if (curAes.containsItem( assOid ))
								{
									if (isWanted != LEFT)
									{
										isWanted = RIGHT;
									}
									else
									{
										AppDebug
												.println("Entity '"
												+ curAine.getName()
												+ "' has wanted associated entity '"
												+ assAine.getName()
												+ "' while there are entities on the other side of the association that include also the associated entity this can cause errors during import");
									}
								}
							}
						}
						else
						{
							// A filter on neither leg is logged and takes no part in the edges.
							AppDebug.println("Entity '" + curAine.getName() + "' is not equal/inherited from '" + associates[0].getName() + "' nor is it equal/inherited from '"
									+ associates[1].getName() + "' as these are the associates of '" + assAine.getName() + "'");
						}
					}

					//check if the association can work given the violation of wanted associates...
					if (left.getSize() != 0 && right.getSize() != 0)
					{
						if (isWanted == UNDETERMIND) //both legs are extracted
						{
							AppDebug.println("Associated entity '" + assAine.getName() + "' is not wanted while both of the associates '" + associates[0].getName() + "' and '"
									+ associates[1].getName()
									+ "' are extracted. This doesn't cause errors but information can be missing after import.");
						}
					}
					else
					{
						// 'one-legged' association...
						if (isWanted != UNDETERMIND) //not both legs are extracted
						{
							AppDebug.println("Associated entity '" + assAine.getName() + "' is wanted while not both of the associates '" + associates[0].getName() + "' and '"
									+ associates[1].getName() + "' are extracted. This can cause errors during import");
						}
					}

					//expand to edges now, both lists should have contents...
					if (isWanted == UNDETERMIND)
					{
						//that will not get to edges...
					}
					else if (left.getSize() > 0 && right.getSize() > 0)
					{
						// Edges run from the wanted leg's filters to the other leg's filters.
						if (isWanted == LEFT)
						{
							AppList toMatch = left;
							AppList toExtend = right;

							//extend to edges
							edges.addItems(expandToEdges(toMatch, toExtend));
						}
						else if (isWanted == RIGHT)
						{
							// as first item determines the direction...
							AppList toMatch = right;
							AppList toExtend = left;

							//extend to edges
							edges.addItems(expandToEdges(toMatch, toExtend));
						}
					}
				}
				else
				{
					AppDebug.println("Too much entities that have '" + assAine.getName() + "' as associated entity");
				}
			}
			else
			{
				AppDebug.println("Too few entities that have '" + assAine.getName() + "' as associated entity");
			}
		}
	}

	//this method expands matcher and toBeExtended to edges and returns the result
	private AppList expandToEdges(AppList matcher, AppList toBeExtended)
	{
		// Cross product of both lists: 2 matching filters and 3 filters to extend give 6 edges.
		AppList result = new AppList(matcher.getSize() * toBeExtended.getSize());

		for (Enumeration enumeration = matcher.getItemEnumerator(); enumeration.hasMoreElements();)
		{
			AppExportViewInfoFilter filter = (AppExportViewInfoFilter)enumeration.nextElement();

			for (Enumeration enumeration2 = toBeExtended.getItemEnumerator(); enumeration2.hasMoreElements();)
			{
				AppExportViewInfoFilter relatedFilter = (AppExportViewInfoFilter)enumeration2.nextElement();

				// the entity ids are used, matching the ids used for ordering and the topo check
				AppOID edge2Add[] = new AppOID[2];
				edge2Add[0] = filter.getEntityInfo().getID();
				edge2Add[1] = relatedFilter.getEntityInfo().getID();

				result.addItem ( edge2Add );
			}
		}
		return result;
	}

	/**
     * Thie operation determines the associates (associationEnd-Attributes) of the given entity.
     * Only "containing" attributes are returned.
     */
	private AppEntityInfo[] determineAssociatesOf(AppEntityInfo entityInfo)
	{
		AppList associates = new AppList();

		//get entity attributes to determine the associates
		AppAttributeInfo attribs[] = entityInfo.getAttributes();

		for (int attribCounter = 0; attribCounter < attribs.length; attribCounter++)
		{
			AppAttributeInfo curAttr = attribs[attribCounter];

			// entity reference attribute type
			if (curAttr.getSystemType() == 0x163B0001)
			{
				//determine if this attribute reference to and entity has a requires containment.
				//only take these references.

				if (curAttr.isAllwaysRequired()) // get mandatory flag

				{
					//now if the relation that this point of association belongs to is composite
					AppOID relationoid = curAttr.getParentOfRelation();
					if (relationoid != null) // There may be none when the entity has a recursive association...

					{
						AppAttributeInfo relationinfo = AppObjectModel.getAttributeInfo(relationoid);
						if (relationinfo.isDependent())
						{
							associates.addItem ( curAttr.getEntityToInfo() );
						}
					}
				}
			}
		}

		//return the associates...
		return (AppEntityInfo[])associates.getAllItems(entityInfoClass == null ? (entityInfoClass = classForName("com.hp.ifc.rep.AppEntityInfo")) : entityInfoClass);
	}

	//this method determines the edges between leg-filterviews for all related entity ref attribute ids
	private void determineRelationalEdges(AppList edges, AppList exportViewInfos)
	{
		// Loop over all export view informations and determine the relations used...
		for (Enumeration enumeration = exportViewInfos.getItemEnumerator(); enumeration.hasMoreElements();)
		{
			AppAbstractExportViewInfo item = (AppAbstractExportViewInfo)enumeration.nextElement();
			if (item instanceof AppExportViewInfoFilter)
			{
				AppExportViewInfoFilter filter = (AppExportViewInfoFilter)item;

				AppEntityInfo this_info = ((AppExportViewInfoFilterSelectionData)filter.getSelectionData()).getFilterInfo().getEntityInfo();

				AppList attrs = filter.getAllRelatedEntityRefAttributeIds(); //get all entity ref attributes using a relation

				for (Enumeration enumeration2 = attrs.getItemEnumerator(); enumeration2.hasMoreElements();)
				{
					AppAttributeInfo curAttr = AppObjectModel.getAttributeInfo((AppOID)enumeration2.nextElement());
					AppOID relatedEntity = curAttr.getEntityToInfo().getID();

					if (curAttr.getSystemType() == 0x163B0001)
					{
						// this_info.id child of relatedEntity
						edges.addItem ( new AppOID[]{ this_info.getID(), relatedEntity } );
					}
					else
					{
						// relatedEntity child of this_info.id
						edges.addItem ( new AppOID[]{ relatedEntity, this_info.getID() } );
					}
				}

				//connect leg constraints with root
				if (attrs.getSize() > 0)
				{
					// This edge starts at the view's own ID rather than an entity ID, and it is
					// added only when the filter has related attributes.
					edges.addItem ( new AppOID[]{ item.getID(), this_info.getID() } );
				}
			}
		}
	}

	private Vector createVerticesOfEdges(AppList edges)
	{
		Vector vertices = new Vector();

		for (Enumeration enumeration = edges.getItemEnumerator(); enumeration.hasMoreElements();)
		{
			AppOID[] arrOids = (AppOID[])enumeration.nextElement();

			// Vector.contains compares with equals, so equal OIDs share one vertex; the check runs
			// over all vertices for every edge.
			if (!vertices.contains(arrOids[0]))
			{
				vertices.addElement(arrOids[0]);
			}
			if (!vertices.contains(arrOids[1]))
			{
				vertices.addElement(arrOids[1]);
			}
		}

		return vertices;
	}

	//only used for debugging
	private String edgeToDebugString(AppOID[] edge, AppList exportViewInfos)
	{
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < edge.length; i++)
		{
			// The name comes from the object model, then the dictionary, then the view list; an ID
			// found in none of them prints empty parentheses.
			AppEntityInfo info2 = AppObjectModel.getEntityInfo(edge[i]);

			buffer.append(edge[i].toString() + "(");
			if (info2 != null)
			{
				buffer.append(info2.getName());
			}
			else
			{
				AppDictionary dict = AppDictionary.getInstance();
				if (dict.contains(edge[i]))
				{
					buffer.append(dict.getLabelText(edge[i]));
				}
				else
				{
					//search in export items
					for (Enumeration enumeration = exportViewInfos.getItemEnumerator(); enumeration.hasMoreElements();)
					{
						AppAbstractExportViewInfo curItem = (AppAbstractExportViewInfo)enumeration.nextElement();
						if (curItem.getID().equals(edge[i]))
						{
							buffer.append(curItem.getName());
						}
					}
				}
			}
			buffer.append(")");

			if (i == 0)
			{
				buffer.append("     -     ");
			}
		}
		return buffer.toString();
	}

	/**
	 * UNDETERMIND means no leg has wanted the associate yet.
	 */
	private static final int UNDETERMIND = -1;
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	/**
	 * Filled on first use by determineAssociatesOf and reused after that.
	 */
	static Class entityInfoClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException err)
		{
			throw new NoClassDefFoundError(err.getMessage());
		}
	}

}
