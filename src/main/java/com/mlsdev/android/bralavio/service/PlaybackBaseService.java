/*
 * Runs a bound background service that plays one radio station stream for any number of client
 * Messengers. Clients send commands through IncomingHandler, which calls start, play, pause and
 * stop; these move mCurrentState among stopped, buffering, playing, paused and unableToPlay.
 * Player callbacks feed the same methods: onPrepared calls play and onError calls unableToPlay.
 * Every state change is sent to all registered clients and mirrored in the status bar
 * notification. A station must arrive via MSG_STATION before MSG_START_PLAYBACK, because
 * startPlayback reads the stream address from mStation.
 */
package com.mlsdev.android.bralavio.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.mlsdev.android.bralavio.R;
import com.mlsdev.android.bralavio.data.RadioStationItem;
import com.mlsdev.android.bralavio.utils.AudioFocusHelper;
import com.mlsdev.android.bralavio.utils.DebugLog;
import com.mlsdev.android.bralavio.utils.PlayerNotification;
import com.mlsdev.android.bralavio.utils.UrlBuilder;
import com.bralavio.vtp.VTPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for concrete playback services, which must supply the status bar notification through
 * getNotification.
 */
public abstract class PlaybackBaseService extends Service implements VTPlayer.OnMetaDataListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener { // playback service
    // message types between IncomingHandler and client Messengers
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_START_PLAYBACK = 3;
    public static final int MSG_STOP_PLAYBACK = 4;
    public static final int MSG_PAUSE = 5;
    public static final int MSG_PLAY = 6;
    public static final int MSG_STATION = 7;
    public static final int MSG_PLAYER_STATE = 8;
    public static final int MSG_GET_STATION = 9;
    private static final String TAG = "PlaybackBaseService";
    /**
     * Built while the service object is constructed, so the no-argument Handler binds to that
     * thread's Looper, and every client message is handled there one at a time.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Only start() leaves stopped; the other methods check this field before touching mPlayer.
     */
    private State mCurrentState = State.stopped; // player state
    /**
     * Null until the first startPlayback, and again after releasePlayer.
     */
    private VTPlayer mPlayer;
    private RadioStationItem mStation = new RadioStationItem(); // current station
    /**
     * Holds each client's replyTo Messenger; a client that fails a send is dropped from the list.
     */
    private List<Messenger> mClients = new ArrayList<Messenger>(); // all clients of the service
    private PlayerNotification mNotification; // notification, which controls player from status bar
    private AudioFocusHelper mAudioFocusHelper;

    public VTPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Clients talk to the service only through this Messenger's binder, not through a local binder
     * object.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * The notification must exist before start() runs, because start() puts the service in the
     * foreground with it.
     */
    @Override
    public void onCreate() {
        DebugLog.v(TAG, "service created");
        mNotification = getNotification(); // creating notification, which is initialized in extended classes of PlaybackBaseService
        setAudioFocusHelper();
    }

