/*
 * A horizontally scrolling strip that holds HV_GalleryItem tiles. It also declares the listener
 * interfaces that tiles use for taps and downloads. Only the XML constructor inflates the scroll
 * layout; items are added to the container inside it.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenlano.R;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHSection;

public class HV_GalleryView extends LinearLayout {
  private HorizontalScrollView menuScroll;
  private LinearLayout menuContainer;

  public HV_GalleryView(Context context){
    super(context);
  }

  public HV_GalleryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated without a parent; the item container is looked up inside the inflated scroll view.
    menuScroll = (HorizontalScrollView)inflater.inflate(R.layout.sections_menu_scroll_view, null);
    menuContainer = (LinearLayout) menuScroll.findViewById(R.id.sectionsMenuContainer);
    
    addView(menuScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /**
   * Reports failure as false and logs it instead of throwing, for example when the item already
   * has a parent.
   */
  public boolean addItemToMenu(HV_GalleryItem item){
    boolean code = true;
    try {
      // Agrego al Contenedor con sus params.
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      menuContainer.addView(item, params);
    } catch (Exception e) {
      code = false;
      Log.e("HV_GalleryView", "error en addItemToMenu :: " + e);
    }
    return code;
  }
  
  /**
   * HV_GalleryItem calls onDocumentClicked or onSectionClicked depending on its type.
   */
  public interface OnHVGItemClickListener {
    void onSectionClicked(Context context, EHSection section);
    void onDocumentClicked(Context context, EHDocument document);
  }
  
  public interface OnHVGDownloadListener {
    void onDownload(EHDocument docToDownload);
  }
  
}
