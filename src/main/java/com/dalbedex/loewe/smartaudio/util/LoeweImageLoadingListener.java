package com.dalbedex.loewe.smartaudio.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dalbedex.loewe.smartaudio.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the blank cover whenever no image arrives: when loading fails, or when loading completes
 * without a bitmap (as for an empty uri).
 */
public class LoeweImageLoadingListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		showBlankCover(view);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A delivered bitmap needs nothing done here.
		if (loadedImage == null) {
			showBlankCover(view);
		}
	}

	private void showBlankCover(View view) {
		// A null view, or one that is not an ImageView, is left unchanged.
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(R.drawable.ic_blankcover);
		}
	}
}
