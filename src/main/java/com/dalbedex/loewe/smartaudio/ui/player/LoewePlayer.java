/*
 * A full-screen player fragment that shows the current track from PlayerService, with cover,
 * titles, a seek bar, a volume bar, mute, shuffle, repeat and Bluetooth controls. initView wires
 * the views and fills them through updatePlayer. The playback position comes in from outside
 * through setCurrentDuration. The volume bar follows the system music stream by polling from
 * onResume until onPause. The mute listener is attached only while the fragment is resumed, and
 * the Bluetooth receiver stays registered from view setup until onDestroy. The isFlipping flag,
 * set by the mini player and the action bar buttons, chooses between flip and slide animations in
 * onCreateAnimator.
 */
package com.dalbedex.loewe.smartaudio.ui.player;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.bluetooth.BluetoothAccessHelper;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.ui.base.BaseFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweActionBar;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweTextView;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.base.RepeatButton;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.dalbedex.loewe.smartaudio.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@BaseFragment.Layout(R.layout.layout_player)
public class LoewePlayer extends BaseFragment {
    /**
     * Static, so these values outlive any one fragment instance: volumeState holds the stream
     * volume saved when mute is checked, and muteState holds the last mute choice.
     */
    private static int volumeState;
    private static boolean muteState;
    /**
     * Read in onCreateAnimator; callers set it before the fragment transaction that adds or pops
     * this fragment.
     */
    private boolean isFlipping;
    /**
     * Keeps the volume polling loop alive; true from onResume until onPause.
     */
    private boolean updateVolume;
    private ImageView coverImageView;
    private CheckBox shuffleButton;
    private RepeatButton repeatButton;
    private TextView currentDurationTextView, totalDurationTextView;
    private LoeweActionBar actionBar;
    private CheckBox muteButton;
    private CheckBox bluetoothButton;
    protected BluetoothAccessHelper bluetoothHelper;
    private SeekBar volumeSeekBar, durationSeekBar;
    private AudioManager audioManager;
    private ImageLoader imageLoader;
    private LinearLayout container;

