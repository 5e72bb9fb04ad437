/*
 * Shows one playlist's tracks below a header row that holds the playlist name, the track count, a
 * cover image and play-all and queue-all buttons. initView reads the playlist id from the
 * arguments and adds the header only once. It then attaches a new empty adapter and starts loader
 * 0, which runs PlaylistDetailFragmentLoader off the main thread. onLoadFinished fills the header
 * and the list, and rebuilds tracklistToPlay, which the header buttons and a tap on the header row
 * pass to QueueController as it stands when the tap happens.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.playlist;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.Playlist;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweTextView;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

@BaseListFragment.Title(R.string.playlist_detail_title)
public class PlaylistDetailFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Playlist> {

    private ImageView coverImageView, btnPlayAll, btnQueueAll;
    private LoeweTextView playlistTitleTextView, trackcountTextView;

    private PlaylistDetailListAdapter adapter;

    /**
     * Stays 0 when the fragment has no arguments; onCreateLoader passes it to the loader.
     */
    private long playlistId;

    private ImageLoader imageLoader;

    /**
     * Ids of the loaded tracks, at most QueueController.MAX_QUEUE_SIZE of them, rebuilt on every
     * load; null until the first load finishes.
     */
    private ArrayList<Long> tracklistToPlay;

    @Override
    protected void initView() {

        if (getArguments() != null) {
            playlistId = getArguments().getLong("playlistId");
        }

        imageLoader = ImageLoader.getInstance();

        // initView can run again on the same list view, so the header is added only if none
        // exists. The adapter is cleared first because ListView before API 19 refuses
        // addHeaderView once an adapter is set.
        if (getListView().getHeaderViewsCount() == 0) {
            setListAdapter(null);

            View headerView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.row_header_with_buttons, null);
            getListView().addHeaderView(headerView);

            playlistTitleTextView = (LoeweTextView) headerView
                    .findViewById(R.id.row_album_header_album_textview);
            trackcountTextView = (LoeweTextView) headerView
                    .findViewById(R.id.row_album_header_artist_textview);
            coverImageView = (ImageView) headerView
                    .findViewById(R.id.row_album_header_cover_imageview);
            btnPlayAll = (ImageView) headerView.findViewById(R.id.album_header_playallnow_button);
            btnQueueAll = (ImageView) headerView.findViewById(R.id.album_header_queueallnow_button);

            btnPlayAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playAll();
                }
            });

            btnQueueAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Appends the current ids to the queue without clearing it, unlike playAll.
                    QueueController.addTracks(tracklistToPlay, false);
                }
            });

        }

        // A new adapter replaces any earlier one and stays empty until onLoadFinished fills it.
        adapter = new PlaylistDetailListAdapter(getActivity());
        setListAdapter(adapter);

        // The loader does not override onStartLoading, so initLoader alone would not run it;
        // forceLoad starts loadInBackground.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the single header row added in initView. getItemAtPosition skips header
        // rows, so position 1 gives the first track.
        if (position == 0) {
            playAll();
        } else {
            LocalTrack track = (LocalTrack) l.getItemAtPosition(position);
            QueueController.addTrack(track);
        }

    }

    @Override
    public Loader<Playlist> onCreateLoader(int id, Bundle args) {
        return new PlaylistDetailFragmentLoader(getActivity(), playlistId);
    }

    @Override
    public void onLoadFinished(Loader<Playlist> loader, Playlist playlist) {

        // A tap on the header or either button before the first load has no id list to use; this
        // fresh list replaces it on each load.
        tracklistToPlay = new ArrayList<Long>();
        ArrayList<LocalTrack> trackList = playlist.getTrackList();
        long albumId = 0L;
        // For an empty playlist the id list stays empty and albumId stays 0. Otherwise one index
        // is drawn for the cover: with 5 tracks, nextInt(5) gives 0 to 4, and a draw of 3 takes
        // the album of the fourth track. At the same time only the first MAX_QUEUE_SIZE ids are
        // collected.
        if (trackList.size() > 0) {
            Random random = new Random();
            int randomAlbum = random.nextInt(trackList.size());
            for (int i = 0; i < trackList.size(); i++) {
                if (i == randomAlbum) {
                    albumId = trackList.get(i).getAlbumId();
                }
                if (i < QueueController.MAX_QUEUE_SIZE) {
                    tracklistToPlay.add(trackList.get(i).getId());
                }
            }
        }

        playlistTitleTextView.setText(playlist.getName());
        // The track count is passed twice: once to choose the plural form and once as the format
        // argument.
        trackcountTextView.setText(getResources().getQuantityString(
                R.plurals.playlist_detail_track_count, playlist.getTrackCount(), playlist.getTrackCount()));

        imageLoader.displayImage(AlbumMediaStore.getCover(albumId).toString(), coverImageView,
                new LoeweImageLoadingListener());

        // The adapter gets the full track list, not the capped id list, so the list view can show
        // more tracks than play-all queues.
        adapter.swapCursor(playlist.getTrackList());
    }

    @Override
    public void onLoaderReset(Loader<Playlist> loader) {
        // Empties the list when the loader's data is no longer valid.
        adapter.swapCursor(null);
    }

    private void playAll() {
        // The queue is cleared before the tracks are added; in the other order the new tracks
        // would be removed as well.
        QueueController.clear();
        QueueController.addTracks(tracklistToPlay, true);
    }
}
