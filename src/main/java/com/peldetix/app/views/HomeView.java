/*
 * The base class for the home screen. It keeps the activity, the screen density and the configured
 * orientation, and checks connectivity. Each time it is attached, it starts three loads: the
 * current newspaper, past editions and supplements. Each load ends in an abstract hook that a
 * subclass implements to refresh its part. LoadDocumentInViewerWithLogos fills a document's logos
 * in the background, then switches the main view to the sections viewer and opens the document at
 * page 0.
 */
package com.peldetix.app.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.R;
import com.peldetix.app.EHI_main;
import com.peldetix.app.interfaces.DocumentLoaderCallbacks;
import com.peldetix.app.loaders.NewspaperDocumentLoader;
import com.peldetix.app.services.DataProvider;
import com.peldetix.app.services.DateUtils;
import com.peldetix.app.services.EHDocument;

import java.util.List;

public abstract class HomeView extends LinearLayout {
	private EHI_main mainClass;
	private float density;
	private int configured_orientation;
  
	public HomeView(Context context) {
		super(context);
		// The context must be an EHI_main activity; the cast fails otherwise.
		mainClass = (EHI_main)context;
		// Relación de escala de la pantalla.
		DisplayMetrics dm = new DisplayMetrics();
		mainClass.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen scale factor, for example 2.0 when one dp is two pixels, exposed through
		// getDensity.
		density = dm.density;
	}
  
	public EHI_main getMainClass(){
		return mainClass;
	}
	
	public float getDensity(){
		return density;
	}
	
	public int getConfiguredOrientation(){
		return configured_orientation;
	}
	
	public void setConfiguredOrientation(int co){
		configured_orientation = co;
	}
	
	public boolean validateInternet(){
		ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// False when there is no active network at all or the active one is not connected.
		return ni != null && ni.isConnected();
	}
	
	public void setDateTV(){
		EHDocument ult_ed = getMainClass().dataProvider.getPeriodicoActual();
		// If there is no current edition, the date text is cleared.
		String release_date = (ult_ed == null) ? "" : DateUtils.getDateTVString(ult_ed.getDate());
		TextView dateTV = (TextView)findViewById(R.id.dateTV);
		// Layouts without a dateTV are skipped silently.
		if(dateTV != null){
			dateTV.setText(release_date);
		}
	}
	
	/**
	 * Carga los elementos iniciales de la vista HomeView de la aplicación.
	 * 
	 * */
	public void loadInitData(){
		// Loads the current newspaper with no date; success calls setLastEdView(1) and failure
		// calls setLastEdView(3).
		new NewspaperDocumentLoader(getContext(), NewspaperDocumentLoader.TYPE_PERIODICO_ACTUAL, null, new DocumentLoaderCallbacks(){
			@Override
			public void onSuccessLoad(EHDocument document){
				setLastEdView(1);
			}
			@Override
			public void onErrorLoad(){
				setLastEdView(3);
			}
		}).execute();
		// These tasks finish later on the UI thread, while setView(0) below runs right away,
		// before any result arrives.
		new PastEditionsLoader(getContext()).execute();
		new SuplementosLoader(getContext()).execute();
		// Vista por defecto.
		setView(0);
	}
  
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs every time the view is attached, so reattaching starts all three loads again.
		loadInitData();
	}
	
	public abstract void setView(int view_id);
  
	public abstract void orientationChanged(int new_orientation);

	public abstract void setLastEdView(int view_id);

	public abstract void setSupSemView();

	public abstract void setEdAntView();
	
	/**
	 * Fills the provider's past editions off the UI thread, then calls setEdAntView on the UI
	 * thread.
	 */
	private class PastEditionsLoader extends AsyncTask<Void, Integer, List> {
		private Context context;

		PastEditionsLoader(Context c) {
			this.context = c;
		}

		@Override
		protected List doInBackground(Void... params) {
			EHI_main mainAct = (EHI_main) context;
			DataProvider dp = mainAct.dataProvider;
			dp.initPeriodicosAnteriores();
			List lista = dp.getPeriodicosAnteriores();
			return lista;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			setEdAntView();
		}
	}
	
	/**
	 * Fills the provider's supplements off the UI thread, then calls setSupSemView on the UI
	 * thread.
	 */
	private class SuplementosLoader extends AsyncTask<Void, Integer, List> {
		private Context context;

		SuplementosLoader(Context c) {
			this.context = c;
		}

		@Override
		protected List doInBackground(Void... params) {
			EHI_main mainAct = (EHI_main) context;
			DataProvider dp = mainAct.dataProvider;
			dp.initSuplementos();
			List suplementos = dp.getSuplementos();
			return suplementos;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			setSupSemView();
		}
	}
  
	/**
	 * Carga un documento en un viewer con los logos incluidos.
	 * 
	 * */
	public class LoadDocumentInViewerWithLogos extends AsyncTask<Void, Integer, Integer> {
		private ProgressDialog prog;
		private Context context;
		private EHDocument document;
		
		public LoadDocumentInViewerWithLogos(Context context, EHDocument document){
			this.context = context;
			this.document = document;
		}
    
		@Override
		protected void onPreExecute() {
			if(prog == null || (prog != null && !prog.isShowing())){
				// The progress dialog is indeterminate and cannot be cancelled, so the user waits
				// until the logos are loaded.
				prog = ProgressDialog.show(getContext(), "Cargando Datos", "Cargando datos...", true, false);
			}
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			DataProvider dp = ((EHI_main)context).dataProvider;
			// Keeps the document returned by the provider, which is what gets opened in the
			// viewer.
			document = dp.loadLogosInDocument(document);
			return null;
		}
    
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(prog != null && prog.isShowing()){
				prog.dismiss();
			}
			final EHI_main mainAct = (EHI_main)context;
			// Child 1 of the main ViewAnimator is the sections viewer; the document opens at page
			// 0.
			mainAct.mainView.setDisplayedChild(1);
			mainAct.mainView.getSectionsView().loadDocumentInViewer(document, 0, false, false);
		}
   }
   
}
