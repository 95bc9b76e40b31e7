package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppQueue;

import java.util.Hashtable;
import java.util.Vector;

/*
 * This calculator is meant for making calculated attributes. 
 */

public abstract class AppCalculatorThread extends Thread {
	
    /** Revision string */
	public final static String REVISION = "$Revision: $";
	
	// Internal thread manager, used for calculating. See class further down the file
	private static ThreadManager manager = new ThreadManager();
	
	// Static initializer creates and starts thread manager
	static {
		// Started once when the class loads; the manager loops forever and serves every
		// calculator.
		Thread t = new Thread(manager, "Calculation manager");
		t.start();
	}
	
	// The entity data of which is used in calculation
	protected AppEntity entity;
	// the attribute id that is calculated
	protected AppOID attribute;
	
	// Has calculating been done?
	private boolean calculated;
	
	// Buffer for calculated value
	private Object value;
	
	/**
	 * Queues this calculator at the manager, which starts the thread that calls the calculate method. 
	 * @param _entity the entity which data is used for calculation
	 * @param _attribute the attribute that will be calculated
	 */
	public void startCalculation(AppEntity _entity, AppOID _attribute) {
		entity = _entity;
		attribute = _attribute;
		// Both fields are set before queuing so the calculation thread sees them when run starts.
		manager.addCalculateRequest(this);
	}
	
	/*
	 * Registers the attribute as being calculated at the entity while the calculation runs.
	 */
	public void run() {
		
		try {
			entity.addAttributeCalculator(attribute);
			
			value = this.calculate();
			// Set only when calculate returns normally, so isReady stays false after an exception.
			calculated = true;
		} finally {
			// Runs even if calculate throws; without the removal the slot stays taken and the
			// manager blocks once maxThreads entries pile up.
			entity.removeAttributeCalculator(attribute);
			manager.removeCalculater(this);
		}
	}
	
	// Did the calculation run through?
	public boolean isReady() {
		return calculated;
	}

	// returns the calculated value
	public Object getCalculatedValue() {
		return value;
	}
	
	// implementors provide the actual calculation routine
	protected abstract Object calculate();
	
	/*
	 * This class manages the threads that calculate the attributes
	 */
	private static class ThreadManager implements Runnable {

		// Que of threads that are waiting to calculate their values
		private AppQueue calculators = new AppQueue();
		
		// Vector of threads that are currently running their calculation process
		private Vector activeCalculators = new Vector();
		
		// Map of parent entities, not used
		private Hashtable parents = new Hashtable();			
		
		// The maximum amount of threads running at a time. FIXME: to Generalsettings
		private int maxThreads = 100;
		
		// adds an calculator to the que
		public void addCalculateRequest(AppCalculatorThread calculator) {
			calculators.put(calculator);
		}
		
		// Removes a finished calculator from the running ones and wakes up the manager
		public void removeCalculater(AppCalculatorThread calculator) {
			synchronized (activeCalculators) {
				activeCalculators.removeElement(calculator);
				activeCalculators.notify();
			}
		}
		
		// loops waiting for put operation to occur and then starts the calculators, at most maxThreads at a time
		public void run() {
			while (true) {		
				try {
					AppCalculatorThread calculator = (AppCalculatorThread)calculators.waitObject();
					synchronized (AppCalculatorThread.ThreadManager.this.activeCalculators) {
						// Caps running calculators at maxThreads; each notify in removeCalculater
						// wakes this loop to recheck.
						while (AppCalculatorThread.ThreadManager.this.activeCalculators.size() >= maxThreads) {
							try {
								AppCalculatorThread.ThreadManager.this.activeCalculators.wait();
							} catch (InterruptedException ie) {
								ie.printStackTrace();
							}
						}
						// Added before start, so the removal in run always finds the entry, even
						// for a very short calculation.
						AppCalculatorThread.ThreadManager.this.activeCalculators.addElement(calculator);
					}
					// Started outside the lock; an exception here, such as from starting the same
					// calculator twice, is dropped by the catch and the loop goes on.
					calculator.start();
				} catch (Exception e) {
					// the queue contains only AppCalculators
				}
			}			
		}								
	}
	
}
