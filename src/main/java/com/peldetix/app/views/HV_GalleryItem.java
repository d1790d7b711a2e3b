/*
 * One tile of the horizontal gallery, showing either a section or a whole document with a
 * thumbnail, a label and a download button. Setting document data that is not yet loaded starts a
 * NewspaperDocumentLoader with this tile as its callback. While the loader runs, a progress view
 * replaces the image. On success the logo is shown; on error the tile is hidden. Taps on the image
 * go to the listener method chosen by the tile's type.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.R;
import com.peldetix.app.interfaces.DocumentLoaderCallbacks;
import com.peldetix.app.loaders.NewspaperDocumentLoader;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHSection;

public class HV_GalleryItem extends LinearLayout implements View.OnClickListener, DocumentLoaderCallbacks {
  private HV_GalleryView.OnHVGItemClickListener listener;
  
  private EHSection sectionData;
  private EHDocument documentData;
  /**
   * Expected to be TYPE_SECTION or TYPE_DOCUMENT; with any other value, taps do nothing.
   */
  private int type;
  
  public static final int TYPE_SECTION = 1;
  public static final int TYPE_DOCUMENT = 2;

  public HV_GalleryItem(Context context) {
    super(context);
    
    setGravity(Gravity.CENTER);
    
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View item = inflater.inflate(R.layout.hv_gallery_item, null);

    // LayoutParams del HV_GalleryItem.
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    // Margins are raw pixels, not density-scaled.
    params.setMargins(10, 5, 10, 5);
    // Carga color transparente inicialmente.
    item.findViewById(R.id.hvgi_root).setBackgroundResource(R.drawable.menu_item_selector);
    // Only the image reacts to taps, not the whole tile.
    item.findViewById(R.id.hvgi_icon).setOnClickListener(this);

    addView(item, params);
    
    // Kept for the loading helpers below; it is set here, before any setDocumentData call can
    // start a load.
    this.root = item;
  }
  
  /**
   * Define el tamaño que deberá tener la imagen.
   * 
   * */
  public void setImageContainerSize(int w, int h){
    View v = findViewById(R.id.hvgi_icon);
    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
    layoutParams.width = w;
    layoutParams.height = h;
    v.setLayoutParams(layoutParams);
  }
  
  public EHSection getSectionData() {
    return sectionData;
  }

  public void setSectionData(EHSection sd) {
    this.sectionData = sd;
  }
  
  public EHDocument getDocumentData() {
    return documentData;
  }

  public void setDocumentData(EHDocument d) {
    this.documentData = d;
    // Loads when the document is non-null, not yet loaded and its date is not the empty string; a
    // null date still passes this check.
    if (d != null && !d.getLoaded() && !"".equals(d.getDate())) {
      loadDocument();
    }
  }
  
  public int getType(){
    return type;
  }
  
  public void setType(int t){
    this.type = t;
  }
  
  public void setImageBitmap(Bitmap bitmap){
    ImageView imgV = (ImageView)findViewById(R.id.hvgi_icon);
    // Hides the loading indicator before showing the result, so the image becomes visible again.
    handleLoadingViewVisibility(false);
    if(bitmap != null){
      imgV.setImageBitmap(bitmap);
    } else {
      // Without a bitmap, a placeholder is shown and the download button is hidden but still takes
      // up its space.
      imgV.setImageResource(R.drawable.no_page);
      hideBtnOpts();
    }
  }
  
  public void setLabel(String label){
    TextView label_tv = (TextView)findViewById(R.id.hvgi_label);
    if(label != null){
      label_tv.setText(label);
    } else {
      label_tv.setText("");
    }
  }
  
  public void setOnHVGItemClickListener(HV_GalleryView.OnHVGItemClickListener l) {
    this.listener = l;
  }

  /**
   * Con esto (un listener para un View), podemos
   * cambiar a la vista de sections que a su vez
   * cargará el pdf de la sección en el viewer.
   * 
   * */
  @Override
  public void onClick(View view) {
    if (listener != null) {
      // Document taps are ignored until loading finishes, so tapping while the progress view is
      // showing does nothing.
      if(this.type == TYPE_DOCUMENT){
        // Si el documento es de todo el periódico.
        // Si todavía no fue cargado (imagen), no permitir el click.
        if(getDocumentData().getLoaded()){
          listener.onDocumentClicked(view.getContext(), getDocumentData());
        }
      } else if(this.type == TYPE_SECTION){
        // Si el documento es una sección.
        listener.onSectionClicked(view.getContext(), getSectionData());
      }
    }
  }
  
  public void hideBtnOpts(){
    modBtnOpts(View.INVISIBLE);
  }
  
  public void removeBtnOpts(){
    // GONE collapses the button's space, while hideBtnOpts' INVISIBLE keeps it.
    modBtnOpts(View.GONE);
  }
  
  public void showBtnOpts(){
    modBtnOpts(View.VISIBLE);
  }
  
  private void modBtnOpts(int mod){
    View btn = findViewById(R.id.btn_download);
    btn.setVisibility(mod);
  }
  
  public void setBtnDownloadListener(View.OnClickListener l){
    View btn_download = findViewById(R.id.btn_download);
    btn_download.setOnClickListener(l);
  }
  
  /* * * * * * * * * *
   * CODIGO PARA CARGAR UN DOCUMENTO... *
   * * * * * * * * * */
  private View root;
  
  /**
   * Exactly one of the image and the progress view is visible at any time.
   */
  private void handleLoadingViewVisibility(boolean mostrar_carga) {
    View img_icon = root.findViewById(R.id.hvgi_icon);
    View prog = root.findViewById(R.id.hvgi_icon_loading);
    prog.setVisibility(mostrar_carga ? View.VISIBLE : View.GONE);
    img_icon.setVisibility(!mostrar_carga ? View.VISIBLE : View.GONE);
  }

  private void loadDocument() {
    // Muestra la carga en lugar de la imagen.
    handleLoadingViewVisibility(true);
    String date = documentData.getDate();
    // "EH" documents load as a newspaper, every other type as a supplement.
    int docType = documentData.getType().equals("EH") ? NewspaperDocumentLoader.TYPE_PERIODICO : NewspaperDocumentLoader.TYPE_SUPLEMENTO;
    // The tile itself receives onSuccessLoad or onErrorLoad.
    new NewspaperDocumentLoader(getContext(), docType, date, this).execute();
  }

  @Override
  public void onSuccessLoad(EHDocument loadedDocument) {
    // Replaces the stored document with the loaded one, so later taps pass the loaded data and the
    // loaded check passes.
    this.documentData = loadedDocument;
    // A document with no sections has nothing to download, so its button is hidden.
    if (documentData.getNosections() == 0) {
      hideBtnOpts();
    }
    setImageBitmap(documentData.getLogoRec());
  }

  @Override
  public void onErrorLoad() {
    // Hides the inflated content along with its margins, so a failed tile collapses in the strip.
    root.setVisibility(View.GONE);
  }
}
