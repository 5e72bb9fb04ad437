/*
 * Base for dialog fragments. Each subclass names a layout resource and sets up its views in
 * layoutInitialization, which runs once the inflated view exists. The dialog is shown without a
 * frame in the Holo light dialog theme, and small helpers switch view visibility.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, null, savedInstanceState);
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutInitialization();
    }

    public abstract void layoutInitialization();


    /**
     * Uses the runtime class name, so each subclass gets its own tag.
     */
    public String getFragmentTag() {
        return this.getClass().getName();
    }

    protected void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    protected void showViews(View... v) {
        for (View view : v) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also removes the view from layout, so it takes no space, unlike INVISIBLE.
     */
    protected void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    protected void hideViews(View... v) {
        for (View view : v) {
            view.setVisibility(View.GONE);
        }
    }

}
