package com.hp.ifc.util.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The graph orders entities so that each comes after the ones it depends
 * on (as the export sequencer uses it), and refuses a cyclic graph.
 */
class AppGraphTest
{
	@Test
	void ordersDependenciesAndRejectsCycle()
	{
		AppGraph graph = new AppGraph(new Vector(Arrays.asList("request", "person", "workgroup", "status")));
		// An edge from a to b puts a before b: workgroup, then person, then request, and status
		// before request.
		graph.addEdge("person", "request");
		graph.addEdge("workgroup", "request");
		graph.addEdge("workgroup", "person");
		graph.addEdge("status", "request");

		// Only the order along edges is fixed; status may fall anywhere before request.
		Vector order = graph.topoSort();

		assertEquals(4, order.size());
		assertTrue(order.indexOf("workgroup") < order.indexOf("person"));
		assertTrue(order.indexOf("person") < order.indexOf("request"));
		assertTrue(order.indexOf("status") < order.indexOf("request"));
		assertTrue(graph.topoCheck(order));
		// The vertex list as given puts request first, ahead of the three vertices it depends on.
		assertFalse(graph.topoCheck(new Vector(Arrays.asList("request", "person", "workgroup", "status"))));

		// This edge closes the cycle workgroup, person, request, workgroup, so topoSort throws.
		graph.addEdge("request", "workgroup");
		assertThrows(AppException.class, graph::topoSort);
	}

	/**
	 * Two paths that meet again (a diamond whose last vertex leads on) are no cycle: the valid
	 * order passes the check.
	 */
	@Test
	void checksTheOrderOfPathsThatMeetAgain()
	{
		AppGraph graph = new AppGraph(new Vector(Arrays.asList("A", "B", "C", "D", "E")));
		graph.addEdge("A", "B");
		graph.addEdge("A", "C");
		graph.addEdge("B", "D");
		graph.addEdge("C", "D");
		graph.addEdge("D", "E");

		// D is reached through both B and C, and E through D; meeting D a second time must not
		// count as a cycle.
		assertTrue(graph.topoCheck(new Vector(Arrays.asList("A", "B", "C", "D", "E"))));
	}
}
