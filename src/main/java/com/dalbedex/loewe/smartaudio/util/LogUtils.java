package com.dalbedex.loewe.smartaudio.util;

import android.util.Log;

/**
 * {@link LogUtils} is a utility class
 * with some log helper methods 
 */
public class LogUtils {

	/** The Constant LOG_ENABLED. */
	private static final boolean LOG_ENABLED = true;

	/**
	 * Log D.
	 *
	 * @param tag the tag
	 * @param msg the msg
	 */
	public static void d(String tag, String msg) {
		// LOG_ENABLED is a compile-time constant, so setting it to false lets the compiler drop
		// the call. While it is true, every debug message is logged.
		if (LOG_ENABLED)
			Log.d(tag, msg);
	}

}
