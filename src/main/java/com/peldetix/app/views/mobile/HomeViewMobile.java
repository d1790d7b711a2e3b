/*
 * Builds the mobile home screen with three galleries: sections of the current edition, earlier
 * editions, and supplements. Each set*View method reads its list from dataProvider. It then either
 * fills the gallery, or hides it and shows a placeholder image (no_page or no_connection). Either
 * way it hides the loading indicator. Item clicks all go through defaultHVGICL: section items open
 * directly in the sections viewer, and document items load on a background task. Download buttons
 * hand the document to requestEHDocumentDownload.
 */
package com.peldetix.app.views.mobile;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlano.R;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHSection;
import com.peldetix.app.services.PeriodicoDocument;
import com.peldetix.app.services.SuplementoDocument;
import com.peldetix.app.views.HV_GalleryItem;
import com.peldetix.app.views.HV_GalleryView;
import com.peldetix.app.views.HomeView;

import java.util.List;

public class HomeViewMobile extends HomeView{
	
	/*Click listener para descargar un documento electrónico*/
	private View.OnClickListener btnDownloadsOCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The download button must sit exactly two levels below its HV_GalleryItem, or this
			// cast fails at click time.
			HV_GalleryItem item = (HV_GalleryItem) v.getParent().getParent();
			EHDocument data = item.getDocumentData();
			getMainClass().requestEHDocumentDownload(data, true);
		}
	};
	/*listener para los elementos del hv_gallery menu*/
	private HV_GalleryView.OnHVGItemClickListener defaultHVGICL = new HV_GalleryView.OnHVGItemClickListener() {
		@Override
		public void onSectionClicked(Context context, final EHSection section) {
			// Switches to child 1, which is the sections view in MainViewMobile's order, and then
			// finds the section by raw name within the current edition.
			getMainClass().mainView.setDisplayedChild(1);
			EHDocument periodico = getMainClass().dataProvider.getPeriodicoActual();
			int sectionIndex = periodico.getSectionPos(section.getRawName());
			getMainClass().mainView.getSectionsView().loadDocumentInViewer(periodico, sectionIndex, false, false);
		}
		@Override
		public void onDocumentClicked(Context context, EHDocument data) {
			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// waiting in the default serial queue.
			new LoadDocumentInViewerWithLogos(context, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};
	public HomeViewMobile(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.home_view_mobile, null);
		// The layout is inflated with a null root, so its root layout attributes are dropped;
		// MATCH_PARENT is applied here instead.
		this.addView(v,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header button reads the current edition at click time, not at construction.
				EHDocument periodico = getMainClass().dataProvider.getPeriodicoActual();
				getMainClass().requestEHDocumentDownload(periodico, true);
			}
		};
		v.findViewById(R.id.btn_downloads_hvheader).setOnClickListener(ocl);
		setDateTV();
	}
	private void setPeriodicoActualNull(int tag) {
		HV_GalleryView gallery = (HV_GalleryView)findViewById(R.id.hvg_last_ed);
		ImageView img_nc = (ImageView)findViewById(R.id.nc_last_ed);
		View pb = findViewById(R.id.last_ed_loading);
		gallery.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
		img_nc.setVisibility(View.VISIBLE);
		// tag 3: no hay edición disponible
		if(tag==3)
			img_nc.setImageResource(R.drawable.no_page);
		else
			img_nc.setImageResource(R.drawable.no_connection);
		img_nc.setScaleType(ImageView.ScaleType.CENTER);
	}
	private void setPeriodicoActualNotNull(PeriodicoDocument periodico) {
		ImageView nc_img = (ImageView)findViewById(R.id.nc_last_ed);
		HV_GalleryView gallery = (HV_GalleryView)findViewById(R.id.hvg_last_ed);
		View pb = findViewById(R.id.last_ed_loading);
		pb.setVisibility(View.GONE);
		nc_img.setVisibility(View.GONE);
		gallery.setVisibility(View.VISIBLE);
		for(EHSection section : periodico.getSections()){
			HV_GalleryItem item = new HV_GalleryItem(getContext());
			// Section items carry no option buttons, only a logo and the click listener.
			item.removeBtnOpts();
			item.setSectionData(section);
			item.setType(HV_GalleryItem.TYPE_SECTION);
			item.setImageBitmap(section.getLogo());
			item.setOnHVGItemClickListener(defaultHVGICL);
			gallery.addItemToMenu(item);
		}
	}
	@Override
	public void setLastEdView(int tag) {
		PeriodicoDocument periodico = getMainClass().dataProvider.getPeriodicoActual();
		// An edition with zero sections is treated the same as no edition.
		if(periodico == null || periodico.getNosections() == 0)
			setPeriodicoActualNull(tag);
		else
			setPeriodicoActualNotNull(periodico);
	}
	private void setPeriodicosAnterioresNull() {
		HV_GalleryView gallery = (HV_GalleryView)findViewById(R.id.hvg_ed_ant);
		View pb = findViewById(R.id.ed_ant_loading);
		ImageView nc_img = (ImageView)findViewById(R.id.nc_ed_ant);
		
		pb.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
		nc_img.setVisibility(View.VISIBLE);
		// The image reflects connectivity at the moment this runs: online gives no_page, offline
		// gives no_connection.
		if(validateInternet())
			nc_img.setImageResource(R.drawable.no_page);
		else
			nc_img.setImageResource(R.drawable.no_connection);
		nc_img.setScaleType(ImageView.ScaleType.CENTER);
	}
	private void setPeriodicosAnterioresNotNull(List<PeriodicoDocument> periodicos) {
		HV_GalleryView gallery = (HV_GalleryView)findViewById(R.id.hvg_ed_ant);
		View pb = findViewById(R.id.ed_ant_loading);
		
		pb.setVisibility(View.GONE);
		gallery.setVisibility(View.VISIBLE);
		for(PeriodicoDocument periodico : periodicos){
			HV_GalleryItem item = new HV_GalleryItem(getContext());
			item.showBtnOpts();
			item.setBtnDownloadListener(btnDownloadsOCL);
			item.setDocumentData(periodico);
			item.setType(HV_GalleryItem.TYPE_DOCUMENT);
			// Options are hidden only when the edition is loaded and has no sections. A loaded
			// edition with 3 sections, or an unloaded one, keeps its download button.
			if((periodico.getNosections()== 0) && (periodico.getLoaded() == true)){
				item.hideBtnOpts();
			}
			item.setLabel(periodico.getFormattedDate());
			// Unloaded editions get no logo bitmap here, so the item keeps whatever default image
			// it has.
			if(periodico.getLoaded())
				item.setImageBitmap(periodico.getLogoRec());
			item.setOnHVGItemClickListener(defaultHVGICL);
			gallery.addItemToMenu(item);
		}
	}
	@Override
	public void setEdAntView() {
		List<PeriodicoDocument> periodicos = getMainClass().dataProvider.getPeriodicosAnteriores();
		// Being offline forces the placeholder even when the list has entries.
		if(periodicos == null || periodicos.size() == 0 || !validateInternet())
			setPeriodicosAnterioresNull();
		else
			setPeriodicosAnterioresNotNull(periodicos);
	}
	private void setSuplementosNull() {
		HV_GalleryView gallery = (HV_GalleryView)findViewById(R.id.hvg_sup_sem);
		View pb = findViewById(R.id.sup_sem_loading);
		ImageView nc_img = (ImageView)findViewById(R.id.nc_sup_sem);
		pb.setVisibility(View.GONE);
		gallery.setVisibility(View.GONE);
		nc_img.setVisibility(View.VISIBLE);
		if(validateInternet())
			nc_img.setImageResource(R.drawable.no_page);
		else
			nc_img.setImageResource(R.drawable.no_connection);
		nc_img.setScaleType(ImageView.ScaleType.CENTER);
	}
	private void setSuplementosNotNull(List<SuplementoDocument> suplementos) {
		HV_GalleryView gallery = (HV_GalleryView)findViewById(R.id.hvg_sup_sem);
		View pb = findViewById(R.id.sup_sem_loading);

		pb.setVisibility(View.GONE);
		gallery.setVisibility(View.VISIBLE);
		float density = getDensity();
		
		// Any density up to 1 gives 82x124, and anything above gives 164x228. For example, density
		// 1.5 yields 164x228.
		int container_width = (int) ((density <= 1)? 82 : 164);
		int container_height = (int) ((density <=1 )? 124 : 228);
		for(SuplementoDocument suplemento : suplementos){
			HV_GalleryItem item = new HV_GalleryItem(getContext());
			item.setImageContainerSize(container_width, container_height);
			item.showBtnOpts();
			item.setBtnDownloadListener(btnDownloadsOCL);
			// Same rule as for editions: a loaded supplement with zero sections gets no options.
			if((suplemento.getNosections()== 0) && (suplemento.getLoaded() == true)){
				item.hideBtnOpts();
			}
			item.setDocumentData(suplemento);
			item.setType(HV_GalleryItem.TYPE_DOCUMENT);
			item.setLabel(suplemento.getFormattedDate());
			if(suplemento.getLoaded())
				item.setImageBitmap(suplemento.getLogo());
			item.setOnHVGItemClickListener(defaultHVGICL);
			gallery.addItemToMenu(item);
		}			
	}
	@Override
	public void setSupSemView() {
		List<SuplementoDocument> suplementos = getMainClass().dataProvider.getSuplementos();
		if(suplementos == null || suplementos.size() == 0 || !validateInternet())
			setSuplementosNull();
		else
			setSuplementosNotNull(suplementos);
	}
	/**
	 * The mobile layout takes no action on orientation change or page selection.
	 */
	@Override
	public void orientationChanged(int orient) {
	}
	@Override
	public void setView(int page) {
	}

}
