/*
 * Builds one clickable thumbnail cell for a paged gallery. The constructor inflates
 * pager_gallery_item and wraps it in fixed margins, and setters size the pgi_icon image, set its
 * bitmap or label, and store a position. An image can come straight from a bitmap or from a URL.
 * For a URL, a background chosen by screen density shows while a CargarImagenes AsyncTask
 * downloads and decodes the image off the UI thread. Taps on the inflated view report the stored
 * position to the registered onPageItemClickListener, so setPos should be called before the item
 * is shown.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class PagerGalleryItem extends LinearLayout implements View.OnClickListener {

	/**
	 * Position handed to the listener on click; it stays 0 until setPos is called.
	 */
	private int pos = 0;
	private PagerGalleryView.onPageItemClickListener listener;
	
	public PagerGalleryItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View view = mInflater.inflate(R.layout.pager_gallery_item, null);
		// The click listener goes on the inflated child rather than on this layout, so taps in the
		// surrounding margins do not fire onClick.
		view.setOnClickListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.setMargins(5, 3, 5, 2);
		addView(view, params);
	}
	
	public void setPos(int pos) {
		this.pos = pos;
	}	
	
	public int getPos() {
		return pos;
	}
	
	/**
	 * Writes the size into the icon's existing layout params in pixels, so pgi_icon must already
	 * have params from the inflated layout; PagerGalleryView passes either 195x356 or 700x1278.
	 */
	public void setImageContainerSize(int width, int height) {
		View v = findViewById(R.id.pgi_icon);
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.width = width;
		params.height = height;
		v.setLayoutParams(params);
	}	
	
	public void setImageBitmap(Bitmap bitmap) {
		ImageView iv = (ImageView) findViewById(R.id.pgi_icon);
		iv.setImageBitmap(bitmap);
	}	
	
	public void setImageURL(String url) {
		ImageView iv = (ImageView) findViewById(R.id.pgi_icon);

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Density 1.0 or lower gets pager_bcg1, and anything higher, such as 1.5 or 2.0, gets
		// pager_bcg2. The background sits under the image, so it is what shows until a download
		// finishes or if it fails.
		if(metrics.density <= 1.0)
			iv.setBackgroundResource(R.drawable.pager_bcg1);
		else
			iv.setBackgroundResource(R.drawable.pager_bcg2);
		
		// Each call starts a new task and none is cancelled, so when this is called twice on one
		// item, whichever task finishes last sets the image.
		new CargarImagenes(iv, url).execute();
	}	
	
	public void setLabel(String label) {
		TextView tv = (TextView) findViewById(R.id.pgi_num_page);
		tv.setText(label);
	}
	
	public void setOnPageItemClickListener(PagerGalleryView.onPageItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (listener!=null)
			listener.onItemClicked(pos);
	}	
	
	
	/**
	 * Downloads one image for one ImageView and holds the view only through a WeakReference. If
	 * the view is collected before the download ends, the result is dropped.
	 */
	private class CargarImagenes extends AsyncTask<Void, Integer, Bitmap> {
    	
    	private WeakReference<ImageView> imageViewReference;
    	private String url;
    	
    	public CargarImagenes(ImageView iv, String surl){
    		imageViewReference = new WeakReference<ImageView>(iv);
    		url = surl;
    	}
    	
    	@Override
        protected Bitmap doInBackground(Void... params) {
           // Any exception leaves bitmap null, which onPostExecute treats as nothing to show.
           Bitmap bitmap = null;
           try {
        	   bitmap = getBitmapFromURL(url);
           }catch(Exception e){}
           return bitmap;
        }	
    	
        @Override
        protected void onPostExecute(Bitmap bitmap) {
        	if (imageViewReference != null) {
        		ImageView iv = imageViewReference.get();
                // Runs on the UI thread. The image is set only when decoding produced a bitmap and
                // the view is still referenced; otherwise the placeholder background stays.
                if (bitmap != null && iv != null) {
                	iv.setImageBitmap(bitmap);
                }
            }
        	super.onPostExecute(null);
        }
        
    	private Bitmap getBitmapFromURL(String imageUrl) {
    	    Bitmap b = null;
    	    try {
    	        URL url = new URL(imageUrl);
    	        // decodeStream returns null for bytes that are not a decodable image, and any
    	        // exception on the way is logged and also yields null.
    	        InputStream input = (InputStream)url.getContent();
    	        b = BitmapFactory.decodeStream(input);
    	        input.close();
    	    } catch (Exception e) {
    	    	Log.e("i7c_main", "error en getScaledBitmapFromURL -- "+e );
    	    }
    	    return b;
    	}

    }	
	
}
