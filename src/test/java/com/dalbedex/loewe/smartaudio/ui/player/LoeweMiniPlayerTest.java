/*
 * Plays an album from local music and drives playback with the mini player's buttons: play/pause
 * toggles, next steps to the second track, previous restarts a track that has played a while and
 * steps back when pressed again at once. The two open buttons show the full player and the queue,
 * and opening the queue takes the player away.
 */
package com.dalbedex.loewe.smartaudio.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueListFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoeweMiniPlayerTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Clicks a view of the activity by id and settles, so state is read after the click has taken
	 * effect.
	 */
	private static void press(MainActivity main, int button) {
		main.findViewById(button).performClick();
		Host.settle();
	}

	/**
	 * The current track must be a local one here, or the cast fails.
	 */
	private static long current() {
		return ((LocalTrack) PlayerService.getCurrentTrack()).getId();
	}

	@Test
	public void buttonsDrivePlaybackAndOpenPlayerAndQueue() {
		MainActivity main = Host.launch();
		Host.tap(main, 0); // local music
		Host.tap(main, 0); // albums
		Host.tap(main, 2); // Harbour Songs: tracks 1, 2, 3
		press(main, R.id.album_header_playallnow_button);
		assertTrue(PlayerService.isPlaying());

		press(main, R.id.player_mini_play_pause_button);
		assertFalse(PlayerService.isPlaying());
		press(main, R.id.player_mini_play_pause_button);
		assertTrue(PlayerService.isPlaying());

		press(main, R.id.player_mini_next_button);
		assertEquals(2, current());
		assertEquals(1, QueueController.getPosition());
		// Four seconds of looper time carry playback past the three-second point, so the next
		// previous press restarts track 2 instead of stepping back; its position is then under
		// 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		press(main, R.id.player_mini_previous_button); // after 3 s: restarts
		assertEquals(2, current());
		assertTrue(PlayerService.getCurrentDuration() < 3000);
		// Pressed again straight after the restart, previous steps to track 1 at queue position 0
		// and playback keeps going.
		press(main, R.id.player_mini_previous_button);
		assertEquals(1, current());
		assertEquals(0, QueueController.getPosition());
		assertTrue(PlayerService.isPlaying());

		press(main, R.id.player_mini_player_open_button);
		assertNotNull(MainActivity.getFragmentHelper().findFragmentByTag(LoewePlayer.class.getName()));
		press(main, R.id.player_mini_queue_open_button);
		assertNull(MainActivity.getFragmentHelper().findFragmentByTag(LoewePlayer.class.getName()));
		assertNotNull(MainActivity.getFragmentHelper().findFragmentByTag(QueueListFragment.class.getName()));
	}
}
