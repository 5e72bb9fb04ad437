/*
 * Array adapter that shows each string in its own row_simple_menu row.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;

import java.util.ArrayList;

public class LoeweSimpleMenuListAdapter extends ArrayAdapter<String> {
	private Context context;

	public LoeweSimpleMenuListAdapter(Context context) {
		super(context, R.layout.row_simple_menu);
		this.context = context;
	}

	/**
	 * A new row is inflated on every call, and convertView is not reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_simple_menu, parent, false);

		TextView textView = ((TextView) rowView.findViewById(R.id.row_simple_first_textview));
			
		textView.setText(getItem(position));

		return rowView;

	}

	/**
	 * Replaces the whole contents with the given strings; null just empties the adapter. clear and
	 * addAll notify attached views by default.
	 */
	public void swapCursor(ArrayList<String> tableData) {
		clear();
		if (tableData != null) {
			addAll(tableData);
		}

	}
}
