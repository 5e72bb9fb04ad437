package com.dalbedex.loewe.smartaudio.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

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
		PlayerService service = Host.startService(PlayerService.class);
		Host.tap(main, 0); // local music
		Host.tap(main, 0); // albums
		Host.tap(main, 2); // Harbour Songs
		Host.tap(main, 1); // its first track
		assertTrue(PlayerService.isPlaying());
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) service.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(State.PAUSED, shadowOf(Host.player()).getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(PlayerService.isPlaying());

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.PAUSED, shadowOf(Host.player()).getState());
		CheckBox playPause = (CheckBox) main.findViewById(R.id.player_mini_play_pause_button);
		assertFalse(playPause.isChecked());

		playPause.performClick();
		assertTrue(PlayerService.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(State.STOPPED, shadowOf(Host.player()).getState());
	}
}
