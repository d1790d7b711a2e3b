package com.zenlano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.peldetix.app.services.EHDocument;

/**
 * Vertical list built from rows in code; rows size themselves with the screen density.
 */
public class CustomListLayout extends LinearLayout {

	public CustomListLayout(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one used when the view is inflated from an XML layout.
	 */
	public CustomListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Factor from dp to pixels. For example, 2.0 turns a 48 dp row into 96 px.
	 */
	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	public interface OnDocumentRowClickListener {
		void onDocumentRowClick(EHDocument document);
	}
}
