package com.dalbedex.loewe.smartaudio.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The StringUtils class is a utility class
 * with string helper methods.
 */
public class StringUtils {

	/**
	 * Checks whether a string is null or "".
	 *
	 * @param value the value
	 * @return true, if null or empty
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * The md5 hash of a string as 32 lowercase hex digits. A null value is hashed as "".
	 *
	 * @param value the value
	 * @return the hex hash
	 */
	public static String md5(String value) {
		if (value == null) {
			// So null and "" give the same hash.
			value = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking turns the signed byte into 0 to 255 (-1 becomes 255, "ff"); %02x keeps
				// the leading zero, so each byte adds exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Formats a duration as m:ss, or h:mm:ss from one hour on. For example, 185000 gives "3:05"
	 * and 3725000 gives "1:02:05".
	 *
	 * @param milliseconds the duration in milliseconds
	 * @return the formatted time
	 */
	public static String millisecondsToTime(long milliseconds) {
		// Truncates, so 1999 ms gives "0:01".
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;

		if (hours > 0) {
			// Hours are not wrapped into days: 90000000 ms gives "25:00:00".
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The track number as the prefix of a track title, at least two digits. For example, 1 gives
	 * "01. ".
	 *
	 * @param trackNumber the track number
	 * @return the prefix
	 */
	public static String formatTrackCount(int trackNumber) {
		// Wider numbers are not cut: 123 gives "123. ".
		return String.format("%02d. ", trackNumber);
	}
}
