/*
 * Builds the mobile main container by creating the home, sections and downloads views. Each one is
 * added at full size and registered through MainView's setters. The order of addView fixes the
 * child indices: home is 0, sections is 1 and downloads is 2. Code elsewhere calls
 * setDisplayedChild(1) to show the sections viewer, so it depends on this order.
 */
package com.peldetix.app.views.mobile;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlano.R;
import com.peldetix.app.views.DownloadsView;
import com.peldetix.app.views.HomeView;
import com.peldetix.app.views.MainView;
import com.peldetix.app.views.SectionsView;

public class MainViewMobile extends MainView{

	public MainViewMobile(Context context) {
		
		super(context);
		setBackgroundResource(R.drawable.bcg_hv_gallery_content);
		ViewGroup container = null;
		
		container = new HomeViewMobile(context);
		addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setHomeView((HomeView) container);
		
		container = new SectionsView(context);
		addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setSectionsView((SectionsView) container);
		
		container = new DownloadsView(context);
		addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setDownloadsView((DownloadsView) container);
		
	}

}
