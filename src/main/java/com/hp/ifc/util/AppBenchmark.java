package com.hp.ifc.util;

import com.hp.ifc.bus.ps.IAppSrvDispatch;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppORB;

import java.util.Vector;

/**
 * Each test catches every Throwable and reports 0 ms, so a 0 in the report means the test did not
 * run.
 */
public class AppBenchmark {

  /**
	* return results
	*/
  public static String getBenchmarkResults() throws CloneNotSupportedException {
	// Lines end with CR LF. The order is database, server, network, client.
	StringBuffer buf = new StringBuffer();
	
	buf.append("Database (inclusive driver and network between server and database): ");
	buf.append("\r\n");
	buf.append("  ").append(databaseTest()).append(" ms (5000 => very fast, 50.000 => very slow)");
	buf.append("\r\n");
	buf.append("\r\n");
	buf.append("Server (exclusive network): ");
	buf.append("\r\n");
	buf.append("  ").append(serverTest()).append(" ms (2000 => very fast, 20.000 => very slow)");
	buf.append("\r\n");
	buf.append("\r\n");
	buf.append("Network (inclusive send/receive on server and client): ");
	buf.append("\r\n");
	buf.append("  ").append(networkTest()).append(" ms (2000 => very fast, 100.000 => very slow)");
	buf.append("\r\n");
	buf.append("\r\n");
	buf.append("Client (exclusive network and server): ");
	buf.append("\r\n");
	buf.append("  ").append(clientTest()).append(" ms (2000 => very fast, 20.000 => very slow)");
	buf.append("\r\n");
	buf.append("\r\n");
	return buf.toString();
  }
  
  /**
	* A client test only uses the client machine. That means the call to machineTest() is
	* made from client machine. There is no source to dispatch in between
	*/
  private static long clientTest() throws CloneNotSupportedException {
	return AppBenchmark.machineTest();
  }
  
  
  /**
	* Server test estimate the time, the server can process a call to remote server but
	* excluding the net work transaction between. It is measured inside the call to server.
	*/
  static Class iAppSrvDispatchClass;
  private static long serverTest(){
	try {
	  // The class is looked up once and cached in iAppSrvDispatchClass for the other tests.
	  return ((Long)((IAppSrvDispatch)AppORB.proxyOf(
				(iAppSrvDispatchClass == null) ?
				  (iAppSrvDispatchClass = AppBenchmark.classForName("com.hp.ifc.bus.ps.IAppSrvDispatch")) :
				  iAppSrvDispatchClass
				)).invoke("com.hp.ifc.util.AppBenchmark", "machineTest",null)).longValue();
	}
	catch (Throwable e3){
	}
	return 0;
  }
  
  
  /**
	* network test estimate the time of network transaction relative to the server processing
	* and client processing.
	*/
  private static long networkTest(){
	long start = System.currentTimeMillis();
	try {
	  // The measured time includes getting the proxy and five round trips that send the whole
	  // entity array to the server.
	  IAppSrvDispatch a = (IAppSrvDispatch)AppORB.proxyOf(
				(iAppSrvDispatchClass == null) ?
				  (iAppSrvDispatchClass = AppBenchmark.classForName("com.hp.ifc.bus.ps.IAppSrvDispatch")) :
				  iAppSrvDispatchClass
				);
	  for (int i=0; i<5; i++){
		a.invoke("com.hp.ifc.util.AppBenchmark", "get",new Object[]{AppObjectModel.getAllEntities()});
	  }
	}
	catch (Throwable e3){
	  return 0;
	}
	return (System.currentTimeMillis()-start);
  }
  /**
   * Echoes its argument back, so networkTest moves the array both ways.
   */
  public static Object get(Object [] array3){
	return array3;
  }
  
  /**
	* database test estimate the time of transactions to the database without the net work.
	* The test is made from the server.
	*/
  private static long databaseTest(){
	try {
	  return ((Long)((IAppSrvDispatch)AppORB.proxyOf(
				(iAppSrvDispatchClass == null) ?
				  (iAppSrvDispatchClass = AppBenchmark.classForName("com.hp.ifc.bus.ps.IAppSrvDispatch")) :
				  iAppSrvDispatchClass
				)).invoke("com.hp.ifc.da.AppQueryManager", "databaseBenchmark",null)).longValue();
	}
	catch (Throwable e3){
	}
	return 0;
  }
  
  /**
   * Method testMachine. This method repeatedly clones the entity arrays of 
   * the database model
   * @return long time for testing
   */
  public static long machineTest() throws CloneNotSupportedException {
	  try {
		// 1500 rounds each clone the entity array and every entity's recursive children. The
		// Vector holds all clones until the timing ends.
		long start = System.currentTimeMillis();
		Vector v = new Vector();
		AppEntityInfo []array, array2;
		for (int i=0;i<1500;i++){
		  array = AppObjectModel.getAllEntities();
		  v.addElement(array.clone());
		  for (int j=0;j<array.length;j++){
			array2 = array[j].getChildrenRecursive(true);
			v.addElement(array2.clone());
		  }
		}
		v.removeAllElements();
		return (System.currentTimeMillis()-start);
	  }
	  finally {
		// Runs garbage collection after timing, so the clones do not weigh on the tests that
		// follow.
		System.gc();
		System.runFinalization();
	  }
  }
  
  static Class classForName(String name) {
	try {
	  return  Class.forName(name);
	} catch (ClassNotFoundException e) {
	  // Rethrown as an Error, which the callers' Throwable catches turn into 0.
	  throw new NoClassDefFoundError(e.getMessage());
	}
  }
  }
