package com.dalbedex.loewe.smartaudio.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * The HideElementAtEndAnimationListener hides a view at the end of an animation.
 */
public class HideElementAtEndAnimationListener implements Animation.AnimationListener {

	/** The element. */
	View element;

	/**
	 * Instantiates a new hide element at end animation listener.
	 *
	 * @param element the element
	 */
	public HideElementAtEndAnimationListener(View element) {
		this.element = element;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE also frees the view's layout space, unlike INVISIBLE. The view stays hidden until
		// someone sets it visible again.
		element.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
