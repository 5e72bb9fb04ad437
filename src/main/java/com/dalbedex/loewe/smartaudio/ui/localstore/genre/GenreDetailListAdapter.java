/*
 * Turns each genre detail row into a title, an element count and an optional cover image. getView
 * inflates a fresh row for every position, fills the two text views and hands any cover URI to the
 * shared image loader.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.genre;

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

public class GenreDetailListAdapter extends ArrayAdapter<GenreElement> {

    private Context context;
    private ImageLoader imageLoader;

    public GenreDetailListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        // ImageLoader.getInstance returns the Universal Image Loader singleton, shared with the
        // other adapters.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GenreElement currentElement = getItem(position);
        // convertView is never reused, so a row without a cover cannot show an image left over
        // from a recycled row.
        View rowView = inflater.inflate(R.layout.row_simple_stack, parent, false);

        TextView titleTextView = (TextView) rowView.findViewById(R.id.row_simple_first_textview);
        TextView subtitleTextView = (TextView) rowView.findViewById(R.id.row_simple_second_textview);
        ImageView cover = (ImageView) rowView.findViewById(R.id.row_simple_imageview);

        titleTextView.setText(currentElement.getTitle());
        // Concatenating with an empty string turns the count into text; an int passed straight to
        // setText would be read as a string resource id.
        subtitleTextView.setText(currentElement.getElementcount() + "");

        // With a null cover the image view keeps whatever the layout defines.
        if (currentElement.getCover() != null) {
            imageLoader.displayImage(currentElement.getCover().toString(), cover, new LoeweImageLoadingListener());
        }

        return rowView;

    }

}
