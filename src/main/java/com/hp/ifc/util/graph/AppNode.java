package com.hp.ifc.util.graph;

/**
 * AppNode is Implementation of a Singly Link List node. This
 * is used internally by AppFifo.
 * 
 */
public class AppNode {
	Object value;
	AppNode next;

	public AppNode(Object val) {
		this.value = val;
		this.next = null;
	}

	// Returns the value stored in present node.
	public Object getVal() {
		return this.value;
	}

	/**
	 * Returns the next node.
	 */
	public AppNode getNext() {
		return this.next;
	}

	/**
	 * Adds  a node to the next position of present node.
	 */
	public void addNext(AppNode a) {
		this.next = a;
	}

	/**
	 * Removes the next pointed node of present node, by resetting
	 * the next pointer of present node, that is made to point at
	 * next of removing node.
	 */
	public void removeNext() {
		// next must be non-null; otherwise this throws NullPointerException.
		AppNode temp = getNext();
		this.addNext(temp.getNext());
		// This unlinks the removed node, so it no longer holds the rest of the list.
		temp.addNext(null);
	}

}
