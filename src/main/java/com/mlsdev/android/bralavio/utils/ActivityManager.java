/*
 * Keeps weak references to open activities in insertion order so the app can finish all of them,
 * finish one, restart them, or drop back to the first one. Keys are the given name plus a running
 * counter, and the map is reached through one lazily created shared instance.
 */
package com.mlsdev.android.bralavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityManager {
	private static final String TAG = "ActivityManager";

	/**
	 * Never reset, so keys stay unique across clears; adding "Main" and then "Player" stores
	 * "Main1" and "Player2".
	 */
	private int mCounter = 0;
	private Map<String, WeakReference<Activity>> mActivities;
	private static ActivityManager mActivityManagerInstance;
	
	public static ActivityManager getInstance(){
		if(mActivityManagerInstance == null){
			mActivityManagerInstance = new ActivityManager();
		}
		return mActivityManagerInstance;
	}
	
	private ActivityManager() {
		mActivities = new LinkedHashMap<>();
	}
	
	public void addActivity(String name, Activity activity){
		Log.d(TAG, "Adding activity #" + ++mCounter + ":" + activity.getClass().getSimpleName());
		mActivities.put(name + mCounter, new WeakReference<>(activity));
	}
	
	/**
	 * Expects the full stored key such as "Main1", and the key must be present in the map.
	 */
	public Activity getActivity(String name){
		return mActivities.get(name).get(); 
	}
  
	public void finishAllActivities(){
		for(WeakReference<Activity> weakActivity : mActivities.values()){
			Activity activity = weakActivity.get();
			if (activity != null) {
				activity.finish();
			}
		}
		mActivities.clear();
		// Also empties every cached list and station in Cache.
		Cache cache = Cache.getInstance();
		cache.clear();
	}
	
	/**
	 * Finishes each live activity and starts a fresh instance of its class with the same extras;
	 * the map is left unchanged.
	 */
	public void restartActivities(Context context){
		for(WeakReference<Activity> weakActivity : mActivities.values()){
			Activity activity = weakActivity.get();
			if (activity != null) {
				Bundle extras = activity.getIntent().getExtras();
				activity.finish();
				Intent intent = new Intent(context, activity.getClass());
				if (extras != null) {
					intent.putExtras(extras);
				}
				context.startActivity(intent);
			}
		}
	}
	
	public void finishActivity(String key){
		// a collected activity is only taken out of the map
		Activity activity = getActivity(key);
		if (activity != null) {
			activity.finish();
		}
		mActivities.remove(key);
		Log.v(TAG, "Removed: " + key);
	}
	
	/**
	 * Finishes all but the first-inserted entry and rebuilds the map with only that entry; the map
	 * must hold at least one entry, since iterator.next() throws NoSuchElementException on an
	 * empty map.
	 */
	public void goToHome(Context context){
		showActivities();
		Iterator<WeakReference<Activity>> iterator = mActivities.values().iterator();
		iterator.next();
		while (iterator.hasNext()) {
			Activity activity = iterator.next().get();
			if(activity != null){
				Log.v(TAG, "Finished: " + activity.getClass().getSimpleName());
				activity.finish();
			}
		}
		String key = mActivities.keySet().iterator().next();
		WeakReference<Activity> weakRef = mActivities.get(key);
		mActivities.clear();
		mActivities.put(key, weakRef);
		showActivities();
	}
	private void showActivities(){
		Log.v(TAG, "Activities:");
		for(String key : mActivities.keySet()){
			Activity activity = mActivities.get(key).get();
			if(activity != null){
				Log.v(TAG, key + " : " + activity.getClass().getSimpleName());
			} else {
				Log.v(TAG, key + " : " + "null");
			}
		}
	}
}
