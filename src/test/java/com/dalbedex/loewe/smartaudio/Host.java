package com.dalbedex.loewe.smartaudio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.base.SplashActivity;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import stubs.DirectoryServer;
import stubs.MediaLibrary;

/**
 * The host's part, for the start and the tests: starts the stand-ins (radio directory server,
 * media store with a small library, the audio device's media info) and waits for the app's
 * background work.
 */
public final class Host {

	/** Streams play for an hour and take 200 ms to prepare. */
	private static final MediaInfo STREAM = new MediaInfo(3600000, 200);

	public static DirectoryServer directory;
	public static MediaLibrary library;

	public static void start() {
		directory = DirectoryServer.start();
		library = MediaLibrary.installSmall();
		Cursor files = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_data", "duration"}, null,
				null, null);
		while (files.moveToNext()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files.getString(0)),
					new MediaInfo(files.getInt(1), 0));
		}
		files.close();
		ShadowMediaPlayer.setMediaInfoProvider(source -> STREAM);
	}

	/**
	 * Starts the app as the launcher does: the splash, its 500 ms delay, then MainActivity from the
	 * intent the splash started, with the first loads done.
	 */
	public static MainActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return main;
	}

	public static void stop() {
		directory.stop();
	}

	/**
	 * Runs the main looper until the background tasks and what they post to it are done. A task
	 * handed to an idle pool thread counts neither as active nor as queued until that thread runs,
	 * which on a busy machine can take a while, so the pool must stay quiet for about 100 ms.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		while (quiet < 5) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				quiet++;
			} else {
				quiet = 0;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
