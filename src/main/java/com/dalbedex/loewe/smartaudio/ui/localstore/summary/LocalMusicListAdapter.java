/*
 * Renders each menu row by inflating row_simple_stack, writing the title and element count, and
 * handing the cover URI to the shared ImageLoader for asynchronous display. swapCursor replaces
 * all rows at once, and it is how the fragment feeds loader results in.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.GenreElement;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LocalMusicListAdapter extends ArrayAdapter<GenreElement> {

    private Context context;
    private ImageLoader imageLoader;

    public LocalMusicListAdapter(Context context) {
        super(context, R.layout.row_simple_stack);
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenreElement currentElement = this.getItem(position);

        // A new row view is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_simple_stack, parent, false);

        TextView titleTextView = (TextView) rowView.findViewById(R.id.row_simple_first_textview);
        TextView subtitleTextView = (TextView) rowView.findViewById(R.id.row_simple_second_textview);
        ImageView coverView = (ImageView) rowView.findViewById(R.id.row_simple_imageview);

        titleTextView.setText(currentElement.getTitle());
        // Concatenating with an empty string turns the int count into text. Passing a bare int to
        // setText would be read as a string resource id.
        subtitleTextView.setText("" + currentElement.getElementcount());

        // Clears the image before the asynchronous load so that no earlier drawable shows while
        // the load runs.
        coverView.setImageResource(0);
        // This can be null for the playlist row, and for any of the first four rows when fewer
        // covers were found.
        String cover = currentElement.getCover();
        imageLoader.displayImage(cover, coverView, new LoeweImageLoadingListener());

        return rowView;
    }

    public void swapCursor(ArrayList<GenreElement> elements) {
        // ArrayAdapter notifies the list after clear and addAll by default, so the ListView
        // refreshes. A null argument leaves the adapter empty.
        this.clear();
        if (elements != null)
            this.addAll(elements);
    }

}
