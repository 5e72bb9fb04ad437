/*
 * Keeps the playback state of a MediaPlayer subclass as one int and checks each public call
 * against a per-method table of allowed states. A subclass passes one of the static ValCheck
 * constants to checkState before acting; the check pairs an allowed-state array with the reaction
 * taken when the current state is absent from it. State changes go through setState under
 * mStateLock, which rejects values outside ANY_STATE, logs the change and wakes threads waiting on
 * the lock. Error reporting is split between the two abstract hooks, which the two-argument
 * moveToErrorState calls in order: client first, then state change.
 */
package com.bralavio.vtp;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Class for abstract state machine used in MediaPlayer derivatives.
 *
 */
public abstract class MediaPlayerSM extends MediaPlayer {
	/**
	 * Instance field rather than static, so a subclass can assign its own tag; every log line
	 * below reads it.
	 */
	protected String TAG = "MediaPlayerSM";
	
	/**
	 * Passed as "what" by checkState's GOTO_ERROR branch, always with extra 0.
	 */
	public static final int MEDIA_ERROR_VTP_STATE_CHECK_FAILED = 1025;
	public static final int MEDIA_ERROR_VTP_SET_DATASOURCE_FAILED = 1026;
	public static final int MEDIA_ERROR_VTP_LIB_ERROR = 1027;

	// state definition
	protected static final int ST_ERROR = 0;
	/**
	 * Each state after ST_ERROR is a distinct bit, but the shown code compares states only by
	 * equality, never by masking.
	 */
	protected static final int ST_IDLE = 0x1;
	protected static final int ST_INITIALIZED = 0x2;
	protected static final int ST_PREPARING = 0x4;
	protected static final int ST_PREPARED = 0x8;
	protected static final int ST_STARTED = 0x10;
	protected static final int ST_PAUSED = 0x20;
	protected static final int ST_STOPPED = 0x40;
	protected static final int ST_PLAYBACK_COMPLETED = 0x80;
	protected static final int ST_END = 0x100;
	protected static final int ST_BLOCKED = 0x200;

	// state stored by saveState()
	protected int mSavedState;

	// current state
	protected int mState;

	// lock for correct synchronization of state changes
	protected Object mStateLock = new Object();

	/**
	 * Represents action which needs to be done if internal state check fails.
	 */
	protected static enum ISAction {
		/**
		 * Nothing happens, function returns with error.
		 */
		NOTHING,

		/**
		 * Results into error state of MediaPlayer.
		 */
		GOTO_ERROR,

		/**
		 * Causes IllegalStateException to be thrown.
		 */
		THROW_ISE
	}

	/**
	 * 
	 * Holds information used by checkState().
	 * When checking for internal state, this class holds all necessary information &
	 * reacts accordingly..
	 *
	 */
	protected static class ValCheck
	{
		/**
		 * Scanned linearly by checkState; the constructor stores the array reference, so several
		 * checks share ANY_STATE itself.
		 */
		int[] mValidStates;
		/**
		 * Read only when the current state is missing from mValidStates.
		 */
		ISAction mAction;
		/**
		 * Used only to name the call in the invalid-state log line.
		 */
		String mFuncName;
		
		public ValCheck(int[] _validStates, ISAction _action, String _funcName) {
			mValidStates = _validStates;
			mAction = _action;
			mFuncName = _funcName;
		}
	}

