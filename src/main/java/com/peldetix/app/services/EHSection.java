package com.peldetix.app.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zenlano.utils.ConfigUtils;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One section of a printed edition. Logos and page bitmaps load lazily over the network and are
 * not parcelled.
 */
public class EHSection implements Parcelable, Serializable{

	private static final long serialVersionUID = 1L;
	public static final String BASE_URL_SHARE_NEWS = "http://print.newspaper.example/services/getCoordsPageHorizonte.php?";

	// Variables globales de clase
	private String name;
	private String raw_name;
	private int order;
	private String pdf_url;
	private List<String> pages_list;
	private String pagesBaseUrl;
	private Bitmap[] pages_bmps;
	private String share_news_url;
	private List<String> share_news;
	private int nopages;
	private String logo_url;
	private Bitmap logo;
	private Bitmap logo_rec;
	private File pdf_file;
	private String stored;

	
	// Constructores de la clase
	public EHSection(String raw_name, String type, String date){
		// getNameFromRawName needs at least one "_" in raw_name, or indexing [1] throws.
		this.setRawName(raw_name);
		this.setName(getNameFromRawName(raw_name));
		this.setPdfUrl(getSectionPDFUri(raw_name, type, date));
	}
	
	public EHSection(Parcel source){
		readFromParcel(source);
	}
	

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the raw_name
	 */
	public String getRawName() {
		return raw_name;
	}


