package com.dalbedex.loewe.smartaudio.ui.localstore.track;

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
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweTextView;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.dalbedex.loewe.smartaudio.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

/**
 * Displays a list of tracks, according to a given track list type.
 */
@BaseListFragment.Title(R.string.tracks_title)
public class TrackListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ArrayList<LocalTrack>> {


    private TrackListFragmentLoader.TrackListType listType = TrackListFragmentLoader.TrackListType.ALLTRACKS;

    private TrackListAdapter adapter;
    private long genreId;
    private String selectionValue;
    private LoeweTextView titleCountTextView;
    private LoeweTextView durationTextView;
    private ImageView coverImageView;
    private ImageLoader imageLoader;

    protected ArrayList<Long> tracklistToPlay;



    /**
     * Initializes all views.
     */
    @Override
    public void initView() {

        // Any arguments switch the list to genre mode; without a "genreId" key getLong returns 0
        // and that id is used.
        if (this.getArguments() != null) {
            this.genreId = this.getArguments().getLong("genreId");
            this.selectionValue = String.valueOf(genreId);
            this.listType = TrackListFragmentLoader.TrackListType.GENRE;
        }



        imageLoader = ImageLoader.getInstance();

        // If not done before add a header view with additional imformation inside
        // The amount of header views will be checked with 'getHeaderViewsCount' and to prevent
        // adding the view multiple times the amount of header views has to be zero.
        if (getListView().getHeaderViewsCount() == 0) {
            // Set list adapter to null. This is necessary, otherwise 'addHeaderView' will throw
            // an exception.
            setListAdapter(null);

            // Load the header view by inflating an existing layout
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.row_header, null);

            // Overwrite the previous settings of the view inflated from the 'row_header.xml'
            headerView.setBackgroundDrawable(null);
            // Removing the listener keeps the header row from acting as a clickable item.
            headerView.setOnClickListener(null);

            // Get the views of the header view, and set the desired information there
            titleCountTextView = (LoeweTextView) headerView.findViewById(R.id.row_album_header_album_textview);
            durationTextView = (LoeweTextView) headerView.findViewById(R.id.row_album_header_artist_textview);
            coverImageView = (ImageView) headerView.findViewById(R.id.row_album_header_cover_imageview);

            getListView().addHeaderView(headerView);
        }

        adapter = new TrackListAdapter(getActivity(), R.layout.row_simple_stack);
        setListAdapter(adapter);

        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Add the pressed track to the internal queue.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Goes through the list view rather than the adapter because positions include the header
        // row; a header click would yield the header's data, not a LocalTrack.
        LocalTrack track = (LocalTrack) l.getItemAtPosition(position);

        QueueController.addTrack(track);
    }

    /**
     * Create a new AsyncTask Loader
     */
    @Override
    public Loader<ArrayList<LocalTrack>> onCreateLoader(int id, Bundle bundle) {
        return new TrackListFragmentLoader(getActivity(), listType, selectionValue);
    }

    /**
     * Hande loaded data. The data is presented inside a loader callback and will be delivered to
     * the list adapter and the track duration and album cover.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<LocalTrack>> loader, ArrayList<LocalTrack> data) {
        // An int holds the summed durations in milliseconds, so it overflows past about 596 hours
        // of tracks.
        int duration = 0;
        long albumId = 0;
        tracklistToPlay = new ArrayList<Long>();
        if (data.size() > 0) {
            Random r = new Random();
            // One track is picked at random and its album supplies the header cover, so the cover
            // can change on each load.
            int randomAlbum = r.nextInt(data.size());
            for (int i = 0; i < data.size(); i++) {
                duration += data.get(i).getDuration();
                if (i == randomAlbum) {
                    albumId = data.get(i).getAlbumId();
                }
                // Only the first 500 track ids are kept for playback, while duration and count
                // still cover all tracks.
                if (i < QueueController.MAX_QUEUE_SIZE) {
                    tracklistToPlay.add(data.get(i).getId());
                }
            }
        }

        titleCountTextView.setText(getResources().getQuantityString(R.plurals.tracks_headline_count, data.size(), data.size()));
        durationTextView.setText(StringUtils.millisecondsToTime(duration));

        coverImageView.setImageBitmap(null);
        // With no tracks albumId stays 0, so a cover lookup for id 0 is requested.
        imageLoader.displayImage(AlbumMediaStore.getCover(albumId).toString(), coverImageView, new LoeweImageLoadingListener());
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<LocalTrack>> loader) {
        adapter.swapCursor(null);
    }
}
