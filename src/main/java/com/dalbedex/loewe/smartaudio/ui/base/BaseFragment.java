package com.dalbedex.loewe.smartaudio.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fragment counterpart of BaseListFragment: subclasses name their layout with @Layout and wire
 * their views in initView, which runs once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The annotation is not @Inherited, so only the concrete subclass's own annotation is
        // found. Without one the fragment has no view.
        Annotation layoutAnnotation = this.getClass().getAnnotation(Layout.class);
        if (layoutAnnotation != null) {
            // attachToRoot must be false because the fragment manager adds the returned view to
            // the container itself.
            return inflater.inflate(((Layout) layoutAnnotation).value(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs again whenever the view is recreated, so initView must cope with being called
        // more than once. Without @Layout no view exists, onViewCreated is not called and initView
        // never runs.
        initView();
    }

    /**
     * RUNTIME retention is required for the reflective getAnnotation lookup above.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Layout {
        int value() ;
    }
}
