/*
 * Wraps android.util.Log so that each text message is written only when AppDebug.isDebug is set,
 * with the current local time appended. Each wrapper returns the value of the Log call, or 0 when
 * debug logging is off. saveLogToFile dumps the device log through logcat into a static buffer and
 * writes that buffer to external storage.
 */
package com.mlsdev.android.bralavio.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DebugLog {

	/**
	 * These mirror the Log priority levels, for use with println.
	 */
	public static final int VERBOSE = Log.VERBOSE;
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int WARN = Log.WARN;
	public static final int ERROR = Log.ERROR;
	public static final int ASSERT = Log.ASSERT;
	private static StringBuilder sLogText;

	public static native boolean isLoggable(String tag, int level);

	public static int v(String tag, String msg) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.v(tag, addTime(msg));
		}
		return 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.v(tag, addTime(msg), tr);
		}
		return 0;
	}

	public static int d(String tag, String msg) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.d(tag, addTime(msg));
		}
		return 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.d(tag, addTime(msg), tr);
		}
		return 0;
	}

	public static int i(String tag, String msg) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.i(tag, addTime(msg));
		}
		return 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		if (BaseConstants.AppDebug.isDebug) {
			return Log.i(tag, addTime(msg), tr);
		}
		return 0;
	}

	public static int w(String tag, String msg) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.w(tag, addTime(msg));
		}
		return 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.w(tag, addTime(msg), tr);
		}
		return 0;
	}

	/**
	 * Has no message, so no time is appended.
	 */
	public static int w(String tag, Throwable tr) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.w(tag, tr);
		}
		return 0;
	}

	public static int e(String tag, String msg) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.e(tag, addTime(msg));
		}
		return 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.e(tag, addTime(msg), tr);
		}
		return 0;
	}

	/**
	 * Not gated by the debug switch.
	 */
	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	public static int println(int priority, String tag, String msg) {
		if(BaseConstants.AppDebug.isDebug) {
			return Log.println(priority, tag, addTime(msg));
		}
		return 0;
	}

	private static String getCurTime() {
		// hh is the 12-hour clock and the pattern has no am/pm field, so 14:05:09 and 02:05:09
		// print the same; month names follow the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm:ss");
		return dateFormat.format(Calendar.getInstance().getTime());
	}

	private static String addTime(String message) {
		return message + " " + getCurTime();
	}

	private static void loadLogHistory() throws IOException {
		// logcat -d prints the current log buffer and exits, so the read loop ends at end of
		// stream.
		Process process = Runtime.getRuntime().exec("logcat -d");
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(process.getInputStream()));

		// A shared static buffer, replaced on each call and read by saveLogToFile right after.
		sLogText = new StringBuilder();
		String line;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				sLogText.append(line);
			}
		} finally {
			// Runs even if reading fails, so the reader is closed and the logcat process destroyed
			// before the exception propagates.
			bufferedReader.close();
			process.destroy();
		}
	}

	/**
	 * Writes to the root of external storage and returns false on IOException. The stream is
	 * closed also when the write fails.
	 */
	public static boolean saveLogToFile(String filename) {
		DebugLog.v("Saving log history to file", "");
		boolean saved = false;
		try {
			loadLogHistory();
			// getBytes uses the platform default charset.
			byte[] buffer = sLogText.toString().getBytes();

			String path = Environment.getExternalStorageDirectory()
					+ File.separator + filename;

			// An existing file with this name is truncated and overwritten.
			FileOutputStream outFile = new FileOutputStream(path);
			try {
				outFile.write(buffer);
				outFile.flush();
			} finally {
				outFile.close();
			}
			// Reached only after write, flush and close all succeed; an IOException from any of
			// them, or from loadLogHistory, leaves it false.
			saved = true;
		} catch (IOException e) {
			DebugLog.e("DebugLog", "fail: " + e.getMessage());
			return saved;
		}
		return saved;
	}
}
