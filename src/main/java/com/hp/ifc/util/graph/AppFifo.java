package com.hp.ifc.util.graph;

/**
 * AppFifo is a FIFO datastructure used by the graph implementation.
 * It can append elements at the end or remove them from the beginning.
 * 
 */
public class AppFifo {
	// head is the last added node, rear is the sentinel before the first one
	AppNode head;
	AppNode rear;
	int size = 0;
	
	public AppFifo() {
		// head and rear start on one shared sentinel node. The queue is empty exactly when both
		// point to it.
		rear = head = new AppNode(null);
	}

	public void add(Object obj) {
		AppNode a = new AppNode(obj);
		// head is always the last node, so its next is null and the new node becomes the tail.
		a.addNext(head.getNext());
		head.addNext(a);
		head = a;
		size++;
	}

	public Object remove() {
		Object obj;
		if (size == 0)
			return null;
		obj = rear.getNext().getVal();
		rear.removeNext();
		size--;
		// When the queue empties, head moves back to the sentinel so the next add links directly
		// after rear.
		if (size == 0)
			head = rear;
		return obj;
	}

	public int size() {
		return size;
	}
}
