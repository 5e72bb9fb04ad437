/*
 * Loads the settings screen's menu titles from resources on a background thread for the settings
 * list.
 */
package com.dalbedex.loewe.smartaudio.ui.settings;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Delivers the menu rows, in the order of the string array R.array.settings_menu_titles.
 */
public class SettingsFragmentLoader extends AsyncTaskLoader<ArrayList<String>> {

    public SettingsFragmentLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<String> loadInBackground() {
        String[] elementTitles = getContext().getResources().getStringArray(R.array.settings_menu_titles);
        // A new ArrayList each load, so the caller may change the rows without touching the
        // resource array.
        return new ArrayList<>(Arrays.asList(elementTitles));
    }

}
