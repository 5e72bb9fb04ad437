/*
 * Writes one debug snapshot of memory use under the tag plus " gettings". It logs native heap
 * figures from Debug and Java heap figures from Runtime, each converted from bytes to megabytes
 * with exactly two decimals, between two separator lines.
 */
package com.mlsdev.android.bralavio.utils;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

public class MemoryStateLog {

  public static void logHeap(String tag) {
    // Bytes divided by 1024*1024. For example, 3,145,728 bytes gives 3.00 MB.
    Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double((1024 * 1024));
    Double available = new Double(Debug.getNativeHeapSize()) / (1024.0 * 1024.0);
    Double free = new Double(Debug.getNativeHeapFreeSize()) / (1024.0 * 1024.0);
    DecimalFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);

    Log.d(tag + " gettings", "debug. =================================");

    Log.d(tag + " gettings",
        "debug.heap native: allocated " + df.format(allocated) + "MB of "
            + df.format(available) + "MB (" + df.format(free) + "MB free)");

    // totalMemory is the heap currently reserved, maxMemory is the limit it may grow to, and
    // freeMemory is the unused part of totalMemory.
    Log.d(tag + " gettings", "debug.memory: allocated: "
        + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576.0)) + "MB of "
        + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576.0)) + "MB ("
        + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576.0)) + "MB free)");

    Log.d(tag + " gettings", "debug. =================================");
  }

}