    /**
     * START_STICKY asks the system to recreate the service if it is killed while started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.v(TAG, "service started");
        return START_STICKY;
    }

    /**
     * Audio focus is given up before the player is released; the helper is null on platforms where
     * setAudioFocusHelper skipped it.
     */
    @Override
    public void onDestroy() {
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.abandonFocus();
        }
        releasePlayer();
        DebugLog.v(TAG, "service stopped");
        Log.e(TAG, "onDestroy() in service");
    }

    /**
     * Acts only from stopped: the state becomes buffering and is broadcast before the player is
     * created, so clients see buffering while prepareAsync works, and onPrepared later moves it to
     * playing.
     */
    public void start() {
        if (mCurrentState == State.stopped) {
            mCurrentState = State.buffering;
            notifyAllStateChanged(
                    mCurrentState); // send Buffering state to all clients (activities)
            startForeground(PlayerNotification.getNotificationId(),
                    mNotification.getNotification()); // the notification will stay until the service is stopped
            DebugLog.v(TAG, "player is starting");
            startPlayback();
        }

    }

    // send message to all clients
    private void sendMessageToClients(int message) {
        Message msg = Message.obtain();
        msg.what = message;
        switch (message) {
            case MSG_STATION: // send station
                msg.setData(getStationData());
                DebugLog.v(TAG, "Sending message: MSG_STATION; station: " + mStation);
                break;
            case MSG_PLAYER_STATE: // send current state
                msg.setData(getStateData());
                DebugLog.v(TAG, "Sending message: MSG_PLAYER_STATE; state: " + mCurrentState.name());
                break;

            default:
                break;
        }

        // Iterating over a copy lets a dead client be removed inside the loop without a
        // ConcurrentModificationException.
        for (Messenger client : new ArrayList<Messenger>(mClients)) { // send messages to all clients
            try {
                client.send(Message.obtain(msg)); // a copy each, as a queued message can't be sent again
            } catch (RemoteException e) {
                e.printStackTrace();
                mClients.remove(client); // the client has died
            }
        }
    }

    /**
     * Reached from clients and from onPrepared. From buffering or paused it starts the prepared
     * player; from unableToPlay it prepares the stream again and stays buffering until onPrepared
     * calls play once more. In playing or stopped nothing changes, but the state is still
     * broadcast again.
     */
    public void play() {
        if (mCurrentState == State.buffering || mCurrentState == State.paused) { // if player is buffering or paused (after pause), just start it
            if (mPlayer != null) {
                mPlayer.start();
                DebugLog.v(TAG, "player is playing");
                mCurrentState = State.playing;
            } else {
                Log.e(TAG, "Error, mPlayer is null");
            }
        } else if (mCurrentState == State.unableToPlay) { // after error occurs it is able to start playback again
            mCurrentState = State.buffering; // before startPlayback, which may fail into unableToPlay at once
            startPlayback();
            DebugLog.v(TAG, "player is playing");
        }
        notifyAllStateChanged(mCurrentState);
    }

    /**
     * Every state change goes through here, so clients and the status bar stay in step.
     */
    private void notifyAllStateChanged(State state) {
        DebugLog.e(TAG, "player state: " + mCurrentState.name());
        sendMessageToClients(MSG_PLAYER_STATE); // send current player state to all clients (activities)
        notifyStatusBar();
    }

    /**
     * Acts only while playing: a stopped service has no player, and a buffering one is not yet
     * prepared.
     */
    public void pause() {
        if (mCurrentState == State.playing) {
            mPlayer.pause();
            mCurrentState = State.paused;
            notifyAllStateChanged(mCurrentState);
            DebugLog.v(TAG, "player is paused");
        }
    }

    /**
     * stopPlayback runs before the state is set to stopped, because it checks for buffering to
     * choose between releasing the player and stopping and resetting it. Example: stopping while
     * buffering releases the player and sets mPlayer to null; stopping while playing keeps the
     * reset player for reuse.
     */
    public void stop() {
        stopForeground(true);
        stopPlayback();
        mCurrentState = State.stopped;
        notifyAllStateChanged(mCurrentState);
        DebugLog.v(TAG, "player is stopped");
    }

    @Override
    public void onIntMetadata(VTPlayer player, int type, int value) {
        // VTPlayer metadata callback

    }

    @Override
    public void onStringMetadata(VTPlayer player, int type, String value) {
        // VTPlayer metadata callback

    }

    @Override
    public void onBinaryMetadata(VTPlayer player, int type, byte[] data) {
        // VTPlayer metadata callback
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // MediaPlayer audio-only callback

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // MediaPlayer audio-only callback

    }

    /**
     * Fires after prepareAsync in startPlayback finishes; play() sees buffering and starts the
     * stream.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.e(TAG, "VTPlayer prepared");
        play(); // automatically begin playback, when player is prepared

    }

    /**
     * Returning false leaves the info event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // MediaPlayer callback
        return false;
    }

    /**
     * Under the MediaPlayer.OnErrorListener contract, returning true marks the error handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MediaPlayer callback
        DebugLog.e(TAG, "VTPlayer ERROR");
        unableToPlay();
        return true;
    }

    /**
     * The state is set to unableToPlay before stopPlayback, so that call always takes the
     * stop-and-reset path and keeps the player object. A later play() can then prepare the same
     * instance again.
     */
    private void unableToPlay() {
        mCurrentState = State.unableToPlay;
        stopPlayback(); // stop playback
        DebugLog.v(TAG, "player is unable to play");
        notifyAllStateChanged(mCurrentState);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called, when player has completed playback. For example, playing podcast.

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Called to update status in buffering a media stream received through progressive HTTP download.

    }

    /**
     * The partial wake lock keeps the CPU running while the screen is off, so the stream does not
     * stall.
     */
    private void createPlayer() {
        DebugLog.e(TAG, "VTPlayer StartPlayback");
        mPlayer = new VTPlayer();
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK); // prevent from turning off the CPU
    }

    /**
     * Reuses an existing player. Listeners are set again on every call, so a player created here
     * or reused after reset always reports back to this service.
     */
    private void startPlayback() {
        if (mPlayer == null) { // if player is null, create new instance of it
            createPlayer();
        }

        // need to set listeners, otherwise player won't work
        mPlayer.setOnMetaDataListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnPreparedListener(this);
        // A null result from convertUrl means there is no stream address, and the service goes
        // straight to unableToPlay.
        String url = convertUrl(mStation.getStationUrl()); // convert url to work with player

        if (url != null) { // avoid NullPointerException
            Log.e(TAG, "Converted url : " + url);
            try {
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync(); // async preparing player for stream, which will be played
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.e(TAG, "VTPlayer setDataSource exception");
                unableToPlay();
            }
        } else { // no stream to prepare
            unableToPlay();
        }

    }

    /**
     * A player still preparing is released and discarded. In any other state it is stopped and
     * reset, so setDataSource can be called on it again.
     */
    private void stopPlayback() {
        if (mPlayer != null) { // player can be null
            if (mCurrentState == State.buffering) { // release player in buffering state, otherwise stop and reset it
                releasePlayer();
            } else {
                mPlayer.stop();
                mPlayer.reset();
            }
        }
    }

    private String convertUrl(String stationurl) { // converting url to be able to start player
        String streamurl;
        if (stationurl == null) { // just log NullPointerException and avoid it
            DebugLog.e(TAG, "convertUrl: stationurl = null");
            streamurl = null;
        } else if (stationurl.startsWith("file://")) {
            streamurl = stationurl.substring(7);
        } else {
            StringBuilder stationUrlBuilder = new StringBuilder(stationurl);

            try { // just to make sure, that Null Pointer Exception will not occur
                UrlBuilder ub = UrlBuilder.getInstance();

                // Without a "?" the parameters appended next would join the path instead of
                // forming a query string.
                if (stationUrlBuilder.indexOf("?") == -1) {
                    stationUrlBuilder.append("?");
                }
                stationUrlBuilder.append(ub.getStreamQuality(this)).append(ub.getConnectionType(this));

                final String EX_45V_STRING = "ex45v=";
                // Finds where the ex45v= value would start; if the text is absent, indexOf gives
                // -1 and exStartPos is just the literal's length.
                int exStartPos = stationUrlBuilder.indexOf(EX_45V_STRING) + EX_45V_STRING.length();
                final String ID_STRING = "&id";
                int exEndPos = stationUrlBuilder.indexOf(ID_STRING);

                if (exEndPos - exStartPos == 0) {  // if ex45v param is empty
                    StringBuilder mac = new StringBuilder(stationUrlBuilder.toString());
                    // setRequestParameters is called before getMacValue, so the value comes from
                    // freshly set parameters.
                    ub.setRequestParameters(this);
                    mac.insert(exStartPos, ub.getMacValue()); // insert value into url
                    DebugLog.e(TAG, "Converted url: " + mac.toString()); // just for debug purposes
                    streamurl = mac.toString(); // set url with added value
                } else {
                    // do not insert anything into url
                    streamurl = stationUrlBuilder.toString();
                }
            } catch (NullPointerException e) {
                // If a UrlBuilder step fails, the address built so far is used, so playback can
                // still be attempted.
                e.printStackTrace();
                DebugLog.e(TAG, "Exception " + e);
                streamurl = stationUrlBuilder.toString();
            }
        }

        return streamurl;
    }

    /**
     * Called from stopPlayback and onDestroy. stop() is skipped while buffering. release() and
     * clearing mPlayer sit in finally, so the player is dropped even if stop() throws in an
     * illegal state.
     */
    private void releasePlayer() {
        DebugLog.e(TAG, "VTPlayer StopPlayback");
        if (mPlayer != null) { // player can be null
            try {
                if (mCurrentState != State.buffering) {
                    mPlayer.stop(); // stop() is skipped for player in buffering state
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e(TAG, "Stop in illegal state");
            } finally {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Called once from onCreate; the returned object is used for the foreground notification and
     * all status bar updates.
     */
    public abstract PlayerNotification getNotification();

    /**
     * Playing, paused and buffering each post text with the station name; unableToPlay and stopped
     * both remove the notification.
     */
    private void notifyStatusBar() {
        String contentTitle;
        String tickerText;
        switch (mCurrentState) {
            case playing:
                contentTitle = getResources().getString(R.string.playing_status_bar_message_string);
                tickerText = getResources().getString(R.string.playing_status_message_string);
                mNotification.notifyStatusBar(tickerText, contentTitle, mStation.getName());
                break;
            case paused:
                contentTitle = getResources().getString(R.string.paused_status_bar_message_string);
                tickerText = getResources().getString(R.string.paused_status_message_string);
                mNotification.notifyStatusBar(tickerText, contentTitle, mStation.getName());
                break;
            case buffering:
                contentTitle = getResources().getString(R.string.buffering_status_message_string);
                tickerText = getResources().getString(R.string.buffering_status_bar_message_string);
                mNotification.notifyStatusBar(tickerText, contentTitle, mStation.getName());
                break;
            case unableToPlay:
                mNotification.cancelNotification();
            case stopped:
                mNotification.cancelNotification();
                break;
        }
    }

    /**
     * Keys here must match those read in setStationData and by the clients that read MSG_STATION
     * replies.
     */
    private Bundle getStationData() { // putting station data into bundle for Messenger

        Bundle bundle = new Bundle();
        bundle.putString("Bookmark", mStation.getBookmark());
        bundle.putString("Description", mStation.getDescription());
        bundle.putString("Format", mStation.getFormat());
        bundle.putString("Location", mStation.getLocation());
        bundle.putString("Name", mStation.getName());
        bundle.putString("StationId", mStation.getStationId());
        bundle.putString("StationLocation", mStation.getStationLocation());
        bundle.putString("StationLogo", mStation.getStationLogo());
        bundle.putString("StationUrl", mStation.getStationUrl());
        bundle.putString("WebsiteUrl", mStation.getWebsiteUrl());

        bundle.putBoolean("hasSchedule", mStation.hasSchedule());
        bundle.putBoolean("hasPodcast", mStation.hasPodcast());
        bundle.putString("podcastsUrl", mStation.getPodcastsUrl());
        bundle.putBoolean("isSponsored", mStation.isSponsored());
        bundle.putString("LogoPl", mStation.getPlayerLogo());
        bundle.putString("SocialTw", mStation.getTwitterUrl());
        bundle.putString("SocialFb", mStation.getFacebookUrl());
        bundle.putBoolean("isShowEpisode", mStation.isShowEpisode());
        bundle.putString("moreFromNetwork", mStation.getMoreFromNetworkUrl());

        return bundle;
    }

    /**
     * The class loader is set before any value is read, so unparceling the Bundle can resolve app
     * classes.
     */
    private void setStationData(Bundle data) { // get station from bundle

        // Fields are copied one by one into the existing mStation object. A key missing from the
        // Bundle gives null for strings and false for booleans.
        data.setClassLoader(getClassLoader());

        mStation.setBookmark(data.getString("Bookmark"));
        mStation.setDescription(data.getString("Description"));
        mStation.setFormat(data.getString("Format"));
        mStation.setLocation(data.getString("Location"));
        mStation.setName(data.getString("Name"));
        mStation.setStationId(data.getString("StationId"));
        mStation.setStationLocation(data.getString("StationLocation"));
        mStation.setStationLogo(data.getString("StationLogo"));
        mStation.setStationUrl(data.getString("StationUrl"));
        mStation.setWebsiteUrl(data.getString("WebsiteUrl"));
        mStation.setSchedule(data.getBoolean("hasSchedule"));
        mStation.setHasPodcast(data.getBoolean("hasPodcast"));
        mStation.setPodcastsUrl(data.getString("podcastsUrl"));
        mStation.setSponsored(data.getBoolean("isSponsored"));
        mStation.setPlayerLogo(data.getString("LogoPl"));
        mStation.setTwitterUrl(data.getString("SocialTw"));
        mStation.setFacebookUrl(data.getString("SocialFb"));
        mStation.setIsShowEpisode(data.getBoolean("isShowEpisode"));
        mStation.setMoreFromNetworkUrl(data.getString("moreFromNetwork"));

    }

    /**
     * The key is the enum's binary class name,
     * "com.mlsdev.android.bralavio.service.PlaybackBaseService$State", and the value is a constant
     * name such as "paused".
     */
    private Bundle getStateData() {
        Bundle data = new Bundle();
        data.putString(State.class.getName(), mCurrentState.name());
        return data;
    }

    /**
     * Audio focus APIs exist from FROYO on. On older platforms the helper stays null, which
     * onDestroy checks.
     */
    private void setAudioFocusHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(this.getApplicationContext(), this);
            mAudioFocusHelper.requestFocus();
        } else {
            mAudioFocusHelper = null;
        }
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    // Messenger handler
    class IncomingHandler extends Handler {

        /**
         * MSG_PLAYER_STATE and MSG_GET_STATION answer by broadcasting to every registered client,
         * not only the one that asked. MSG_REGISTER_CLIENT adds replyTo without checking for
         * duplicates, so a client registered twice receives each broadcast twice.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT: // register new client
                    DebugLog.v(TAG, "Message received: MSG_REGISTER_CLIENT");
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT: // unregister client
                    DebugLog.v(TAG, "Message received: MSG_UNREGISTER_CLIENT");
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_START_PLAYBACK:
                    DebugLog.v(TAG, "Message received: MSG_START_PLAYBACK");
                    start();
                    break;
                case MSG_STOP_PLAYBACK:
                    DebugLog.v(TAG, "Message received: MSG_STOP_PLAYBACK");
                    stop();
                    break;
                case MSG_PAUSE:
                    DebugLog.v(TAG, "Message received: MSG_PAUSE");
                    pause();
                    break;
                case MSG_PLAY:
                    DebugLog.v(TAG, "Message received: MSG_PLAY");
                    play();
                    break;
                // Replaces the station fields but does not restart the player; a new station is
                // only used on the next startPlayback.
                case MSG_STATION:
                    DebugLog.v(TAG, "Message received: MSG_STATION");
                    setStationData(msg.getData());
                    DebugLog.v(TAG, "Station received: " + mStation);
                    break;
                case MSG_PLAYER_STATE:
                    DebugLog.v(TAG, "Message received: MSG_PLAYER_STATE");
                    sendMessageToClients(MSG_PLAYER_STATE);
                    break;
                case MSG_GET_STATION:
                    DebugLog.v(TAG, "Message received: MSG_GET_STATION");
                    sendMessageToClients(MSG_STATION);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    // player states
    public enum State {
        /**
         * getStateData sends these names as they are, so renaming a constant changes what clients
         * receive.
         */
        paused, playing, buffering, unableToPlay, stopped, starting

    }
}
