package com.dalbedex.loewe.smartaudio.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The Class FontManager manages the loading of font files from the assets
 * directory.
 */
public class FontManager {

	/** The instance. */
	private static FontManager instance;

	/** The typefaces. */
	private static HashMap<String, WeakReference<Typeface>> typefaces = new HashMap<String, WeakReference<Typeface>>();

	/**
	 * Gets the single instance of FontManager.
	 * 
	 * @return single instance of FontManager
	 */
	public static FontManager getInstance() {
		if (instance == null)
			instance = new FontManager();
		return instance;
	}

	/**
	 * Gets the font.
	 * 
	 * @param assets
	 *            the assets
	 * @param name
	 *            the name
	 * @return the font
	 */
	public Typeface getFont(AssetManager assets, String name) {
		Typeface typeface;
		// The cache holds weak references, so a typeface no longer used elsewhere can be
		// collected. Its entry then stays in the map, and the font is read from the assets again
		// on the next call.
		WeakReference<Typeface> reference = typefaces.get(name);
		if (reference != null && reference.get() != null) {
			typeface = reference.get();
		} else {
			// The key is the asset name only, so the same name with a different AssetManager still
			// returns the cached typeface.
			typeface = Typeface.createFromAsset(assets, name);
			// cache the loaded fonts
			typefaces.put(name, new WeakReference<Typeface>(typeface));
		}
		return typeface;
	}
}
