/*
 * Builds the tablet home screen from an inflated layout and fills three galleries from the
 * activity's data provider: the current edition's sections, the previous editions and the
 * supplements. Each gallery shows either its items or a placeholder image when data or connection
 * is missing. Clicking a section opens it in the sections viewer. Clicking a document loads it in
 * the background, and a download button hands the item's document to the activity's download
 * request. setView chooses portrait or landscape visibility from the display's actual size, then
 * rebuilds two web-view banners; every lookup by id depends on the constructor having added the
 * layout first.
 */
package com.peldetix.app.views.tablet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenlano.R;
import com.peldetix.app.EHI_main;
import com.peldetix.app.services.DateUtils;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHSection;
import com.peldetix.app.services.PeriodicoDocument;
import com.peldetix.app.services.SuplementoDocument;
import com.peldetix.app.views.HV_GalleryItem;
import com.peldetix.app.views.HV_GalleryView;
import com.peldetix.app.views.HomeView;
import com.peldetix.app.views.SSItem;
import com.peldetix.app.views.SSView;

import java.util.List;

/**
 * Tablet variant of HomeView; the base class decides when the set*View callbacks run.
 */
public class HomeViewTablet extends HomeView {
    /**
     * Shared by the previous-edition and supplement gallery items. The clicked button sits two
     * levels inside its HV_GalleryItem, so casting the grandparent recovers the item and its
     * document.
     */
    private View.OnClickListener btnDownloadsOCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HV_GalleryItem parent = (HV_GalleryItem) v.getParent().getParent();
            onDownload(parent.getDocumentData());
        }
    };

    /**
     * Same grandparent lookup for rows of the supplements list view, whose rows are SSItem.
     */
    private View.OnClickListener btnDownloadsListOCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SSItem parent = (SSItem) v.getParent().getParent();
            onDownload(parent.getItemData());
        }
    };

    /**
     * Single click handler given to every gallery item built here and to the supplements list
     * view.
     */
    private HV_GalleryView.OnHVGItemClickListener defaultHVGICL = new HV_GalleryView.OnHVGItemClickListener() {

        @Override
        public void onSectionClicked(Context ctx, EHSection section) {

            // In MainViewTablet the second child added, index 1, is the SectionsView, so this
            // shows the sections screen before the document is loaded into it.
            getMainClass().mainView.setDisplayedChild(1);
            EHDocument doc = getMainClass().dataProvider.getPeriodicoActual();
            // Section items are only created from the current edition, so the section's position
            // is looked up in that edition by its raw name.
            int pos = doc.getSectionPos(section.getRawName());
            getMainClass().mainView.getSectionsView().loadDocumentInViewer(doc, pos, false, false);
        }

        @Override
        public void onDocumentClicked(Context ctx, EHDocument document) {

            // Started with execute(), so the document loads as a separate task and the click
            // handler returns at once.
            new LoadDocumentInViewerWithLogos(ctx, document).execute();
        }
    };

    /**
     * Inflates the tablet layout, wires the header download button, then sets the date text.
     */
    public HomeViewTablet(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are not applied; the
        // MATCH_PARENT params passed to addView make it fill this view.
        View v = inflater.inflate(R.layout.home_view_tablet, null);
        this.addView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        v.findViewById(R.id.btn_downloads_hvheader)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The header button always requests the current edition, with the same
                        // true flag that onDownload passes.
                        getMainClass().requestEHDocumentDownload(
                                getMainClass().dataProvider.getPeriodicoActual(), true);
                    }
                });
        setDateTV();
    }

    /**
     * Builds the info text as the "Noticias del" prefix plus the current date, then the first
     * section's share-news lines. With two share-news strings A and B the text becomes the date
     * line, a newline, then "A\n\nB\n\n".
     */
    public void setHomeData() {
        String date = "Noticias del";

        date += " ";
        // Parses the provider's current date as yyyy-MM-dd and reformats it with weekday, day,
        // month and year joined by hyphens. The result then goes through DateUtils.replaceHyphens
        // with "de".
        String date2 = (DateUtils.replaceHyphens(DateUtils.getDateFormatted(
                getMainClass().dataProvider.getCurrDate(), "yyyy-MM-dd",
                "EEEE, dd - MMMM - yyyy"), "de", true));
        date += date2;

        PeriodicoDocument periodicoActual = getMainClass().dataProvider
                .getPeriodicoActual();
        // A missing edition, an edition with no sections or a null share-news list leaves only the
        // date line.
        if (periodicoActual != null) {
            if (periodicoActual.getNosections() > 0) {

                List<String> shareNews = periodicoActual.getSection(0)
                        .getShareNews();
                if (shareNews != null) {
                    date += "\n";
                    for (String item : shareNews) {
                        date += item + "\n\n";
                    }
                }
            }
        }

        TextView infoText = (TextView) findViewById(R.id.hv_last_ed_info);
        infoText.setText(date);
    }

    @Override
    public void setView(int flags) {
        // Orientation comes from the display size, not the stored configuration, so it matches the
        // screen at the moment of the call.
        changeOrientation(getOrientationFromScreen());
        // Each call inflates fresh banner containers and inserts them at index 0, so containers
        // from earlier calls remain as later children of the flippers.
        setPublicidad();
    }

    /**
     * Placeholder state for the current edition: gallery and loading indicator hidden, image
     * shown. Error code 3 selects the no_page image, and any other code selects no_connection.
     */
    private void setPeriodicoActualNull(int error_code) {
        HV_GalleryView hvgLastEd = (HV_GalleryView) findViewById(R.id.hvg_last_ed);
        ImageView ncLastEd = (ImageView) findViewById(R.id.nc_last_ed);
        View lastEdLoading = findViewById(R.id.last_ed_loading);

        hvgLastEd.setVisibility(View.GONE);
        lastEdLoading.setVisibility(View.GONE);
        ncLastEd.setVisibility(View.VISIBLE);
        if (error_code == 3) {
            ncLastEd.setImageResource(R.drawable.no_page);
        } else {
            ncLastEd.setImageResource(R.drawable.no_connection);
        }
        ncLastEd.setScaleType(ImageView.ScaleType.CENTER);
    }

    private void setPeriodicoActualNotNull(PeriodicoDocument pActual) {
        HV_GalleryView hvgLastEd = (HV_GalleryView) findViewById(R.id.hvg_last_ed);
        ImageView ncLastEd = (ImageView) findViewById(R.id.nc_last_ed);
        View lastEdLoading = findViewById(R.id.last_ed_loading);

        ncLastEd.setVisibility(View.GONE);
        lastEdLoading.setVisibility(View.GONE);
        hvgLastEd.setVisibility(View.VISIBLE);

        // One item per section, built without the options button, so section items offer no
        // download; each item's image is the section's logo.
        for (EHSection item : pActual.getSections()) {
            HV_GalleryItem temp = new HV_GalleryItem(getContext());
            temp.removeBtnOpts();
            temp.setSectionData(item);
            temp.setType(HV_GalleryItem.TYPE_SECTION);
            temp.setImageBitmap(item.getLogo());
            temp.setOnHVGItemClickListener(defaultHVGICL);
            hvgLastEd.addItemToMenu(temp);
        }
    }

    @Override
    public void setLastEdView(int error_code) {

        // Casts the context directly, so this view must be created with an EHI_main context.
        PeriodicoDocument pActual = ((EHI_main) getContext()).dataProvider
                .getPeriodicoActual();

        // An edition with zero sections is treated like a missing one.
        if (pActual == null || pActual.getNosections() == 0) {
            setPeriodicoActualNull(error_code);
        } else {
            setPeriodicoActualNotNull(pActual);
        }
    }

    private void setPeriodicosAnterioresNull() {
        HV_GalleryView hvgEdAnt = (HV_GalleryView) findViewById(R.id.hvg_ed_ant);
        ImageView ncEdAnt = (ImageView) findViewById(R.id.nc_ed_ant);
        View edAntLoading = findViewById(R.id.ed_ant_loading);

        hvgEdAnt.setVisibility(View.GONE);
        edAntLoading.setVisibility(View.GONE);
        ncEdAnt.setVisibility(View.VISIBLE);
        // With internet available, the gallery is empty for lack of data, so no_page is shown;
        // otherwise no_connection.
        ncEdAnt
                .setImageResource(validateInternet() ? R.drawable.no_page : R.drawable.no_connection);
        ncEdAnt.setScaleType(ImageView.ScaleType.CENTER);
    }

    private void setPeriodicosAnterioresNotNull(
            List<PeriodicoDocument> periodicosAnteriores) {
        HV_GalleryView hvgEdAnt = (HV_GalleryView) findViewById(R.id.hvg_ed_ant);
        View edAntLoading = findViewById(R.id.ed_ant_loading);

        edAntLoading.setVisibility(View.GONE);
        hvgEdAnt.setVisibility(View.VISIBLE);

        for (PeriodicoDocument item : periodicosAnteriores) {
            HV_GalleryItem temp = new HV_GalleryItem(getContext());
            temp.showBtnOpts();
            temp.setBtnDownloadListener(btnDownloadsOCL);
            temp.setDocumentData(item);
            temp.setType(HV_GalleryItem.TYPE_DOCUMENT);
            // A document that is loaded but has no sections hides its options. Unloaded documents
            // keep the download button, and only loaded ones get their logo as the image.
            if (item.getNosections() == 0 && item.getLoaded())
                temp.hideBtnOpts();
            temp.setLabel(item.getFormattedDate());
            if (item.getLoaded())
                temp.setImageBitmap(item.getLogo());
            temp.setOnHVGItemClickListener(defaultHVGICL);
            hvgEdAnt.addItemToMenu(temp);
        }
    }

    @Override
    public void setEdAntView() {
        List<PeriodicoDocument> periodicosAnteriores = getMainClass().dataProvider
                .getPeriodicosAnteriores();
        // Without internet the placeholder is shown even when a cached list exists.
        if (periodicosAnteriores == null || periodicosAnteriores.size() == 0
                || !validateInternet()) {
            setPeriodicosAnterioresNull();
        } else {
            setPeriodicosAnterioresNotNull(periodicosAnteriores);
        }
    }

    private void setSuplementosNull() {
        HV_GalleryView hvgSupSem = (HV_GalleryView) findViewById(R.id.hvg_sup_sem);
        ImageView ncSupSem = (ImageView) findViewById(R.id.nc_sup_sem);
        View supSemLoading = findViewById(R.id.sup_sem_loading);

        hvgSupSem.setVisibility(View.GONE);
        supSemLoading.setVisibility(View.GONE);
        ncSupSem.setVisibility(View.VISIBLE);
        ncSupSem
                .setImageResource(validateInternet() ? R.drawable.no_page
                        : R.drawable.no_connection);
        ncSupSem.setScaleType(ImageView.ScaleType.CENTER);
    }

    private void setSuplementosNotNull(List<SuplementoDocument> suplementos) {
        HV_GalleryView hvgSupSem = (HV_GalleryView) findViewById(R.id.hvg_sup_sem);
        View supSemLoading = findViewById(R.id.sup_sem_loading);

        supSemLoading.setVisibility(View.GONE);
        hvgSupSem.setVisibility(View.VISIBLE);

        for (SuplementoDocument item : suplementos) {
            HV_GalleryItem temp = new HV_GalleryItem(getContext());
            temp.showBtnOpts();
            temp.setBtnDownloadListener(btnDownloadsOCL);
            // Same rule as for previous editions: loaded documents with no sections lose the
            // options button.
            if (item.getNosections() == 0 && item.getLoaded())
                temp.hideBtnOpts();
            temp.setDocumentData(item);
            temp.setType(HV_GalleryItem.TYPE_DOCUMENT);
            temp.setLabel(item.getFormattedDate());
            if (item.getLoaded())
                temp.setImageBitmap(item.getLogo());
            temp.setOnHVGItemClickListener(defaultHVGICL);
            hvgSupSem.addItemToMenu(temp);
        }

        // The same supplements also feed the list view, with the same click and download handling.
        // changeOrientation decides which supplement containers are visible.
        SSView ssView = (SSView) findViewById(R.id.hvg_sup_sem2);
        ssView.setOnHVGItemClickListener(defaultHVGICL);
        ssView.setDownloadsOCL(btnDownloadsListOCL);
        ssView.setData(suplementos);
    }

    @Override
    public void setSupSemView() {
        List<SuplementoDocument> suplementos = getMainClass().dataProvider
                .getSuplementos();
        // Same checks as setEdAntView: an empty list, a null list or no internet shows the
        // placeholder.
        if (suplementos == null || suplementos.size() == 0
                || !validateInternet()) {
            setSuplementosNull();
        } else {
            setSuplementosNotNull(suplementos);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setPublicidad() {

        ViewFlipper publicidad1 = (ViewFlipper) findViewById(R.id.publicidad_container1);
        ViewFlipper publicidad2 = (ViewFlipper) findViewById(R.id.publicidad_container2);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout publicidadWVContainer1 = (FrameLayout) inflater.inflate(
                R.layout.publicidadwv_container, null);

        FrameLayout publicidadWVContainer2 = (FrameLayout) inflater.inflate(
                R.layout.publicidadwv_container, null);

        WebView wv1 = (WebView) publicidadWVContainer1
                .findViewById(R.id.publicidadWV);
        WebView wv2 = (WebView) publicidadWVContainer2
                .findViewById(R.id.publicidadWV);
        // JavaScript is enabled in both banner web views before their HTML is loaded.
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setHorizontalScrollBarEnabled(false);
        wv1.setVerticalScrollBarEnabled(false);

        wv2.getSettings().setJavaScriptEnabled(true);
        wv2.setHorizontalScrollBarEnabled(false);
        wv2.setVerticalScrollBarEnabled(false);

        // Hides the loading indicator once the banner has finished loading
        WebChromeClient webChromeClient = new WebChromeClient() {

            // One client serves both web views. It finds the loading indicator through the parent
            // of the view passed in, so each banner hides only its own indicator when progress
            // reaches 100.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.findViewById(R.id.loadingPublicidadWV).setVisibility(
                            View.GONE);
                }
                super.onProgressChanged(view, progress);
            }

        };

        wv1.setWebChromeClient(webChromeClient);
        wv2.setWebChromeClient(webChromeClient);

        // Index 0 plus setDisplayedChild(0) makes the newly inflated banner the visible child.
        publicidad1.addView(publicidadWVContainer1, 0,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        publicidad2.addView(publicidadWVContainer2, 0,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        publicidad1.setDisplayedChild(0);
        publicidad2.setDisplayedChild(0);

        try {
            // One random value from 0 to 999999 per banner is appended to the image URL, so the
            // two banners and successive calls almost always request different URLs.
            int cb1 = (int) (Math.random() * 1000000);
            int cb2 = (int) (Math.random() * 1000000);
            final String adBanner1Informacion = "<!DOCTYPE html><html><body><a href='http://dailynews.example/openx/www/delivery/ck.php?zoneid=176' target='_blank'><img src='http://www.dailynews.example/openx/www/delivery/avw.php?zoneid=176&amp;cb="
                    + cb1
                    + "' border='0' alt='' /></a></body></html>";
            final String adBanner2Informacion = "<!DOCTYPE html><html><body><a href='http://dailynews.example/openx/www/delivery/ck.php?zoneid=176' target='_blank'><img src='http://www.dailynews.example/openx/www/delivery/avw.php?zoneid=176&amp;cb="
                    + cb2
                    + "' border='0' alt='' /></a></body></html>";

            // The HTML is passed with a charset in the MIME type and a null encoding.
            wv1.loadData(adBanner1Informacion, "text/html; charset=UTF-8;", null);
            wv2.loadData(adBanner2Informacion, "text/html; charset=UTF-8;", null);
        } catch (Exception e) {
            Log.e("HomeView", "Error cargando banners");
        }
    }

    /**
     * Download buttons and the header button share this request path with the same true flag.
     */
    private void onDownload(EHDocument ehdoc) {
        getMainClass().requestEHDocumentDownload(ehdoc, true);
    }

    @Override
    public void orientationChanged(int newOrientation) {
        changeOrientation(newOrientation);
    }

    /**
     * Records the orientation, then switches layouts. Portrait hides the first banner and the
     * hv_ss_mcont1 container and shows the portrait container and the supplement row. Landscape
     * does the opposite. Any other value, such as ORIENTATION_SQUARE, is recorded but changes no
     * visibility.
     */
    private void changeOrientation(int orientation) {
        setConfiguredOrientation(orientation);
        ViewFlipper publicidad1 = (ViewFlipper) findViewById(R.id.publicidad_container1);
        LinearLayout portraitSSGContainer = (LinearLayout) findViewById(R.id.hv_ss_gcont_portrait);
        HV_GalleryView rowSupSem = (HV_GalleryView) findViewById(R.id.hvg_sup_sem);
        LinearLayout portraitSSGContainer2 = (LinearLayout) findViewById(R.id.hv_ss_mcont1);

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                publicidad1.setVisibility(View.GONE);
                portraitSSGContainer.setVisibility(View.VISIBLE);
                rowSupSem.setVisibility(View.VISIBLE);
                portraitSSGContainer2.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                publicidad1.setVisibility(View.VISIBLE);
                portraitSSGContainer.setVisibility(View.GONE);
                rowSupSem.setVisibility(View.GONE);
                portraitSSGContainer2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Display.getSize needs API level 13, hence the annotation. A display of 800x1280 returns
     * portrait, 1280x800 returns landscape, and equal sides return ORIENTATION_SQUARE.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private int getOrientationFromScreen() {
        Point size = new Point();
        Display display = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();

        display.getSize(size);

        if (size.x < size.y)
            return Configuration.ORIENTATION_PORTRAIT;
        if (size.x > size.y)
            return Configuration.ORIENTATION_LANDSCAPE;

        return Configuration.ORIENTATION_SQUARE;
    }

}
