/*
 * Ties audio focus to the playback service. A transient loss pauses audio that is playing and a
 * later gain resumes it; a duck request lowers the volume until focus returns; a permanent loss
 * stops playback. requestFocus registers this object as the listener for these changes.
 */
package com.mlsdev.android.bralavio.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.mlsdev.android.bralavio.service.PlaybackBaseService;
import com.mlsdev.android.bralavio.service.PlaybackBaseService.State;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private final static String TAG = "AudioFocusHelper";
	private PlaybackBaseService mPlaybackService;
	private AudioManager mAudioManager;
	private boolean mPausedByFocusLoss; // set only by the transient loss's own pause

	public AudioFocusHelper(Context ctx, PlaybackBaseService service) {
		mPlaybackService = service;
		mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Asks for long-term focus on the music stream and returns true only when it is granted at
	 * once.
	 */
	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			Log.v(TAG, "onAudioFocusChange : AUDIOFOCUS_GAIN");
			// Resumes only if this helper paused playback and the service is still paused.
			if (mPausedByFocusLoss && mPlaybackService.getCurrentState() == State.paused) {
				mPlaybackService.play();
			}
			mPausedByFocusLoss = false;
			// Restores full volume after a duck.
			if (mPlaybackService.getPlayer() != null)
				mPlaybackService.getPlayer().setVolume(1.0f, 1.0f);
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			Log.v(TAG, "onAudioFocusChange : AUDIOFOCUS_LOSS");
			mPlaybackService.stop();
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			Log.v(TAG, "onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT");
			if (mPlaybackService.getCurrentState() == State.playing) {
				mPlaybackService.pause();
				mPausedByFocusLoss = true;
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.v(TAG, "onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			if (mPlaybackService.getCurrentState() == State.playing) {
				// Ducks to a tenth of full volume, and only while playing.
				mPlaybackService.getPlayer().setVolume(0.1f, 0.1f);
			}
			break;
		}
	}
}
