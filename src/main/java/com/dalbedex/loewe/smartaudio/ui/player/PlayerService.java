/*
 * Plays local and network audio tracks through one shared static MediaPlayer and exposes static
 * methods that the rest of the app calls. Loading runs through two AsyncTask subclasses: the local
 * one looks a track up by id and prepares it synchronously in onPostExecute, while the network one
 * prepares asynchronously and finishes in an OnPrepared listener. Both set the shared
 * currentTrack, install completion listeners that advance the queue, and refresh the mini player
 * in MainActivity. play, pause and stop pair audio focus requests with the foreground notification
 * and UI updates; the service instance set in onCreate is needed only for that notification. A
 * Handler reposts a runnable every second to push the playback position to the player UI.
 */
package com.dalbedex.loewe.smartaudio.ui.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.TrackMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;

public class PlayerService extends Service {

    private static final String TAG = PlayerService.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy; while it is null, the foreground notification
     * calls do nothing.
     */
    private static PlayerService instance;
    /**
     * Normally set in onCreate, but play, pause and stop fetch it from MainActivity if they run
     * before the service is created.
     */
    private static AudioManager audioManager;
    /**
     * One player serves every track for the life of the class; each load resets it rather than
     * creating a new one.
     */
    private static MediaPlayer player = new MediaPlayer();
    /**
     * Written by both load tasks, including null when a local lookup finds nothing;
     * startInForeground only builds a notification for LocalTrack or NetTrack.
     */
    private static ITrack currentTrack;
    private static Handler handler = new Handler();
    private static Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick reads the position in milliseconds and reposts itself, so once started
                // the chain runs every 1000 ms until onDestroy removes it.
                int currentDuration = player.getCurrentPosition();
                MainActivity.getMiniPlayer().getLoewePlayer().setCurrentDuration(currentDuration);
                handler.postDelayed(this, 1000);
            }
        };
    /**
     * Transient loss pauses, gain resumes and permanent loss stops; any other change, such as a
     * duckable transient loss, matches no branch and is ignored.
     */
    private static AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
                        Log.d(TAG, "LOSS_TRANSIENT");
                        // These calls act on the player directly, so unlike play and pause they
                        // leave the notification and mini player as they are.
                        if (player.isPlaying()) {
                            player.pause();
                        }
                    }
                    else if (focusChange == AudioManager.AUDIOFOCUS_GAIN){
                        Log.d(TAG, "GAIN");
                        if (!player.isPlaying()){
                            player.start();
                        }
                    }
                    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS){
                        player.stop();
                    }
            }
        };
    /**
    * Pauses playback when the audio output becomes noisy
    */
    static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pause() only acts while playing, so repeated noisy broadcasts have no further
            // effect.
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                // pause audio on ACTION_AUDIO_BECOMING_NOISY
                pause();
            }
        }
    };

    /**
     * The application context the noisy receiver is registered on, so it is registered there once.
     */
    private static Context noisyReceiverContext;

    private static void registerNoisyReceiver() {
        // Compares by reference: the first call registers because the field is null, and later
        // calls skip because the application context is the same object. MainActivity must have an
        // instance here.
        if (noisyReceiverContext != MainActivity.getInstance().getApplicationContext()) {
            noisyReceiverContext = MainActivity.getInstance().getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            noisyReceiverContext.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
    * Constructor of audio server.
    */
    public PlayerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use the static methods instead.
        return null;
    }

    @Override
    public void onCreate() {
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The incoming intent is ignored; START_STICKY asks the system to recreate the service if
        // it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the progress tick chain so the runnable no longer reaches the UI after the service
        // goes.
        handler.removeCallbacks(runnable);
        instance = null;
    }

    /**
     * With both a track and a service it builds the notification; otherwise it falls back to
     * stopInForeground, which itself does nothing without a service.
     */
    public static void startInForeground() {
        if (currentTrack != null && instance != null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    instance.getApplicationContext());

            Intent intent = new Intent();
            // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward instead of
            // stacking a new copy when the notification is tapped.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClassName(instance.getPackageName(), MainActivity.class.getName());
            PendingIntent pi = PendingIntent.getActivity(instance.getApplicationContext(),
                    0, intent, 0);

            // Both branches share the icon, large icon and tap intent and differ only in text: a
            // local track shows "artist - title" as ticker, a net track shows its name and
            // description.
            if (currentTrack instanceof LocalTrack) {
                Notification notification = notificationBuilder
                        .setContentIntent(pi)
                        .setSmallIcon(R.drawable.ic_play)
                        .setLargeIcon(BitmapFactory.decodeResource(instance.getResources(),
                                R.drawable.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setTicker(((LocalTrack) currentTrack).getArtist() + " - " +
                                ((LocalTrack) currentTrack).getTitle())
                        .setContentTitle(((LocalTrack) currentTrack).getTitle())
                        .setContentText(((LocalTrack) currentTrack).getArtist())
                        .build();
                // Both branches use the same id, so a later call replaces the shown notification
                // rather than adding a second one.
                instance.startForeground(123, notification);
            }
            else if (currentTrack instanceof NetTrack) {
                Notification notification = notificationBuilder
                        .setContentIntent(pi)
                        .setSmallIcon(R.drawable.ic_play)
                        .setLargeIcon(BitmapFactory.decodeResource(instance.getResources(),
                                R.drawable.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setTicker(((NetTrack) currentTrack).getName())
                        .setContentTitle(((NetTrack) currentTrack).getName())
                        .setContentText(((NetTrack) currentTrack).getDescription())
                        .build();
                instance.startForeground(123, notification);
            }
        }
        else {
            stopInForeground();
        }
    }

    /**
     * The three entry points differ only in flags: startTrack (true, true) loads and plays,
     * loadTrack (false, true) loads into the player without playing, and setTrack (false, false)
     * only sets currentTrack and refreshes the UI.
     */
    public static void startTrack(long trackId) {
        new LoadLocalTrack(true, true).execute(trackId);
    }

    public static void startTrack(NetTrack track) {
        Log.e(TAG, track.getStationUrl());
        new LoadNetTrack(true, true).execute(track);
    }

    public static void loadTrack(long trackId) {
        new LoadLocalTrack(false, true).execute(trackId);
    }

    public static void loadTrack(NetTrack track) {
        new LoadNetTrack(false, true).execute(track);
    }

    public static void setTrack(long trackId) {
        new LoadLocalTrack(false, false).execute(trackId);
    }

    public static void setTrack(NetTrack track) {
        new LoadNetTrack(false, false).execute(track);
    }

    public static void play() {
        // Does nothing when already playing. If focus is not granted, playback does not start and
        // the UI is not touched.
        if (! isPlaying()) {
            if (audioManager == null) {
                audioManager = (AudioManager) MainActivity.getInstance().getSystemService(Context
                        .AUDIO_SERVICE);
            }
            Log.d(TAG, "isPlaying: " + player.isPlaying());
            Log.d(TAG, "play:" + player.toString());
            int result = audioManager.requestAudioFocus(afChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // The notification goes up before start so the service is in the foreground while
                // playing.
                startInForeground();
                try {
                    player.start();
                } catch (IllegalStateException e) {
                    // A stopped or unprepared player is prepared again through the queue, which
                    // then starts it.
                    QueueController.startCurrentTrack(true);
                    return;
                }
                // Reached only when start succeeded; the failure path leaves the UI update to the
                // queue's restart.
                MainActivity.getMiniPlayer().updateButtonStates(true);
                MainActivity.getMiniPlayer().updateMiniPlayer();
            }
        }
    }

    public static void pause() {
        // Only acts while playing; if abandoning focus is not granted, the player keeps playing
        // and the notification stays.
        if (isPlaying()){
            if (audioManager == null) {
                audioManager = (AudioManager) MainActivity.getInstance().getSystemService(
                        Context.AUDIO_SERVICE);
            }
            Log.d(TAG, "isPlaying: " + player.isPlaying());
            Log.d(TAG, "pause:" + player.toString());
            int result = audioManager.abandonAudioFocus(afChangeListener);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                stopInForeground();
                player.pause();
                MainActivity.getMiniPlayer().updateMiniPlayer();
            }
        }
    }


    /**
     * Unlike pause, stop runs in any player state and ignores the result of abandoning focus.
     */
    public static void stop(){
        if (audioManager == null) {
            audioManager = (AudioManager) MainActivity.getInstance().getSystemService(Context
                    .AUDIO_SERVICE);
        }
        Log.d(TAG, "stop");
        audioManager.abandonAudioFocus(afChangeListener);
        stopInForeground();
        player.stop();
        MainActivity.getMiniPlayer().updateMiniPlayer();
    }

    public static boolean isPlaying(){
        return player.isPlaying();
    }

    public static void updateProgressBar() {
        // Removing first keeps a single tick chain, so two loads in a row still give one update
        // per second instead of two.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    public static void setCurrentDuration(int currentDuration) {
        // The value is a position in milliseconds handed to seekTo, despite the method name.
        player.seekTo(currentDuration);
    }

    public static int getCurrentDuration() {
        return player.getCurrentPosition();
    }

    /**
     * Getter for the current playing track
     *
     * @return local or net track of type ITrack
     */
    public static ITrack getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Setter for the current playing track
     *
     * @param currentTrack local or net track of type ITrack
     */
    public static void setCurrentTrack(ITrack currentTrack) {
        PlayerService.currentTrack = currentTrack;
    }

    public static void updatePlayer() {
        Log.d(TAG, "updatePlayer");
        // UI refresh needs a track, but mini player visibility follows the queue count alone, so a
        // non-empty queue shows it even when currentTrack is null.
        if (currentTrack != null) {
            MainActivity.getMiniPlayer().getLoewePlayer().updatePlayer();
            MainActivity.getMiniPlayer().updateMiniPlayer();
            MainActivity.getMiniPlayer().getQueueList().updateActionBar();
        }
        if (QueueController.count() > 0){
            MainActivity.showMiniPlayer(true);
        } else {
            MainActivity.showMiniPlayer(false);
        }
    }

    public static void stopInForeground() {
        if (instance != null) {
            instance.stopForeground(true);
        }
    }

    /**
     * The listeners are replaced when the task is constructed, before execute, so the most
     * recently created task decides how completion and preparation behave.
     */
    static class LoadLocalTrack extends AsyncTask<Long, Void, LocalTrack> {
        private final boolean startTrack;
        private final boolean addToPlayer;

        public LoadLocalTrack(boolean startTrack, boolean addToPlayer) {
            this.startTrack = startTrack;
            this.addToPlayer = addToPlayer;

            // When a local track ends, playback moves on through the queue.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    QueueController.nextTrack(true, false);
                }
            });
            // Clearing the prepared listener keeps one left by LoadNetTrack from starting playback
            // again after the synchronous prepare below.
            player.setOnPreparedListener(null);
        }

        @Override
        protected LocalTrack doInBackground(Long... params) {
            // Runs off the main thread; the id is matched against the media store _id column, and
            // a result of null means no track was found.
            return TrackMediaStore.get("_id = \"" + params[0] + "\"");
        }

        @Override
        protected void onPostExecute(LocalTrack result) {
            super.onPostExecute(result);
            // Assigned before the null check, so a failed lookup also clears the previous track.
            currentTrack = result;
            if (currentTrack != null) {
                try {
                    if (addToPlayer) {
                        // stop() is only called while playing; reset returns the shared player to
                        // idle so setDataSource is accepted whatever state the previous track left
                        // it in.
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.reset();
                        player.setDataSource(((LocalTrack) currentTrack).getData());
                        player.prepare();
                        // The noisy receiver is registered on the application context so it
                        // outlives activity changes; it is registered there once.
                        if (startTrack) {
                            registerNoisyReceiver();
                            PlayerService.play();
                        }
                    }
                } catch (Exception e) {
                    // A track that cannot be loaded is cleared, as one the lookup did not find.
                    currentTrack = null;
                }
            }
            // Runs in every case, including a missing or failed track, so the progress ticks and
            // UI always follow the load.
            updateProgressBar();
            updatePlayer();
        }
    }

    /**
     * doInBackground does no work and returns the track as given; the task only moves the rest to
     * onPostExecute on the main thread.
     */
    static class LoadNetTrack extends AsyncTask<NetTrack, Void, NetTrack> {
        final boolean startTrack;
        private final boolean addToPlayer;

        public LoadNetTrack(boolean startTrack, boolean addToPlayer) {
            this.startTrack = startTrack;
            this.addToPlayer = addToPlayer;


            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Unlike the local listener, this one also sets the mini player buttons before
                    // moving to the next queue entry.
                    MainActivity.getMiniPlayer().updateButtonStates(true);
                    QueueController.nextTrack(true, false);
                }
            });
            // Network streams prepare asynchronously, so starting and the UI refresh happen here
            // once the stream is ready instead of in onPostExecute, unless nothing is prepared.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // startTrack is read when preparation finishes, from the task that installed
                    // this listener.
                    if (startTrack) {
                        registerNoisyReceiver();
                        PlayerService.play();
                    }
                    MainActivity.getMiniPlayer().updateButtonStates(true);
                    updateProgressBar();
                    updatePlayer();
                }
            });
        }

        @Override
        protected NetTrack doInBackground(NetTrack... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(NetTrack result) {
            super.onPostExecute(result);
            currentTrack = result;
            if (currentTrack != null) {
                try {
                    if (addToPlayer) {
                        // Buttons are set to false while the stream prepares and back to true in
                        // onPrepared or on failure.
                        MainActivity.getMiniPlayer().updateButtonStates(false);
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.reset();
                        player.setDataSource(((NetTrack) currentTrack).getStationUrl());
                        // Returns at once; playback and the UI refresh follow in the onPrepared
                        // listener set in the constructor.
                        player.prepareAsync();
                    } else {
                        // Without a prepare onPrepared does not run, so the UI is refreshed here.
                        updateProgressBar();
                        updatePlayer();
                    }
                } catch (Exception e) {
                    // On failure currentTrack keeps the new net track, unlike the local task,
                    // which clears it.
                    Log.e(TAG, e.getMessage());
                    MainActivity.getMiniPlayer().updateButtonStates(true);
                }
            }
        }
    }

}
