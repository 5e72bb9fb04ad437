/*
 * Plays PCM WAVE audio fetched over HTTP behind the MediaPlayer interface, with its state checks
 * inherited from MediaPlayerSM. setDataSource stores a URL; prepare or prepareAsync then starts a
 * prepare thread that sends a GET, starts a reader thread filling a DataQueue from the response
 * body, waits for 200*1024 bytes or the end of the stream, parses the header and builds a
 * WaveTrack. On success the track, queue and reader are handed to the player and the state becomes
 * prepared; start then runs a playing thread that moves chunks from the queue into the track until
 * it is stopped or the stream runs dry. Prepared, completion and error callbacks reach listeners
 * through a handler on the constructing thread's looper, or on the main looper if that thread has
 * none. State is shared by the client, prepare and playing threads, and prepare() blocks on
 * mStateLock until the state is prepared or error.
 */
package com.bralavio.vtp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Provides playing PCM WAVE.
 */
public class WavePlayer extends MediaPlayerSM {

	/**
	 * Message codes for EventHandler; for MSG_PASS_ERROR_TO_CLIENT, arg1 and arg2 carry the
	 * error's what and extra.
	 */
	private static final int MSG_PASS_ERROR_TO_CLIENT = 20;

	private final static int MSG_SHADOW_SENT_ON_PREPARED = 5;
	private final static int MSG_SHADOW_SENT_ON_COMPLETION = 2;
	
	/**
	 * Passed as what to onPreparationFailure, and the extra narrows the cause: the HTTP status for
	 * ERR_PREPARING_HTTP_STATUS, and for ERR_PREPARING_BAD_WAVE 1 for a rejected header or 2 for a
	 * format WaveTrack refuses.
	 */
	private final static int ERR_PREPARING_HTTP_STATUS = 513;
	private final static int ERR_PREPARING_NO_RESPONSE = 514;
	private final static int ERR_PREPARING_PROTOCOL_ERR = 515;
	private final static int ERR_PREPARING_IO_ERR = 516;
	private final static int ERR_PREPARING_NOT_ENOUGH_DATA = 518;
	private final static int ERR_PREPARING_ALGORITHM_ERR = 519;
	private final static int ERR_PREPARING_BAD_WAVE = 520;

	/**
	 * Reported by the playing thread when any exception escapes its loop.
	 */
	private final static int ERR_PLAYBACK_ERR = 576;

	//	size of the buffer when we have to prepare audio track
	private static int PREPARE_MIN_DATA_SIZE = 200*1024;

	private String mUrl;

	/**
	 * Kept across reset; when true, pause discards and rebuilds the track, and start makes a new
	 * playing thread instead of only resuming the track.
	 */
	private boolean mIsStream;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;

	private PrepareThread mPrepareThread;
	private WavePlayer.EventHandler mHandler;

	/**
	 * Track, queue and reader are set together by onPreparationSuccess and cleared together by
	 * releasePlaybackObjects.
	 */
	private StreamReaderThread mReaderThread;
	private DataQueue mWaveDataQueue;
	private WaveTrack mWaveTrack;

	private PlayingThread mPlayingThread;

	/**
	 * Copied from the parsed header during preparation; construct sets both to 0, so after reset
	 * they read 0 until a later preparation parses a header.
	 */
	private int mCurrentStreamBitrate;
	private int mBlockAlign;

	/**
	 * Remembered so a track built later, such as the one a stream pause creates, gets the same
	 * volume; until setVolume is called the track's own default stays.
	 */
	private float mLeftVolume;
	private float mRightVolume;
	private boolean mVolumeSupplied;

	public WavePlayer(boolean isStream) {
		TAG = "WavePlayer";
		Log.d(TAG, "WavePlayer constructor" + isStream);
		construct(isStream);
	}

	private void construct(boolean isStream) {
		mState = ST_IDLE;
		mIsStream = isStream;
		mCurrentStreamBitrate = 0;
		mBlockAlign = 0;

		// A Handler needs a looper; a worker thread without one falls back to the main looper, so
		// callbacks then run on the main thread.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		mHandler = new EventHandler(looper, this);
	}

	/**
	 * Runs client callbacks on the handler's looper thread, so listeners are called there rather
	 * than on the prepare or playing threads.
	 */
	private static class EventHandler extends Handler {

		private WavePlayer mPlayer;