	// list of all valid states
	protected static final int[] ANY_STATE =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_PREPARING,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_END,
		ST_ERROR,
		ST_BLOCKED};
	
	// method-specific lists of valid states
	protected static final int[] VS_ATTACH_AUX_EFFECT =
		{ST_INITIALIZED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	/**
	 * Aliases ANY_STATE, so the check passes in every defined state, including ERROR and END.
	 */
	protected static final int[] VS_GET_AUDIO_SESSION_ID = ANY_STATE;
	/**
	 * Leaves out PREPARING, ERROR and END; a call in any of these fails and, via
	 * VSC_GET_CURRENT_POSITION's GOTO_ERROR action, sends the player to the error state.
	 */
	protected static final int[] VS_GET_CURRENT_POSITION =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	/**
	 * Only states reached after a successful prepare.
	 */
	protected static final int[] VS_GET_DURATION =
		{ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	protected static final int[] VS_GET_VIDEO_HEIGHT =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	protected static final int[] VS_GET_VIDEO_WIDTH =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	protected static final int[] VS_IS_PLAYING =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	/**
	 * Pausing while already paused passes the check; any other state just makes checkState return
	 * false.
	 */
	protected static final int[] VS_PAUSE =
		{ST_STARTED,
		ST_PAUSED};
	/**
	 * Paired with THROW_ISE, so preparing from IDLE, for example, throws rather than returning.
	 */
	protected static final int[] VS_PREPARE =
		{ST_INITIALIZED,
		ST_STOPPED};
	protected static final int[] VS_PREPARE_ASYNC =
		{ST_INITIALIZED,
		ST_STOPPED};
	protected static final int[] VS_RELEASE = ANY_STATE;
	/**
	 * Accepts ERROR, letting a player leave the error state, but leaves out PREPARING and END.
	 */
	protected static final int[] VS_RESET =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_STOPPED,
		ST_PLAYBACK_COMPLETED,
		ST_ERROR,
		ST_BLOCKED};
	/**
	 * Unlike start and stop, leaves out STOPPED and BLOCKED.
	 */
	protected static final int[] VS_SEEK_TO =
		{ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_PLAYBACK_COMPLETED};
	/**
	 * Accepts IDLE alone, so the session id can only be changed before a data source is set.
	 */
	protected static final int[] VS_SET_AUDIO_SESSION_ID =
		{ST_IDLE};
	protected static final int[] VS_SET_AUDIO_STREAM_TYPE =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_STOPPED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	protected static final int[] VS_SET_AUX_EFFECT_SEND_LEVEL = ANY_STATE;
	/**
	 * Only IDLE; combined with THROW_ISE, a second setDataSource without a reset throws.
	 */
	protected static final int[] VS_SET_DATA_SOURCE = {ST_IDLE};
	protected static final int[] VS_SET_DISPLAY = ANY_STATE;
	protected static final int[] VS_SET_LOOPING =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_STOPPED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	protected static final int[] VS_IS_LOOPING = ANY_STATE;
	protected static final int[] VS_SET_ON_BUF_UPDATE_LISTENER = ANY_STATE;
	protected static final int[] VS_SET_ON_COMPLETION_LISTENER = ANY_STATE;
	protected static final int[] VS_SET_ON_ERROR_LISTENER = ANY_STATE;
	protected static final int[] VS_SET_ON_INFO_LISTENER = ANY_STATE;
	protected static final int[] VS_SET_ON_PREPARED_LIS = ANY_STATE;
	protected static final int[] VS_SET_ON_SEEK_COMPLETE_LIS = ANY_STATE;
	protected static final int[] VS_SET_ON_VIDEO_SIZE_CH_LIS = ANY_STATE;
	protected static final int[] VS_SET_SCR_ON_WHILE_PLAYING = ANY_STATE;
	protected static final int[] VS_SET_VOLUME =
		{ST_IDLE,
		ST_INITIALIZED,
		ST_STOPPED,
		ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_PLAYBACK_COMPLETED,
		ST_BLOCKED};
	protected static final int[] VS_SET_WAKE_MODE = ANY_STATE;
	/**
	 * Leaves out STOPPED: a stopped player needs prepare again before start passes.
	 */
	protected static final int[] VS_START =
		{ST_PREPARED,
		ST_STARTED,
		ST_PAUSED,
		ST_PLAYBACK_COMPLETED};
	/**
	 * Includes STOPPED, so a repeated stop passes the check.
	 */
	protected static final int[] VS_STOP =
		{ST_PREPARED,
		ST_STARTED,
		ST_STOPPED,
		ST_PAUSED,
		ST_PLAYBACK_COMPLETED};
	protected static final int[] VS_START_REC =
		{ST_STARTED,
		ST_PAUSED};
	/**
	 * Same array as VS_START_REC, so recording can start and stop only while STARTED or PAUSED.
	 */
	protected static final int[] VS_STOP_REC = VS_START_REC;
		
	
	// BralaVio state check pools
	protected static final ValCheck VSC_ATTACH_AUX_EFFECT =
		new ValCheck(VS_ATTACH_AUX_EFFECT, ISAction.NOTHING, "AttachAuxEffect");
	/**
	 * With NOTHING, a failed check only logs and returns false; the caller must test the result to
	 * skip the call.
	 */
	protected static final ValCheck VSC_GET_AUDIO_SESSION_ID = 
		new ValCheck(VS_GET_AUDIO_SESSION_ID, ISAction.NOTHING, "getAudioSessionID");
	/**
	 * GOTO_ERROR: a failed check reports MEDIA_ERROR_VTP_STATE_CHECK_FAILED to the client and then
	 * calls moveToErrorState.
	 */
	protected static final ValCheck VSC_GET_CURRENT_POSITION =
		new ValCheck(VS_GET_CURRENT_POSITION, ISAction.GOTO_ERROR, "getCurrentPosition");
	protected static final ValCheck VSC_GET_DURATION =
		new ValCheck(VS_GET_DURATION, ISAction.GOTO_ERROR, "getDuration");
	protected static final ValCheck VSC_GET_VIDEO_HEIGHT =
		new ValCheck(VS_GET_VIDEO_HEIGHT, ISAction.GOTO_ERROR, "getVideoHeight");
	protected static final ValCheck VSC_GET_VIDEO_WIDTH = 
		new ValCheck(VS_GET_VIDEO_WIDTH, ISAction.GOTO_ERROR, "getVideoWidth" );
	protected static final ValCheck VSC_IS_PLAYING = 
		new ValCheck(VS_IS_PLAYING, ISAction.GOTO_ERROR, "isPlaying");
	protected static final ValCheck VSC_PAUSE = 
		new ValCheck(VS_PAUSE, ISAction.NOTHING, "pause");
	/**
	 * THROW_ISE makes checkState throw IllegalStateException instead of returning.
	 */
	protected static final ValCheck VSC_PREPARE = 
		new ValCheck(VS_PREPARE, ISAction.THROW_ISE, "prepare");
	protected static final ValCheck VSC_PREPARE_ASYNC = 
		new ValCheck(VS_PREPARE_ASYNC, ISAction.THROW_ISE, "prepareAsync");
	protected static final ValCheck VSC_RELEASE = 
		new ValCheck(VS_RELEASE, ISAction.NOTHING, "release");
	protected static final ValCheck VSC_RESET = 
		new ValCheck(VS_RESET, ISAction.NOTHING, "reset");
	protected static final ValCheck VSC_SEEK_TO = 
		new ValCheck(VS_SEEK_TO, ISAction.GOTO_ERROR, "seekTo");
	protected static final ValCheck VSC_SET_AUDIO_SESSION_ID = 
		new ValCheck(VS_SET_AUDIO_SESSION_ID, ISAction.NOTHING, "setAudioSessionId");
	protected static final ValCheck VSC_SET_AUDIO_STREAM_TYPE = 
		new ValCheck(VS_SET_AUDIO_STREAM_TYPE, ISAction.NOTHING, "setAudioStreamType");
	protected static final ValCheck VSC_SET_AUX_EFFECT_SEND_LEVEL = 
		new ValCheck(VS_SET_AUX_EFFECT_SEND_LEVEL, ISAction.NOTHING, "setAuxEffectSendLevel");
	protected static final ValCheck VSC_SET_DATA_SOURCE = 
		new ValCheck(VS_SET_DATA_SOURCE, ISAction.THROW_ISE, "setDataSource");
	protected static final ValCheck VSC_SET_DISPLAY = 
		new ValCheck(VS_SET_DISPLAY, ISAction.NOTHING, "setDisplay");
	protected static final ValCheck VSC_SET_LOOPING = 
		new ValCheck(VS_SET_LOOPING, ISAction.NOTHING, "setLooping");
	protected static final ValCheck VSC_IS_LOOPING = 
		new ValCheck(VS_IS_LOOPING, ISAction.NOTHING, "isLooping");
	protected static final ValCheck VSC_SET_ON_BUF_UPDATE_LISTENER = 
		new ValCheck(VS_SET_ON_BUF_UPDATE_LISTENER, ISAction.NOTHING, "setOnBufferingUpdateListener");
	protected static final ValCheck VSC_SET_ON_COMPLETION_LISTENER = 
		new ValCheck(VS_SET_ON_COMPLETION_LISTENER, ISAction.NOTHING, "setOnCompletionListener");
	protected static final ValCheck VSC_SET_ON_ERROR_LISTENER = 
		new ValCheck(VS_SET_ON_ERROR_LISTENER, ISAction.NOTHING, "setOnErrorListener");
	protected static final ValCheck VSC_SET_ON_INFO_LISTENER = 
		new ValCheck(VS_SET_ON_INFO_LISTENER, ISAction.NOTHING, "setOnInfoListener");
	protected static final ValCheck VSC_SET_ON_PREPARED_LIS = 
		new ValCheck(VS_SET_ON_PREPARED_LIS, ISAction.NOTHING, "setOnPreparedListener");
	protected static final ValCheck VSC_SET_ON_SEEK_COMPLETE_LIS = 
		new ValCheck(VS_SET_ON_SEEK_COMPLETE_LIS, ISAction.NOTHING, "setOnSeekCompleteListener");
	protected static final ValCheck VSC_SET_ON_VIDEO_SIZE_CH_LIS = 
		new ValCheck(VS_SET_ON_VIDEO_SIZE_CH_LIS, ISAction.NOTHING, "setOnVideoSizeChangedListener");
	protected static final ValCheck VSC_SET_SCR_ON_WHILE_PLAYING = 
		new ValCheck(VS_SET_SCR_ON_WHILE_PLAYING, ISAction.NOTHING, "setScreenOnWhilePlaying");
	protected static final ValCheck VSC_SET_VOLUME = 
		new ValCheck(VS_SET_VOLUME, ISAction.NOTHING, "setVolume");
	protected static final ValCheck VSC_SET_WAKE_MODE = 
		new ValCheck(VS_SET_WAKE_MODE, ISAction.NOTHING, "setWakeMode");
	protected static final ValCheck VSC_START = 
		new ValCheck(VS_START, ISAction.GOTO_ERROR, "start");
	protected static final ValCheck VSC_STOP = 
		new ValCheck(VS_STOP, ISAction.GOTO_ERROR, "stop");
	protected static final ValCheck VSC_START_REC = 
		new ValCheck(VS_START_REC, ISAction.NOTHING, "startRecording");
	protected static final ValCheck VSC_STOP_REC = 
		new ValCheck(VS_STOP_REC, ISAction.NOTHING, "stopRecording");

	/**
	 * Returns current state.
	 */
	protected int getState() {
		return mState;
	}

	/**
	 * Converts internal state to String.
	 */
	protected String getStateName(int src_state) {
		// Used for log text; any value outside the defined states maps to "UNKNOWN".
		String state;
		
		switch (src_state) {
			case ST_ERROR:
				state = "ERROR";
				break;
			case ST_IDLE:
				state = "IDLE";
				break;
			case ST_INITIALIZED:
				state = "INITIALIZED";
				break;
			case ST_PREPARING:
				state = "PREPARING";
				break;
			case ST_PREPARED:
				state = "PREPARED";
				break;
			case ST_STARTED:
				state = "STARTED";
				break;
			case ST_PAUSED:
				state = "PAUSED";
				break;
			case ST_STOPPED:
				state = "STOPPED";
				break;
			case ST_PLAYBACK_COMPLETED:
				state = "PLAYBACK_COMPLETED";
				break;
			case ST_END:
				state = "END";
				break;
			case ST_BLOCKED:
				state = "BLOCKED";
				break;
			default:
				state = "UNKNOWN";
				break;
		}
		
		return state;
	}

	/**
	 * Sets new state. Note that state must be defined in {@link #ANY_STATE},
	 * otherwise IllegalStateException is thrown.
	 */
	protected void setState(int new_state) {
		// Stays false only when the new value differs from mState and matches no entry of
		// ANY_STATE.
		boolean known_state = false;
		
		// The lock must be held to call notifyAll, and it keeps the comparison and the assignment
		// together.
		synchronized (mStateLock) {
			// Setting the current state again neither notifies waiters nor logs.
			if (mState != new_state) {
				// Example: setState(0x3) matches no entry, so after the loop an
				// IllegalStateException "Unknown state 3" is thrown and mState is unchanged.
				for (int state : ANY_STATE) {
					if (state == new_state) {
						int save_state = mState;
						mState = new_state;
						
						// Wakes every thread waiting on mStateLock so it can re-read the new
						// state.
						mStateLock.notifyAll();
						Log.d(TAG,
							String.format("state changed: %s -> %s", getStateName(save_state),
							getStateName(new_state)));
						
						known_state = true;
					}
				}
			} else {
				// state does not change
				known_state = true;
			}
		}
		
		// Thrown after the lock is released, so no monitor is held while the exception propagates.
		if (!known_state) {
			throw new IllegalStateException(String.format("Unknown state %d", new_state));
		}
	}

	/**
	 * Saves current state.
	 * 
	 * @see MediaPlayerSM#restoreState()
	 */
	protected void saveState() {
		// Taken under the lock so the saved value is a state some setState call finished writing.
		synchronized (mStateLock) {
			mSavedState = mState;
		}
	}

	/**
	 * Restores previously saved state.
	 * 
	 * @see MediaPlayerSM#saveState()
	 */
	protected void restoreState() {
		// Goes through setState, so waiters are woken and the change is logged; without a prior
		// saveState the saved value is the int default 0, which is ST_ERROR.
		setState(mSavedState);
	}

	/**
	 * Passes error code + extra to client and moves to error state.
	 */
	protected void moveToErrorState(int what, int extra) {
		// The client receives the error code before the state changes.
		passErrorToClient(what, extra);
		moveToErrorState();
	}

	/**
	 * Passes given error provided by component to client.
	 */
	protected abstract void passErrorToClient(int what, int extra);
	
	/**
	 * Moves player to error state.
	 */
	protected abstract void moveToErrorState();

	/**
	 * 
	 * Checks validity of current internal state for given method call.
	 * On invalid state reacts according to the check's action: returns false,
	 * moves to error state or throws IllegalStateException.
	 * ONLY DERIVATIVES OF MEDIA_PLAYER SHOULD USE THIS FUNCTION!
	 * 
	 * @return False in case of invalid state, true otherwise.
	 */
	protected boolean checkState(ValCheck val_check) throws IllegalStateException {
		// Example: VSC_START while STOPPED finds 0x40 missing from VS_START, logs, reports 1025
		// with extra 0, moves to error and returns false.
		boolean valid_state = true;

		// search list of valid states
		for (int state : val_check.mValidStates) {
			// The first match ends the scan with true; no reaction runs.
			if (state == mState) {
				return valid_state;
			}
		}

		Log.e(TAG,
			String.format("call of '%s' in invalid state '%s'", val_check.mFuncName,
			getStateName(mState)));

		// No side effect besides the log line; the false result is the only signal to the caller.
		if (val_check.mAction == ISAction.NOTHING) {
			valid_state = false;
		} else if (val_check.mAction == ISAction.THROW_ISE) {
			Log.w(TAG, "checkState failed; throwing ISE");
			// Unchecked, so callers need not declare it; nothing after this point runs.
			throw new IllegalStateException();
		} else if (mStateLock == null) {
			// MediaPlayer's own constructor already asks for the position, before this player is
			// built (no lock, handler or state yet); it expects IllegalStateException then.
			throw new IllegalStateException();
		} else {
			// Reached only for GOTO_ERROR once the object is fully built.
			Log.w(TAG, "checkState failed; moving to error state");
			moveToErrorState(MEDIA_ERROR_VTP_STATE_CHECK_FAILED, 0);
			valid_state = false;
		}

		return valid_state;
	}
	
	/**
	 * VSC_RELEASE uses ANY_STATE, so the check passes for every defined state and its result is
	 * not used; END is set before the platform release runs.
	 */
	@Override
	public void release() {
		checkState(VSC_RELEASE);
		setState(ST_END);
		super.release();
	}
}
