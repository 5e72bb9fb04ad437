/*
 * Shows the playback queue as a drag-sortable list in which rows can be reordered, removed, and
 * tapped to play. Every change is applied to the adapter and then to QueueController, which keeps
 * the current position in step. A QueueListLoader fills the list in the background. Its result is
 * held in tracks until the enter animation has finished, and only then is it pushed into the
 * adapter. A left fling on a row shows that row's delete button, a right fling hides it again, and
 * edit mode lets the remove gesture work on any row.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.ui.base.BaseDragSortListView;
import com.dalbedex.loewe.smartaudio.ui.base.BaseFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweActionBar;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

@BaseFragment.Layout(value = R.layout.layout_queue)
public class QueueListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ArrayList<ITrack>>, DragSortListView.DropListener, DragSortListView.RemoveListener, AdapterView.OnItemClickListener {

    private QueueListAdapter queueListAdapter;

    private TextView textCount;

    private BaseDragSortListView queueList;
    private CheckBox editModeToggle;
    /**
     * Filled by the loader and only pushed into the adapter when the enter animation ends, so the
     * list is not populated mid-transition; a load finishing after that is pushed at once.
     */
    private ArrayList<ITrack> tracks = new ArrayList<>();
    /**
     * Set only when the enter animator ends; until then onLoadFinished keeps the data in tracks
     * without showing it.
     */
    private boolean isEntered;
    /**
     * Acts as both the float-view manager and the touch listener, and decides through
     * setRemoveEnabled whether a remove gesture reaches remove().
     */
    private QueueDragController dragController;
    private LoeweActionBar actionBar;
    private LinearLayout container;
    /**
     * Row whose delete button is shown; its cover and handle must be restored by hand before the
     * reference is dropped.
     */
    private View flingedItem;
    private LinearLayout editContainer;
    private ImageButton imageDelete;

    /**
     * Read by onCreateAnimator, so it must be set before the fragment transition runs to pick the
     * flip animators over the slides.
     */
    private boolean isFlipping;

    @Override
    protected void initView() {
        QueueController.saveQueue();
        queueListAdapter = new QueueListAdapter(getActivity());
        // Reset because initView can run again for a recreated view; the next enter animation sets
        // it back to true.
        isEntered = false;


        queueList = (BaseDragSortListView) getView().findViewById(android.R.id.list);
        queueList.setAdapter(queueListAdapter);

        editModeToggle = (CheckBox) getView().findViewById(R.id.queue_edit_imageview);
        imageDelete = (ImageButton) getView().findViewById(R.id.queue_edit_deleteall_imagebutton);
        textCount = (TextView) getView().findViewById(R.id.queue_edit_count_textview);

        actionBar = (LoeweActionBar) getView().findViewById(R.id.queue_actionbar);
        editContainer = (LinearLayout) getView().findViewById(R.id.queue_edit_container);

        dragController = new QueueDragController(queueList, queueListAdapter);

        queueList.setFloatViewManager(dragController);
        // The same controller is both float-view manager and touch listener, so the drag and fling
        // handling share one state.
        queueList.setOnTouchListener(dragController);
        queueList.setDropListener(this);
        queueList.setRemoveListener(this);
        queueList.setOnItemClickListener(this);

        container = (LinearLayout) getView().findViewById(R.id.queue_container);
        // A click listener makes the view clickable, so taps on empty parts of the panel are
        // consumed here and do not pass to views beneath.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Turning edit mode on swaps the count label for the delete-all label and enables remove
        // on every row; turning it off reverses both.
        editModeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                queueListAdapter.setEditMode(isChecked);
                queueListAdapter.notifyDataSetChanged();

                if (isChecked) {
                    imageDelete.setVisibility(View.VISIBLE);
                    textCount.setText(getResources().getQuantityString(R.plurals.queue_delete_all, queueListAdapter.getCount(), queueListAdapter.getCount()));

                    dragController.setRemoveEnabled(true);

                    // Edit mode and a single flinged row are exclusive, so any open delete button
                    // is closed without animation.
                    queueListAdapter.setFlingedViewPosition(-1);
                    queueListAdapter.setFlingedView(null);

                    if (flingedItem != null) {
                        flingedItem.findViewById(R.id.row_queue_delete_container).setVisibility(View.GONE);
                        flingedItem.findViewById(R.id.row_queue_cover_imageview).setVisibility(View.VISIBLE);
                        flingedItem.findViewById(R.id.row_queue_handle_imageview).setVisibility(View.VISIBLE);
                        flingedItem = null;
                    }

                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so the count text does
                    // not shift.
                    imageDelete.setVisibility(View.INVISIBLE);
                    textCount.setText(getResources().getQuantityString(R.plurals.queue_count, queueListAdapter.getCount(), queueListAdapter.getCount()));

                    dragController.setRemoveEnabled(false);
                }

            }
        });

        // Deleting everything empties both the controller and the adapter, leaves edit mode,
        // closes the flipped mini player views, pops this screen and stops playback with no
        // current track.
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueueController.clear();

                queueListAdapter.clear();
                queueListAdapter.notifyDataSetChanged();
                editModeToggle.setChecked(false);

                MainActivity.getMiniPlayer().getLoewePlayer().setFlipping(false);
                MainActivity.getMiniPlayer().getQueueList().setFlipping(false);
                MainActivity.getFragmentHelper().popBackStack();
                PlayerService.stop();
                PlayerService.setCurrentTrack(null);
                PlayerService.updatePlayer();
            }
        });

        // Back: leaves edit mode first, so the next visit starts in normal mode, then stops the
        // flip state and pops one entry.
        actionBar.setLeftButton(R.drawable.arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editModeToggle.setChecked(false);
                MainActivity.getMiniPlayer().getLoewePlayer().setFlipping(false);
                MainActivity.getMiniPlayer().getQueueList().setFlipping(false);
                MainActivity.getFragmentHelper().popBackStack();
            }
        });

        // Home: clears the whole back stack instead of popping a single entry.
        actionBar.setRightButton(R.drawable.dashboard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);
                MainActivity.getMiniPlayer().getLoewePlayer().setFlipping(false);
                MainActivity.getMiniPlayer().getQueueList().setFlipping(false);
                MainActivity.getFragmentHelper().clearBackstack();
            }
        });

        // Consumes taps on the edit bar in the same way as the container above.
        editContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // AsyncTaskLoader only starts work when forceLoad is called, because QueueListLoader does
        // not override onStartLoading; this reloads the queue every time the view is built.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        updateActionBar();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving edit mode here runs the toggle listener, so remove is disabled again and the
        // count label comes back before the screen returns.
        setEditMode(false);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;
        // Entering uses flip_left_in when the screen is flipped in from the mini player and
        // slide_in otherwise; exit picks the matching out animator.
        if (enter) {
            if (isFlipping) {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.flip_left_in);
            } else {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.anim.slide_in);
            }
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // showTracks calls getResources, which throws IllegalStateException if the
                    // fragment is no longer attached when the animation ends; that case is
                    // ignored.
                    try {
                        isEntered = true;
                        showTracks();
                    } catch (IllegalStateException ex) {

                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            if (isFlipping) {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.flip_left_out);
            } else {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.anim.slide_out);
            }
        }

        return animator;
    }

    @Override
    public Loader<ArrayList<ITrack>> onCreateLoader(int id, Bundle args) {
        return new QueueListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<ITrack>> loader, ArrayList<ITrack> data) {
        // Cleared first so a reload never appends to rows already shown. If the animation ended
        // before the load, showTracks has already added the empty initial list, and this load then
        // fills it.
        queueListAdapter.clear();
        tracks = data;
        if (isEntered) {
            showTracks();
        }
    }

    private void showTracks() {
        queueListAdapter.addAll(tracks);
        // Scrolls so that the row of the current track is in view.
        queueList.setSelection(QueueController.getPosition());

        textCount.setText(getResources().getQuantityString(R.plurals.queue_count, queueListAdapter.getCount(), queueListAdapter.getCount()));
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<ITrack>> loader) {

        queueListAdapter.clear();
    }

    @Override
    public void drop(int from, int to) {
        // Dropping a row onto its own place changes nothing, so neither the adapter nor the
        // controller is touched.
        if (from != to) {
            queueListAdapter.move(from, to);
            QueueController.move(from, to);

            // Keeps the position on the same track. With current 3: a move from 1 to 5 shifts it
            // to 2, a move from 5 to 2 shifts it to 4, and dragging row 3 itself to 0 sets it to
            // 0.
            if (from < QueueController.getPosition() && to >= QueueController.getPosition()) {
                QueueController.setPosition(QueueController.getPosition() - 1);
            } else if (from > QueueController.getPosition() && to <= QueueController.getPosition()) {
                QueueController.setPosition(QueueController.getPosition() + 1);
            } else if (from == QueueController.getPosition()) {
                QueueController.setPosition(to);
            }

            queueListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void remove(int which) {
        // The adapter and the controller are changed first, so count() and the indexes below
        // already reflect the removal.
        queueListAdapter.remove(which);
        QueueController.remove(which);

        if (QueueController.count() != 0) {
            // If the playing row was removed, the track that slid into its index starts instead;
            // if it was the last row, which now equals count(), it steps back. With four rows and
            // current 3, removing 3 leaves count 3 and calls previousTrack.
            if (which == QueueController.getPosition()) {

                if (which == QueueController.count()) {
                    QueueController.previousTrack(PlayerService.isPlaying(), false);
                } else {
                    // Both calls receive the current playing state, which is passed on so the
                    // track change can follow it.
                    QueueController.startCurrentTrack(PlayerService.isPlaying());
                }
            }

            // Removing a row above the current one moves the current index up by one: current 3,
            // remove 1, position becomes 2.
            if (which < QueueController.getPosition()) {
                QueueController.setPosition(QueueController.getPosition() - 1);
            }

            queueListAdapter.notifyDataSetChanged();
            // The removed row may be the flinged one, so the fling state is reset and remove is
            // disabled again below.
            queueListAdapter.setFlingedViewPosition(-1);
            queueListAdapter.setFlingedView(null);

            if (flingedItem != null) {
                dragController.setRemoveEnabled(false);
                flingedItem.findViewById(R.id.row_queue_delete_container).setVisibility(View.GONE);
                flingedItem.findViewById(R.id.row_queue_cover_imageview).setVisibility(View.VISIBLE);
                flingedItem.findViewById(R.id.row_queue_handle_imageview).setVisibility(View.VISIBLE);
                flingedItem = null;
            }

            textCount.setText(getResources().getQuantityString(R.plurals.queue_count, queueListAdapter.getCount(), queueListAdapter.getCount()));
        } else {

            // The queue is now empty, so the same teardown as delete-all runs.
            MainActivity.getMiniPlayer().getLoewePlayer().setFlipping(false);
            MainActivity.getMiniPlayer().getQueueList().setFlipping(false);
            MainActivity.getFragmentHelper().popBackStack();
            PlayerService.stop();
            PlayerService.setCurrentTrack(null);
            PlayerService.updatePlayer();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap with no fling plays the row: the position is set first, then a LocalTrack is
        // started by its id and a NetTrack by the object itself.
        if (!queueList.hasDetectedFlingLeft() && !queueList.hasDetectedFlingRight()) {
            ITrack track = (ITrack) parent.getItemAtPosition(position);
            QueueController.setPosition(position);

            if (track instanceof LocalTrack) {
                PlayerService.startTrack(((LocalTrack) track).getId());
            } else if (track instanceof NetTrack) {
                PlayerService.startTrack((NetTrack) track);
            }

            queueListAdapter.notifyDataSetChanged();
        } else if (!queueListAdapter.isEditMode() && queueList.hasDetectedFlingLeft()) {
            // A left fling outside edit mode closes any other open row and opens this one; a
            // second left fling on the row already open does nothing.
            if (queueListAdapter.getFlingedViewPosition() != position) {
                if (queueListAdapter.getFlingedView() != null) {
                    toggleDeleteButton(queueListAdapter.getFlingedView(), queueListAdapter.getFlingedViewPosition(), false);
                }

                toggleDeleteButton(view, position, true);

                queueListAdapter.setFlingedView(view);
                queueListAdapter.setFlingedViewPosition(position);

                dragController.setRemoveEnabled(true);
            }

        } else if (!queueListAdapter.isEditMode() && queueList.hasDetectedFlingRight() && queueListAdapter.getFlingedViewPosition() == position && queueListAdapter.getFlingedViewPosition() != -1) {
            // A right fling closes the delete button only on the row that is open and only when a
            // row is open (position not -1).
            dragController.setRemoveEnabled(false);
            toggleDeleteButton(view, position, false);
            queueListAdapter.setFlingedView(null);
            queueListAdapter.setFlingedViewPosition(-1);
        }
    }

    /**
     * Slides the delete button in and the cover and handle out when show is true; the reverse
     * when false. Views are hidden only when their slide-out ends.
     */
    private void toggleDeleteButton(View view, final int position, boolean show) {
        // Each call loads fresh animations, so listeners from an earlier toggle are not reused.
        final View deleteButton = view.findViewById(R.id.row_queue_delete_container);
        View container = view.findViewById(R.id.row_queue_animation_container);
        final View cover = view.findViewById(R.id.row_queue_cover_imageview);
        final View drag = view.findViewById(R.id.row_queue_handle_imageview);

        Animation slideInCover = AnimationUtils.loadAnimation(cover.getContext(), R.anim.cover_slide_in);
        Animation slideOutCover = AnimationUtils.loadAnimation(cover.getContext(), R.anim.cover_slide_out);
        slideOutCover.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cover.setVisibility(View.GONE);
                drag.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final Animation slideInButton = AnimationUtils.loadAnimation(deleteButton.getContext(), R.anim.delete_button_slide_in);
        final Animation slideOutButton = AnimationUtils.loadAnimation(deleteButton.getContext(), R.anim.delete_button_slide_out);
        slideOutButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The button is made visible before it slides in; the cover and handle are hidden only
        // after their slide-out ends.
        if (show) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.startAnimation(slideInButton);
            container.startAnimation(slideOutCover);

            flingedItem = view;
        } else {
            // On closing, the cover and handle are shown at once while sliding in, and the button
            // goes GONE after its slide-out.
            deleteButton.startAnimation(slideOutButton);
            container.startAnimation(slideInCover);
            cover.setVisibility(View.VISIBLE);
            drag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * May be called before initView has created the adapter, hence the null check.
     */
    public void update() {
        if (queueListAdapter != null) {
            queueListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the view exists or when nothing is playing. A LocalTrack shows its
     * artist over its title, and a NetTrack shows its name over its description.
     */
    public void updateActionBar() {
        if (getView() != null) {
            ITrack track = PlayerService.getCurrentTrack();
            if (track != null) {
                if (track instanceof LocalTrack) {
                    LocalTrack localTrack = (LocalTrack) track;
                    actionBar.setTitle(localTrack.getArtist());
                    actionBar.setSubtitle(localTrack.getTitle());
                } else if (track instanceof NetTrack) {
                    NetTrack netTrack = (NetTrack) track;
                    actionBar.setTitle(netTrack.getName());
                    actionBar.setSubtitle(netTrack.getDescription());
                }
            }
        }
    }


    /**
     * Checking the box fires its listener, so this goes through the same path as a user tap; the
     * null check covers calls made before initView.
     */
    public void setEditMode(boolean editMode) {
        if (editModeToggle != null) {
            editModeToggle.setChecked(editMode);
        }
    }

    public boolean isFlipping() {
        return isFlipping;
    }

    public void setFlipping(boolean isFlipping) {
        this.isFlipping = isFlipping;
    }

}
