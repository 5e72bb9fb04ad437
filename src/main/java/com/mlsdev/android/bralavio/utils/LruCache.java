package com.mlsdev.android.bralavio.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize entries; past that the least recently used ones go, each handed to
 * entryEvicted (android.util.LruCache has no such hook). get and put count as a use; remove and
 * replacing a value through put are not evictions.
 */
public class LruCache<K, V> {

  private final int maxSize;

  // Access order, so the first entry is always the least recently used one.
  private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);

  /**
   * A maxSize of 0 or less keeps nothing: every put evicts at once, its own entry included.
   */
  public LruCache(int maxSize) {
    this.maxSize = maxSize;
  }

  /**
   * Returns the value for key, or null, and marks the entry as just used.
   */
  public synchronized V get(K key) {
    // In access order, get moves the entry, which is a structural change, so it needs the lock
    // just like put.
    return map.get(key);
  }

  /**
   * Stores value under key and returns the value it replaced, or null; evicts the least recently
   * used entries while there are more than maxSize.
   */
  public synchronized V put(K key, V value) {
    V previous = map.put(key, value);
    // For example, with maxSize 2: put a, put b, get a, then put c evicts b.
    trimToSize(maxSize);
    return previous;
  }

  /**
   * Removes the entry for key without calling entryEvicted; returns its value, or null.
   */
  public synchronized V remove(K key) {
    return map.remove(key);
  }

  public synchronized int size() {
    return map.size();
  }

  /**
   * Evicts every entry, least recently used first, each through entryEvicted.
   */
  public synchronized void evictAll() {
    trimToSize(0);
  }

  /**
   * Called for each evicted entry after it left the cache. Does nothing here.
   */
  protected void entryEvicted(K key, V value) {
  }

  private void trimToSize(int size) {
    while (map.size() > size) {
      // A fresh iterator each round, so entryEvicted may itself change the cache.
      Map.Entry<K, V> eldest = map.entrySet().iterator().next();
      K key = eldest.getKey();
      V value = eldest.getValue();
      map.remove(key);
      // This runs while the cache's lock is held.
      entryEvicted(key, value);
    }
  }
}
