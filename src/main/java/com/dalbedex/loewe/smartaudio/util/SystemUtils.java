package com.dalbedex.loewe.smartaudio.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * The SystemUtils class is a utility class
 * with system depending methods 
 * that can be used thought the complete app.
 */
public class SystemUtils {	
	
	/**
	 * Convert pixels to dp.
	 *
	 * @param px the px
	 * @param context the context
	 * @return the float
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by the display density. For example, 20 at density 2.0 gives 10.
		float dp = px / metrics.density;
		return dp;
	}

	/**
	 * Convert dp to pixels.
	 *
	 * @param dp the dp
	 * @param context the context
	 * @return the float
	 */
	public static float convertDpToPixels(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// COMPLEX_UNIT_DIP multiplies by the display density. For example, 10 at density 2.0 gives
		// 20.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return px;
	}
	
	/**
	 * Gets the device id.
	 *
	 * @param context the context
	 * @return the device id
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
