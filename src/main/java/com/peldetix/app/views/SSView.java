/*
 * Vertical list of supplement documents. setData clears the view and builds one SSItem per
 * SuplementoDocument, wiring each one to the shared click listener and the download-button
 * listener. Both listeners are read while items are built, so setOnHVGItemClickListener and
 * setDownloadsOCL must be called before setData for the items to get them. Touch handling tells a
 * distant ancestor not to intercept touches.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.zenlano.views.CustomListLayout;
import com.peldetix.app.services.SuplementoDocument;

import java.util.List;

public class SSView extends CustomListLayout {

	private List<SuplementoDocument> data;
	private HV_GalleryView.OnHVGItemClickListener listener;
	private View.OnClickListener downloadsOCL;
	
	public SSView(Context context) {
		super(context);
	}

	public SSView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Null or an empty list leaves the view empty, but the value is still stored and returned by
	 * getData.
	 */
	public void setData(List<SuplementoDocument> data) {
		this.data = data;
		setOrientation(VERTICAL);
		removeAllViews();
		if (data!=null && data.size()>0)
			setViews(data);
	}
	
	public List<SuplementoDocument> getData() {
		return this.data;
	}	
	
	
	private void setViews(List<SuplementoDocument> data) {
		SSItem item;
		LinearLayout.LayoutParams params;
		for (SuplementoDocument sd: data) {
			item = new SSItem(getContext());
			// The button is shown by default and hidden here only when the document is already
			// loaded and has zero sections. For an unloaded document, SSItem.onSuccessLoad makes
			// that choice later.
			item.showBtnOpts();
			item.setBtnDownloadListener( downloadsOCL );
			if(sd.getNosections() == 0 && sd.getLoaded())
				item.hideBtnOpts();
			// For an unloaded document with a date, this starts its load and shows the loading
			// view until the result arrives.
			item.setItemData(sd);
			item.setLabel(sd.getFormattedDate());
			// Carga de portada si el documento ya está cargado
			if(sd.getLoaded())
				item.setImageBitmap(sd.getLogo());
			
			item.setOnHVGItemClickListener(listener);
			
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 10;
			params.bottomMargin = 10;			
			addView(item, params);
		}
	}	
	
	public void setOnHVGItemClickListener(HV_GalleryView.OnHVGItemClickListener l){
		listener = l;
	}	
	
	public void setDownloadsOCL( View.OnClickListener l ) {
		this.downloadsOCL = l;
	}	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This needs at least six ancestors above this view. The ancestor six levels up, and those
		// above it, are asked not to intercept this touch stream. Returning false means this view
		// does not consume the event, so it receives no further events of that gesture.
		final ViewParent view = getParent().getParent().getParent().getParent().getParent().getParent(); 
        if(view != null)
        	view.requestDisallowInterceptTouchEvent(true);
		return false;
	}	
	
}
