/*
 * Process-wide registry of AsyncTasks keyed by a string id. Entries are held as weak references in
 * an LRU cache capped at MAX_TASKS_NUM, so a task that nothing else references can be collected,
 * after which getTask returns null. When the cache drops an entry through entryEvicted, a task
 * that is still reachable is cancelled with interruption. cancelAllTasks relies on this hook
 * through evictAll. Callers register with addTask and are expected to call removeTask when the
 * task finishes.
 */
package com.mlsdev.android.bralavio.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

public class TaskManager {

  private static final int MAX_TASKS_NUM = 80;

  private static final String TAG = "TaskManager";
  
  private LruCache<String, WeakReference<AsyncTask<?, ?, ?>>> mTasks =
      new LruCache<String, WeakReference<AsyncTask<?, ?, ?>>>(MAX_TASKS_NUM) {
        /*
         * Evicted tasks that are still alive get cancelled.
         */
        @Override
        protected void entryEvicted(String key, WeakReference<AsyncTask<?, ?, ?>> value) {
          if (value != null) {
            AsyncTask<?, ?, ?> task = value.get();
            if (task != null) {
              task.cancel(true);
            }
          }
        }
      };
      
  private TaskManager() {
    
  }
  
  private static volatile TaskManager mTaskManagerInstance;
  
  public static TaskManager getInstance() {
    // Double-checked locking. The volatile field makes the fully built instance visible to other
    // threads.
    if (mTaskManagerInstance == null) synchronized(TaskManager.class) {
      if (mTaskManagerInstance == null) {
        mTaskManagerInstance = new TaskManager();
      }
    }
    return mTaskManagerInstance;
  }
  
  public void addTask(String id, AsyncTask<?, ?, ?> task) {
    Log.d(TAG, "Adding task " + task.getClass().getName() + " with id " + id);
    // Reusing an id replaces the earlier entry.
    mTasks.put(id, new WeakReference<AsyncTask<?, ?, ?>>(task));
  }
  
  /**
   * User should call this method in onPostExecute
   * or onCancelled methods in his task to free
   * user from need to manage tasks.
   */
  public void removeTask(String id) {
    mTasks.remove(id);
  }
  
  public AsyncTask<?, ?, ?> getTask(String id) {
    WeakReference<AsyncTask<?, ?, ?>> ref = mTasks.get(id);
    // Null both when the id is unknown and when the task has been garbage collected.
    return ref != null ? ref.get() : null;
  }
  
  public int getManagedTasksCount() {
    return mTasks.size();
  }
  
  public void cancelAllTasks() {
    // The count is read before eviction empties the cache.
    int finishedTasksCount = mTasks.size();
    
    mTasks.evictAll();
    
    Log.d(TAG, finishedTasksCount + " tasks were finished.");
  }

}
