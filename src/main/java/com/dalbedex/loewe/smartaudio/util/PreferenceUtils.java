package com.dalbedex.loewe.smartaudio.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The Class PreferenceUtils is used to get shared preferences.
 */
public class PreferenceUtils {

	/**
	 * Gets the boolean preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @return the boolean
	 */
	public static boolean getBoolean(Activity context, int entry) {
		return getBoolean(context, context.getString(entry));
	}
	
	/**
	 * Gets the boolean preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @return the boolean
	 */
	public static boolean getBoolean(Activity context, String entry) {
		return getBoolean(context, entry, false);
	}
	
	/**
	 * Gets the boolean preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param defaultValue the default value
	 * @return the boolean
	 */
	public static boolean getBoolean(Activity context, int entry,
			boolean defaultValue) {
		return getBoolean(context, context.getString(entry), defaultValue);
	}

	/**
	 * Gets the boolean preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param defaultValue the default value
	 * @return the boolean
	 */
	public static boolean getBoolean(Activity context, String entry,
			boolean defaultValue) {
		// Booleans live in plain SharedPreferences, and strings live in SecurePreferences. A value
		// written with one kind of setter is therefore never seen by the other kind of getter.
		SharedPreferences preferences = getSharedPreferences(context);
		return preferences.getBoolean(getEncryptedName(context, entry),
				defaultValue);
	}
	
	/**
	 * Sets the boolean preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param value the value
	 */
	public static void setBoolean(Activity context, int entry, boolean value) {
		setBoolean(context, context.getString(entry), value);
	}

	/**
	 * Sets the boolean preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param value the value
	 */
	public static void setBoolean(Activity context, String entry, boolean value) {
		SharedPreferences preferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(getEncryptedName(context, entry), value);
		// commit writes synchronously on the calling thread.
		editor.commit();		
	}
	
	/**
	 * Gets the string preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @return the string
	 */
	public static String getString(Activity context, int entry) {
		return getString(context, context.getString(entry), null);
	}
	
	/**
	 * Gets the string preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @return the string
	 */
	public static String getString(Activity context, String entry) {
		return getString(context, entry, null);
	} 
	
	/**
	 * Gets the string preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param defaultValue the default value
	 * @return the string
	 */
	public static String getString(Activity context, int entry, String defaultValue) {
		return getString(context, context.getString(entry), defaultValue);
	} 

	/**
	 * Gets the string preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param defaultValue the default value
	 * @return the string
	 */
	public static String getString(Activity context, String entry, String defaultValue) {
		SecurePreferences preferences = getSecurePreferences(context);
		String value = preferences.getString(getEncryptedName(context, entry));
		
		// A stored null and a missing entry both return defaultValue, so callers cannot tell them
		// apart.
		if (value == null) 
			value = defaultValue;
		
		return value;
	}
	
	/**
	 * Sets the string preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param value the value
	 */
	public static void setString(Activity context, int entry, String value) {
		setString(context, context.getString(entry), value);
	}  
	
	/**
	 * Sets the string preference.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @param value the value
	 */
	public static void setString(Activity context, String entry, String value) {
		SecurePreferences preferences = getSecurePreferences(context);
		preferences.put(getEncryptedName(context, entry), value);
	} 
	
	/**
	 * Removes the string preference. 
	 *
	 * @param context the context
	 * @param entry the entry
	 */
	public static void removeString(Activity context, int entry) {
		removeString(context, context.getString(entry));
	}
	
	/**
	 * Removes the string preference. 
	 *
	 * @param context the context
	 * @param entry the entry
	 */
	public static void removeString(Activity context, String entry) {
		SecurePreferences preferences = getSecurePreferences(context);
		preferences.removeValue(getEncryptedName(context, entry));
	}
	
	/**
	 * Gets the secure encrypted preferences.
	 *
	 * @param context the context
	 * @return the secure preferences
	 */
	private static SecurePreferences getSecurePreferences(Activity context) {
		// A new SecurePreferences is built on every call. Both its name and its key are derived
		// from the package name and ANDROID_ID, so stored strings are bound to this device id.
		SecurePreferences preferences = new SecurePreferences(context, 
				getEncryptedName(context, context.getApplicationContext().getPackageName()), 
				getEncryptedName(context, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)), 
				true);
		return preferences;
	}

	/**
	 * Gets the SharedPreferences preferences.
	 *
	 * @param context the context
	 * @return the shared preferences
	 */
	private static SharedPreferences getSharedPreferences(Activity context) {
		// getPreferences is scoped to the calling activity's class. A boolean saved from one
		// activity is not visible from another activity.
		return context.getPreferences(Context.MODE_PRIVATE);
	}
	
	/**
	 * Builds the obfuscated preference name from the md5 of the device id,
	 * the package name and the entry, reversed.
	 *
	 * @param context the context
	 * @param entry the entry
	 * @return the string
	 */
	private static String getEncryptedName(Activity context, String entry) {
		// The name is the md5 of ANDROID_ID, followed by the package name, then the entry, with
		// the whole string reversed. Changing any part, or the order, leaves previously stored
		// values unreachable.
		StringBuffer buffer = new StringBuffer();
		buffer.append(StringUtils.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		buffer.append(context.getApplicationContext().getPackageName());
		buffer.append(entry);
		return buffer.reverse().toString();
	}

}
