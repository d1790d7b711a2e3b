/*
 * Vertical menu of sections. setData clears the view and adds one SectionsMenuItem per EHSection,
 * each with its name, logo and the current click listener, separated by thin divider rows. Every
 * item shares one LayoutParams instance whose margins depend on the constructor: the attribute
 * constructor sets left 10, top 10, right 20, bottom 10, and the plain constructor sets none.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenlano.R;
import com.zenlano.views.CustomListLayout;
import com.peldetix.app.services.EHSection;

import java.util.List;

public class SectionsMenuView extends CustomListLayout {

	private List<EHSection> data;
	private SectionsMenuItem.OnSMIClickListener listener;
	/**
	 * One params object, reused for every item that setViews adds.
	 */
	private LayoutParams params;
	
	public SectionsMenuView(Context context) {
		super(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public SectionsMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = 20;
		params.leftMargin = 10;
		params.topMargin= 10;
		params.bottomMargin = 10;
	}
	
	public void setData(List<EHSection> data) {
		this.data = data;
		
		setOrientation(VERTICAL);
		removeAllViews();
		if (data!=null && data.size()>0) {
			setViews(data);
		}
	}
	
	public List<EHSection> getData() {
		return this.data;
	}	
	
	private void setViews(List<EHSection> data) {
		SectionsMenuItem smi;
		int count = 0;
		for (EHSection sd: data) {
			smi = new SectionsMenuItem(getContext());
			smi.setSectionData(sd);
			smi.setLabel(sd.getName());
			smi.setImageBitmap(sd.getLogoRec());
			// The listener is read while items are built, so setOnSMIClickListener must come
			// before setData for the items to get it.
			smi.setOnSMIClickListener(getOnSMIClickListener());
			addView(smi, params);
			// Divisor entre elementos, excepto tras el último
			if( count < (data.size() - 1) ){
				LinearLayout row = new LinearLayout( getContext() );
				row.setBackgroundColor( getResources().getColor( R.color.divider_lists_color ) );
				// Divider height is twice getDensity(), truncated to int: 1.5 gives 3, and 1.33
				// gives 2.
				addView(row, new LayoutParams( LayoutParams.MATCH_PARENT, (int)(2*getDensity())));
				count++;
			}
		}
	}	
	
	public void setOnSMIClickListener(SectionsMenuItem.OnSMIClickListener l){
		listener = l;
	}
	
	public SectionsMenuItem.OnSMIClickListener getOnSMIClickListener() {
		return this.listener;
	}

}
