/*
 * One row of the downloads list, showing an edition's date label and logo with a remove control.
 * The row keeps its document and passes it to the listeners when tapped: the remove view calls the
 * remove-date listener, and the label or icon calls the row-click listener. Listeners read the
 * document at click time, so setDocumentData may be called before or after they are attached.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.R;
import com.zenlano.views.CustomListLayout;
import com.peldetix.app.EHI_main;
import com.peldetix.app.services.DateUtils;
import com.peldetix.app.services.EHDocument;

public class DownloadsListItem extends LinearLayout implements View.OnClickListener {
	
	private EHI_main mainClass;
	private DownloadsListLayout.OnRemoveDateListener ORDL;
	private CustomListLayout.OnDocumentRowClickListener ODRCL;
	private EHDocument documentData;

	public DownloadsListItem(Context context) {
		super(context);
		// The context must be the EHI_main activity; any other context fails this cast.
		mainClass = (EHI_main) context;
		
    	LayoutInflater inf = (LayoutInflater)mainClass.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View cview = inf.inflate(R.layout.downloads_list_row, null);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	addView(cview, params);
	}

	public EHDocument getDocumentData() {
		return documentData;
	}

	public void setDocumentData(EHDocument documentData) {
		this.documentData = documentData;
	}

	/**
	 * DateUtils reformats the raw date string for display.
	 */
	public void setLabel(String str) {
		((TextView) findViewById(R.id.labelDLR)).setText(DateUtils.getDateDownloadsFormat(str));
	}

	public void setIcon(Bitmap bitmap) {
		ImageView icon = (ImageView) findViewById(R.id.iconDLR);
	  // A null bitmap falls back to the default drawable.
	  if (bitmap != null) {
	  	icon.setImageBitmap(bitmap);
		} else {
			icon.setImageResource(R.drawable.ni_sup_1x);			
		}
	}	
	
	public void setOnRemoveDateListener(DownloadsListLayout.OnRemoveDateListener ORDL) {
		this.ORDL = ORDL;
		// The click handler is attached only here, so the remove view does nothing until this is
		// called, and a null listener leaves taps ignored.
		findViewById(R.id.dli_remove).setOnClickListener(removeOCL);
	}	
	
	private View.OnClickListener removeOCL = new View.OnClickListener() {
		public void onClick(View view) {
			if (ORDL!=null) {
				ORDL.onRemoveDate(getDocumentData());
			}
		}
	};		

	public void setOnRowClickListener(CustomListLayout.OnDocumentRowClickListener ODRCL) {
		this.ODRCL = ODRCL;
		View label = (View) findViewById(R.id.labelDLR);
		View icon = (View) findViewById(R.id.iconDLR);		
		label.setOnClickListener(this);
		icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ODRCL!=null) {
			ODRCL.onDocumentRowClick(getDocumentData());
		}
	}
}
