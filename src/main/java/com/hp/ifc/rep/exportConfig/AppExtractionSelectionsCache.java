/*
 * Keeps attribute selections per entity info in a fixed number of separate levels, each with its
 * own hash table and hit counter, so the same entity info can map to different selections at
 * different levels.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.AppAttributeSelection;

public class AppExtractionSelectionsCache {

	private int maxLevel;
	private AppHashTable[] cachedSelections;
	private int[] cachedHits;

	/**
	 * Valid levels run from 0 to maxLevel - 1; any other level passed to put or get goes out of
	 * the array bounds.
	 */
	public AppExtractionSelectionsCache(int maxLevel) {
		this.maxLevel = maxLevel;
		cachedSelections = new AppHashTable[maxLevel];
		cachedHits = new int[maxLevel];
		clear();
	}

	public void clear() {
		for( int i = 0; i < maxLevel; i++ ) {
			cachedSelections[i] = new AppHashTable();
			cachedHits[i] = 0;
		}
	}

	public void put( AppEntityInfo ei, AppAttributeSelection as, int level ) {
		cachedSelections[level].put(ei,as);
	}

	public AppAttributeSelection get( AppEntityInfo ei, int level ) {

		AppAttributeSelection result = (AppAttributeSelection)cachedSelections[level].get(ei);
		
		if( result != null ) {
			// Only hits are counted; a miss leaves the counter unchanged.
			cachedHits[level]++;
		}
		
		return result;
	}

	/**
	 * For maxLevel 2 this gives "Cache levels: 2, Level[0] has 1 elements and 3 hits, Level[1] has
	 * ...".
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer("Cache levels: " + maxLevel);
		for( int i = 0; i < maxLevel; i++ ) {
			ret.append(", Level[" + i + "] has " + cachedSelections[i].size()
					+ " elements and " + cachedHits[i] + " hits");
		}
		return ret.toString();
	}

}
