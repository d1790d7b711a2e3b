/*
 * Fetches JSON from the print-edition web service and turns it into an EHDocument whose sections
 * carry page image lists and logo URLs. getQuery stores date, type and params, builds the request
 * URI with getUri, and execURLServicio downloads the body through getUrlContent, keeps the parsed
 * object in jObject and reduces it to a status code. getEHDocument later reads that shared
 * jObject, date and type, so these must be set first, either by the query or by the five-argument
 * overload. Status codes are 0 for an empty response or unknown type, 1 for success, 2 for a parse
 * failure and 3 when no edition is available.
 */
package com.peldetix.app.services;

import android.net.Uri;
import android.util.Log;

import com.zenlano.utils.ConfigUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are stateful: each call overwrites the shared fields, so one parser should serve one
 * query and document at a time.
 */
public class EHJsonParser {
	
	// Constantes globales de parser url json
	public static final String SCHEME = "http";
	public static final String AUTHORITY = "print.newspaper.example";
	/**
	 * Used for EH queries and for LOOK queries that carry params.
	 */
	public static final String PATH = "/services/CountImagesBySection.php";
	public static final String PATH_LOOK = "services/getLookDBInfo.php";
	
	// Variables propias de instancia
	private JSONObject jObject = null;
	private HashMap<String, String> query_params = null;
	private String type = null;
	private String date = null;
	private String url_servicio = "";
	/**
	 * Status of the last getQuery call, using the same codes that execURLServicio returns.
	 */
	private int result_query_code;
	
	public EHJsonParser(){}

	/**
	 * @return the jObject
	 */
	public JSONObject getJObject() {
		return jObject;
	}

	/**
	 * @param jObject the jObject to set
	 */
	public void setJObject(JSONObject jObject) {
		this.jObject = jObject;
	}

	/**
	 * @return the query_params
	 */
	public HashMap<String, String> getQueryParams() {
		return query_params;
	}

	/**
	 * @param query_params the query_params to set
	 */
	public void setQueryParams(HashMap<String, String> query_params) {
		this.query_params = query_params;
	}
	
	
	/**
	 * @return the url_servicio
	 */
	public String getUrlServicio() {
		return url_servicio;
	}

