/*
 * One row of a document list. It inflates hv_gallery_item with a selector background and shows a
 * label, a cover image or a loading indicator, and an optional download button. setItemData starts
 * a NewspaperDocumentLoader for a document that is not yet loaded, passing this item as its
 * DocumentLoaderCallbacks. While loading, the loading view replaces the icon. onSuccessLoad stores
 * the returned document and shows its logo, and onErrorLoad hides the row's content. Taps on the
 * icon pass the current document to the OnHVGItemClickListener.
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
import com.peldetix.app.interfaces.DocumentLoaderCallbacks;
import com.peldetix.app.loaders.NewspaperDocumentLoader;
import com.peldetix.app.services.EHDocument;

public class SSItem extends LinearLayout implements View.OnClickListener, DocumentLoaderCallbacks {

	private EHDocument item_data;
	private HV_GalleryView.OnHVGItemClickListener listener;
	/**
	 * Inflated child, kept so the icon and loading views can be found through it. onErrorLoad
	 * hides only this child, not the SSItem itself.
	 */
	private View root;

	public SSItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View view = mInflater.inflate(R.layout.hv_gallery_item, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 10, 5, 10);
		
		// Set background selector
		view.findViewById(R.id.hvgi_root)
    		.setBackgroundResource(R.drawable.menu_item_selector);
		
		((ImageView)view.findViewById(R.id.hvgi_icon)).setOnClickListener(this);
		
		addView(view, params);
		root = view;
	}
	
	public void setItemData(EHDocument item_data) {
		this.item_data = item_data;
		// A load starts only for a non-null document whose getLoaded is false and whose date is
		// not the empty string. A null date also passes this test and goes to the loader.
		if(item_data != null && !item_data.getLoaded() && !"".equals(item_data.getDate()))
			loadDocument();
	}	
	
	public EHDocument getItemData() {
		return this.item_data;
	}

	
	public void setImageBitmap(Bitmap bitmap) {
		ImageView iv = (ImageView) findViewById(R.id.hvgi_icon);
		// Every call ends the loading state, even with a null bitmap. A null bitmap shows no_page
		// and also hides the download button.
		handleLoadingViewVisibility(false);
		if (bitmap != null)
			iv.setImageBitmap(bitmap);
		else {
			iv.setImageResource(R.drawable.no_page);
			hideBtnOpts();
		}
	}	
	
	public void setLabel(String label) {
		TextView tv = (TextView) findViewById(R.id.hvgi_label);
		if (label!=null)
			tv.setText(label);
		else
			tv.setText("");
	}
	
	public void setOnHVGItemClickListener(HV_GalleryView.OnHVGItemClickListener l){
		listener = l;
	}	

	@Override
	public void onClick(View v) {
		// item_data is either the document passed to setItemData or, after a successful load, the
		// one the loader returned.
		if (listener!=null)
			listener.onDocumentClicked(v.getContext(), item_data);	
	}
	
	public void hideBtnOpts() {
		modBtnOpts(View.GONE);
	}	
	
	public void showBtnOpts() {
		modBtnOpts(View.VISIBLE);
	}	
	
	private void modBtnOpts(int visibility) {
		View btn = findViewById(R.id.btn_download);
		btn.setVisibility(visibility);
	}	
	
	public void setBtnDownloadListener(View.OnClickListener listener) {
		View btn = findViewById(R.id.btn_download);
		btn.setOnClickListener(listener);
	}
	
	/**
	 * The icon and the loading view are always shown opposite each other: true shows the loading
	 * view and hides the icon, and false does the reverse.
	 */
	private void handleLoadingViewVisibility(boolean show) {
		View imageView = root.findViewById(R.id.hvgi_icon);
		View loadingView = root.findViewById(R.id.hvgi_icon_loading);
		loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		imageView.setVisibility(show ? View.GONE : View.VISIBLE);
	}	
	
	private void loadDocument() {
		handleLoadingViewVisibility(true);
		String date = item_data.getDate();
		// "EH" documents load as a newspaper and anything else as a supplement; getType must not
		// be null.
		int docType = item_data.getType().equals("EH") ? NewspaperDocumentLoader.TYPE_PERIODICO : NewspaperDocumentLoader.TYPE_SUPLEMENTO;
		new NewspaperDocumentLoader(getContext(), docType, date, this).execute();
	}

	@Override
	public void onSuccessLoad(EHDocument result) {
		// The loaded document replaces the original, so getItemData and later clicks see the
		// loaded instance. The button check runs before the logo is shown.
		item_data = result;
		if (item_data.getNosections() == 0)
			hideBtnOpts();
		setImageBitmap(item_data.getLogoRec());
	}

	@Override
	public void onErrorLoad() {
		// Leaves the SSItem itself in its parent with its margins; only its content disappears.
		root.setVisibility(View.GONE);
	}	

}
