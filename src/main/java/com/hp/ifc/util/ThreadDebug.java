/*
 * Exercises an AppLock from several threads: every instance shares the one static lock, and run
 * prints a trace as it locks, sleeps five seconds, locks again, unlocks once, sleeps again and
 * unlocks once more, so nested locking and contention show on the console.
 */
package com.hp.ifc.util;

// Test class for lock/unlock of AppLock

class ThreadDebug implements Runnable {

    private static AppLock lock = new AppLock();
    private String name = "DEFAULT";

    public ThreadDebug(String identifier) {
        name = identifier;
    }

    public void run(){

        try {

            System.out.println(name + " Trying to lock...");
            lock.lock(9000L);
            System.out.println(name + " Got it locked." );

            try {
                Thread.sleep(5000L);
            } catch (Exception x) {}

            lock.lock();
            System.out.println(name + " Got it locked." );
            lock.unlock();
            System.out.println(name + " Unlocked." );

            try {
                Thread.sleep(5000L);
            } catch (Exception x) {}

            System.out.println(name + " Unlocking.");
            lock.unlock();

        } catch (Exception x) {
            x.printStackTrace();
        }

    }
}
