/*
 * Shows one album: a header with title, artist, track count, total duration, cover and play and
 * queue buttons, above the album's numbered tracks. The album id arrives in the "album" argument.
 * initView builds the header once, installs a fresh adapter and starts loader 0, whose
 * AlbumDetailFragmentLoader result fills the header and track list in onLoadFinished. Playing all
 * clears the queue and adds every track id, queuing all adds them without clearing, and tapping a
 * track adds just that track.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.album;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweTextView;
import com.dalbedex.loewe.smartaudio.ui.base.TrackListFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.dalbedex.loewe.smartaudio.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@BaseListFragment.Title(R.string.album_detail_title)
public class AlbumDetailFragment extends TrackListFragment implements LoaderManager.LoaderCallbacks<Album> {

    private AlbumDetailListAdapter adapter;
    private Album album;
    private long albumId;
    private LoeweTextView albumTextView;
    private ImageView btnPlayAll;
    private ImageView btnQueueAll;
    private ImageView coverImageView;
    private ImageLoader imageLoader;
    private LoeweTextView infoTextView;
    private LoeweTextView artistTextView;

    @Override
    public void initView() {
        if (getArguments() != null) {
            // Without arguments, albumId keeps its previous value, 0 for a new fragment, and the
            // loader queries that id.
            albumId = getArguments().getLong("album");
        }

        imageLoader = ImageLoader.getInstance();
        //Adds Headerview if not already done.
        if (getListView().getHeaderViewsCount() == 0) {

            // The adapter is detached first so the header is added while the list has none. The
            // surrounding guard stops a second initView on the same list from adding a duplicate
            // header.
            setListAdapter(null);

            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.row_header_with_buttons, null);
            getListView().addHeaderView(headerView);

            albumTextView = (LoeweTextView) headerView.findViewById(R.id.row_album_header_album_textview);
            artistTextView = (LoeweTextView) headerView.findViewById(R.id.row_album_header_artist_textview);
            infoTextView = (LoeweTextView) headerView.findViewById(R.id.row_album_header_info_textview);
            coverImageView = (ImageView) headerView.findViewById(R.id.row_album_header_cover_imageview);
            btnPlayAll = (ImageView) headerView.findViewById(R.id.album_header_playallnow_button);
            btnQueueAll = (ImageView) headerView.findViewById(R.id.album_header_queueallnow_button);

            btnPlayAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playAll();
                }
            });

            btnQueueAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before the first load finishes album is null and the click does nothing.
                    if (album != null) {
                        QueueController.addTracks(album.getTrackIds(), false);
                    }
                }
            });
        }

        adapter = new AlbumDetailListAdapter(getActivity());
        setListAdapter(adapter);

        // forceLoad reloads the album each time initView runs, even when the loader already
        // exists.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // The header takes position 0, so track rows start at 1, and getItemAtPosition maps them
        // back past the header.
        if (position == 0) {
            // Clicked Header
            playAll();
        } else {
            final LocalTrack track = (LocalTrack) l.getItemAtPosition(position);
            // A track tap only appends that track to the queue; the queue is not cleared.
            QueueController.addTrack(track);
        }
    }

    @Override
    public Loader<Album> onCreateLoader(int id, Bundle args) {
        return new AlbumDetailFragmentLoader(getActivity(), albumId, true);
    }

    @Override
    public void onLoadFinished(Loader<Album> loader, Album album) {
        // Stored so that the header buttons and header click can reach the track ids once loading
        // is done.
        this.album = album;

        albumTextView.setText(album.getTitle());
        artistTextView.setText(album.getArtist());
        // The track count both picks the plural form and is the first format argument; a 12-track
        // album selects the form for 12. The second argument is the album's total duration in
        // milliseconds, turned into text by StringUtils.
        infoTextView.setText(getResources().getQuantityString(R.plurals.album_detail_third, album.getTrackCount(), album.getTrackCount(), StringUtils.millisecondsToTime(album.getDuration())));

        // Shoves coverpath into imageloader
        imageLoader.displayImage(AlbumMediaStore.getCover(album.getId()).toString(), coverImageView, new LoeweImageLoadingListener());

        // Replaces all rows with the loaded album's tracks, so a reload never duplicates rows.
        adapter.swapCursor(album.getTrackList());
    }

    @Override
    public void onLoaderReset(Loader<Album> loader) {
        adapter.swapCursor(null);
    }

    /**
     * Clears the queue before adding, so the album replaces whatever was queued; the true flag
     * differs from the queue-only button. Before the first load finishes there is no album and
     * nothing changes.
     */
    private void playAll() {
        if (album == null) {
            return;
        }
        QueueController.clear();
        QueueController.addTracks(album.getTrackIds(), true);
    }
}
