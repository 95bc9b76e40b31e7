/*
 * Keeps a histogram of response times in 10 ms buckets. addResponse counts one response in its
 * bucket, and getDistribution returns a copy mapping each bucket to its count. consolidate builds
 * a new histogram from several, while merge adds another histogram's counts into this one; both
 * add bucket by bucket. toString lists each {bucket,count} pair in Hashtable order, followed by
 * the total count.
 */
package com.hp.ifc.net.tcp;

import java.util.Enumeration;
import java.util.Hashtable;

public class AppResponse {
	
    /**
     * Mutable count, so increments update the map value in place without a new put.
     */
    private class Counter {
        int value = 0;
        public Counter(int n) {
            value = n;
        }
        public void increase() { value++; }
        public void increase(int n) { value = value + n; }
        public int getValue() {
            return value;
        }
    }
    
    private class ResponseDistribution {
        private Hashtable<Long, Counter> distribution = new Hashtable<Long, Counter>();
        
        /**
         * An existing bucket gets the occurrences added; a new bucket starts at them.
         */
        public void addElement(long _duration, int _occurrence) {
            Long duration = new Long(_duration);
            if (distribution.containsKey(duration)) {
                Counter num = (Counter) distribution.get(duration);
                num.increase(_occurrence);
            }
            else {
                distribution.put(duration, new Counter(_occurrence));
            }
        }
        
        public int getTotalSize() {
    	    int totalSize = 0;
            Enumeration<Counter> elements = distribution.elements();
            while (elements.hasMoreElements()) {
                Counter occurrence = elements.nextElement();
                totalSize = totalSize + occurrence.getValue();
            }
            return totalSize;
        }

        public void addDistribution(ResponseDistribution _distribution) {
            Enumeration<Long> durations = _distribution.distribution.keys();
            while ( durations.hasMoreElements() ) {
            	Long duration = (Long) durations.nextElement();
                Counter co = _distribution.distribution.get(duration);
                this.addElement(duration.longValue(), co.getValue());
            }
        }

        public Hashtable<Long, Counter> getDistribution() {
            return distribution;
        }
        
    }

    private Thread thread;
    private ResponseDistribution responseDistribution;
    
    public static final String REVISION = "$Revision: $";	
	
    AppResponse(AppTcpThread thread) {
    	this.thread = thread;
        responseDistribution = new ResponseDistribution();
    }
    
    public String toString() {
        String outputString = "(";
        Enumeration<Long> durations = responseDistribution.getDistribution().keys();
        while (durations.hasMoreElements()) {
    	        Long duration = (Long) durations.nextElement();
            int occurrence = responseDistribution.getDistribution().get(duration).getValue();
            outputString = outputString + "{" +
              duration +
              "," + occurrence + "}";
        }
        outputString = outputString + ")";
        // The total is the sum of all bucket counts.
        outputString = outputString + " -> " + getTotalSize();
        return outputString;
    }
        
    public void addResponse(long millis) {
    	long granularity = 10;
    	// Integer division truncates: 0 to 9 ms fall in bucket 0, 25 ms in 2, 1234 ms in 123, and
    	// -5 ms in 0.
    	long duration = millis / granularity;
        responseDistribution.addElement(duration, 1);
    }
      
    public Hashtable<Long, Integer> getDistribution() {
    	Hashtable<Long, Counter> inDist = responseDistribution.getDistribution();
    	// Copy with Integer values, so callers that change it leave the histogram untouched.
    	Hashtable<Long, Integer> newHash = new Hashtable<Long, Integer>(inDist.size());
    	Enumeration<Long> durations = inDist.keys();
    	while(durations.hasMoreElements()) {
    		Long duration =  (Long)durations.nextElement();
    		int count = ((Counter)inDist.get(duration)).getValue();
    		newHash.put(duration, new Integer(count));
    	}
    	return newHash;
    }
    
    public int getTotalSize() {
        return responseDistribution.getTotalSize();
    }
    
    public static AppResponse consolidate(AppResponse[] responses) {
        // The thread field is left null for the consolidated result.
        AppResponse newResponse = new AppResponse(null);
        for (int i = 0; i < responses.length; i++) {
            newResponse.responseDistribution.addDistribution(responses[i].responseDistribution);
        }
        return newResponse;
    }
    
    public void merge(AppResponse response) {
        // Adds the other histogram's counts into this one; the other is left unchanged.
        responseDistribution.addDistribution(response.responseDistribution);
    }
    
}
