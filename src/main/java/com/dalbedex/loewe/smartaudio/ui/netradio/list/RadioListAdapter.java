package com.dalbedex.loewe.smartaudio.ui.netradio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.mlsdev.android.bralavio.data.DirectoryItem;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.RadioStationItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RadioListAdapter extends ArrayAdapter<ItemBase> {
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	public RadioListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			holder = new Holder();

			convertView = mInflater.inflate(R.layout.row_simple, parent, false);

			holder.first = (TextView) convertView
					.findViewById(R.id.row_simple_first_textview);
			holder.second = (TextView) convertView
					.findViewById(R.id.row_simple_second_textview);
			holder.third = (TextView) convertView.findViewById(R.id.row_simple_third_textview);
			holder.image = (ImageView) convertView.findViewById(R.id.row_simple_imageview);

			convertView.setTag(holder);
		} else {
			// The tag is set when the view is first inflated, so a recycled view always carries
			// its Holder.
			holder = (Holder) convertView.getTag();
		}

		// Items of any other ItemBase type leave every field of the recycled row untouched.
		ItemBase item = getItem(position);

		// Station rows fill the second and third text views and the logo; a directory row sets the
		// title and clears the other fields, which a recycled station view may still hold.
		if (item instanceof RadioStationItem) {
			RadioStationItem rsItem = (RadioStationItem) item;
			holder.first.setText(rsItem.getName());
			holder.second.setText(rsItem.getDescription());
			holder.third.setText(rsItem.getLocation());
			
			String logo = rsItem.getStationLogo();
			// Blank, whitespace-only and the literal text "null" in any case count as no logo, so
			// no image load is started for them.
			if ((logo != null) && (logo.trim().length() > 0) && (!logo.trim().toLowerCase().equals("null"))) {
				imageLoader.displayImage(rsItem.getStationLogo(), holder.image, new LoeweImageLoadingListener());
			} else {
				// The image view is reused across rows, so a row without a usable logo clears the
				// image (and any load still running for it) that its recycled view last showed.
				imageLoader.cancelDisplayTask(holder.image);
				holder.image.setImageDrawable(null);
			}
		} else if (item instanceof DirectoryItem) {
			DirectoryItem dItem = (DirectoryItem) item;
			holder.first.setText(dItem.getTitle());
			holder.second.setText("");
			holder.third.setText("");
			imageLoader.cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}

		return convertView;
	}
	
	/**
	 * Helper method used to pass in set of ItemBase elements
	 */
	public void swapCursor(List<ItemBase> list) {
		clear();
		if (list != null) {
			addAll(list);
		}
	}
	
	/**
	 * Caches the row's child views so each recycled row skips the findViewById lookups.
	 */
	public static class Holder {
		public TextView first;
		public TextView second;
		public TextView third;
		public ImageView image;
	}
}
