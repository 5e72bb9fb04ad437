/*
 * Stand-in for the crash-reporting SDK's com.crashlytics.android.Crashlytics (outside code that
 * no registry serves), not the real thing: only the start call SplashActivity makes, and it does
 * nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    /**
     * Does nothing; no crash reports are collected or sent.
     */
    public static void start(Context context) {
    }
}
