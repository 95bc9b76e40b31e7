package com.hp.ifc.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This provides a central implementation for using weak references.
 * Transient values may be "turned weak"
 * as long as they implement the {@link IAppCanTurnWeak} interface.
 * <p>
 * If you specify a non-zero delay with
 * {@link #AppWeakReferences(long)}, or later with
 * {@link #setDelayTime},
 * a daemon thread periodically drops values that have not been accessed
 * within that delay, turning them weak first if they implement
 * {@link IAppCanTurnWeak}.
 * <p>
 * Never call the {@link #close} method unless you are finished with this 
 * AppWeakReferences object, or its contents - especially if objects in the 
 * cache implement {@link IAppCanTurnWeak}.
 */
public final class AppWeakReferences
{
    /**
     * Maps each key to its Ref holder. Hashtable methods lock the table itself, which is the same
     * lock the Plumber holds while it sweeps.
     */
    private Hashtable references;
    private long delay;
    private Thread plumber;

    /**
     * Create an empty instance with no auto-clearing.
     * Same as {@link AppWeakReferences#AppWeakReferences(long)} with 
     * <code>delayTime</code> equal to 0 (infinite).
     */
    public AppWeakReferences() {
        this(0L);
    }


     /**
      * Create an instance of this class.  The <code>delayTime</code> 
      * indicates the maximum number of milliseconds a value object 
      * can go unreferenced before it is "turned weak".
      * <p>
      * The <code>delayTime</code> can be adjusted later with {@link #setDelayTime}.
      *
      * @param delayTime How long a referenced value is held before weak reference.
      *   Zero means never reclaim weak.
      */
    public AppWeakReferences(long delayTime)
    {
        references = new Hashtable();
        setDelayTime(delayTime);
    }


    /** 
     * Set the delay; a positive delay starts the Plumber thread,
     * otherwise a running Plumber thread is stopped.
     */
    public synchronized void setDelayTime(long delayTime)
    {
        this.delay = delayTime;
        // Only a positive delay runs the sweeper. With zero or a negative delay, entries stay
        // until they are removed or close is called.
        if (delay > 0) {
            // Only one sweeper thread is started. A later positive delay reuses it, and the
            // running thread reads the delay field again on each pass.
            if (this.plumber == null) {
                // Start GC thread
                this.plumber = new Thread(new Plumber(),"WeakReference Plumber");
                // As a daemon, the sweeper does not keep the JVM alive on exit.
                this.plumber.setDaemon(true);
                this.plumber.setPriority(Thread.MIN_PRIORITY);
                this.plumber.start();
            }
        }
        else {
            if (this.plumber != null) this.plumber.stop();
        }
    }

    /**
     * Return the number of elements in this AppWeakReferences cache.
     */
    public int getSize() { return references.size(); }

    
    /**
     * Set (or add) a value to this AppWeakReferences object,
     * associated with key <code>key</code>.
     * The reference is initially considered to be strong.
     *
     * @param key An AppOID to identify the reference.
     * @param value The AppOID's value
     */
    public void setValue(Object key, Object value)
    {
        // Any earlier Ref for the same key is replaced, and the access time starts at now.
        references.put(key,new Ref(key, value));
    }


    /** 
     * Return the value for this key, null if not there nor a value.
     */
    public Object getValue(Object key)
    {
        Object o = references.get(key);
        if(o==null) {
            return null; 
         }
        
            ((Ref)o).lastAccessTime = System.currentTimeMillis();
            return ((Ref) o).value;
        
    }
 
    /** 
     * Remove this value, return removed value if any.
     */
    public Object removeValue(Object key)
    {
        Ref foo = (Ref) references.remove(key);
        return (foo == null) ? null : foo.value;
    }

    /**
     * Let this object go away. Be sure your intent
     * is to free all references held here.
     */
    public void close()
    {
        references.clear();
        if (plumber != null) {
            // The interrupt surfaces as InterruptedException from the sweeper's sleep and ends its
            // loop. If the thread is mid-sweep, the still-set flag makes the next sleep throw at
            // once.
            plumber.interrupt();
        }
    }

    
    static class Ref {
        Object key;

        Object value;

        long lastAccessTime;



        Ref(Object key, Object value) 
        {
          
        	// These checks run only when DEBUG is set. Hashtable.put also throws
        	// NullPointerException for a null key or value.
        	if (AppCompilerDirectives.DEBUG) {
                if (key == null) throw new NullPointerException("Key cannot be null");
                if (value == null) throw new NullPointerException("Value cannot be null");
            }
            this.key = key;
            this.value = value;
            this.lastAccessTime = System.currentTimeMillis();
        }


    }

    class Plumber implements Runnable {
        public void run() {
            /*
             * Drops all references that have not been accessed more
             * recently than 'delay' milliseconds, then asks for a GC.
             */
            try {
                while (true) {
                    Thread.sleep(delay);
                    // For example, with a delay of 60000, any Ref last read more than 60 s before
                    // this moment is dropped.
                    long limit = System.currentTimeMillis() - delay;
                    // Holding the table's lock keeps getValue, setValue and removeValue out while
                    // the table is walked and entries are removed.
                    synchronized (references){
                        for (Enumeration i = references.elements(); i.hasMoreElements(); ) {
                            Ref r = (Ref) i.nextElement();
                            if (r.lastAccessTime < limit) {
                                // turnWeak runs before the entry is dropped, so the value can
                                // release its own data while still reachable here.
                                if (r.value instanceof IAppCanTurnWeak) {
                                    ((IAppCanTurnWeak) r.value).turnWeak();
                                }
                                references.remove(r.key);
                            }
                        }
                    }
                    // The collection request follows every sweep, whether or not anything was
                    // dropped.
                    System.gc();
                    System.runFinalization();
                }
            }
            catch (InterruptedException e) {
                AppDebug.println("AppWeakReferences.Plumber interrupted. Thread stopped.");
            }
            catch(Throwable t){
            	// Any error other than an interrupt is logged, and the sweeper thread then ends.
            	AppLog.log(t);
            }
            
        }
    }
}
