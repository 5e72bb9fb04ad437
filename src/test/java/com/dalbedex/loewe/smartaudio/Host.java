package com.dalbedex.loewe.smartaudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.base.SplashActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
	private static ServiceController<?> service;

	public static void start() {
		directory = DirectoryServer.start();
		library = MediaLibrary.installSmall();
		// Each file of the installed library is registered with its own duration and no prepare
		// delay. This must follow installSmall.
		Cursor files = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_data", "duration"}, null,
				null, null);
		while (files.moveToNext()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files.getString(0)),
					new MediaInfo(files.getInt(1), 0));
		}
		files.close();
		ShadowMediaPlayer.setMediaInfoProvider(source -> STREAM);
		resetPlayback();
	}

	/**
	 * The queue's list, the current track and the player are static and outlive a test, while
	 * preferences are fresh: start each test as a new process would.
	 */
	private static void resetPlayback() {
		try {
			Field tracks = QueueController.class.getDeclaredField("tracks");
			tracks.setAccessible(true);
			// A static field, so no instance is passed.
			tracks.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		player().reset();
		PlayerService.setCurrentTrack(null);
	}

	/** PlayerService's MediaPlayer (the audio device), for reading its state with shadowOf. */
	public static MediaPlayer player() {
		try {
			Field player = PlayerService.class.getDeclaredField("player");
			player.setAccessible(true);
			return (MediaPlayer) player.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Creates and starts the service the app last asked for with startService, as the system
	 * does (Robolectric only records the request); stop() destroys it.
	 */
	public static <T extends Service> T startService(Class<T> serviceClass) {
		// Takes and removes the oldest recorded request, so each call consumes one. Null when the
		// app asked for none.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<T> controller = Robolectric.buildService(serviceClass, intent);
		service = controller;
		// Flags 0 and start id 1, as for a first start request.
		return controller.create().startCommand(0, 1).get();
	}

	/**
	 * Starts the app as the launcher does: the splash, its 500 ms delay, then MainActivity from the
	 * intent the splash started, with the first loads done.
	 */
	public static MainActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper's clock by 500 ms so the splash's delayed post runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return main;
	}

	/** Taps the row at the position of the list shown, and waits for what it loads. */
	public static void tap(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// getChildAt counts from the first visible row, so this only matches when the list is at
		// the top and the row is on screen. The position is also passed as the id.
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	public static void stop() {
		directory.stop();
		if (service != null) {
			// Cleared so a second stop does not destroy the service twice.
			service.destroy();
			service = null;
		}
	}

	/**
	 * Runs the main looper until the background tasks and what they post to it are done. A task
	 * handed to an idle pool thread counts neither as active nor as queued until that thread runs,
	 * which on a busy machine can take a while, so the pool must stay quiet for about 100 ms.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		// Five quiet rounds with 20 ms sleeps make the roughly 100 ms; any busy round starts the
		// count again.
		while (quiet < 5) {
			// Idled first, so results posted by finished tasks run and any tasks they start are
			// seen below.
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && poolThreadsWaiting()
					&& shadowOf(Looper.getMainLooper()).isIdle()) {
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

	/**
	 * The pool hands a task straight to a thread, and counts it as active only once that thread
	 * runs it; until then the thread is running, not waiting for work.
	 */
	private static boolean poolThreadsWaiting() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// AsyncTask names its pool threads "AsyncTask #n". A pool thread waiting for work is
			// WAITING or TIMED_WAITING, not RUNNABLE.
			if (thread.getName().startsWith("AsyncTask #")
					&& thread.getState() == Thread.State.RUNNABLE) {
				return false;
			}
		}
		return true;
	}
}