    @Override
    protected void initView() {
        audioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        imageLoader = ImageLoader.getInstance();
        coverImageView = (ImageView) getView().findViewById(R.id.player_cover_imageview);
        shuffleButton = (CheckBox) getView().findViewById(R.id.player_shuffle_button);
        repeatButton = (RepeatButton) getView().findViewById(R.id.player_repeat_button);
        currentDurationTextView = (LoeweTextView) getView().findViewById(R.id.player_current_duration_textview);
        totalDurationTextView = (LoeweTextView) getView().findViewById(R.id.player_total_duration_textview);
        bluetoothButton = (CheckBox) getView().findViewById(R.id.player_bluetooth_button);
        durationSeekBar = (SeekBar) getView().findViewById(R.id.player_progress_seekbar);
        muteButton = (CheckBox) getView().findViewById(R.id.player_mute_button);
        volumeSeekBar = (SeekBar) getView().findViewById(R.id.player_volume_seekbar);
        actionBar = (LoeweActionBar) getView().findViewById(R.id.player_actionbar);
        container = (LinearLayout) getView().findViewById(R.id.player_container);

        // Fills in the cover, titles and duration range before any listener is attached.
        updatePlayer();

        // Both exit buttons clear the flipping flags on the shared instances first, so the exit
        // uses the slide animation; back pops one entry, while dashboard clears the whole back
        // stack.
        actionBar.setLeftButton(R.drawable.arrow, new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.getMiniPlayer().getLoewePlayer().setFlipping(false);
                MainActivity.getMiniPlayer().getQueueList().setFlipping(false);
                MainActivity.getFragmentHelper().popBackStack();
            }
        });

        actionBar.setRightButton(R.drawable.dashboard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getMiniPlayer().getLoewePlayer().setFlipping(false);
                MainActivity.getMiniPlayer().getQueueList().setFlipping(false);
                MainActivity.getFragmentHelper().clearBackstack();
            }
        });

        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothAccessHelper(getActivity());
        }

        // Registered on each view setup and unregistered in onDestroy.
        bluetoothHelper.getBluetoothAccess().registerConnectionStateReceiver();

        int connectionState = bluetoothHelper.getBluetoothAccess().getBluetoothAdapter()
                .getProfileConnectionState(BluetoothProfile.A2DP);

        // Only an A2DP profile that is already connected marks the button as active; otherwise the
        // button keeps its layout state.
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            bluetoothButton.setActivated(true);
        }

        bluetoothHelper.setBluetoothButton(bluetoothButton);

        // The button only opens the system Bluetooth settings screen; pairing and connecting
        // happen there.
        bluetoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBluetooth = new Intent();
                intentBluetooth.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intentBluetooth);
            }
        });

        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. setCurrentDuration moves this bar with fromUser
                // false, so those updates do not loop back into PlayerService.
                if (fromUser) {
                    PlayerService.setCurrentDuration(seekBar.getProgress());
                }
            }
        });

        // A nonzero stream volume always shows unmuted. At volume 0 the saved muteState decides,
        // so a volume turned to zero elsewhere only shows as muted if mute was checked last.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            muteButton.setChecked(false);
        } else {
            muteButton.setChecked(muteState);
        }

        // The bar's range is the stream's own index range, so a progress value is a volume index
        // with no scaling.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any nonzero volume unchecks mute. While the mute listener is attached, this
                // first restores volumeState; for a user drag the setStreamVolume call below then
                // overrides it with the dragged value.
                if (progress != 0) {
                    if (muteButton.isChecked()) {
                        muteButton.setChecked(false);
                    }
                }

                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }
        });

        // Sets up shuffle for the current repeat state; the repeat listener calls it again on
        // every change, because repeat-one disables shuffle.
        setShuffleState();

        repeatButton.setState(QueueController.getRepeatState());
        repeatButton.setOnStateChangedListener(new RepeatButton.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                QueueController.setRepeatState(newState);
                setShuffleState();
            }
        });

        // Consume clicks so they don't reach the views underneath the player
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Copies the system music volume into the bar. setProgress reports fromUser as false, so the
     * stream volume is not written back.
     */
    private void updateVolumeProgress() {
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Refreshes the volume bar every 100 ms so volume changes made outside this screen show up.
     * The Handler is created inside run on the thread that runs it.
     */
    private Runnable volumeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateVolumeProgress();

            // When onPause clears updateVolume, the loop stops after at most one more run.
            if (updateVolume) {
                new Handler().postDelayed(volumeUpdateRunnable, 100);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before the first run, so the loop schedules itself again right away.
        updateVolume = true;
        volumeUpdateRunnable.run();

        // Attached here rather than in initView, so the setChecked calls made during setup do not
        // change the system volume.
        muteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Mute saves the current volume and sets the stream to 0; unmute restores the
                    // saved value. For example, mute at 7 sets 0, and unmute sets 7 again.
                    volumeState = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeState, 0);
                }
                muteState = isChecked;
            }
        });
    }

    /**
     * Four cases: entering uses flip_right_in or slide_in, and leaving uses flip_right_out or
     * slide_out, depending on isFlipping at the moment of the transaction.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;

        if (enter) {
            if (isFlipping) {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.flip_right_in);
            } else {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.anim.slide_in);
            }
        } else {
            if (isFlipping) {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.flip_right_out);
            } else {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.anim.slide_out);
            }
        }

        return animator;
    }

    /**
     * Can be called from outside at any time; it does nothing until the view exists, and does
     * nothing when no track is loaded.
     */
    public void updatePlayer() {
        if (getView() != null) {
            ITrack track = PlayerService.getCurrentTrack();

            if (track != null) {
                if (track instanceof LocalTrack) {
                    Object tag = coverImageView.getTag();
                    LocalTrack localTrack = (LocalTrack) track;
                    // Local tracks show the info bar with position and total time, and the seek
                    // bar's maximum is set to the track length so progress values are positions in
                    // the track.
                    getView().findViewById(R.id.infobar).setVisibility(View.VISIBLE);
                    actionBar.setTitle(localTrack.getArtist());
                    actionBar.setSubtitle(localTrack.getTitle());

                    totalDurationTextView.setText(StringUtils.millisecondsToTime(localTrack.getDuration()));
                    durationSeekBar.setVisibility(View.VISIBLE);
                    durationSeekBar.setMax(localTrack.getDuration());

                    String cover = AlbumMediaStore.getCover(localTrack.getAlbumId()).toString();

                    // The image view tag holds the cover string last loaded, so a refresh with the
                    // same track does not reload the image.
                    if (tag == null || !tag.equals(cover)) {
                        imageLoader.displayImage(cover, coverImageView, new LoeweImageLoadingListener());
                        coverImageView.setTag(cover);
                    }
                } else if (track instanceof NetTrack) {
                    Object tag = coverImageView.getTag();
                    NetTrack netTrack = (NetTrack) track;
                    // Stream tracks hide the info bar and leave the seek bar range untouched; the
                    // title comes from the station name and description.
                    getView().findViewById(R.id.infobar).setVisibility(View.GONE);
                    actionBar.setTitle(netTrack.getName());
                    actionBar.setSubtitle(netTrack.getDescription());

                    // The station logo is used as it is, without the blank or "null" check that
                    // the mini player applies.
                    String cover = netTrack.getStationLogo();

                    if (tag == null || !tag.equals(cover)) {
                        imageLoader.displayImage(cover, coverImageView, new LoeweImageLoadingListener());
                        coverImageView.setTag(cover);
                    }
                }
            }
        }
    }

    /**
     * Called with the current playback position.
     */
    public void setCurrentDuration(int currentDuration) {
        // The guard covers calls made before initView has found the views.
        if (currentDurationTextView != null && durationSeekBar != null) {
            currentDurationTextView.setText(StringUtils.millisecondsToTime(currentDuration));

            durationSeekBar.setProgress(currentDuration);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVolume = false;
        // Detached so the listener is not active while the fragment is paused; onResume attaches a
        // new one.
        muteButton.setOnCheckedChangeListener(null);
    }

    /**
     * Balances the registerConnectionStateReceiver call made in initView.
     */
    @Override
    public void onDestroy() {
        bluetoothHelper.getBluetoothAccess().unregisterConnectionStateReceiver();
        super.onDestroy();
    }

    private void setShuffleState() {
        // Shuffle is not available while repeat state 1 is active
        if (QueueController.getRepeatState() != RepeatButton.STATE_REPEAT_ONE) {
            // The checked state is restored from QueueController before the listener is attached,
            // so restoring it does not write the value back.
            shuffleButton.setEnabled(true);

            shuffleButton.setChecked(QueueController.isShuffle());

            shuffleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    QueueController.setShuffle(isChecked);
                }
            });
        } else {
            // The listener is removed before unchecking, so forcing the box off in repeat-one
            // leaves the stored shuffle setting in QueueController unchanged; it shows again when
            // another repeat state is chosen.
            shuffleButton.setOnCheckedChangeListener(null);
            shuffleButton.setEnabled(false);
            shuffleButton.setChecked(false);
        }
    }

    public boolean isFlipping() {
        return isFlipping;
    }

    /**
     * Set by LoeweMiniPlayer and by this fragment's action bar buttons just before a transaction.
     */
    public void setFlipping(boolean isFlipping) {
        this.isFlipping = isFlipping;
    }


}
