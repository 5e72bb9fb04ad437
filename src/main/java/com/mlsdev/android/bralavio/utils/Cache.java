/*
 * A process-wide in-memory store of item lists and single stations, each keyed by a name string
 * and reached through one lazily created instance.
 */
package com.mlsdev.android.bralavio.utils;

import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.RadioStationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cache {

	private static Cache mCacheInstance;
	private Map<String, List<ItemBase>> mCache = new HashMap<>();
	private Map<String, RadioStationItem> mStationCache = new HashMap<>();
	
	public static Cache getInstance() {
		if (mCacheInstance == null) {
			mCacheInstance = new Cache();
		}
		return mCacheInstance;
	}

	private Cache() {
	}
	
	public void addStation(String name, RadioStationItem station) {
		mStationCache.put(name, station);
	}
	
	public RadioStationItem getStation(String name) {
		return mStationCache.get(name);
	}

	/**
	 * Stores the caller's list itself, so a later appendToList on the same name adds to that very
	 * list.
	 */
	public void addList(String name, List<ItemBase> itemsList) {
		// Recently played lists are never cached
		if (!name.contains("Recently Played")) {
			mCache.put(name, itemsList);
		}
	}

	public List<ItemBase> getList(String name) {
		return mCache.get(name);
	}

	public void clear() {
		if (mCache != null) {
			mCache.clear();
			mStationCache.clear();
		}
	}

	/**
	 * Does nothing when no list is stored under the name.
	 */
	public void appendToList(String name, List<ItemBase> list) {
		if (mCache != null && mCache.get(name) != null) {
			mCache.get(name).addAll(list);
		}
	}
	
	/**
	 * Removes every list whose key contains subname, so "Rock" removes both "Rock" and "Classic
	 * Rock"; keys are gathered first because removing while iterating keySet would throw. Stations
	 * are not touched.
	 */
	public void removeAll(String subname) {
		List<String> keys = new ArrayList<>();
		if (mCache != null) {
			for (String key : mCache.keySet()) {
				if (key.contains(subname)) {
					keys.add(key);
				}
			}
			for (String key : keys) {
				mCache.remove(key);
			}
			DebugLog.e("Cache", "All " + subname + " elements were removed");
		}
	}
	
	/**
	 * Looks only at the list map, so stored stations do not count.
	 */
	public boolean IsEmpty() {
		return mCache.isEmpty();
	}

}