		public EventHandler(Looper looper, WavePlayer player) {
			super(looper);
			mPlayer = player;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PASS_ERROR_TO_CLIENT:
				mPlayer.callback_onErrorListener(msg.arg1, msg.arg2);
				return;

			case MSG_SHADOW_SENT_ON_COMPLETION:
				mPlayer.callback_onCompletion();
				return;

			// The state is checked again here because reset, release or an error may change it
			// between posting and delivery. A late message must not report a torn-down player as
			// prepared.
			case MSG_SHADOW_SENT_ON_PREPARED:
				if(mPlayer.getState() == ST_PREPARED) {
					mPlayer.callback_onPrepared();
				} else {
					Log.e( mPlayer.TAG, String.format("Message ON_PREPARED in an incorect state '%s'", mPlayer.getStateName(mPlayer.getState())) );
				}
				return;
			}
		}
	}

	@Override
	public void release() {
		// The end state is set before teardown, so a prepare thread that finishes afterwards finds
		// the state is not preparing and releases what it built.
		checkState(VSC_RELEASE);
		setState(ST_END);
		stopPlayback();
		super.release();
	}

	/**
	 * Threads are only flagged to stop, not joined, so one may finish its current write or read
	 * after this returns; a failing track stop is logged and ignored so the reader is still
	 * flagged.
	 */
	private void releasePlaybackObjects() {
		if( mPlayingThread != null ) {
			mPlayingThread.setStopFlag();
			mPlayingThread = null;
		}

		try {
			if(mWaveTrack != null) {
				mWaveTrack.stop();
				mWaveTrack = null;
			}
		} catch (Exception e) {
			Log.d(TAG, "wave track stop exception: "+e );
		}

		if( mReaderThread != null ) {
			mReaderThread.setStopFlag();
			mReaderThread = null;
		}
		
		this.mWaveDataQueue = null;
	}

	/**
	 * The track is paused before its objects are released, so output halts even while the playing
	 * thread is still winding down.
	 */
	protected void stopPlayback() {
		try {
			if(mWaveTrack != null) {
				mWaveTrack.pause();
			}
		} catch (Exception e) {
			Log.d(TAG, "wave track pause exception: "+e );
		}
		releasePlaybackObjects();
	}


	@Override
	protected void finalize() {
	}

	@Override
	public void reset() {
		// Tears down through release, clears all listeners, and reruns construct, which restores
		// the idle state and a fresh handler while keeping the stream flag.
		if(checkState(VSC_RESET)) {
			release();
			finalize();

			mOnPreparedListener = null;
			mOnCompletionListener = null;
			mOnBufferingUpdateListener = null;
			mOnSeekCompleteListener = null;
			mOnVideoSizeChangedListener = null;
			mOnErrorListener = null;
			mOnInfoListener = null;

			mCurrentStreamBitrate = -1;
			mBlockAlign = -1;

			construct(mIsStream);
		}
	}
	
	public int getBitrate() {
		return this.mCurrentStreamBitrate;
	}
	
	public int getBlockAlign() {
		return mBlockAlign;
	}

	@Override
	protected void moveToErrorState() {
		Log.e(TAG, "move to error state");
		setState(ST_ERROR);
		stopPlayback();
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		checkState(VSC_SET_DISPLAY);
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException,
	IllegalArgumentException, SecurityException, IllegalStateException {
		checkState(VSC_SET_DATA_SOURCE);
	}

	@Override
	public void setDataSource(String path) throws IOException,
	IllegalArgumentException, IllegalStateException {

		// Only well-formed URLs are accepted, because preparation fetches the source over HTTP.
		// The state moves to initialized only after the check passes.
		if (checkState(VSC_SET_DATA_SOURCE)) {
			// The URL object only serves as a check; a bare path such as /sdcard/a.wav has no
			// protocol and is rejected with IllegalArgumentException.
			try {
				new URL(path);
			}
			catch (MalformedURLException e) {
				throw new IllegalArgumentException("Argument should be an URL: " + path);
			}
			mUrl = path;
			setState(ST_INITIALIZED);
		}
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException,
	IllegalArgumentException, IllegalStateException {
		checkState(VSC_SET_DATA_SOURCE);
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) {
		checkState(VSC_SET_DATA_SOURCE);
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {

		if (checkState(VSC_PREPARE)) {
			// When startPreparingProcess returns false, the player has already moved to error, so
			// prepare returns without waiting.
			if( startPreparingProcess() ) {
				synchronized(mStateLock) {
					// wait until preparation either failed or finished
					while( mState != ST_ERROR && mState != ST_PREPARED ) {
						try {
							// Each wait ends after 10 seconds at most, and the loop re-checks the
							// state, so a timeout, interrupt or spurious wakeup just leads to
							// another wait.
							mStateLock.wait(10000);
						} catch (InterruptedException e) {}
						Log.d(TAG, String.format("signaled about state changed; new state: %s", getStateName(mState)));
					}
				}
			}
		}
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		if(checkState(VSC_PREPARE_ASYNC)) {
			// Returns at once; the result reaches the client later through onPrepared or onError.
			startPreparingProcess();
		}
	}

	private boolean startPreparingProcess() {
		boolean result = false;
		Log.d(TAG, "startPreparingProcess");

		// Without a data source, preparation fails at once with
		// MEDIA_ERROR_VTP_SET_DATASOURCE_FAILED, and no thread is started.
		if( mUrl == null ) {
			moveToErrorState(MEDIA_ERROR_VTP_SET_DATASOURCE_FAILED, 0);
		} else {
			mPrepareThread = new PrepareThread(this, mUrl);
			// The state is set to preparing before start(), so even a very fast prepare thread
			// finds the preparing state and its result is not overwritten.
			setState(ST_PREPARING);
			mPrepareThread.start();
			result = true;
		}

		return result;
	}

	/**
	 * Does the network fetch and header parsing off the client thread, and reports only through
	 * onPreparationSuccess or onPreparationFailure.
	 */
	private static class PrepareThread extends Thread {

		WavePlayer mPlayer;
		String mUrl;

		public PrepareThread(WavePlayer player, String url) {
			this.mPlayer = player;
			this.mUrl = url;
		}

		@Override
		public void run() {
			boolean finished = false;
			DefaultHttpClient httpclient = null;
			try {
				httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(mUrl);
				Log.d("trace", "before httpget");
				HttpResponse response = httpclient.execute(httpget);
				Log.d("trace", "after httpget");

				StatusLine status = response.getStatusLine();
				// Any status other than 200, including other 2xx codes, fails preparation, with
				// the status code as extra.
				if (status.getStatusCode() != HttpStatus.SC_OK) {
					mPlayer.onPreparationFailure(ERR_PREPARING_HTTP_STATUS, status.getStatusCode());
				} else {

					HttpEntity entity = response.getEntity();
					if (entity == null) {
						mPlayer.onPreparationFailure(ERR_PREPARING_NO_RESPONSE, 0);
					} else {

						DataQueue waveDataQueue = new DataQueue();
						InputStream inputStream = entity.getContent();

						// The reader starts before the header is parsed, so bytes keep arriving
						// while this thread waits and parses.
						StreamReaderThread readerThread = new StreamReaderThread( inputStream, waveDataQueue,
								65536,
								6291456,
								1000);
						readerThread.start();

						//	wait until enough data is buffered or the stream is over
						while( waveDataQueue.getAmount() < PREPARE_MIN_DATA_SIZE &&	waveDataQueue.hasAvailableData()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {}
						}

						// A stream that ends before STD_HEADER_SIZE bytes arrive fails with
						// ERR_PREPARING_NOT_ENOUGH_DATA.
						if(waveDataQueue.getAmount() >= WaveHeader.STD_HEADER_SIZE) {
							DataQueue.Chunk chunk = new DataQueue.Chunk();
							if( waveDataQueue.getData(WaveHeader.STD_HEADER_SIZE, chunk) ) {
								ByteArrayInputStream bis = new ByteArrayInputStream(chunk.mData, chunk.mOffset, chunk.mAmount);
								WaveHeader wh = new WaveHeader(bis);
								if( wh.isCorrectLPCM() ) {
									// These are set before the track is built, so they hold header
									// values even when WaveTrack then rejects the format.
									mPlayer.mCurrentStreamBitrate = wh.mFmtByteRate;
									mPlayer.mBlockAlign = wh.mFmtBlockAlign;

									WaveTrack wt;
									try {
										wt = new WaveTrack(wh);
										mPlayer.onPreparationSuccess(wt, waveDataQueue, readerThread);
										// True only if the player kept this reader; if the state
										// had already left preparing, onPreparationSuccess
										// released the objects and this thread shuts the
										// connection down.
										finished = mPlayer.mReaderThread == readerThread;
									} catch ( WaveTrack.FormatNotSupported e) {
										Log.d( mPlayer.TAG, "wave format is not supported: "+e );
										wh.dump();
										mPlayer.onPreparationFailure(ERR_PREPARING_BAD_WAVE, 2);
									}

								} else {
									Log.d(mPlayer.TAG, "incorrect or not supported wave header");
									wh.dump();
									mPlayer.onPreparationFailure(ERR_PREPARING_BAD_WAVE, 1);
								}

							} else {
								mPlayer.onPreparationFailure(ERR_PREPARING_ALGORITHM_ERR, 1);
							}
						} else {
							Log.d(mPlayer.TAG, "not enough data: " + waveDataQueue.getAmount());
							mPlayer.onPreparationFailure(ERR_PREPARING_NOT_ENOUGH_DATA, 0);
						}
					}
				}
			} catch ( ClientProtocolException e ){
				mPlayer.onPreparationFailure(ERR_PREPARING_PROTOCOL_ERR, 0);
			} catch ( IOException e ){
				mPlayer.onPreparationFailure(ERR_PREPARING_IO_ERR, 0);
			}finally {
				// The connection is shut down unless the player took the reader thread. On success
				// the reader still reads from the entity stream, and closing the connection would cut
				// off playback.
				if( finished == false && httpclient != null) {
					try {
						httpclient.getConnectionManager().shutdown();
					} catch (Exception e) {
						Log.d(mPlayer.TAG, "close connection error: "+e );
					}
				}
			}
		}
	}

	/**
	 * Runs on the prepare thread. Playback objects are handed over before the prepared message is
	 * posted, so they exist by the time onPrepared reaches the client. The state is set here, so a
	 * prepare() waiting on the handler's own thread sees it.
	 */
	private void onPreparationSuccess(WaveTrack waveTrack, DataQueue waveDataQueue, StreamReaderThread readerThread) {
		mWaveTrack = waveTrack;
		mWaveDataQueue = waveDataQueue;
		mReaderThread = readerThread;

		if(getState() == ST_PREPARING) {
			setState(ST_PREPARED);
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SHADOW_SENT_ON_PREPARED));
		} else {
			Log.e(TAG, String.format("Message ON_PREPARED in an incorect state '%s'", getStateName(getState())) );
			// Reached when release, reset or an error changed the state during preparation; the
			// objects just handed over are released so the reader is flagged to stop.
			releasePlaybackObjects();
		}
	}

	/**
	 * Both failure paths go through the same error transition and differ only in their log line.
	 */
	private void onPreparationFailure(int what, int extra) {
		Log.d(TAG, "onPreparationFailure");
		moveToErrorState(what, extra);
	}
	
	private void onPlaybackFailure(int what, int extra) {
		Log.d(TAG, "onPlaybackFailure");
		moveToErrorState(what, extra);
	}
	
	/**
	 * Runs on the playing thread; the state is set and the objects released before the message is
	 * posted, so when onCompletion arrives, isPlaying already returns false because mPlayingThread
	 * is null.
	 */
	private void onCompleted() {
		setState(ST_PLAYBACK_COMPLETED);
		releasePlaybackObjects();
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SHADOW_SENT_ON_COMPLETION));
	}

	@Override
	public void start() throws IllegalStateException {
		Log.d(TAG, "start()");

		if(checkState(VSC_START)) {
			try {
				//if pause was called on streaming service
				if( getState() == ST_PAUSED ) {
					//recreate all required objects
					mWaveDataQueue.resetBufferSize();
					
					// A non-stream pause kept the playing thread alive and only paused the track,
					// so play() alone resumes; a stream pause stopped the thread, so a new one is
					// started.
					if( mIsStream ) {
						recreatePlayingThread();
					}
					mWaveTrack.play();
					setState(ST_STARTED);
				}
				//else if not started yet
				else if( mPlayingThread == null ) {
					recreatePlayingThread();
				}
			} catch (IllegalStateException e) {
				moveToErrorState();
			}
		}
	}

	private void recreatePlayingThread() {
		// Volume goes to the current track before the thread starts, because a stream pause
		// replaces the track with one that has no volume set.
		setWaveTrackVolume();

		mPlayingThread = new PlayingThread(this, mWaveTrack, mWaveDataQueue );
		mPlayingThread.start();
		setState(ST_STARTED);
	}

	@Override
	public void stop() throws IllegalStateException {
		if(checkState(VSC_STOP)) {
			// Tears down the playback objects before the state changes; playing again needs a new
			// prepare.
			stopPlayback();
			setState(ST_STOPPED);
		}
	}

	@Override
	public void pause() throws IllegalStateException {
		if(checkState(VSC_PAUSE)) {
			try {
				//recreate all required objects
				if( mIsStream ) {
					// A stream pause flags the thread, stops and releases the track, then builds a
					// fresh track from the same header; the queue gets a buffer size of
					// PREPARE_MIN_DATA_SIZE, 204800 bytes, until start calls resetBufferSize.
					mPlayingThread.setStopFlag();
					mWaveTrack.stop();

					mWaveTrack.release();
					WaveHeader header = mWaveTrack.getHeader();
					mWaveTrack = null;
					try {
						mWaveTrack = new WaveTrack(header);
					} catch (WaveTrack.FormatNotSupported e) {
						e.printStackTrace();
					}
					mWaveDataQueue.setBufferSize(PREPARE_MIN_DATA_SIZE);
				} else {
					mWaveTrack.pause();
				}

				setState(ST_PAUSED);
			} catch (IllegalStateException e) {
				moveToErrorState();
			}
		}

	}

	@Override
	public void setWakeMode(Context context, int mode) {
		checkState(VSC_SET_WAKE_MODE);

	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		checkState(VSC_SET_SCR_ON_WHILE_PLAYING);
	}

	@Override
	public int getVideoWidth() {
		if (checkState(VSC_GET_VIDEO_WIDTH)) {
		}

		return -1;
	}

	@Override
	public int getVideoHeight() {
		if (checkState(VSC_GET_VIDEO_HEIGHT)) {
		}
		return -1;
	}

	@Override
	public boolean isPlaying() {
		// After completion or stop the playing thread reference is null, so this returns false
		// even though the state is not paused.
		if (checkState(VSC_IS_PLAYING)) {
			//ignore paused state
			return getState() != ST_PAUSED && mPlayingThread != null;			
		}
		
		return false;
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		checkState(VSC_SEEK_TO);
	}

	@Override
	public int getCurrentPosition() {
		if (checkState(VSC_GET_CURRENT_POSITION)) {
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (checkState(VSC_GET_DURATION)) {
		}
		return 0;
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		checkState(VSC_SET_AUDIO_STREAM_TYPE);
	}

	@Override
	public void setLooping(boolean looping) {
		checkState(VSC_SET_LOOPING);
	}

	@Override
	public boolean isLooping() {
		boolean bReturn = false;
		if (checkState(VSC_IS_LOOPING)) {
		}
		return bReturn;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		// Stored even when no track exists yet; it is applied when a playing thread is next
		// created.
		if (checkState(VSC_SET_VOLUME)) {
			mLeftVolume = leftVolume;
			mRightVolume = rightVolume;
			mVolumeSupplied = true;
			setWaveTrackVolume();
		}
	}

	private void setWaveTrackVolume() {
		if( mWaveTrack != null && mVolumeSupplied) {
			mWaveTrack.setStereoVolume(mLeftVolume, mRightVolume);
		}
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		if (checkState(VSC_SET_ON_PREPARED_LIS)) {
			mOnPreparedListener = listener;
		}
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if (checkState(VSC_SET_ON_COMPLETION_LISTENER)) {
			mOnCompletionListener = listener;
		}
	}

	@Override
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		if (checkState(VSC_SET_ON_BUF_UPDATE_LISTENER)) {
			mOnBufferingUpdateListener = listener;
		}
	}

	@Override
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		if (checkState(VSC_SET_ON_SEEK_COMPLETE_LIS)) {
			mOnSeekCompleteListener = listener;
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(
			MediaPlayer.OnVideoSizeChangedListener listener) {
		if (checkState(VSC_SET_ON_VIDEO_SIZE_CH_LIS)) {
			mOnVideoSizeChangedListener = listener;
		}
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		if (checkState(VSC_SET_ON_ERROR_LISTENER)) {
			mOnErrorListener = listener;
		}
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		if (checkState(VSC_SET_ON_INFO_LISTENER)) {
			mOnInfoListener = listener;
		}
	}

	@Override
	protected void passErrorToClient(int what, int extra) {
		// Posted to the handler so onError runs on its looper thread, whichever thread hit the
		// error.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_PASS_ERROR_TO_CLIENT, what, extra));
	}

	private void callback_onErrorListener(int what, int extra) {
		if( mOnErrorListener != null ) {
			mOnErrorListener.onError(this, what, extra);
		}
	}

	@SuppressWarnings("unused")
	private void callback_onInfo(int what, int extra) {
		if( mOnInfoListener != null ) {
			mOnInfoListener.onInfo(this, what, extra);
		}
	}
	
	private void callback_onBufferingUpdate(int percent) {
		if( mOnBufferingUpdateListener != null ) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}
	
	private void callback_onVideoSizeChanged(int w, int h) {
		if( mOnVideoSizeChangedListener != null ) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, w, h);
		}
	}

	private void callback_onPrepared() {
		if( mOnPreparedListener != null ) {
			mOnPreparedListener.onPrepared(this);
		}
	}

	private void callback_onCompletion() {
		if( mOnCompletionListener != null ) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	@SuppressWarnings("unused")
	private void callback_onSeekComplete() {
		if( mOnSeekCompleteListener != null ) {
			mOnSeekCompleteListener.onSeekComplete(this);
		}
	}
	
	/**
	 * Moves audio from the queue into the track in chunks of the track's minimum size until it is
	 * flagged or the queue is drained, then reports completion.
	 */
	static class PlayingThread extends Thread {

		private WavePlayer mPlayer;
		private WaveTrack mWaveTrack;
		private DataQueue mDataQueue;

		private volatile boolean mStopFlag;

		public PlayingThread( WavePlayer player, WaveTrack waveTrack, DataQueue decoderDataQueue ) {
			mPlayer = player;
			mWaveTrack = waveTrack;
			mDataQueue =  decoderDataQueue;
		}

		public void setStopFlag() {
			this.mStopFlag = true;
		}

		@Override
		public void run() {
			try {
				mWaveTrack.play();

				DataQueue.Chunk dataChunk = new DataQueue.Chunk();
				// While the stream is active, only whole chunks of this size are written; a
				// shorter remainder waits for more data.
				int minSize = mWaveTrack.getMinSize();

				while( !mStopFlag ) {
					if( mDataQueue.getData(minSize, dataChunk) ) {
						feedDataToAudioTrack( dataChunk.mData, dataChunk.mOffset, minSize );
					} else {
						//	not enough data yet, but the stream still delivers more
						if( mDataQueue.hasAvailableData() ) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {}
						} else {
							//	stream is over; what is left, in whole 16-bit frames, is played first
							int rest = mDataQueue.getAmount();
							// For example, stereo gives 4-byte frames, so 1003 leftover bytes
							// become 1000 and the last 3 are dropped.
							rest -= rest % (2 * mWaveTrack.getChannelCount());
							if( rest > 0 && mDataQueue.getData(rest, dataChunk) ) {
								feedDataToAudioTrack( dataChunk.mData, dataChunk.mOffset, rest );
							}
							Log.d( mPlayer.TAG, "stream is over" );
							// Called from this thread; it sets the completed state, releases the
							// objects, and flags this thread, whose loop is already ending here.
							mPlayer.onCompleted();
							break;
						}
					}
				}
				
			} catch( Exception e ) {
				// Any exception, from the track or the queue, turns into a playback error with
				// extra 0.
				mPlayer.onPlaybackFailure(ERR_PLAYBACK_ERR, 0);
			}
			Log.d( mPlayer.TAG, "playing thread is over" );
		}

		private void feedDataToAudioTrack( byte[] data, int offset, int size ) {
			int off = 0;
			
			try {
				// A write may accept fewer bytes than asked, so it loops until the whole chunk is
				// written or the stop flag is set.
				while( !mStopFlag && mWaveTrack != null && off < size ) {
					int w = mWaveTrack.write(data, offset + off, size - off);
					off += w;
				}
			} catch ( IllegalStateException e ) {
				Log.d( mPlayer.TAG, "audio track write error: "+e );
			}
		}
	}
}
