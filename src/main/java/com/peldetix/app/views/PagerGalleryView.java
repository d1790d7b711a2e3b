/*
 * Horizontal strip of page thumbnails. The attribute constructor inflates
 * sections_menu_scroll_view, keeps its sectionsMenuContainer, and fills the whole view with the
 * scroller. addItemToGallery appends one PagerGalleryItem per call to that container. Each item
 * receives a page label, a thumbnail size chosen by screen class, its bitmap, and the listener
 * that receives its page index.
 */
package com.peldetix.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenlano.R;
import com.zenlano.utils.CompatibilityUtil;

@SuppressLint("InflateParams")
public class PagerGalleryView extends LinearLayout {
	
	private HorizontalScrollView menuScroll;
	private LinearLayout menuContainer;	

	public PagerGalleryView(Context context) {
		super(context);
	}
	
	public PagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuScroll = (HorizontalScrollView)mInflater.inflate(R.layout.sections_menu_scroll_view, null);
		menuContainer = (LinearLayout) menuScroll.findViewById(R.id.sectionsMenuContainer);
		addView(menuScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Returns true once the item is added. Any exception while building or adding it is logged and
	 * returns false, and addView is the last step that can fail.
	 */
	public boolean addItemToGallery(Bitmap bitmap, int pos, onPageItemClickListener l) {
		try {
			PagerGalleryItem pgi = new PagerGalleryItem(getContext());
			pgi.setPos(pos);
			// pos is the 0-based page index; the label shows the page number.
			pgi.setLabel(getResources().getString(R.string.pgv_pager_lbl, pos + 1));
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			// Thumbnail size in pixels. It is 195x356 by default and 700x1278 only when density is
			// at least 1.5 and isTablet returns true, so a non-tablet at density 3.0 still gets
			// 195x356.
			int imgW = 195;
			int imgH = 356;
			if(metrics.density >= 1.5 && CompatibilityUtil.isTablet(getContext())){
				imgW = 700;
				imgH = 1278;
			}
			pgi.setImageContainerSize(imgW, imgH);
			pgi.setImageBitmap(bitmap);
			pgi.setOnPageItemClickListener(l);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			menuContainer.addView(pgi, params);
		}catch(Exception e){
			Log.e("PagerGalleryView", "error en addItemToMenu :: "+e);
			return false;
		}
		return true;
	}	

	
	/**
	 * Callback for a tapped thumbnail; pos is the index that was given to addItemToGallery.
	 */
	public interface onPageItemClickListener {
		public void onItemClicked(int pos);
	}	
	
}
