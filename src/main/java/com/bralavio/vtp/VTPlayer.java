/*
 * Plays local files directly through an Android MediaPlayer, and plays network streams through a
 * native library that feeds a replaceable MediaPlayer, the shadow, over a local HTTP port.
 * setDataSource picks the mode. A path to an existing file sets mIsLocalResourse, and later calls
 * go straight to the shadow; any other path goes to the native side, and calls are then gated by
 * the inherited checkState and setState. The native library drives a stream through the private
 * libcallback_ methods, which rebuild, reconnect or stop the shadow, parse metadata, and report
 * timeshift and recording events. Shadow events pass through ProxyListener and are dropped unless
 * they come from the current shadow. They and every other client notification are posted to
 * EventHandler, so listeners run on the looper captured at construction.
 */
package com.bralavio.vtp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VTPlayer extends MediaPlayerSM {
    
    public static final int VTP_METADATA_TITLE = 1;
    public static final int VTP_METADATA_COPYRIGHT = 2;
    public static final int VTP_METADATA_ALBUM = 3;
    public static final int VTP_METADATA_ARTIST = 4;
    public static final int VTP_METADATA_AUTHOR = 5;
    public static final int VTP_METADATA_COMPOSER = 6;
    public static final int VTP_METADATA_GENRE = 7;
    public static final int VTP_METADATA_ALBUM_ART = 8;
    public static final int VTP_METADATA_RATING = 9;
    public static final int VTP_METADATA_DESCRIPTION = 10;
    public static final int VTP_METADATA_STREAM_TITLE = 20;
    public static final int VTP_METADATA_STREAM_URL = 21;

    /**
     * Each pattern is used with matches(), so it must cover the whole raw string. The leading .*
     * lets the key appear anywhere, \s* drops leading blanks of the value, and the lazy group
     * stops at the first "';" after it. For "StreamTitle=' Song A';StreamUrl='x';" group 1 is
     * "Song A". Because the leading .* is greedy, a key that occurs twice yields the value of its
     * last occurrence.
     */
    private static final Pattern META_PAT_STREAM_TITLE = Pattern.compile(".*;?StreamTitle='\\s*(.*?)';.*");
    private static final Pattern META_PAT_STREAM_URL = Pattern.compile(".*;?StreamUrl='\\s*(.*?)';.*");
    /**
     * DOTALL lets the .* parts span the CR/LF-separated header lines, while the value group stops
     * at the first CR or LF. For "icy-name:N\r\nicy-genre: Jazz\r\n", [ ]* takes the space and
     * group 1 is "Jazz".
     */
    private static final Pattern META_PAT_ICY_GENRE = Pattern.compile(".*icy-genre:[ ]*([^\r\n]+).*", Pattern.DOTALL);
    /**
     * Unlike the other keys, Title must open the string or directly follow a semicolon, so it does
     * not match inside "StreamTitle='...'". For "StreamTitle='Song';" this pattern fails, and only
     * the stream title is sent.
     */
    private static final Pattern META_PAT_TITLE = Pattern.compile("(?:.*;)?Title='\\s*(.*?)';.*");
    private static final Pattern META_PAT_AUTHOR = Pattern.compile(".*;?Author='\\s*(.*?)';.*");
    private static final Pattern META_PAT_COPYRIGHT = Pattern.compile(".*;?Copyright='\\s*(.*?)';.*");
    private static final Pattern META_PAT_DESCRIPTION = Pattern.compile(".*;?Description='\\s*(.*?)';.*");
    private static final Pattern META_PAT_RATING = Pattern.compile(".*;?Rating='\\s*(.*?)';.*");

    /**
     * Get minimal buffer size for initializing player
     * 
     * @return     minimal timeshift buffer size
     */        
    static public int getMinimalBufferSize()
    {
        // Static and backed by a native call, so the value is available before any instance
        // exists, for choosing the timeshiftBufferSize constructor argument.
        return VTPlayer._getMinimalTimeshiftBufferSize();
    }

    /**
     * Creates the native instance and a standard shadow, without passing any timeshifting, buffer
     * size or cache path settings.
     */
    public VTPlayer()
    {
        super();
        TAG = "VTPlayer";
        construct();
    }
    
    public VTPlayer(Context context, boolean isTimeshiftingEnabled, int timeshiftBufferSize, String cachePath)
    {
        // construct() runs first, so the native instance made by _initInstance exists before the
        // timeshifting flag, buffer size and cache path are handed to it.
        super();
        construct();
        if (cachePath == null) {
            // fall back to the application's external cache directory
            cachePath = findCachePath(context);
            // A null from findCachePath, which happens when storage is not mounted, becomes an
            // empty string, so the native side always receives a non-null path.
            if (cachePath == null) {
                cachePath = "";
            }
        }
        _enableTimeshifting(isTimeshiftingEnabled);
        _setTimeshiftBufferSize(timeshiftBufferSize);
        _setCachePath(cachePath);
    }
    
    /**
     * Shared by both constructors and by reset. It builds a standard MediaPlayer shadow, recreates
     * the native instance, sets the idle state and binds the event handler to a looper.
     */
    private void construct()
    {
        createShadow(false, false);
        // Any previous native instance is finalized before a new one is initialized, as happens
        // when reset calls construct again. A nonzero result here is only logged.
        int res = _finalizeInstance();
        logNativeError("finalizeInstance", res);
        res = _initInstance();
        // A failed init is treated as out of memory and aborts the constructor or reset with an
        // OutOfMemoryError.
        if (res != 0) {
            logNativeError("initInstance", res);
            throw new OutOfMemoryError();
        }
        mState = ST_IDLE;
        
        // Client callbacks go to the looper of the constructing thread. When that thread has none,
        // as with a plain worker thread, they go to the main looper.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        mHandler = new EventHandler(looper, this);
    }
    
    /**
     * Находит путь, где нужно создавать кэш в системе Android: just use getExternalCacheDir()
     * @param context Context
     * @return Полный путь, где нужно создавать кэш, либо null, если ничего не найдено
     */
    private String findCachePath(Context context)
    {
        // Returns null unless the state is exactly MEDIA_MOUNTED, so read-only or removed storage
        // also yields no path.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        return context.getExternalCacheDir().getAbsolutePath();
    }

    /**
     * Replaces mShadow with a new WavePlayer or a standard MediaPlayer and points the shared
     * ProxyListener at it. The previous shadow is not released here; the callers that replace a
     * live shadow release it first or hand it to a thread that does. The proxy is created once and
     * reused, except after reset sets it to null.
     */
    protected void createShadow(boolean isWavePlayer, boolean writeCache)
    {
        if (isWavePlayer) {
            Log.d(TAG, "create wave player");
            mShadow = new WavePlayer(!writeCache);
        } else {
            Log.d(TAG, "create standard player");
            mShadow = new MediaPlayer();
        }
        if (mProxy == null)
            mProxy = new ProxyListener(this);
        // setListeners detaches the proxy from the previous shadow before attaching it to the new
        // one.
        mProxy.setListeners(mShadow);
    }

    /**
     * Tears down in this order: the shadow, the proxy links, state END, the native stop, the
     * native instance, and then the superclass. The native stop is skipped when the library itself
     * asked to stop, because libcallback_stopPlayback sets mDontSendStopCommand.
     */
    public void release()
    {
        checkState(VSC_RELEASE); 
        mShadow.release();
        mProxy.cleanup();
        
        setState(ST_END);

        if (!mDontSendStopCommand) {
            _stopPlayback();
        }
        
        int res = _finalizeInstance();
        logNativeError("finalizeInstance", res);
        super.release();
    }

    
    /**
     * Reached from the garbage collector and also directly from reset. It finalizes the native
     * instance, which reset has already done once through release, and zeroes mLibInstance.
     */
    protected void finalize()
    {
        int res = _finalizeInstance();
        logNativeError("finalizeInstance", res);
        mLibInstance = 0;
    }

    public void reset()
    {
        // A local file only resets the shadow. A stream source, when the state check allows, gets
        // a full rebuild: release first, then a fresh proxy, shadow, native instance, handler and
        // idle state through construct.
        if (mIsLocalResourse) {
            mShadow.reset();
        } else {
            if (checkState(VSC_RESET)) {
                release();
                // Nulling mProxy makes createShadow, inside construct, build a new ProxyListener
                // instead of reusing the one whose links release just cut.
                mProxy = null;
                mShadow = null;
                finalize();
                
                // Only the MediaPlayer-style client listeners are cleared. The metadata, playlist,
                // recording and timeshift listeners survive the reset.
                mOnPreparedListener = null;         
                mOnCompletionListener = null;
                mOnBufferingUpdateListener = null;
                mOnSeekCompleteListener = null;
                mOnVideoSizeChangedListener = null;
                mOnErrorListener = null;
                mOnInfoListener = null;
                construct();
            }
        }
    }
    
    /**
     * Bit flags in the flags value given to onNextPrevInfoChanged. For example, 6 means both next
     * and previous entries are available, and 2 means only next.
     */
    public static int PCF_NEXT_AVAILABLE = 2;
    public static int PCF_PREVIOUS_AVAILABLE = 4;

    /**
     * Receives the flags from libcallback_onPlaylistChanged, on the handler thread.
     */
    public static interface OnPlaylistControlListener 
    {
        void onNextPrevInfoChanged(VTPlayer vtp, int flags);
    }
    
    
    protected OnPlaylistControlListener mOnPlaylistControlListener;
    
    public void setOnPlaylistControlListener(OnPlaylistControlListener listener)
    {
        mOnPlaylistControlListener = listener;
    }
    
    /**
     * Переключиться на предыдущую запись плейлиста.
     * @return true, если переключение прошло успешно
     */
    public boolean previous()
    {
        // Always false for a local file. Otherwise it is true only when the native call returns 0,
        // and the result code is logged with its native name.
        boolean result = false;
        if (!mIsLocalResourse) {
            int res = _previousEntry();
            Log.d(TAG, String.format("previous: %d (%s)", res, _getErrorName(res)));
            if (res == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Переключиться на следующую запись плейлиста.
     * @return true, если переключение прошло успешно
     */
    public boolean next()
    {
        // Same rules as previous(): false for a local file, and true only on a native result of 0.
        boolean result = false;
        if (!mIsLocalResourse) {
            int res = _nextEntry();
            Log.d(TAG, String.format("next: %d (%s)", res, _getErrorName(res)));
            if (res == 0) {
                result = true;
            }
        }
        return result;
    }
    
    public void setFormatHint(String mime)
    {
    }

    /**
     * onStringMetadata receives a VTP_METADATA_* type and the text value, on the handler thread.
     */
    public static interface OnMetaDataListener 
    {
        void onStringMetadata(VTPlayer vtp, int type, String value);
        void onIntMetadata(VTPlayer vtp, int type, int value);
        void onBinaryMetadata(VTPlayer vtp, int type, byte[] value);
    }
    
    protected OnMetaDataListener mOnMetaDataListener;
    
    public void setOnMetaDataListener(OnMetaDataListener listener)
    {
        mOnMetaDataListener = listener;
    }
    
    public static boolean initReporting(String play_id, String app_id)
    {
        // Static, so reporting can be set up without a player. A nonzero native result is logged
        // and turned into false; the two session-report methods below follow the same rule.
        int res = _initReporting(play_id, app_id);
        if (res != 0) {
            Log.w("VTPlayer", String.format("initReporting error: %d ", res));
        }
        return res == 0;
    }

    public static boolean sendStartSessionReport(String serverUrl)
    {
        int res = _sendStartSessionReport(serverUrl);
        if (res != 0) {
            Log.w("VTPlayer", String.format("sendStartSessionReport error: %d ", res));
        }
        return res == 0;
    }

    public static boolean sendEndSessionReport(String serverUrl)
    {
        int res = _sendEndSessionReport(serverUrl);
        if (res != 0) {
            Log.w("VTPlayer", String.format("sendEndSessionReport error: %d ", res));
        }
        return res == 0;
    }
    
    /**
     * The error codes are distinct bits (1, 2, 4). Both methods run on the handler thread, after
     * the library reports through libcallback_streamRecordingError or
     * libcallback_streamRecordingCompleted.
     */
    public static interface OnStreamRecInfoListener
    {
        static final int STREAM_REC_ERROR_OPEN = 1;
        static final int STREAM_REC_ERROR_WRITE = 2;
        static final int STREAM_REC_ERROR_CLOSE = 4;
        void onRecordingError(VTPlayer vtp, int what, int extra);
        void onRecordingCompleted(VTPlayer vtp, String filename);
    }

    protected OnStreamRecInfoListener mOnStreamRecInfoListener;
    
    public void setOnStreamRecInfoListener(OnStreamRecInfoListener listener)
    {
        mOnStreamRecInfoListener = listener;
    }
    
    /**
     * onSeekFailed, onBlock and onUnblock run on the handler thread. noAvailableSpaceForCache runs
     * synchronously on the thread that calls libcallback_noSpaceForCache, because its result goes
     * back to the library.
     */
    public static interface OnTimeshiftListener
    {
        // errors (int) To be passed to listener methods
        static final int TIMESHIFT_ERROR_SEEK_INVALID_POSITION = 1;
        static final int TIMESHIFT_ERROR_RESUME_FAILED = 2;
        static final int TIMESHIFT_ERROR_INVALID_INTERNAL_STATE = 4;
        
        /**
         * The int returned here is handed back unchanged as the result of
         * libcallback_noSpaceForCache. With no listener set, the library receives 0.
         */
        int noAvailableSpaceForCache(VTPlayer vtp, int accumulatedReserveSize);
        
        void onSeekFailed(VTPlayer vtp, int what, int extra);
        
        void onBlock(VTPlayer vtp);
        void onUnblock(VTPlayer vtp);        
    }

    protected OnTimeshiftListener mOnTimeshiftListener;
    
    public void setOnTimeshiftListener(OnTimeshiftListener listener)
    {
        mOnTimeshiftListener = listener;
    }

    
    
    /**
     * Whether seeking is supported
     * 
     * @return     true if seeking is supported
     */    
    public boolean isSeekSupported()
    {
        // A local file always reports seekable; a stream asks the native library.
        return mIsLocalResourse ? true : _isSeekSupported();
    }
    
    
    /**
     * Retrieve the current playback position.
     *
     * @return the current position in milliseconds
     */
    public int getCurrentPosition()
    {
        // For a stream, the position comes from the native library, not the shadow, and is 0 when
        // the state check refuses the call.
        return mIsLocalResourse ? mShadow.getCurrentPosition() : 
            (checkState(VSC_GET_CURRENT_POSITION) ? _getCurrentPosition() : 0);
    }
    
    /**
     * Adds three long data positions beside the int positions of SeekRange. The int arguments map
     * to the start, end and current positions, in that order.
     */
    public static class SeekRangeEx extends SeekRange
    {
        public long mMinDataPos;
        
        public long mMaxDataPos;
        
        public long mCurDataPos;
        
        /**
         * Create a seek range with data positions
         */        
        public SeekRangeEx(int minPos, int maxPos, int curPos, long minDataPos, long maxDataPos, long curDataPos)
        { 
            super(minPos, maxPos, curPos);
            mMinDataPos = minDataPos;
            mMaxDataPos = maxDataPos;
            mCurDataPos = curDataPos;
        }
    }
    
   /**
    * A structure that encapsulates seek range.
    */
    public static class SeekRange
    {
        /**
         * Start and end of the seekable span. Both are public and writable, while the current
         * position is read through getCurrentPos.
         */
        public int mStartPos;
        
        public int mEndPos;
        
        /**
         * Stays 0 when the two-argument constructor is used, as in the fallback range of
         * getSeekRange.
         */
        private int mCurrentPos = 0;
        
        /**
         * Create seek range with start and end positions
         */        
        public SeekRange(int startPos, int endPos)
        { 
            mStartPos = startPos;
            mEndPos = endPos;
        }

        /**
         * Create seek range with start, end and current positions
         */        
        public SeekRange(int startPos, int endPos, int currentPos)
        { 
            mStartPos = startPos;
            mEndPos = endPos;
            mCurrentPos = currentPos;
        }
        
        public int getCurrentPos()
        {
            return mCurrentPos;
        }
    }

    /**
     * Retrieve the current search range.
     *
     * @return structure representing the range which consists of current, start and end position
     */    
    public SeekRange getSeekRange()
    {
        SeekRange res;
        // A NativeException yields a fallback range from 0 to getDuration(), with current position
        // 0. For a stream source getDuration returns 0 in this class, so that fallback is 0 to 0.
        try {
            res = _getTimeshiftLimits();
        } catch (NativeException e) {
            res = new SeekRange(0, getDuration()); 
        }
        return res; 
    }

    public void seekTo(int msec) throws IllegalStateException
    {
        if (mIsLocalResourse) {
            mShadow.seekTo(msec);
        } else if (checkState(VSC_SEEK_TO)) {
            // For a stream, the shadow is paused before the native seek. libcallback_seekFailed
            // restarts it, and success is reported later through the library callbacks, not by
            // this method.
            mShadow.pause();
            _seekTo(msec);
        }
    }
    
    /**
     * Get current bitrate of the stream.
     * @return current bitrate, or 0 if it is not available
     */
    public int getCurrentBitrate()
    {
        // Returns 0 whenever the native call throws, so 0 covers both "not available" and
        // "failed".
        int res = 0;
        try {
            res = _getCurrentBitrate();
        } catch (NativeException e) {
        }
        return res;
    }
    
    /**
     * Raw text from the native side is split into typed values by parseRawMetadata, and each value
     * found becomes a separate handler message.
     */
    private void libcallback_takeMetadataRawString(String metadata)
    {
        Log.d(TAG, "got raw metadata: "+metadata);
        parseRawMetadata(metadata);
    }
    
    /**
     * Metadata already typed by the library skips the regex parsing and goes straight to the
     * handler.
     */
    private void libcallback_takeMetadataParsedString(int type, String metadata)
    {
        Log.d(TAG, String.format("got parsed metadata: %d, %s", type, metadata));
        sendMetadataToClient(type, metadata);
    }
    
    private void libcallback_onError(int mediaError, int extra)
    {
        Log.d(TAG, String.format("got error: %d (%s), %d", mediaError, _getErrorName(mediaError), extra));
        // Native errors become error state with what = MEDIA_ERROR_VTP_LIB_ERROR.
        moveToErrorState(MEDIA_ERROR_VTP_LIB_ERROR, mediaError);
    }
    
    private void libcallback_onModeChanged(int old_mode, int new_mode)
    {
        // Mode changes are only logged, with names looked up through _getModeName.
        Log.d(TAG, String.format("mode changed:  %s -> %s",
                _getModeName(old_mode), _getModeName(new_mode)));
    }
    
    /**
     * The ordinals must match the integer flags exchanged with the library.
     * libcallback_onNeedReconnect turns its int into a constant with values()[int], so 0 is NONE,
     * 1 is SEEK and 2 is RESUME, and any other value throws ArrayIndexOutOfBoundsException.
     * Reordering the constants changes this mapping.
     */
    private enum ReconnectFlag {
        NONE,
        SEEK,
        RESUME,        
    }

    /**
     * Saved by libcallback_initiatePlayback, so libcallback_onNeedReconnect can build the same
     * kind of shadow and point it at the same local port.
     */
    private String mContentType;
    private int mFileStreaming;
    private int mPort;
                                                                                       
    /**
     * Called when the library has a stream ready on a local HTTP port. It replaces the shadow,
     * sets its data source synchronously and prepares it on a new thread. The return value
     * therefore reports only setDataSource problems (ERR_SHADOW_ERROR, 258); ERR_OK never means
     * prepared.
     */
    private int libcallback_initiatePlayback(int port, String contentType, int file_streaming)
    {
        Log.d(TAG, String.format("initiatePlayback (port=%d, contentType=%s, file_streaming=%d)",
                port, contentType, file_streaming));
        
        mPort = port; 
        mContentType = contentType;
        mFileStreaming = file_streaming;
        
        // Only an idle player moves to preparing; a player already preparing through
        // startPreparingProcess keeps its state.
        if (mState != ST_PREPARING && mState == ST_IDLE) {
            setState(ST_PREPARING);
        }        
        
        boolean createWavePlayer = "audio/x-wav".equals(contentType);
        boolean saveCache = (file_streaming != 0);
        // Each playback start releases the old shadow and builds a fresh one, a WavePlayer for
        // "audio/x-wav" and a MediaPlayer otherwise; the WavePlayer gets the inverse of the
        // file-streaming flag.
        mShadow.release();
        createShadow(createWavePlayer, saveCache);
        
        // Both flags are cleared for the new session, so an earlier library-requested stop no
        // longer suppresses native stop calls or shadow errors.
        mDontSendStopCommand = false;
        mIgnoreShadowErrors = false;

        final String urlToPlay = String.format("http://localhost:%d/",port); 
        try {
            mShadow.setDataSource(urlToPlay);
        } catch (IllegalArgumentException e) {
            logShadowError("prepare", e);
            return ERR_SHADOW_ERROR;
        } catch (IllegalStateException e) {
            logShadowError("prepare", e);
            return ERR_SHADOW_ERROR;            
        } catch (IOException e) {
            logShadowError("prepare", e);
            return ERR_SHADOW_ERROR;            
        }
            
        // MediaPlayer.prepare blocks, so it runs on its own thread. Success sets PREPARED, which a
        // waiting prepare() looks for, tells the library with flag NONE and posts the client's
        // onPrepared.
        new Thread() {
            public void run() {
                try {
                    mShadow.prepare();
                    setState(ST_PREPARED);
                    
                    _onClientPrepared(ReconnectFlag.NONE.ordinal());
                    // For a stream, the client's onPrepared comes from this message, because
                    // shadow_callback_onPrepared forwards the shadow's own prepared event only for
                    // local files.
                    mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_PREPARED) );
                    // A WAV shadow also reports its bitrate and block alignment to the library
                    // after preparing.
                    if (mShadow instanceof WavePlayer) {
                        WavePlayer wavePlayer = (WavePlayer)mShadow;
                        _onBitrateInfo(wavePlayer.getBitrate());
                        _onWaveInfo(wavePlayer.getBlockAlign());
                    }
                } catch (IllegalStateException e) {                    
                    Log.e(TAG, e.getMessage(), e);
                    // Prepare failures go through the proxy so they reach the handler thread the
                    // same way shadow errors do; the error state is also set here, so a prepare()
                    // waiting on the handler's own thread sees it.
                    if (!mIgnoreShadowErrors) {
                        setState(ST_ERROR);
                    }
                    mProxy.onError(mShadow, ERR_FAILED_TO_PREPARE, 0);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    if (!mIgnoreShadowErrors) {
                        setState(ST_ERROR);
                    }
                    mProxy.onError(mShadow, ERR_FAILED_TO_PREPARE, 0);
                }
            }   
        }.start(); 
        
        return ERR_OK;
    }
    
    /**
     * Set by libcallback_stopPlayback and cleared by libcallback_initiatePlayback. While set,
     * release, stop and moveToErrorState skip _stopPlayback, and the handler drops shadow error
     * messages.
     */
    private boolean mDontSendStopCommand = false;
    private boolean mIgnoreShadowErrors = false;
    
    /**
     * Runs when the library ends playback itself. It marks the stop as library-driven so no stop
     * is sent back, tells the client through onCompletion on the handler thread, and leaves the
     * player idle.
     */
    private int libcallback_stopPlayback()
    {
        mDontSendStopCommand = true;
        mIgnoreShadowErrors = true;
        mShadow.stop();
        mShadow.release();
        
        // A fresh idle shadow replaces the stopped and released one, so later calls on mShadow
        // never hit a stopped player.
        createShadow(false, false);
        mHandler.sendMessage( mHandler.obtainMessage(MSG_LIB_SAID_TO_STOP) );
        setState(ST_IDLE);
        return ERR_OK;
    }
    
    /**
     * Swaps in a new shadow on the same local port. The work runs on background threads and ERR_OK
     * is returned at once, so failures arrive later as ERR_RECONNECT_ERROR (259) through the
     * proxy.
     */
    private int libcallback_onNeedReconnect(int reconnectFlag)
    {
        Log.d("DBG", "Start to reconnect");
        final ReconnectFlag flag = ReconnectFlag.values()[reconnectFlag];
        
        // Detaching the proxy first keeps events from the old shadow, while it stops, from
        // reaching the client.
        mProxy.cleanup();

        // the old shadow is stopped and released in the background
        final MediaPlayer oldShadow = mShadow;
        new Thread() {
            public void run() {
                oldShadow.stop();
                oldShadow.release();
                Log.d("DBG", "Cleanuped!");
            }
        }.start();
        Log.d("DBG", "Cleanup and stop ok");

        boolean isWavePlayer = "audio/x-wav".equals(mContentType);
        boolean writeCache = (mFileStreaming != 0);
        createShadow(isWavePlayer, writeCache);
        
        // createShadow attached the proxy to the new shadow. Detaching it again keeps that
        // shadow's events away until prepare has succeeded and setListeners reattaches it.
        mProxy.cleanup();
        Log.d("DBG", "shadow ok");
        // Failures here are passed to mProxy.onError by hand, since the proxy is detached.
        // shadow_callback_onError still forwards them, because they name the current shadow.
        new Thread() {
            public void run() {
                
                final String urlToPlay = String.format("http://localhost:%d/", mPort);
                try {
                    Log.d("DBG", "set datasource");
                    mShadow.setDataSource(urlToPlay);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // After an error the thread ends without preparing or starting; the error
                    // reaches the client only through the proxy.
                    mProxy.onError(mShadow, ERR_RECONNECT_ERROR, 0);
                    return;
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e); 
                    mProxy.onError(mShadow, ERR_RECONNECT_ERROR, 0);
                    return;
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    mProxy.onError(mShadow, ERR_RECONNECT_ERROR, 0);
                    return;
                }
                
                Log.d("DBG", "datasource ok");

                try {
                    Log.d("DBG", "start prepare");
                    mShadow.prepare();
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage(), e);
                    mProxy.onError(mShadow, ERR_RECONNECT_ERROR, 0);
                    return;
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    mProxy.onError(mShadow, ERR_RECONNECT_ERROR, 0);
                    return;
                }
                Log.d("DBG", "prepare ok, go starting"); 
                
                // The listeners are reattached only after a successful prepare.
                mProxy.setListeners(mShadow);
                
                
                // A seek reconnect while paused is not expected from the library; it is
                // reported as a reconnect error and the shadow is not started.
                if (flag == ReconnectFlag.SEEK && VTPlayer.this.getState() == ST_PAUSED) {
                    mProxy.onError(mShadow, ERR_RECONNECT_ERROR, 0);
                    return;
                }
                
                // SEEK reports the seek as complete to the client, RESUME sets STARTED, and NONE
                // leaves the state unchanged.
                switch (flag) {
                    case SEEK:
                        mProxy.onSeekComplete(mShadow);
                        break;
                    case RESUME: 
                        setState(ST_STARTED);
                        break;
                    case NONE:
                    default:
                        break;
                }
                
                
                // The library gets its own flag back only after the state and seek handling above.
                // The shadow then starts in every successful case, including NONE.
                _onClientPrepared(reconnectFlag);
                
                mShadow.start();
                Log.d("DBG", "start ok");
                
            }   
        }.start(); 
        
        return ERR_OK;
    }
        
    /**
     * Results returned to the library, or passed as what through mProxy.onError. 257 and 259 come
     * from the background prepare and reconnect threads, and 258 from setDataSource in
     * libcallback_initiatePlayback.
     */
    private static final int ERR_OK = 0;
    private static final int ERR_FAILED_TO_PREPARE = 257;
    private static final int ERR_SHADOW_ERROR = 258;
    private static final int ERR_RECONNECT_ERROR  = 259;
    
    private int libcallback_onPlaylistChanged(int flags)
    {
        // Posted rather than delivered directly, so the playlist listener runs on the handler
        // thread.
        mHandler.sendMessage( mHandler.obtainMessage(MSG_SEND_PLAYLIST_CHANGE_INFO, flags, 0) );
        return ERR_OK;
    }
    
    private void libcallback_streamRecordingError(int what, int extra)
    {
        // Recording events are logged and posted: what and extra travel in arg1 and arg2, and the
        // file name in obj.
        Log.d(TAG, String.format("got stream recording error: %d, %d", what, extra));
        Message m = mHandler.obtainMessage(MSG_SEND_STREAM_REC_ERROR, what, extra);
        mHandler.sendMessage(m);
    }

    private void libcallback_streamRecordingCompleted(String fileName)
    {
        Log.d(TAG, String.format("got stream recording completed: %s", fileName));
        Message m = mHandler.obtainMessage(MSG_SEND_STREAM_REC_COMPLETED, fileName);
        mHandler.sendMessage(m);
    }


    private void libcallback_seekComplete()
    {
        // Seek completion from the library reaches the client's OnSeekCompleteListener on the
        // handler thread.
        mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_SEEK_COMPLETE) );        
    }

    private void libcallback_seekFailed(int what, int extra)
    {
        // Restarts the shadow that seekTo paused, then posts the failure for the timeshift
        // listener.
        mShadow.start();
        mHandler.sendMessage( mHandler.obtainMessage(MSG_TIMESHIFTING_SEEK_FAILED, what, extra) );
    }
    
    private void libcallback_playerBlocked()
    {
        // The current state is saved before the blocked state, so
        // libcallback_playerUnblocked can restore it.
        saveState();
        setState(ST_BLOCKED);
        mHandler.sendMessage( mHandler.obtainMessage(MSG_TIMESHIFTING_BLOCKED) );
    }

    private void libcallback_playerUnblocked()
    {
        // Restores the state saved by libcallback_playerBlocked, so the state after unblocking
        // matches the state before blocking.
        restoreState();
        mHandler.sendMessage( mHandler.obtainMessage(MSG_TIMESHIFTING_UNBLOCKED) );
    }
    
    private int libcallback_noSpaceForCache(int availableSpace)
    {
        // Answers synchronously on the calling thread, because the library needs the listener's
        // value; see callback_noSpaceForCache.
        return callback_noSpaceForCache(availableSpace);
    }
    
    
    /**
     * Used when a shadow call throws inside start or pause. It sets the error state without any
     * what or extra code.
     */
    protected void moveToErrorState()
    {
        Log.e(TAG, "move to error state");
        setState(ST_ERROR);
        if (!mDontSendStopCommand) {
            _stopPlayback();
        }                
    }
    
    private void logNativeError(String methodName, int error)
    {
        // Zero means success and is not logged; any other code is logged with its native name.
        if (error != 0) {
            Log.w(TAG, String.format("%s error: %d (%s)", 
                    methodName, error, _getErrorName(error)));
        }
    }
    
    private void logShadowError(String methodName, Throwable e)
    {
        Log.w(TAG, String.format("Shadow error: %s, %s", 
                methodName, e+""));
    }
   
    /**
     * One listener object for all seven shadow event types. It forwards each event to the matching
     * shadow_callback_ method, which checks by identity whether the event comes from the current
     * shadow. Being static, it reaches the player only through mReceiver.
     */
    private static class ProxyListener implements MediaPlayer.OnPreparedListener, 
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
         MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, 
         MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener
    {
    
        /**
         * The shadow currently wired to this proxy, or null after cleanup. At most one shadow at a
         * time has these listeners.
         */
        MediaPlayer mSender;
        VTPlayer mReceiver;
        
        public ProxyListener(VTPlayer receiver)
        {
            mReceiver = receiver;
        }
        
        public void setListeners(MediaPlayer sender)
        {
            // Detaches from any previous sender first, so switching shadows never leaves the old
            // one calling into the player.
            cleanup();
            mSender = sender; 
            mSender.setOnBufferingUpdateListener(this);
            mSender.setOnCompletionListener(this);
            mSender.setOnErrorListener(this);
            mSender.setOnInfoListener(this);
            mSender.setOnPreparedListener(this);
            mSender.setOnSeekCompleteListener(this);
            mSender.setOnVideoSizeChangedListener(this);
        }

        public void cleanup()
        {
            // Calling this twice is harmless: the second call finds mSender null and only sets it
            // to null again.
            if (mSender != null) {
                mSender.setOnBufferingUpdateListener(null);
                mSender.setOnCompletionListener(null);
                mSender.setOnErrorListener(null);
                mSender.setOnInfoListener(null);
                mSender.setOnPreparedListener(null);
                mSender.setOnSeekCompleteListener(null);
                mSender.setOnVideoSizeChangedListener(null);
            }
            mSender = null;
        }
        
        public boolean onInfo(MediaPlayer mp, int what, int extra) 
        {
            Log.d(mReceiver.TAG, "shadow onInfo");
            return mReceiver.shadow_callback_onInfo(mp, what, extra);
        }
    
        public void onBufferingUpdate(MediaPlayer mp, int percent) 
        {
            Log.d(mReceiver.TAG, "shadow onBufferingUpdate");
            mReceiver.shadow_callback_onBufferingUpdate(mp, percent);
        }
        
        public boolean onError(MediaPlayer mp, int what, int extra) 
        {
            Log.d(mReceiver.TAG, String.format("shadow onError (%s, %d, %d)", mp.getClass().getName(), what, extra));
            // Returns true only for the current shadow. A MediaPlayer whose error listener returns
            // false goes on to call its OnCompletionListener.
            return mReceiver.shadow_callback_onError(mp, what, extra);
        }
    
        public void onPrepared(MediaPlayer mp) 
        {
            Log.d(mReceiver.TAG, "shadow onPrepared");
            mReceiver.shadow_callback_onPrepared(mp);            
        }
        
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
        {
            Log.d(mReceiver.TAG, "shadow onVideoSizeChanged");
            mReceiver.shadow_callback_onVideoSizeChanged(mp, width, height);            
            
        }
        
        public void onSeekComplete(MediaPlayer mp)
        {
            Log.d(mReceiver.TAG, "shadow onSeekComplete");
            mReceiver.shadow_callback_onSeekComplete(mp);               
        }
        
        public void onCompletion(MediaPlayer mp)
        {
            Log.d(mReceiver.TAG, "shadow onCompletion");
            mReceiver.shadow_callback_onCompletion(mp);            
        }    
    }
    
    /**
     * Replaced by createShadow at construction, at playback start, on reconnect and on a library
     * stop. The shadow callbacks compare against it to discard events from earlier shadows.
     */
    private MediaPlayer mShadow;
    private ProxyListener mProxy;
    /**
     * Set by setDataSource(String): true when the path names an existing file. Most public methods
     * branch on it, going straight to the shadow when it is true.
     */
    private boolean mIsLocalResourse = false; 
    private int mLibInstance;
    /**
     * Bound to the looper chosen in construct; all client callbacks run on it.
     */
    private EventHandler mHandler;

    /**
     * Client listeners, invoked only from the handler thread through the callback_ methods; reset
     * clears all seven.
     */
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private boolean shadow_callback_onInfo(MediaPlayer mp, int what, int extra)
    {
        // Always returns false, so the MediaPlayer treats the info as not handled. Info from a
        // replaced shadow is dropped.
        if (mShadow == mp) {
            mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_INFO, what, extra) );            
        }
        return false;
    }
    
    private void shadow_callback_onBufferingUpdate(MediaPlayer mp, int percent)
    {
        Log.d(TAG, "TSB: on buff update " + percent);
        if (mShadow == mp) {
            // The buffering percent from the current shadow travels in arg1.
            mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_BUFF_UPDATE, percent, 0) );            
        }
    }

    private boolean shadow_callback_onError(MediaPlayer mp, int what, int extra)
    {
        boolean res = false;
        if (mShadow == mp) {
            mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_ERROR, what, extra) );            
            res = true;
        }
        return res;
    }

    private void shadow_callback_onPrepared(MediaPlayer mp)
    {
        Log.d(TAG, "TSB: on prepared");
        if (mShadow == mp) {
            // Forwards only for a local file; for a stream, the prepare thread in
            // libcallback_initiatePlayback posts onPrepared itself.
            if (mIsLocalResourse) {
                mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_PREPARED) );
            }
        }
    }

    private void shadow_callback_onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        if (mShadow == mp) {
            mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_VIDEO_SIZE_CHANGED, width, height) );            
        }
    }

    private void shadow_callback_onCompletion(MediaPlayer mp)
    {
        if (mShadow == mp) {
            // arg1 records whether the source is local. For a local file the handler calls the
            // client's onCompletion; for a stream it reports the end to the library with
            // _playbackCompleted instead.
            mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_COMPLETION, mIsLocalResourse ? 1 : 0, 0) );
        }        
            
        
    }
    
    private void shadow_callback_onSeekComplete(MediaPlayer mp)
    {
        if (mShadow == mp) {
            mHandler.sendMessage( mHandler.obtainMessage(MSG_SHADOW_SENT_ON_SEEK_COMPLETE) );
        }
    }

    private void sendMetadataToClient(int type, String value)
    {
        // The type goes in arg1 and the value in obj, so the handler can pass both to the metadata
        // listener.
        Message m = mHandler.obtainMessage(MSG_SEND_METADATA_STRING, type, 0, value);
        mHandler.sendMessage(m);
    }

    private boolean findAndSendMetadata(String raw, Pattern pattern, int group, int metadataType)
    {
        // matches() requires the pattern to cover the whole raw string. The result tells whether a
        // value was found and sent.
        Matcher m = pattern.matcher(raw);
        if (!m.matches()) {
            return false;
        }
        Log.d(TAG, String.format("found metadata %d: '%s'", metadataType, m.group(group)));
        sendMetadataToClient(metadataType, m.group(group));
        return true;
    }

    /**
     * Example: "StreamTitle='Song';" matches only META_PAT_STREAM_TITLE, so one STREAM_TITLE value
     * "Song" is sent. A string that matches no pattern is only logged.
     */
    private void parseRawMetadata(String raw)
    {
        // every pattern is tried, so several values may be sent for one string
        boolean found = false;
        found |= findAndSendMetadata(raw, META_PAT_STREAM_TITLE, 1, VTP_METADATA_STREAM_TITLE);
        found |= findAndSendMetadata(raw, META_PAT_STREAM_URL, 1, VTP_METADATA_STREAM_URL);
        found |= findAndSendMetadata(raw, META_PAT_ICY_GENRE, 1, VTP_METADATA_GENRE);
        found |= findAndSendMetadata(raw, META_PAT_TITLE, 1, VTP_METADATA_TITLE);
        found |= findAndSendMetadata(raw, META_PAT_COPYRIGHT, 1, VTP_METADATA_COPYRIGHT);
        found |= findAndSendMetadata(raw, META_PAT_AUTHOR, 1, VTP_METADATA_AUTHOR);
        found |= findAndSendMetadata(raw, META_PAT_DESCRIPTION, 1, VTP_METADATA_DESCRIPTION);
        found |= findAndSendMetadata(raw, META_PAT_RATING, 1, VTP_METADATA_RATING);
        if (!found) {
            Log.w(TAG, "raw metadata not parsed: " + raw);
        }
    }

    public void setDisplay(SurfaceHolder sh) 
    {
        // Like the other pass-through setters below, a local file goes straight to the shadow,
        // while a stream source reaches the shadow only when checkState allows the call.
        if (mIsLocalResourse) {
            mShadow.setDisplay(sh);
        } else {
            if (checkState(VSC_SET_DISPLAY)) {
                mShadow.setDisplay(sh);
            }
        }
    }
    
    public void setDataSource(Context context, Uri uri) 
        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
    {
        checkState(VSC_SET_DATA_SOURCE);
    }
    
    public void setDataSource(String path) 
        throws IOException, IllegalArgumentException, IllegalStateException
    {
        // local files are played by the shadow player directly
        File sourceFile = new File( path );
        // A path that exists as a file is local; anything else, such as a URL, goes to the native
        // library.
        if ( sourceFile.exists() ) {
            mIsLocalResourse = true;
            mShadow.setDataSource(path);
        } else {
            mIsLocalResourse = false;
            if (checkState(VSC_SET_DATA_SOURCE)) {
                // The native result is stored, not acted on. The state still becomes INITIALIZED,
                // and a nonzero result turns into an error only when prepare or prepareAsync calls
                // startPreparingProcess.
                mSetDataSourceResult = _setDataSource(path);
                logNativeError("_setDataSource", mSetDataSourceResult);
                setState(ST_INITIALIZED);
            }
        }
        
    }
    
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException
    {
        checkState(VSC_SET_DATA_SOURCE);
    }
    
    public void setDataSource(FileDescriptor fd, long offset, long length)
    {
        checkState(VSC_SET_DATA_SOURCE);
    }
    
    /**
     * The last _setDataSource result, 0 until a stream source is set.
     */
    private int mSetDataSourceResult;
    
    public void prepare() throws IOException, IllegalStateException
    {
        if (mIsLocalResourse) {
            mShadow.prepare();
        } else {
            // For a stream, this returns once the state is PREPARED or ERROR, or at once when
            // startPreparingProcess fails. Failures show in the state, not as exceptions from this
            // branch.
            if (checkState(VSC_PREPARE)) {
                if ( startPreparingProcess() ) {
                    // wait until the player is prepared or fails
                    synchronized( mStateLock ) {
                        // prepare() waits on mStateLock until the state is error or prepared, so
                        // it relies on setState notifying mStateLock.
                        while ((mState != ST_ERROR) && (mState != ST_PREPARED)) {
                            try {
                                // An interrupt is swallowed and the loop waits again. Each timeout
                                // only logs and rechecks the state.
                                mStateLock.wait( 10000 ); // wait 10 seconds at most per signal
                            } catch (InterruptedException e) {
                            }
                            Log.d(TAG, String.format("signaled about state changed; new state: %s", getStateName(mState)));
                        }
                    }
                }
            }
        }
        return;
    }
    
    public void prepareAsync() throws IllegalStateException
    {
        if (mIsLocalResourse) {
            mShadow.prepareAsync();
        } else {
            if (checkState(VSC_PREPARE_ASYNC)) {
                // Returns once native preparation has begun; completion reaches the client only
                // through onPrepared or the error path.
                startPreparingProcess();
            }
        }
    }
    
    
    /**
     * Returns false, after moving to the error state, when the stored setDataSource result or
     * _prepareAndStart is nonzero. true means preparation started, not finished.
     */
    private boolean startPreparingProcess()
    {
        Log.d(TAG, "startPreparingProcess");
        boolean res = true;
        if (mSetDataSourceResult != 0) {
            // The stored setDataSource code becomes the extra of the error state.
            moveToErrorState(MEDIA_ERROR_VTP_SET_DATASOURCE_FAILED, mSetDataSourceResult);
            return false;
        }
        
        setState(ST_PREPARING);
        int err = _prepareAndStart();
        if (err != 0) {
            logNativeError("_prepareAndStart", err);
            // The error state carries the native error code err as extra.
            moveToErrorState(MEDIA_ERROR_VTP_SET_DATASOURCE_FAILED, err);
            res = false;
        }
        return res;
    }
    
    public void start() throws IllegalStateException
    {         
        Log.d(TAG, "start");
        // An empty record path means start without recording.
        start("", false);
    }
    
    public void start(String recordFilePath, boolean autoSelectFile) throws IllegalStateException
    {
        Log.d(TAG, "start and write stream");
        if (mIsLocalResourse) {
            mShadow.start();
        } else {
            if (checkState(VSC_START)) {
                try {
                    // For a stream that is not paused, the recording mode is set first: mode 0 for
                    // an empty path and 1 otherwise, with autoSelectFile as 0 or 1. From PAUSED,
                    // the library decides through _playbackResumed whether the shadow restarts;
                    // false leaves both the shadow and the state unchanged.
                    boolean shouldStartShadow = true;
                    if (getState() != ST_PAUSED) {
                        int res = _setRecordOnStartMode("".equals(recordFilePath) ? 0 : 1, recordFilePath, autoSelectFile ? 1 : 0);
                        logNativeError("_setRecordOnStartMode", res);   
                    } else {
                        shouldStartShadow = _playbackResumed();                        
                    }
                
                    if (shouldStartShadow) {
                        // _playbackStarted is sent only for a fresh start. A resume from PAUSED
                        // moves to STARTED without it.
                        int oldState = getState();
                        mShadow.start();
                        setState(ST_STARTED);
                        if (oldState != ST_PAUSED)
                        {
                            int res = _playbackStarted();
                            logNativeError("_playbackStarted", res);   
                        }
                    }
                } catch (IllegalStateException e) {
                    // A shadow failure, or a NativeException from _playbackResumed, moves to the
                    // error state without rethrowing.
                    moveToErrorState();
                } catch (NativeException e) {
                    moveToErrorState();
                }
            }            
        }
    }
    
    public boolean startRecording(String filePath, boolean autoSelectFile) throws IllegalStateException
    {
        // False for a local file, when the state check refuses, or when a recording is already
        // running. Otherwise it is true once the native start is requested; the native result is
        // only logged.
        boolean ok = false;
        if (!mIsLocalResourse) {
            if (checkState(VSC_START_REC)) {
                if (_isRecordingGoingOn() == 0) {
                    int res = _startRecording(filePath, autoSelectFile ? 1 : 0);
                    logNativeError("_startRecording()", res);   
                    ok = true;
                }
            }
        }
        return ok;
    }
    
    public boolean stopRecording()
    {
        // Mirror of startRecording: true only when a recording was running and the native stop was
        // requested.
        boolean ok = false;
        if (!mIsLocalResourse) {
            if (checkState(VSC_STOP_REC)) {
                if (_isRecordingGoingOn() != 0) {
                    int res = _stopRecording();
                    logNativeError("_stopRecording()", res);   
                    ok = true;
                }
            }
        }
        return ok;
    }

    public boolean isRecordingGoingOn()
    {
        // Asks the library directly, with no local-file or state check.
        return (_isRecordingGoingOn() != 0);
    }

    public void stop() throws IllegalStateException
    {
        if (mIsLocalResourse) {
            mShadow.stop();
        } else {
            // For a stream: stop the shadow, tell the library unless it ordered the stop itself,
            // then set STOPPED.
            if (checkState(VSC_STOP)) {
                mShadow.stop();
                if (!mDontSendStopCommand) {
                    int err = _stopPlayback();
                    logNativeError("_stopPlayback", err);
                }
                setState(ST_STOPPED);
            }
        }
    }
    
    public void pause() throws IllegalStateException
    {
        if (mIsLocalResourse) {
            mShadow.pause();
        } else {
            // The shadow pauses before the state changes and before the library is told. A shadow
            // exception skips both and moves to the error state.
            if (checkState(VSC_PAUSE)) {
                try {
                    mShadow.pause();
                    setState(ST_PAUSED);
                    int res = _playbackPaused();
                    logNativeError("_playbackPaused", res);   
                } catch (IllegalStateException e) {
                    moveToErrorState();
                }
            }
        }
    }
    
    public void setWakeMode(Context context, int mode)
    {
        if (mIsLocalResourse) {
            mShadow.setWakeMode(context, mode);
        } else {
            if (checkState(VSC_SET_WAKE_MODE)) {
                mShadow.setWakeMode(context, mode);
            }
        }
    }
    
    public void setScreenOnWhilePlaying(boolean screenOn)
    {
        if (mIsLocalResourse) {
            mShadow.setScreenOnWhilePlaying(screenOn);
        } else {
            if (checkState(VSC_SET_SCR_ON_WHILE_PLAYING)) {
                mShadow.setScreenOnWhilePlaying(screenOn);
            }
        }
    }
    
    public int getVideoWidth()
    {
        // For a stream, -1 means the state check refused the call; getVideoHeight does the same,
        // and isPlaying returns false in that case.
        return mIsLocalResourse ? mShadow.getVideoWidth() : 
            (checkState(VSC_GET_VIDEO_WIDTH) ? mShadow.getVideoWidth() : -1);  
    }
    
    public int getVideoHeight()
    {
        return mIsLocalResourse ? mShadow.getVideoHeight() : 
            (checkState(VSC_GET_VIDEO_HEIGHT) ? mShadow.getVideoHeight() : -1);  
    }
    
    public boolean isPlaying()
    {
        return mIsLocalResourse ? mShadow.isPlaying() : 
            (checkState(VSC_IS_PLAYING) ? mShadow.isPlaying() : false);  
    }

    public int getDuration()
    {
        int ret = 0;
        if (mIsLocalResourse) {
            ret = mShadow.getDuration();
        } else {
            if (checkState(VSC_GET_DURATION)) {
                
            }
        }
        return ret;
    }

    public void setAudioStreamType(int streamtype)
    {
        if (mIsLocalResourse) {
            mShadow.setAudioStreamType(streamtype);
        } else {
            if (checkState(VSC_SET_AUDIO_STREAM_TYPE)) {
                mShadow.setAudioStreamType(streamtype);
            }
        }
    }

    public void setLooping(boolean looping)
    {
        if (mIsLocalResourse) {
            mShadow.setLooping(looping);
        } else {
            checkState(VSC_SET_LOOPING);
        }        
    }

    
    public boolean isLooping()
    {
        boolean res = false;
        if (mIsLocalResourse) {
            res = mShadow.isLooping();
        } else {
            if (checkState(VSC_IS_LOOPING)) {
                
            }
        }
        return res;
    }

    public void setVolume(float leftVolume, float rightVolume) 
    {
        if (mIsLocalResourse) {
            mShadow.setVolume(leftVolume, rightVolume);
        } else {
            if (checkState(VSC_SET_VOLUME)) {
                mShadow.setVolume(leftVolume, rightVolume);
            }
        }
    }
    
    /**
     * For a stream source, the listener is stored only when checkState allows it, and the other
     * listener setters below follow the same rule. Stored listeners are called from the handler,
     * never directly from the shadow.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) 
    {
        if (mIsLocalResourse) {
            mOnPreparedListener = listener;
        } else {
            if (checkState(VSC_SET_ON_PREPARED_LIS)) {
                mOnPreparedListener = listener;                
            }
        }
    }
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) 
    {
        if (mIsLocalResourse) {
            mOnCompletionListener = listener;
        } else {
            if (checkState(VSC_SET_ON_COMPLETION_LISTENER)) {
                mOnCompletionListener = listener;                
            }
        }
    }
    
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) 
    {
        if (mIsLocalResourse) {
            mOnBufferingUpdateListener = listener;
        } else {
            if (checkState(VSC_SET_ON_BUF_UPDATE_LISTENER)) {
                mOnBufferingUpdateListener = listener;                
            }
        }
    }
    
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) 
    {
        if (mIsLocalResourse) {
            mOnSeekCompleteListener = listener;
        } else {
            if (checkState(VSC_SET_ON_SEEK_COMPLETE_LIS)) {
                mOnSeekCompleteListener = listener;                
            }
        }
    }
    
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) 
    {
        if (mIsLocalResourse) {
            mOnVideoSizeChangedListener = listener;
        } else {
            if (checkState(VSC_SET_ON_VIDEO_SIZE_CH_LIS)) {
                mOnVideoSizeChangedListener = listener;                
            }
        }
    }
    
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) 
    {
        if (mIsLocalResourse) {
            mOnErrorListener = listener;
        } else {
            if (checkState(VSC_SET_ON_ERROR_LISTENER)) {
                mOnErrorListener = listener;                
            }
        }
    }
    
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        if (mIsLocalResourse) {
            mOnInfoListener = listener;
        } else {
            if (checkState(VSC_SET_ON_INFO_LISTENER)) {
                mOnInfoListener = listener;                
            }
        }
    }
    
    // Delivers player events to the client on the handler's looper thread
    private static class EventHandler extends Handler 
    {
        private VTPlayer mPlayer;
        
        public EventHandler(Looper looper, VTPlayer mp)
        {
            super(looper);
            mPlayer = mp;
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            // Each what code maps to one client or library call, and unknown codes are ignored.
            // arg1 and arg2 carry the two ints, and obj carries strings.
            switch (msg.what) {
                case MSG_SHADOW_SENT_ON_BUFF_UPDATE:
                    mPlayer.callback_onBufferingUpdate(msg.arg1);
                    break;
                case MSG_SHADOW_SENT_ON_COMPLETION:
                    Log.d(mPlayer.TAG, "MSG_SHADOW_SENT_ON_COMPLETION");
                    if (msg.arg1 != 0) {
                        mPlayer.callback_onCompletion();
                    } else {
                        int res = mPlayer._playbackCompleted();
                        mPlayer.logNativeError("_playbackCompleted", res);
                    }
                break;
                case MSG_SHADOW_SENT_ON_ERROR:
                    // Shadow errors are dropped while a library-ordered stop is in effect.
                    if (!mPlayer.mIgnoreShadowErrors) {
                        mPlayer.moveToErrorState(msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_SHADOW_SENT_ON_INFO:
                    mPlayer.callback_onInfo(msg.arg1, msg.arg2);
                    break;
                case MSG_SHADOW_SENT_ON_PREPARED:
                    mPlayer.callback_onPrepared();
                break;
                case MSG_SHADOW_SENT_ON_SEEK_COMPLETE:
                    mPlayer.callback_onSeekComplete();
                    break;
                case MSG_SHADOW_SENT_ON_VIDEO_SIZE_CHANGED:
                    mPlayer.callback_onVideoSizeChanged(msg.arg1, msg.arg2);
                    break;
                case MSG_SEND_METADATA_STRING:
                    mPlayer.callback_onStringMetadata(msg.arg1, (String)msg.obj);
                    break;
                case MSG_SEND_PLAYLIST_CHANGE_INFO:
                    mPlayer.callback_onPlaylistInfoChanged(msg.arg1);
                    break;
                    
                case MSG_PASS_ERROR_TO_CLIENT: 
                    // Errors passed through passErrorToClient reach the client's listener here,
                    // with no state change.
                    mPlayer.callback_onErrorListener(msg.arg1, msg.arg2);
                    break;
                case MSG_SEND_STREAM_REC_ERROR:
                    mPlayer.callback_onRecordingError(msg.arg1, msg.arg2);
                    break;
                case MSG_SEND_STREAM_REC_COMPLETED:
                    mPlayer.callback_onRecordingCompleted((String)msg.obj);
                    break;
                case MSG_LIB_SAID_TO_STOP:
                    Log.d(mPlayer.TAG, "MSG_LIB_SAID_TO_STOP");
                    // A stop ordered by the library is reported to the client as completion.
                    mPlayer.callback_onCompletion();
                    break;
                case MSG_TIMESHIFTING_SEEK_FAILED:
                    mPlayer.callback_onSeekFailed(msg.arg1, msg.arg2);
                    break;
                case MSG_TIMESHIFTING_BLOCKED:
                    mPlayer.callback_onPlayerBlocked();
                    break;
                case MSG_TIMESHIFTING_UNBLOCKED:
                    mPlayer.callback_onPlayerUnblocked();
                    break;
                    
            }
            
        }
    }
    
    /**
     * Message what codes: 1 to 7 carry shadow events, 10 and 11 metadata and playlist data, 20
     * client errors, 30 and 31 recording events, 40 a library stop, and 50 to 52 timeshift events.
     */
    private static final int MSG_SHADOW_SENT_ON_BUFF_UPDATE = 1;
    private static final int MSG_SHADOW_SENT_ON_COMPLETION = 2;
    private static final int MSG_SHADOW_SENT_ON_ERROR = 3;
    private static final int MSG_SHADOW_SENT_ON_INFO = 4;
    private static final int MSG_SHADOW_SENT_ON_PREPARED = 5;
    private static final int MSG_SHADOW_SENT_ON_SEEK_COMPLETE = 6;
    private static final int MSG_SHADOW_SENT_ON_VIDEO_SIZE_CHANGED = 7;

    private static final int MSG_SEND_METADATA_STRING = 10;
    private static final int MSG_SEND_PLAYLIST_CHANGE_INFO = 11;
    private static final int MSG_PASS_ERROR_TO_CLIENT = 20;
    private static final int MSG_SEND_STREAM_REC_ERROR = 30;
    private static final int MSG_SEND_STREAM_REC_COMPLETED = 31;
    private static final int MSG_LIB_SAID_TO_STOP = 40;
    
    private static final int MSG_TIMESHIFTING_SEEK_FAILED = 50;
    private static final int MSG_TIMESHIFTING_BLOCKED = 51;
    private static final int MSG_TIMESHIFTING_UNBLOCKED = 52;
    
    
    protected void passErrorToClient(int what, int extra)
    {
        // Posts the error, so the client's OnErrorListener runs on the handler thread rather than
        // the caller's.
        mHandler.sendMessage( mHandler.obtainMessage(MSG_PASS_ERROR_TO_CLIENT, what, extra) );     
        
    }

    private void callback_onErrorListener(int what, int extra)
    {
        // Each callback_ method in this group runs on the handler thread and does nothing when its
        // listener is null.
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, extra);
        }
    }

    private void callback_onStringMetadata(int type, String value)
    {
        if (mOnMetaDataListener != null) {
            mOnMetaDataListener.onStringMetadata(this, type, value);
        }        
    }
    
    private void callback_onPlaylistInfoChanged(int flags)
    {
        if (mOnPlaylistControlListener != null) {
            mOnPlaylistControlListener.onNextPrevInfoChanged(this, flags);
        }                    
    }
        
    private void callback_onInfo(int what, int extra)
    {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, extra);
        }
    }
    
    private void callback_onBufferingUpdate(int percent)
    {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }
    
    private void callback_onVideoSizeChanged(int width, int height)
    {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }            
    }
    
    private void callback_onPrepared()
    {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }
    
    private void callback_onCompletion()
    {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }                
    }
    
    private void callback_onSeekComplete()
    {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }                
    }

    private void callback_onRecordingError(int what, int extra)
    {
        if (mOnStreamRecInfoListener != null) {
            mOnStreamRecInfoListener.onRecordingError(this, what, extra);
        }
    }

    private void callback_onRecordingCompleted(String fileName)
    {
        if (mOnStreamRecInfoListener != null) {
            mOnStreamRecInfoListener.onRecordingCompleted(this, fileName);
        }
    }
    
    private void callback_onSeekFailed(int what, int extra)
    {
        if (mOnTimeshiftListener != null) {
            mOnTimeshiftListener.onSeekFailed(this, what, extra);
        }
    }
    
    private void callback_onPlayerBlocked()
    {
        if (mOnTimeshiftListener != null) {
            mOnTimeshiftListener.onBlock(this);
        }
    }
    
    private void callback_onPlayerUnblocked()
    {
        if (mOnTimeshiftListener != null) {
            mOnTimeshiftListener.onUnblock(this);
        }
    }

    private int callback_noSpaceForCache(int availableSpace)
    {
        // Returns 0 when no timeshift listener is set.
        int res = 0;
        if (mOnTimeshiftListener != null) {
            res = mOnTimeshiftListener.noAvailableSpaceForCache(this, availableSpace);
        }
        return res;
    }

    /**
     * Attempt to get minimal network timeshifting buffer size
     *
     * @return     Size of minimal timeshifting buffer for that player
     */    
    private static native int _getMinimalTimeshiftBufferSize();

    private native int _prepareAndStart();
    
    private native int _initInstance();
    
    private native int _finalizeInstance();
    
    private native int _enableTimeshifting(boolean filewriting);
    
    private native int _setTimeshiftBufferSize(int size);
    
    private native int _setCachePath(String path);
    
    /**
     * Receives a ReconnectFlag ordinal: NONE after the first prepare, or the library's own flag
     * after a reconnect.
     */
    private native int _onClientPrepared(int reconnectFlag);
    
    private native int _onBitrateInfo(int bitrate);
    
    private native int _onWaveInfo(int blockAlign);
    
    private native int _playbackCompleted();
    
    /**
     * Tells start() whether to restart the shadow after a pause; a thrown NativeException makes
     * start move to the error state.
     */
    private native boolean _playbackResumed() throws NativeException;
    
    private native int _playbackPaused();
    
    private native int _playbackStarted();
    
    private native int _stopPlayback();
    
    private native int _startRecording(String recordingPath, int isMp3);
    
    private native int _stopRecording();
    
    private native int _isRecordingGoingOn();
    
    private native boolean _isSeekSupported();
    
    /** 
     * Attempt to move playback position in the stream
     *
     *  @param  position  absolute timestamp in milliseconds offset from playback start to the point where playback to be moved.
     */
    private native int _seekTo(int position);
    
    /* _setDataSource(uri)
     * uri - url of the source stream
     */
    public native int _setDataSource(String dataSource);

    private native int _setRecordOnStartMode(int recording_mode, String filePath, int auto_select_name);

    /* _getDataSource() - get previously entered url for a source stream
     */
    public native String _getDataSource();

    private native int _getCurrentPosition();

    private native int _getCurrentBitrate() throws NativeException;
    
    /** Get current timeshifting limits.
     *
     * @return     seek range of the timeshifting buffer
     */
    private native SeekRange _getTimeshiftLimits() throws NativeException;
    
    private native int _nextEntry();
    
    private native int _previousEntry();

    private native int _isControllerRunning();
    private native int _isServerRunning();
    private native int _getServerPort();
    /**
     * Turns a native error code into a name for log messages.
     */
    private native String _getErrorName(int errorCode);
    private native String _getModeName(int modeCode);
    private static native int _initReporting(String play_id, String app_id);
    private static native int _sendStartSessionReport(String serverUrl);
    private static native int _sendEndSessionReport(String serverUrl);
    
    public boolean isStarted()
    {
        // True while a session is under way, with PAUSED also counted as started.
        return getState() == ST_STARTED || getState() == ST_PAUSED;
    }
    
    static {
        // Loads the native library when the class initializes, before any constructor or native
        // method runs. If the library is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("vtplayerwrap");
    }
}
