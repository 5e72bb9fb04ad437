/*
 * Shows the splash layout for a short delay, then opens MainActivity and finishes itself. The
 * launch is a Runnable posted to a Handler in onCreate; pressing back before it fires removes the
 * Runnable, so the app exits without opening the main screen.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.dalbedex.loewe.smartaudio.R;
import com.crashlytics.android.Crashlytics;

/**
 * <h1>SplashActivity is the first Activity of the SmartAudio app.
 * <p>
 * It displays the SplashScreen and loads the MainActivity after a short delay
 *
 */
public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before MainActivity is opened.
     */
    private final int SPLASH_DISPLAY_DURATION = 500;

    private Handler handler = new Handler();
    private Runnable runnable;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Crashlytics.start(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        runnable = new Runnable(){
            @Override
            public void run() {
                Intent launchIntent = new Intent();
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task
                // instead of stacking another one.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setClassName(getPackageName(), MainActivity.class.getName());
                startActivity(launchIntent);

                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return to it.
                finish();
            }
        };

        handler.postDelayed(runnable, SPLASH_DISPLAY_DURATION);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacks(runnable);
        }
        return super.onKeyDown(keyCode, event);
    }
}