	/**
	 * @param url_servicio the url_servicio to set
	 */
	public void setUrlServicio(String url_servicio) {
		this.url_servicio = url_servicio;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * @return the result_query_code
	 */
	public int getResultQueryCode() {
		return result_query_code;
	}

	/**
	 * @param result_query_code the result_query_code to set
	 */
	public void setResultQueryCode(int result_query_code) {
		this.result_query_code = result_query_code;
	}

	
	/**
	 * Type and params are stored before the request because execURLServicio reads getType() and
	 * getQueryParams() to pick the JSON layout. The type match ignores case, and any type other
	 * than EH or LOOK returns 0 without a request.
	 */
	public int getQuery(String date, String impreso, HashMap<String, String> query_params){
		setDate(date);
		setType(impreso);
		setQueryParams(query_params);
		int result = 0;
		if ("EH".equalsIgnoreCase(impreso)){
			result = getEHQuery(query_params);
		} else if ("LOOK".equalsIgnoreCase(impreso)){
			result = getLookQuery(query_params);
		}
		setResultQueryCode(result);
		return result;
	}
	
	/*
	 * Obtener información del PeriodicoDocument Objet
	 */
	public int getEHQuery(HashMap<String, String> query_params){
		int result = 0;
		// Local variable that hides the field; the field is set later by execURLServicio.
		String url_servicio = "";
		try{
			url_servicio = getUri(PATH, query_params);
		} catch(Exception err){
			Log.e("EHJsonParser", "error getUri() :: " + err);
		}
		
		// An empty string means getUri threw, so no request is made and 0 is returned.
		if (!url_servicio.equalsIgnoreCase("")) {
			result = execURLServicio(url_servicio);
		}
		return result;
	}
	
	private int getLookQuery(HashMap<String, String> query_params){
		int result = 0;
		// LOOK without params goes to PATH_LOOK, whose response execURLServicio reads under a
		// "LOOK" object. With params it uses the same section-count service as EH.
		String path = (query_params == null) ? PATH_LOOK : PATH;
		String url_servicio = "";
		try{
			url_servicio = getUri(path, query_params);
		} catch(Exception err){
			Log.e("EHJsonParser", "error getUri() :: " + err);
		}
		
		if (!url_servicio.equalsIgnoreCase("")) {
			result = execURLServicio(url_servicio);
		}
		return result;
	}
	
	/**
	 * Any JSON or runtime error while building is logged and turned into a null result.
	 */
	public EHDocument getEHDocument(JSONObject JSONData, String date, String type, float screen_density, boolean isTablet){
		setDate(date);
		setType(type);
		setJObject(JSONData);
		EHDocument doc = null;
		try {
			doc = getEHDocument(screen_density, isTablet);
		} catch(Exception err){
			Log.e("EHJsonParser", "error getEHDocument :: " + err);
		}
		return doc;
	}
	
	/**
	 * Needs jObject to hold a "Secciones" object and a "Resultado" array. Each Secciones key maps
	 * to an object whose sectionNumber array holds an index into Resultado; for example,
	 * sectionNumber [2] makes that section take its pages from Resultado[2].Imagenes. Returns null
	 * for an unknown type, and throws if a key is missing.
	 */
	public EHDocument getEHDocument(float screen_density, boolean isTablet) throws JSONException {
		EHDocument doc = null;
		Object section;
		JSONArray imagenes;
		JSONObject imgs;
		String section_name, logo_url;
		EHSection ehSection;
		int section_number;
		String date = getDate();
		String type = getType();
		if ("EH".equalsIgnoreCase(type)) {
			doc = new PeriodicoDocument(date);
		} else if ("LOOK".equalsIgnoreCase(type)) {
			doc = new SuplementoDocument(date);
		} else {
			return doc;
		}
		
		JSONObject jObject = getJObject();
        doc.setJsonSource(jObject.toString());
        
        JSONObject secciones = jObject.getJSONObject("Secciones");
        JSONArray resultado = jObject.getJSONArray("Resultado");
                
        //Processing JSONObject
        for (Iterator<?> iter = secciones.keys(); iter.hasNext();) {
            section = iter.next();
            section_name = section.toString();
            // A section whose number cannot be read comes back as -1 and is skipped instead of
            // failing the whole document.
            section_number = getSectionNumber(section_name, secciones);
            if(section_number != -1){
            	ehSection = doc.addSection(section_name, section_number);
            	imgs = resultado.getJSONObject(section_number);
            	imagenes = imgs.getJSONArray("Imagenes");
            	ehSection.setPagesList(getImagenesList(imagenes));
            	// The section logo comes from the first page image, so an empty Imagenes array
            	// throws JSONException here.
            	logo_url = getLogoURL(imagenes.getString(0), screen_density, isTablet, date, type, section_name);
            	ehSection.setLogoUrl(logo_url);
            	ehSection.setShareNewsUrl(section_name, date);
            	// Every freshly parsed section starts as not stored.
            	ehSection.setStored("0");// 0 -> not stored; any -> stored 
            }
        }
        
        // The document-level logo is copied from the section that getSection(0) returns.
        EHSection section0 = doc.getSection(0);
        doc.setLogoUrl(section0.getLogoUrl());
        doc.setLogo(section0.getLogoUrl());
		doc.setLogoRec(doc.getLogo(), screen_density, isTablet);
		
		return doc;
	}
	
	/**
	 * Reads only the first element of sectionNumber; a missing entry or a non-integer value is
	 * logged and yields -1.
	 */
	private int getSectionNumber(String section_name, JSONObject secciones){
		int number = -1;
		JSONArray section_number;
		try{
			section_number = secciones.getJSONObject(section_name).getJSONArray("sectionNumber");
			number = section_number.getInt(0);
		} catch (Exception err){
			Log.e("EHJsonParser", "error getSectionNumber :: " + err);
		}
		return number;
	}
	
	/**
	 * Returns null if any element fails to read; setPagesList then treats the section as having
	 * zero pages.
	 */
	private List<String> getImagenesList(JSONArray imagenes){
		
		List<String> imagenes_list = new ArrayList<String>();
		try{
			for (int i = 0; i < imagenes.length(); i++){
				imagenes_list.add(imagenes.getString(i));
			}
		} catch (Exception err){
			Log.e("EHJsonParser", "error en getImagenesList :: " + err);
			imagenes_list = null;
		}
		return imagenes_list;
	}
	
	private String getLogoURL(String name, float screen_density, boolean isTablet, String date, String type, String folder_section){
		String logo_url = "";
		// An empty image name gives an empty logo URL.
		if (name.equalsIgnoreCase("")){
			return logo_url;
		}
		
		String logo_name = name;
		if (screen_density >= 1.5) {
			logo_name = name.substring(0,name.length() - 4) + "@2x.jpg";
		}
		String logo_folder = "logos";
		// Larger thumbnails are used only for the current day's EH edition on tablets. LOOK always
		// uses "logos".
		if (isTablet && DateUtils.isCurrDate(date) && !"LOOK".equalsIgnoreCase(type)) {
			logo_folder = "miniaturas";
		}
			
		Uri.Builder url = Uri.parse(ConfigUtils.SERVICES_BASE_URL)
				.buildUpon();
		// For example, section S of an EH edition on a phone gives
		// "/edicion_impresa/<date>_EH/S/thumbnails/logos/<name>". path() replaces any path already
		// in the base URL.
		String path = "/edicion_impresa/" + date + "_" + type + "/" + folder_section + "/" + "thumbnails" + "/" + logo_folder + "/" + logo_name;
		url.path(path);
				
		try{
			logo_url = url.build().toString();
		}catch (Exception err){
			Log.e("EHJsonParser", "error getLogoURL :: " + err);
		}
		return logo_url;
	}
	
	/**
	 * Returns an empty string on any request or read failure, which callers treat as no response.
	 * A new client is created per call and its connection manager is shut down in finally.
	 */
	private String getUrlContent(String url){
		HttpEntity entity = null;
		String result = "";
		HttpClient client = new DefaultHttpClient();
	    try{
	    	HttpGet request = new HttpGet(url);
	        entity = client.execute(request).getEntity();

	        result = _getResponseBody(entity);
	        // consumeContent runs again in finally; it is needed there so the entity is released
	        // when reading throws.
	        entity.consumeContent();
	        
	    } catch(Exception e){
	        Log.e("EHJsonParser", "error JSONParser :: " + e);
	    } finally {
	    	if (entity != null) {
	    		try {
	    			entity.consumeContent();
	    		} catch (Exception e) {
	    			Log.e("EHJsonParser", "getUrlContent error :: " + e);
	    		}
	    	}
	    	client.getConnectionManager().shutdown();
	    }
	    return result;
	}
	
	/**
	 * Returns 1 whenever the body parses as a JSON object, without checking its contents; 0 for an
	 * empty body and 2 for invalid JSON.
	 */
	public int execURLShareNews(String url){
		int result = 0;
        setUrlServicio(url);
        String strJSON = getUrlContent(url);

        if ((strJSON == null) || (strJSON.equalsIgnoreCase(""))){
        	return result;
        }else {
        	try{
        		JSONObject jObject = new JSONObject(strJSON);
        		setJObject(jObject);
        		result = 1;
        	}catch (Exception err) {
        		result = 2;
        		Log.e("EHJsonParser", "error JSONParser :: " + err);
        	}
        }
        return result;
	}
	
	public int execURLServicio(String url){
		int total = 0;
        setUrlServicio(url);
        String strJSON = getUrlContent(url);

        if ((strJSON == null) || (strJSON.equalsIgnoreCase(""))){
        	return total;
        }else {
        	try{
        		JSONObject jObject = new JSONObject(strJSON);
            	setJObject(jObject);
            	
            	JSONArray totales = null;
            	// A null type throws a NullPointerException here, which is caught and reported as
            	// 2.
            	if (this.getType().equalsIgnoreCase("LOOK") && (this.getQueryParams() == null)){
            		totales = jObject.getJSONObject("LOOK").getJSONArray("TOTAL");
            		total = totales.getJSONObject(0).getInt("total");
            	} else {
            		totales = jObject.getJSONArray("TOTAL");
            		total = totales.getJSONObject(0).getInt("totalSecciones");
            	}
            	
            	// 3 -> sin edicion disponible; 1 -> proceso correcto
            	if (total == 0) {
            		total = 3;
            	} else {
            		total = 1;
            	}
        	}catch (Exception err) {
        		total = 2;
        		Log.e("EHJsonParser", "error JSONParser :: " + err);
        	}
        }
		return total;
	}
	
	/**
	 * Same value as getUrlServicio: the last URL passed to an exec method.
	 */
	public String getUrlQuery(){
		return this.url_servicio;
	}
	
	/**
	 * Obtener la respuesta de un consumo de un HttpEntity
	 */
	private String _getResponseBody(final HttpEntity entity) throws IllegalStateException, IOException {

	    // getUrlContent catches this, so a response without an entity yields an empty string.
	    if (entity == null) {
	        throw new IllegalArgumentException("HTTP entity may not be null");
	    }

	    InputStream instream = entity.getContent();
	    if (instream == null) {
	        return "";
	    }

	    // A content length of -1 (unknown) passes this check, and the body is then read until end
	    // of stream.
	    if (entity.getContentLength() > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
	    }

	    // The body is always decoded as UTF-8, whatever charset the response declares.
	    Reader reader = new InputStreamReader(instream, "UTF-8");
	    StringBuilder buffer = new StringBuilder();

	    try {
	        char[] tmp = new char[1024];
	        int l;
	        while ((l = reader.read(tmp)) != -1) {
	            buffer.append(tmp, 0, l);
	        }
	    } finally {
	        reader.close();
	        instream.close();
	    }

	    return buffer.toString();
	}

	/**
	 * Obtener URI con las condiciones de busqueda para un query interno a la API
	 */
	private String getUri(String customPath, HashMap<String, String> params) throws Exception {
		
		Uri.Builder url = new Uri.Builder();
		url.scheme(EHJsonParser.SCHEME);
		url.authority(EHJsonParser.AUTHORITY);
		url.path(customPath);
		
		// Asociar parametros a la URI
		if (params != null) {

		      // Parameters are appended in HashMap iteration order, which is unspecified, so the
		      // parameter order in the URL can vary; appendQueryParameter encodes keys and values.
		      Set<String> keys = params.keySet();
		      for (Iterator<String> it = keys.iterator(); it.hasNext();) {
		          String k = it.next();
		          url.appendQueryParameter(k, params.get(k));
		      }
		}
		
		String uri = url.build().toString();
		
		return (uri != null) ? uri : "";
	}

		
	
}
