package com.hp.ifc.util.graph;

import com.hp.ifc.rep.AppException;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * AppGraph is an implementation of Directed Graph Datastructure.
 * It can be used for performing topological sort or cycle check
 * for the given graph. 
 * 
 */
public class AppGraph {
	protected Object[] vertices;
	/**
	 * adj[i][j] is true when there is an edge from vertices[i] to vertices[j]. Indexes come from
	 * vertHash, and memory grows with the square of the vertex count.
	 */
	protected boolean[][] adj;
	protected Hashtable vertHash;

	public AppGraph(Vector vertexList) {
		int i, j;
		vertices = new Object[vertexList.size()];
		vertHash = new Hashtable();
		adj = new boolean[vertexList.size()][vertexList.size()];
		for (i = 0; i < vertexList.size(); i++) {
			vertices[i] = vertexList.elementAt(i);
			// If a vertex is listed twice, it maps to its last index, and the earlier slot cannot
			// be found by lookup.
			vertHash.put(vertices[i], new Integer(i));
			for (j = 0; j < vertexList.size(); j++) {
				adj[i][j] = false;
			}
		}
	}

	/**
	 * Returns true if this graph has the specified Vertex.
	 */
	public boolean hasVertex(Object vertex) {
		return vertHash.containsKey(vertex);
	}

	/*
	 * Adds an edge to this graph, if both from and to nodes exists.
	 * Throws NoSuchElementException when a vertex is not present.
	 */
	public void addEdge(Object from, Object to)
			throws NoSuchElementException {
		Integer fromHash, toHash;
		if ((fromHash = (Integer) vertHash.get(from)) == null)
			throw new NoSuchElementException(from.toString());
		if ((toHash = (Integer) vertHash.get(to)) == null)
			throw new NoSuchElementException(to.toString());
		// Adding the same edge twice has no further effect. An edge from a vertex to itself is
		// allowed.
		adj[fromHash.intValue()][toHash.intValue()] = true;
	}

	/*
	 * Removes a specified edge from the graph. Does not do anything
	 * if the specifed edge is not present but throws exception
	 * when a vertex is not present in this graph.
	 */
	void removeEdge(Object from, Object to)
			throws NoSuchElementException {
		Integer fromHash, toHash;
		if ((fromHash = (Integer) vertHash.get(from)) == null)
			throw new NoSuchElementException(from.toString());
		if ((toHash = (Integer) vertHash.get(to)) == null)
			throw new NoSuchElementException(to.toString());
		adj[fromHash.intValue()][toHash.intValue()] = false;
	}

	/* 
     * For a given graph, we will be performing a topo logical sort
     * to know the ordering of nodes. But we will be using this 
     * topoCheck method for knowing, if a given ordering of nodes
     * is really list of topological sorted nodes or not. This 
     * method performs check for topologicalness for a given order
     * of nodes.
     * This method returns true if it is really a topo sort ordering.
     * And if given order is not a topo sort ordering, it returns false. 
     */
	public boolean topoCheck(Vector order) {
		Vector orderVals = new Vector();
		Integer tmp;
		Integer queHash;
		int i, j;
		for (i = 0; i < order.size(); i++) {
			// Every vertex in order must belong to the graph, or NoSuchElementException is thrown.
			if ((tmp = (Integer) vertHash.get(order.elementAt(i))) == null)
				throw new NoSuchElementException(order.elementAt(i).toString());
			orderVals.addElement(tmp);
		}
		// Walks from the last listed vertex backwards. It follows edges breadth-first from each
		// one, and the order fails if anything reachable sits at or before that position.
		for (i = orderVals.size() - 1; i >= 0; i--) {
			int order_val = ((Integer) orderVals.elementAt(i)).intValue();
			Vector visited = new Vector();
			for (j = 0; j < vertices.length; j++) {
				if (adj[order_val][j]) {
					visited.addElement(new Integer(order_val));
					break;
				}
			}
			while (!visited.isEmpty()) {
				queHash = (Integer) visited.elementAt(0);
				for (j = 0; j < vertices.length; j++) {
					if (adj[queHash.intValue()][j]) {
						int index;
						tmp = new Integer(j);
						// Successors that are not in order are neither checked nor walked through.
						if ((index = orderVals.indexOf(tmp)) == -1)
							continue;
						else if (index <= i) {
							// The reachable vertex is listed no later than one of its
							// predecessors, or it is the vertex itself through a cycle.
							return false;
						}
						// we are to make sure that, there is no cycle , this
						// method should not go into an infinite loop.
						else {
							if (visited.contains(tmp)) {
								continue;
							}
							for (int k = 0; k < vertices.length; k++) {
								if (adj[tmp.intValue()][k]) {
									visited.addElement(tmp);
									break;
								}
							}
						}
					}
				}
				visited.removeElementAt(0);
			}
		}
		return true;
	}

	/*
     * This method performs topological sort on the graph and
     * returns list of ordered nodes as a vector.
     * It uses Kahn's algorithm to perform topological
     * sorting.
     * If given graph is cyclic, it does not perform topological
     * sort and throws exception saying there is cycle in the
     * graph.
     */
	public Vector topoSort() {
		int i, j;
		int index;
		int inDeg;
		AppNode node;
		boolean cycle = false;
		AppFifo nodeList = new AppFifo();
		// The in-degree of vertex i is the number of true entries in column i of adj.
		Integer[] inDegree = new Integer[vertices.length];
		for (i = 0; i < vertices.length; i++) {
			inDeg = 0;
			for (j = 0; j < vertices.length; j++) {
				if (adj[j][i]) {
					inDeg++;
				}
			}
			inDegree[i] = new Integer(inDeg);
		}
		for (i = 0; i < vertices.length; i++) {
			if (inDegree[i].intValue() == 0) {
				nodeList.add(vertices[i]);
			}
		}
		// Walks the live list starting at the sentinel. Vertices appended during the walk link
		// after the current tail, so they are still reached.
		node = nodeList.rear;
		while ((node = node.getNext()) != null) {
			index = ((Integer) vertHash.get(node.getVal())).intValue();
			for (i = 0; i < vertices.length; i++) {
				if (adj[index][i]) {
					inDegree[i] = new Integer(inDegree[i].intValue() - 1);
					if (inDegree[i].intValue() == 0) {
						nodeList.add(vertices[i]);
					}
				}
			}
		}
		// Vertices on a cycle, or reachable from one, never drop to in-degree zero. Any remaining
		// non-zero count therefore means a cycle.
		for (i = 0; i < vertices.length && !cycle; i++) {
			if (inDegree[i].intValue() != 0) {
				cycle = true;
			}
		}
		if (cycle) {
			throw new AppException("There is a circle in the given graph.");
		}
		// For example, vertices [c, b, a] with edges a to b and b to c give [a, b, c]. A graph
		// with no vertices gives an empty Vector.
		Vector tmpNodeList= new Vector(nodeList.size());
		Object val;
		while((val = nodeList.remove())!= null){
			tmpNodeList.addElement(val);
		}
		return tmpNodeList;
	}
}
