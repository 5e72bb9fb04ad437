/*
 * A compact player bar that inflates its own layout, mirrors PlayerService's current track and
 * play state, and turns taps into calls on PlayerService and QueueController. It owns the full
 * LoewePlayer fragment and the QueueListFragment and shows or hides them through MainActivity's
 * fragment helper, so that at most one of the two sits on top of the back stack. Before each pop
 * or add it sets both fragments' flipping flags, which choose the transition animation. Callers
 * keep it current by calling updateMiniPlayer and updateButtonStates.
 */
package com.dalbedex.loewe.smartaudio.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueListFragment;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LoeweMiniPlayer extends FrameLayout {

    private Context context;
    private ImageView playerButton;
    private ImageButton previousButton, queueButton, nextButton;
    private CheckBox playPauseButton;
    private ImageLoader imageLoader;
    private QueueListFragment queueList;
    private LoewePlayer loewePlayer;
    /**
     * Threshold for the previous button, compared with PlayerService.getCurrentDuration(): 2500
     * goes to the previous track, while 4000 restarts the current one.
     */
    private final int MAX_PREVIOUS_DURATION = 3000;

    public LoeweMiniPlayer(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public LoeweMiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {

        imageLoader = ImageLoader.getInstance();

        // Passing true attaches the inflated layout to this FrameLayout, so the findViewById calls
        // below search the new children.
        LayoutInflater.from(context).inflate(R.layout.layout_player_mini, this, true);
        playerButton = (ImageView) findViewById(R.id.player_mini_player_open_button);
        previousButton = (ImageButton) findViewById(R.id.player_mini_previous_button);
        playPauseButton = (CheckBox) findViewById(R.id.player_mini_play_pause_button);
        nextButton = (ImageButton) findViewById(R.id.player_mini_next_button);
        queueButton = (ImageButton) findViewById(R.id.player_mini_queue_open_button);

        // Set before the checked-change listener is attached below, so mirroring the service state
        // here does not call play() or pause().
        playPauseButton.setChecked(PlayerService.isPlaying());

        playerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragments are looked up by their class name as tag, so this tells whether
                // the full player is currently shown; if it is, this click closes it with a plain
                // slide.
                if (MainActivity.getFragmentHelper().findFragmentByTag(loewePlayer.getClass().getName()) != null) {
                    loewePlayer.setFlipping(false);
                    MainActivity.getFragmentHelper().popBackStack();
                    queueList.setFlipping(false);
                } else {
                    // Opening the player replaces an open queue: the queue is flagged to flip out
                    // and is popped first, then the player is added on top.
                    queueList.setEditMode(false);
                    queueList.setFlipping(true);

                    if (MainActivity.getFragmentHelper().findFragmentByTag(queueList.getClass().getName()) != null) {
                        MainActivity.getFragmentHelper().popBackStack();
                    }

                    MainActivity.getFragmentHelper().add(loewePlayer);
                }
            }
        });

        queueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the player button: an open queue is closed with flipping off,
                // otherwise the player is flagged to flip, popped if open, and the queue is added.
                if (MainActivity.getFragmentHelper().findFragmentByTag(queueList.getClass().getName()) != null) {
                    queueList.setFlipping(false);
                    queueList.setEditMode(false);
                    MainActivity.getFragmentHelper().popBackStack();
                    loewePlayer.setFlipping(false);
                } else {
                    loewePlayer.setFlipping(true);

                    if (MainActivity.getFragmentHelper().findFragmentByTag(loewePlayer.getClass().getName()) != null) {
                        MainActivity.getFragmentHelper().popBackStack();
                    }

                    MainActivity.getFragmentHelper().add(queueList);
                }
            }
        });

        playPauseButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PlayerService.play();
                } else {
                    PlayerService.pause();
                }
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arguments are passed through to QueueController unchanged; the first keeps
                // the current playing state.
                QueueController.nextTrack(PlayerService.isPlaying(), true);
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within the first 3000 of the track, previous goes back one track; past that
                // point it restarts the current track instead.
                if (PlayerService.getCurrentDuration() < MAX_PREVIOUS_DURATION) {
                    QueueController.previousTrack(PlayerService.isPlaying(), true);
                } else {
                    QueueController.startCurrentTrack(PlayerService.isPlaying());
                }
            }
        });

        // The fragments are created after the listeners are set, which works because the listeners
        // read these fields only when clicked.
        loewePlayer = new LoewePlayer();
        queueList = new QueueListFragment();
    }

    /**
     * Only the transport controls are toggled; the player and queue buttons stay usable.
     */
    public void updateButtonStates(boolean enabled) {
        previousButton.setEnabled(enabled);
        playPauseButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }

    /**
     * Does nothing when no track is loaded, so the last cover and play state stay on screen.
     */
    public void updateMiniPlayer() {
        ITrack track = PlayerService.getCurrentTrack();

        if (track != null) {
            String cover = null;
            if (track instanceof LocalTrack) {
                LocalTrack localTrack = (LocalTrack) track;
                // Local tracks take their album art from the media store; getCover must not return
                // null here, since toString() is called on its result.
                cover = AlbumMediaStore.getCover(localTrack.getAlbumId()).toString();
            } else if (track instanceof NetTrack) {
                NetTrack netTrack = (NetTrack) track;
                String logo = netTrack.getStationLogo();
                // A station logo is used only if it is non-blank and is not the literal text
                // "null" in any letter case; for example " NULL " gives no cover and the blank
                // image is shown.
                if (logo != null && logo.trim().length() > 0 && !logo.trim().toLowerCase().equals("null")) {
                    cover = netTrack.getStationLogo();
                }
            }

            // The view tag holds the last cover string shown, so the same cover is not loaded
            // twice. A null cover with a null tag still sets the blank drawable.
            if (playerButton.getTag() == null || !playerButton.getTag().equals(cover)) {
                if (cover != null) {
                    imageLoader.displayImage(cover, playerButton, new LoeweImageLoadingListener());
                    playerButton.setTag(cover);
                } else {
                    playerButton.setImageResource(R.drawable.ic_blankcover);
                    playerButton.setTag(null);
                }
            }

            // A CompoundButton fires its listener only when its state actually changes, so this
            // calls play() or pause() only if the button and the service disagree.
            playPauseButton.setChecked(PlayerService.isPlaying());
        }
    }

    /**
     * The getters let other screens reach the single player and queue instances, for example to
     * reset their flipping flags.
     */
    public QueueListFragment getQueueList() {
        return queueList;
    }

    public LoewePlayer getLoewePlayer() {
        return loewePlayer;
    }
}
