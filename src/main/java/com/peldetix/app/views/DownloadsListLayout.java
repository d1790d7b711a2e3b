/*
 * Vertical list of downloaded editions, split into an EH group and a LOOK group, each under its
 * own header. setData clears the layout and rebuilds it from two lists, creating a
 * DownloadsListItem for each document with the current listeners, so those listeners must be set
 * before setData to reach the rows. Thin divider strips separate the rows, and a null or empty
 * list leaves out both its group and its header.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.R;
import com.zenlano.views.CustomListLayout;
import com.peldetix.app.services.EHDocument;

import java.util.List;

public class DownloadsListLayout extends CustomListLayout {
	
	private OnRemoveDateListener ORDL;
	private CustomListLayout.OnDocumentRowClickListener listener;
	private String HEADER_EH;
	private String HEADER_LOOK;

	public DownloadsListLayout(Context context) {
		super(context);
		init(context);
	}

	public DownloadsListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	/**
	 * Header texts come from string resources, and addDLHeader compares them to choose a margin.
	 */
	private void init(Context context) {
		HEADER_EH = "";
		HEADER_LOOK = "";
		Resources res = context.getResources();
		HEADER_EH = res.getString(R.string.dll_header_eh);
		HEADER_LOOK = res.getString(R.string.dll_header_look);
	}
	
	public void setData(List<EHDocument> dataEH, List<EHDocument> dataLOOK) {			
		setOrientation(LinearLayout.VERTICAL);

		removeAllViews();
		setEHData(dataEH);
		setLookData(dataLOOK);
	}
	
	private void setEHData(List<EHDocument> data) {
		if (data==null || data.size()==0) {
			return;
		}
		
		addDLHeader(HEADER_EH);
		
		for (int k=0; k<data.size(); k++) {
			EHDocument document = data.get(k);
			DownloadsListItem listItem = new DownloadsListItem(getContext());
			listItem.setDocumentData(document);
			listItem.setOnRemoveDateListener(ORDL);
			listItem.setOnRowClickListener(listener);
			String str = document.getDate();
			Bitmap bitmap = document.getLogo();
			listItem.setLabel(str);
			listItem.setIcon(bitmap);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins scale with density: every row gets 2*density on top, and the first and last
			// rows get it at the bottom too. With density 2 and three rows, the top/bottom margins
			// are 4/4, 4/0 and 4/4 pixels, and a single row gets 4/4.
			int top = (int) (getDensity()*2);
			int bot = 0;
			if (k==data.size()-1 || k==0) {
				bot = (int) (getDensity()*2);
			}
			params.setMargins(0, top, 0, bot);
			addView(listItem, params);
			
			// The divider is 2*density high and goes only between rows, never after the last one.
			if (k<data.size()-1) {
		    LinearLayout div = new LinearLayout(getContext());
		    div.setBackgroundColor(getResources().getColor(R.color.divider_lists_color));
		    addView(div, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getDensity()*2)));
			}
		}
	}
	
	private void setLookData(List<EHDocument> data) {
		if (data==null || data.size()==0) {
			return;
		}
		
		addDLHeader(HEADER_LOOK);
		
		// Builds the LOOK group the same way setEHData builds the EH group, under the LOOK header.
		for (int k=0; k<data.size(); k++) {
			EHDocument document = data.get(k);
			DownloadsListItem listItem = new DownloadsListItem(getContext());
			listItem.setDocumentData(document);
			listItem.setOnRemoveDateListener(ORDL);
			listItem.setOnRowClickListener(listener);
			String str = document.getDate();
			Bitmap bitmap = document.getLogo();
			listItem.setLabel(str);
			listItem.setIcon(bitmap);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top = (int) (getDensity()*2);
			int bot = 0;
			if (k==data.size()-1 || k==0) {
				bot = (int) (getDensity()*2);
			}
			params.setMargins(0, top, 0, bot);
			addView(listItem, params);
			
			if (k<data.size()-1) {
		    LinearLayout div = new LinearLayout(getContext());
		    div.setBackgroundColor(getResources().getColor(R.color.divider_lists_color));
		    addView(div, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (getDensity()*2)));
			}
		}
	}
	
	private void addDLHeader(String label) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(20);
		tv.setTextColor(Color.WHITE);
		tv.setText(label);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are plain pixels, not scaled by density: 20 above the EH header and 10
		// above any other. The comparison ignores case, so a LOOK header whose text equals the EH
		// one would also get 20.
		params.topMargin = label.equalsIgnoreCase(HEADER_EH) ? 20 : 10;
		params.bottomMargin = 5;
		addView(tv, params);
	}	
	
	public void setOnDocumentRowClickListener(CustomListLayout.OnDocumentRowClickListener listener) {
		this.listener = listener;
	}	
	
	public void setOnRemoveDateListener(OnRemoveDateListener ORDL) {
		this.ORDL = ORDL;
	}	
	
	/**
	 * A row's remove control calls this with that row's document; what removal means is left to
	 * the implementer.
	 */
	public interface OnRemoveDateListener {
		public void onRemoveDate(EHDocument document);
	}	
}
