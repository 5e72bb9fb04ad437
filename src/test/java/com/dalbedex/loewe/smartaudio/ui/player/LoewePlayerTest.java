/*
 * Opens the full player from the mini player with a three-track queue and an A2DP device
 * connected, then checks its controls against the service, the audio manager and the queue. The
 * repeat button cycles the queue's repeat state 0, 2, 1, 0; shuffle is disabled in state 1 and is
 * enabled and still checked after. The Bluetooth button follows a connection broadcast and opens
 * the system settings. The left action bar button closes the player, and the right one closes it
 * and puts the dashboard back in the main container.
 */
package com.dalbedex.loewe.smartaudio.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.dashboard.DashboardFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoewePlayerTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Advances the main looper's clock, running timed callbacks such as the once-a-second progress
	 * update.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Delivers only a key-down, straight to the view's own handler.
	 */
	private static void press(View v, int keyCode) {
		v.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/**
	 * Opened from the mini player: titles, duration, progress each second, seek, volume and mute,
	 * shuffle, repeat off -> all -> one -> off, Bluetooth state and settings, back and dashboard.
	 */
	@Test
	public void playerShowsTrackAndDrivesPlayback() {
		// The A2DP profile is made connected before launch so the Bluetooth button starts
		// activated.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.A2DP,
				BluetoothProfile.STATE_CONNECTED);
		MainActivity main = Host.launch();
		QueueController.addTracks(new ArrayList<>(Arrays.asList(1L, 2L, 3L)), true);
		Host.settle();
		View mini = MainActivity.getMiniPlayer();
		mini.findViewById(R.id.player_mini_player_open_button).performClick();
		Host.settle();
		// Gives the opening transition 400 ms before the player's view is read.
		idle(400);
		View view = MainActivity.getMiniPlayer().getLoewePlayer().getView();

		assertEquals("Anna Berg", text(view, R.id.actionbar_title_textview));
		assertEquals("Morning Ferry", text(view, R.id.actionbar_subtitle_textview));
		assertEquals("3:21", text(view, R.id.player_total_duration_textview));
		// Two seconds of looper time move the shown position from the start to 0:02.
		idle(2000);
		assertEquals("0:02", text(view, R.id.player_current_duration_textview));

		// seek: a key step on the bar moves a twentieth of the track (10 s) on
		press(view.findViewById(R.id.player_progress_seekbar), KeyEvent.KEYCODE_DPAD_RIGHT);
		// The idle lets the shown position refresh after the seek step.
		idle(1000);
		assertEquals("0:12", text(view, R.id.player_current_duration_textview));

		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		press(view.findViewById(R.id.player_volume_seekbar), KeyEvent.KEYCODE_DPAD_RIGHT);
		// One D-pad step on the volume bar leaves the music stream at volume 1.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		CheckBox mute = (CheckBox) view.findViewById(R.id.player_mute_button);
		mute.performClick();
		idle(200);
		// Muting sets both the stream and the bar to 0 once the 200 ms idle has run; unmuting
		// brings volume 1 back without an idle.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, ((SeekBar) view.findViewById(R.id.player_volume_seekbar)).getProgress());
		mute.performClick();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		CheckBox shuffle = (CheckBox) view.findViewById(R.id.player_shuffle_button);
		shuffle.performClick();
		assertTrue(QueueController.isShuffle());
		View repeat = view.findViewById(R.id.player_repeat_button);
		repeat.performClick();
		// The first press takes repeat from 0 to 2, the next to 1, where shuffle is disabled; the
		// third returns to 0 with shuffle enabled and still checked.
		assertEquals(2, QueueController.getRepeatState());
		repeat.performClick();
		assertEquals(1, QueueController.getRepeatState());
		assertFalse(shuffle.isEnabled());
		repeat.performClick();
		assertEquals(0, QueueController.getRepeatState());
		assertTrue(shuffle.isEnabled() && shuffle.isChecked());

		View bluetooth = view.findViewById(R.id.player_bluetooth_button);
		assertTrue(bluetooth.isActivated());
		// A connection-state broadcast with a disconnected state turns the button off after a
		// short idle; clicking it then starts the system Bluetooth settings.
		main.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
		idle(10);
		assertFalse(bluetooth.isActivated());
		bluetooth.performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// The left action bar button closes the player once its 400 ms transition has run.
		view.findViewById(R.id.actionbar_left_imageview).performClick();
		idle(400);
		assertNull(MainActivity.getFragmentHelper().findFragmentByTag(LoewePlayer.class.getName()));

		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		Host.settle();
		// Clicking item 0 of the main list leaves the dashboard, so the right button's return to
		// it can be seen.
		assertFalse(MainActivity.getFragmentHelper().findFragmentById(R.id.main_fragment) instanceof DashboardFragment);
		mini.findViewById(R.id.player_mini_player_open_button).performClick();
		Host.settle();
		// The right action bar button closes the player and, after 400 ms, shows the dashboard in
		// the main container again.
		MainActivity.getMiniPlayer().getLoewePlayer().getView().findViewById(R.id.actionbar_right_imageview).performClick();
		idle(400);
		assertNull(MainActivity.getFragmentHelper().findFragmentByTag(LoewePlayer.class.getName()));
		assertTrue(MainActivity.getFragmentHelper().findFragmentById(R.id.main_fragment) instanceof DashboardFragment);
	}
}
