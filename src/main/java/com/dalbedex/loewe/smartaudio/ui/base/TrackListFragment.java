package com.dalbedex.loewe.smartaudio.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbedex.loewe.smartaudio.R;

/**
 * <h1>BaseListFragment TrackListFragment extends BaseListFragment
 * </p>
 * TrackListFragment is used to display a ListView with Tracks<br/>
 */
public abstract class TrackListFragment extends BaseListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False because the fragment manager attaches the view to the container itself.
        return inflater.inflate(R.layout.layout_listview_track, container, false);
    }
}
