/*
 * Custom bar that inflates its children into itself and offers a title, a subtitle, a logo and
 * left and right image buttons. Title and subtitle can come from XML attributes; they are stored
 * first and applied once initView has inflated the text views. The right button starts as a
 * dashboard icon that calls MainActivity.returnHomescreen until setRightButton replaces it.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;

public class LoeweActionBar extends RelativeLayout {

	private TextView subtitleTextView;
	private TextView titleTextView;
	private ImageView leftButton;
	private ImageView rightButton;
	private ImageView logoImageView;

	private String title;
	private String subtitle;

	public LoeweActionBar(Context context) {
		super(context);
		initView(context);
	}

	public LoeweActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only attributes actually set in XML appear in the index list. Unset ones leave their
		// fields null, and their views keep the layout defaults.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoeweActionBar);
		int nIndices = ta.getIndexCount();
		for (int i = 0; i < nIndices; i++) {
			int n = ta.getIndex(i);
			switch (n) {
			case R.styleable.LoeweActionBar_title:
				this.title = ta.getString(n);
				break;
			case R.styleable.LoeweActionBar_subtitle:
				this.subtitle = ta.getString(n);
				break;
			}
		}
		// recycle hands the TypedArray back for reuse, so it must come after the last read.
		ta.recycle();

		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as the root attaches the layout's children directly to the bar,
		// which lets the findViewById calls below find them.
		inflater.inflate(R.layout.layout_actionbar, this);

		titleTextView = (TextView) findViewById(R.id.actionbar_title_textview);
		subtitleTextView = (TextView) findViewById(R.id.actionbar_subtitle_textview);
		rightButton = (ImageView) findViewById(R.id.actionbar_right_imageview);
		leftButton = (ImageView) findViewById(R.id.actionbar_left_imageview);
		logoImageView = (ImageView) findViewById(R.id.actionbar_logo_imageview);

		if (title != null) {
			setTitle(title);

		}

		if (subtitle != null) {
			setSubtitle(subtitle);
		}

		rightButton.setVisibility(VISIBLE);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.returnHomescreen();
			}
		});
		rightButton.setImageResource(R.drawable.dashboard);
	}

	/**
	 * null hides the title view; any other value, even an empty string, shows it.
	 */
	public void setTitle(String title) {
		if (title == null) {
			titleTextView.setVisibility(GONE);
		} else {
			titleTextView.setVisibility(VISIBLE);
		}
		titleTextView.setText(title);
	}

	public void setSubtitle(String subtitle) {
		if (subtitle == null) {
			subtitleTextView.setVisibility(GONE);
		} else {
			subtitleTextView.setVisibility(VISIBLE);
		}

		subtitleTextView.setText(subtitle);
	}

	public void setLeftButton(int resId, OnClickListener listener) {
		leftButton.setVisibility(VISIBLE);
		leftButton.setOnClickListener(listener);
		leftButton.setImageResource(resId);
	}

	/**
	 * Replaces both the icon and the default home-screen click handler.
	 */
	public void setRightButton(int resId, OnClickListener listener) {
		rightButton.setVisibility(VISIBLE);
		rightButton.setOnClickListener(listener);
		rightButton.setImageResource(resId);

	}

	/**
	 * Logo and subtitle share one slot: showing one hides the other.
	 */
	public void showLogo(boolean show) {
		if (show) {
			logoImageView.setVisibility(VISIBLE);
			subtitleTextView.setVisibility(GONE);
		} else {
			subtitleTextView.setVisibility(VISIBLE);
			logoImageView.setVisibility(GONE);
		}
	}

}
