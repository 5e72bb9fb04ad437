/*
 * Base for list screens that share one layout holding a list and a LoeweActionBar. After the view
 * is created, it adds an empty footer and sets the bar's title and subtitle from the Title and
 * Subtitle annotations on the concrete subclass. It then calls initView for the subclass's own
 * setup.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbedex.loewe.smartaudio.R;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class BaseListFragment extends ListFragment {
    private LoeweActionBar actionBar;


    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The empty footer is added before initView runs, where a subclass may attach its adapter.
        getListView().addFooterView(new View(getActivity()));

        // The layout must contain a LoeweActionBar with this id, or the cast fails.
        actionBar = (LoeweActionBar) view.findViewById(R.id.listview_actionbar);
        // getAnnotation reads the runtime class, and the annotations are not marked inherited, so
        // they must sit on the concrete subclass. Their value is a string resource id. Without
        // one, the bar keeps its existing text.
        Annotation titleAnnotation = this.getClass().getAnnotation(Title.class);
        if (titleAnnotation != null) {
            actionBar.setTitle(getString(((Title) titleAnnotation).value()));


        }
        Annotation subtitleAnnotation = this.getClass().getAnnotation(Subtitle.class);
        if (subtitleAnnotation != null) {
            actionBar.setSubtitle(getString(((Subtitle) subtitleAnnotation).value()));

        }
        initView();
    }

    protected LoeweActionBar getActionBar() {
        return actionBar;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Title {
        int value() ;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Subtitle {
        int value() ;
    }


}
