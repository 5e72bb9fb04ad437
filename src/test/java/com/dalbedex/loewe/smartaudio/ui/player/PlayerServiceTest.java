/*
 * Drives the player service inside a Robolectric-hosted app. Each test launches MainActivity
 * through Host, taps down through local music to the Harbour Songs album, and starts one of its
 * tracks. It then checks PlayerService's static state and the state of the shadowed MediaPlayer
 * that Host.player() returns. The first test feeds audio-focus changes straight into the focus
 * listener and sends a noisy broadcast. The second makes one file fail to load under a strict
 * player, and the third counts noisy receivers.
 */
package com.dalbedex.loewe.smartaudio.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void focusLossPausesOrStopsGainResumesNoisyPauses() {
		MainActivity main = Host.launch();
		// The service is started here so that its AudioManager can be reached through
		// getSystemService and shadowed below.
		PlayerService service = Host.startService(PlayerService.class);
		Host.tap(main, 0); // local music
		Host.tap(main, 0); // albums
		Host.tap(main, 2); // Harbour Songs
		Host.tap(main, 1); // its first track
		assertTrue(PlayerService.isPlaying());
		// The focus request is read after playback has started, when one has been made. Its
		// listener is then called directly, as the system would call it.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) service.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;

		// A transient loss is expected to pause rather than stop, and the following gain is
		// expected to resume playback.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(State.PAUSED, shadowOf(Host.player()).getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(PlayerService.isPlaying());

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		// Under Robolectric the broadcast is delivered only when the main looper runs, so it is
		// idled before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.PAUSED, shadowOf(Host.player()).getState());
		// The mini player's play/pause checkbox mirrors the paused state as unchecked, and
		// clicking it is expected to resume playback.
		CheckBox playPause = (CheckBox) main.findViewById(R.id.player_mini_play_pause_button);
		assertFalse(playPause.isChecked());

		playPause.performClick();
		assertTrue(PlayerService.isPlaying());
		// A permanent loss, unlike the transient one above, is expected to leave the player
		// STOPPED.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(State.STOPPED, shadowOf(Host.player()).getState());
	}

	/**
	 * On a player that rejects misuse: the first track after start plays from the idle player, and
	 * a track whose file can't be read is not made current.
	 */
	@Test
	public void firstTrackPlaysFromIdleAndUnreadableTrackIsNotCurrent() {
		// The path is the file of track 2 in MediaLibrary.fillSmall. With this registration,
		// setting it as a data source on a shadow player throws the IOException.
		ShadowMediaPlayer.addException(
				DataSource.toDataSource("/sdcard/Music/anna_berg/harbour_songs/02_salt_and_rain.mp3"),
				new IOException("unreadable"));
		MainActivity main = Host.launch();
		// ASSERT makes the shadow player throw on any call that is invalid in its current state,
		// so starting the first track must follow the player's legal call order from idle.
		shadowOf(Host.player()).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
		try {
			Host.tap(main, 0); // local music
			Host.tap(main, 0); // albums
			Host.tap(main, 2); // Harbour Songs
			Host.tap(main, 1); // its first track
			assertEquals(1, ((LocalTrack) PlayerService.getCurrentTrack()).getId());
			assertTrue(PlayerService.isPlaying());

			Host.tap(main, 2); // its second track, unreadable
			// After the load fails, no current track is expected to remain, including the one that
			// was playing before.
			assertNull(PlayerService.getCurrentTrack());
			assertFalse(PlayerService.isPlaying());
		} finally {
			// This runs in finally so that the strict behaviour is undone even when an assertion
			// above fails.
			shadowOf(Host.player()).setInvalidStateBehavior(InvalidStateBehavior.SILENT);
		}
	}

	/** The noisy receiver is registered once however many tracks start. */
	@Test
	public void noisyReceiverIsRegisteredOnce() {
		MainActivity main = Host.launch();
		Host.tap(main, 0); // local music
		Host.tap(main, 0); // albums
		Host.tap(main, 2); // Harbour Songs
		Host.tap(main, 1); // its first track
		Host.tap(main, 3); // its third track
		// Id 3 shows that the second tap replaced the current track, so two tracks have started.
		assertEquals(3, ((LocalTrack) PlayerService.getCurrentTrack()).getId());
		// A count of exactly one shows that starting another track did not register a second
		// receiver for the noisy intent.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).size());
	}
}
