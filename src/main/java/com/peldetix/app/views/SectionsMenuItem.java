/*
 * Clickable menu row for one EHSection. It inflates sections_menu_item with a selector background
 * and reports the stored section to an OnSMIClickListener when smi_root is tapped. The label and
 * icon are set apart from the section, so they show whatever was last passed to their setters
 * rather than values read from sectionData.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.R;
import com.peldetix.app.services.EHSection;

public class SectionsMenuItem extends LinearLayout implements View.OnClickListener {

	private OnSMIClickListener listener;
	/**
	 * Section passed to the listener on click; it is null until setSectionData is called.
	 */
	private EHSection sectionData;
	
	public SectionsMenuItem(Context context) {
		super(context);
		setGravity(Gravity.LEFT);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View view = mInflater.inflate(R.layout.sections_menu_item, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 3, 5, 2);
		
		// set background selector
		view.findViewById(R.id.smi_root)
    		.setBackgroundResource(R.drawable.menu_item_selector);
		
		// Only smi_root is clickable, so the margins around it do not trigger onClick.
		view.findViewById(R.id.smi_root)
		.setOnClickListener(this);
		
		addView(view, params);
	}
	
	public EHSection getSectionData() {
		return this.sectionData;
	}
	
	public void setSectionData(EHSection sd) {
		this.sectionData = sd;
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		ImageView iv = (ImageView) findViewById(R.id.smi_icon);
		if (bitmap != null)
			iv.setImageBitmap(bitmap);
		else
			iv.setImageResource(R.drawable.no_page);
	}	
	
	public void setLabel(String label) {
		TextView tv = (TextView) findViewById(R.id.smi_label);
		// Null or empty labels are ignored and keep the text already in the layout. Others are
		// upper-cased in the default locale, so "Sports" becomes "SPORTS".
		if (label!=null && !label.equalsIgnoreCase(""))
			tv.setText(label.toUpperCase());
	}
	
	public void setOnSMIClickListener(OnSMIClickListener l) {
		this.listener = l;
	}
	
	@Override
	public void onClick(View v) {
		if (listener!=null)
			listener.OnItemClicked(sectionData);
	}	
	
	public interface OnSMIClickListener {
		public void OnItemClicked(EHSection item_data);
	}	

}
