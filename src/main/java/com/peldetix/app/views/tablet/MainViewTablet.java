/*
 * Assembles the tablet main container on a portrait background by adding the home, sections and
 * downloads views, each filling the container, and registering each through its base-class setter.
 */
package com.peldetix.app.views.tablet;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenlano.R;
import com.peldetix.app.views.DownloadsView;
import com.peldetix.app.views.MainView;
import com.peldetix.app.views.SectionsView;

public class MainViewTablet extends MainView {
    public MainViewTablet(Context context) {
        super(context);
        this.setBackgroundResource(R.drawable.background_portrait);

        // Order of addition fixes child indices: home 0, sections 1, downloads 2. HomeViewTablet's
        // section click relies on index 1.
        HomeViewTablet mainView = new HomeViewTablet(context);
        this.addView(mainView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHomeView(mainView);

        SectionsView sectionsView = new SectionsView(context);
        this.addView(sectionsView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setSectionsView(sectionsView);

        DownloadsView downloadsView = new DownloadsView(context);
        this.addView(downloadsView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDownloadsView(downloadsView);
    }

}
