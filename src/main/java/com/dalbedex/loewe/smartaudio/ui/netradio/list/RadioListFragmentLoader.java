/*
 * A thin LoadAndParseTaskLoader subclass that passes its context and two addresses straight to the
 * parent constructors.
 */
package com.dalbedex.loewe.smartaudio.ui.netradio.list;

import android.content.Context;

import com.dalbedex.loewe.smartaudio.async.LoadAndParseTaskLoader;

public class RadioListFragmentLoader extends LoadAndParseTaskLoader {
	public RadioListFragmentLoader(Context context) {
		super(context);
	}
	
	public RadioListFragmentLoader(Context context, String url, String url2) {
		super(context, url, url2);
	}
}
