/*
 * Reports the default time zone's current UTC offset in whole hours, with daylight saving
 * included; integer division truncates, so +5:30 gives 5.
 */
package com.mlsdev.android.bralavio.utils;

import android.util.Log;

import java.util.TimeZone;

public class DateUtils {

	private static final String TAG = "DateUtils";

	public static int getGMTOffset() {
		TimeZone tz = TimeZone.getDefault();
		int delta = tz.getOffset(System.currentTimeMillis()) / 3600000;
		Log.e(TAG, "getGMTOffset(), delta: " + delta + " hours");

		return delta;
	}

}
