/*
 * Text view that picks its typeface when it is built, based on the device language and on whether
 * the text is bold. Languages listed in the languages_codes array count as non-Latin. Latin text
 * uses the bundled fonts loaded from assets through FontManager.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.util.FontManager;

import java.util.Locale;

public class LoeweTextView extends TextView {

	public LoeweTextView(Context context) {
		super(context);
		initView(context);
	}

	public LoeweTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoeweTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Skipped when isInEditMode is true, so layout previews keep the default font.
		if (!isInEditMode()) {
			boolean isLatin = true;
			String[] nonLatinLanguages = getResources().getStringArray(R.array.languages_codes);
			for (String languageCode : nonLatinLanguages) {
				if (Locale.getDefault().getLanguage().equals(languageCode)) {
					isLatin = false;
					break;

				}
			}
			Typeface tf = getTypeface();
			// Bold is read from the typeface that the XML attributes set in the super constructor.
			// Non-Latin bold falls back to the system sans-serif bold, and non-Latin regular to
			// the thin .ttf font.
			if( tf != null && tf.isBold()){
				setTypeface(isLatin?FontManager.getInstance().getFont(context.getAssets(), "BentonSans-Bold.otf"):Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			}else{
			
				setTypeface(isLatin?FontManager.getInstance().getFont(context.getAssets(),"BentonSans-ExtraLight.otf"):FontManager.getInstance().getFont(context.getAssets(),"Roboto-Thin.ttf"));
		}
		}
	}

}