	/**
	 * @param raw_name the raw_name to set
	 */
	public void setRawName(String raw_name) {
		this.raw_name = raw_name;
	}


	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}


	/**
	 * @param order the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}


	/**
	 * @return the pdf_url
	 */
	public String getPdfUrl() {
		return pdf_url;
	}


	/**
	 * @param pdf_url the pdf_url to set
	 */
	public void setPdfUrl(String pdf_url) {
		this.pdf_url = pdf_url;
	}


	/**
	 * @return the pages_list
	 */
	public List<String> getPagesList() {
		return pages_list;
	}


	/**
	 * @param pages_list the pages_list to set
	 */
	public void setPagesList(List<String> pages_list) {
		// An empty list is stored as null with nopages 0, so callers must null-check
		// getPagesList().
		if ((pages_list == null) || (pages_list.size() == 0)) {
			this.pages_list = null;
			this.setNopages(0);
		} else {
			this.pages_list = pages_list;
			this.setNopages(pages_list.size());
		}
	}
	
	/**
	 * @return the pagesBaseUrl
	 */
	public String getPagesBaseUrl() {
		return pagesBaseUrl;
	}
	
	/**
	 * @param pagesBaseUrl the pagesBaseUrl to set
	 */
	public void setPagesBaseUrl(String pagesBaseUrl) {
		this.pagesBaseUrl = pagesBaseUrl;
	}

	/*
	 * Tipo de documento de donde proviene la seccion
	 */
	public void setPagesBaseUrl(String type, String date, String raw_name) {
		Uri.Builder url = Uri.parse(ConfigUtils.SERVICES_BASE_URL)
				.buildUpon();
		String path = "/edicion_impresa/" + date + "_" + type + "/" + raw_name + "/" + "thumbnails" + "/" + "miniaturas" + "/";
		url.path(path);
		this.setPagesBaseUrl(url.build().toString());
	}


	/**
	 * @return the pages_bmps
	 */
	public Bitmap[] getPagesBmps() {
		return pages_bmps;
	}

	/**
	 * @param pages_bmps the pages_bmps to set
	 */
	public void setPagesBmps(Bitmap[] pages_bmps) {
		this.pages_bmps = pages_bmps;
	}

	/**
	 * @return the share_news_url
	 */
	public String getShareNewsUrl() {
		return share_news_url;
	}

	/**
	 * @param share_news_url the share_news_url to set
	 */
	public void setShareNewsUrl(String share_news_url) {
		this.share_news_url = share_news_url;
	}
	
	public void setShareNewsUrl(String raw_name, String date) {
		// The values are appended without URL encoding, so raw_name and date must already be
		// URL-safe.
		this.share_news_url = BASE_URL_SHARE_NEWS + "seccion=" + raw_name + "&fecha=" + date;
	}

	/**
	 * @return the share_news
	 */
	public List<String> getShareNews() {
		// The first call fetches over the network on the calling thread. share_news_url must be
		// non-null or this throws.
		if ((this.share_news == null) && (!this.share_news_url.equalsIgnoreCase(""))) {
			return this.setShareNews(this.share_news_url);
		}
		return share_news;
	}
	
	public List<String> setShareNews(List<String> share_news) {
		this.share_news = share_news;
		return share_news;
	}
	
	/**
	 * Stores null when the fetch fails, when "edicion" is the text "null", or when parsing fails.
	 * The next getShareNews then fetches again.
	 */
	public List<String> setShareNews(String share_news_url) {
		List<String> share_news = null;
		int valor;
		JSONObject jsonObject = null;
		JSONObject resultado = null;
		EHJsonParser json_parser = new EHJsonParser();
		valor = json_parser.execURLShareNews(share_news_url);
		if (valor == 1){
			try{
				jsonObject = json_parser.getJObject();
				resultado = jsonObject.getJSONObject("Resultado");
				if (!resultado.getString("edicion").equalsIgnoreCase("null")){
					JSONArray notas = resultado.getJSONArray("notas");
					share_news = new ArrayList<String>();
					for (int i = 0; i < notas.length(); i++){
						share_news.add(notas.getJSONObject(i).getString("tituloNoticia"));
					}
				}
			} catch (Exception err){
				Log.e("EHSection", "error setShareNews :: " + err);
			}
		}
		
		return setShareNews(share_news);
	}

	/**
	 * @return the logo
	 */
	public Bitmap getLogo() {
		// This performs a blocking download on first access. If the download fails, logo stays
		// null and a later call retries.
		if ((this.logo == null) && (this.logo_url != null) && (!this.logo_url.equalsIgnoreCase(""))) {
			return this.setLogo(this.logo_url);
		}
		return logo;
	}

	/**
	 * @param logo the logo to set
	 */
	public Bitmap setLogo(Bitmap logo) {
		this.logo = logo;
		return logo;
	}

	public Bitmap setLogo(String lurl){
		this.setLogoUrl(lurl);
		return setLogo(this.getBitmapFromURL(lurl));
	}
	/**
	 * @return the logo_rec
	 */
	public Bitmap getLogoRec() {
		return logo_rec;
	}

	/**
	 * @param logo_rec the logo_rec to set
	 */
	public void setLogoRec(Bitmap logo_rec){
		this.logo_rec = logo_rec;
	}
	
	/**
	 * The bitmap is cropped from the top to a height that depends on density and tablet. For
	 * example, density 2.0 on a tablet with a non-LOOK type crops to 200 px. type must be non-null.
	 */
	public void setLogoRec(Bitmap logo_rec, float screen_density, boolean isTablet, String type) {
		
		if (logo_rec != null){
			int h,w;
		    int cut_logo_heigth = (screen_density <= 1.0) ? 70 : 140;
		    if (isTablet && !type.equalsIgnoreCase("LOOK")) {
		    	cut_logo_heigth = (screen_density <= 1.0) ? 140 : 200;
		    }

		    //Obtenemos el tamaño del bitmap.
		    w = logo_rec.getWidth();
		    h = logo_rec.getHeight();

		    //Le corto el espacio que sobra.
		    if (h > cut_logo_heigth){
		        logo_rec = Bitmap.createBitmap(logo_rec, 0, 0, w, cut_logo_heigth);
		    }
		} else {
			logo_rec = null;
		}
		
		this.logo_rec = logo_rec;
	}

	/**
	 * @return the nopages
	 */
	public int getNopages() {
		return nopages;
	}


	/**
	 * @param nopages the nopages to set
	 */
	public void setNopages(int nopages) {
		this.nopages = nopages;
	}


	/**
	 * @return the logo_url
	 */
	public String getLogoUrl() {
		return logo_url;
	}


	/**
	 * @param logo_url the logo_url to set
	 */
	public void setLogoUrl(String logo_url) {
		this.logo_url = logo_url;
	}

	/**
	 * @return the pdf_file
	 */
	public File getPdfFile() {
		return pdf_file;
	}


	/**
	 * @param pdf_file the pdf_file to set
	 */
	public void setPdfFile(File pdf_file) {
		this.pdf_file = pdf_file;
	}

	
	/**
	 * @return the stored
	 */
	public String getStored() {
		return stored;
	}


	/**
	 * @param stored the stored to set
	 */
	public void setStored(String stored) {
		this.stored = stored;
	}
	

	//Destructores de clase
	public void cleanLogos(){
		try{
			this.logo = null;
			this.logo_rec = null;
			System.gc();
		} catch (Exception err){
			Log.e("EHSection", "Error en cleamBmps :: " + err);
		}
	}
	
	public void cleanPagesBmps(){
		this.pages_bmps = null;
		System.gc();
	}
	
	
	private String getSectionPDFUri(String raw_name, String type, String date){
		Uri.Builder url = Uri.parse(ConfigUtils.SERVICES_BASE_URL)
				.buildUpon();
		String path = "/edicion_impresa/" + date + "_" + type + "/" + raw_name + "/" + "android" + "/" + "android.pdf";
		url.path(path);
		return url.build().toString();
	}
	
    private Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
		try{
			URL url = new URL(src);
            InputStream input = (InputStream) url.getContent();
	        bitmap = BitmapFactory.decodeStream(input );
	        input.close();
    	} catch (Exception err){
    		Log.e("EHSection", "error en getBitmapFromURL -- " + err);
    	}
		return bitmap;
    }
	
	/**
	 * Drops the first "_" segment and joins the rest with spaces in upper case. For example,
	 * "01_deportes_locales" becomes "DEPORTES LOCALES", and "01_opinion" becomes "OPINION".
	 */
	private String getNameFromRawName(String raw_name){
		String name = "";
		String[] name_split = raw_name.split("_");
		if (name_split.length > 2){
			for (int i = 1; i < name_split.length; i++){
				name += name_split[i] + " ";
			}
			name = name.substring(0, name.length() - 1);
		} else {
			name = name_split[1];
		}
		return name.toUpperCase();
	}
	
	
	
	/* Implementación de la interfaz Parcelable */
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Field order must match readFromParcel exactly. Bitmaps, pdf_file and type are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(raw_name);
		dest.writeInt(order);
		dest.writeString(pdf_url);
		dest.writeStringList(pages_list);
		dest.writeString(pagesBaseUrl);
		dest.writeString(share_news_url);
		dest.writeStringList(share_news);
		dest.writeInt(nopages);
		dest.writeString(logo_url);
		dest.writeString(stored);
	}
	
	private void readFromParcel(Parcel src) {
        name = src.readString();
        raw_name = src.readString();
        order = src.readInt();
        pdf_url = src.readString();
        // A null list written to the parcel comes back as an empty list, not null. After a round
        // trip, getShareNews will not refetch.
        pages_list = new ArrayList<String>();
        src.readStringList(pages_list);
        pagesBaseUrl = src.readString();
        share_news_url = src.readString();
        share_news = new ArrayList<String>();
    	src.readStringList(share_news);
        nopages = src.readInt();
        logo_url = src.readString();
        stored = src.readString();
    }

	public static final Parcelable.Creator<EHSection> CREATOR =	new Parcelable.Creator<EHSection>() {
	
		@Override
		public EHSection createFromParcel(Parcel source) {
			return new EHSection(source);
		}
	
		@Override
		public EHSection[] newArray(int size) {
			return new EHSection[size];
		}
	};
	
    
}
