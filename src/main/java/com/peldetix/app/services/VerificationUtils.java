/*
 * Collects checks the app makes before loading content: time of day, whether today's date is
 * already recorded in preferences, whether stored index data lists any sections, network
 * availability, PDF presence on disk and screen orientation. Instance methods use the Context
 * given to the constructor, and the static ones take a context or section as an argument.
 * checkDate writes to shared preferences as a side effect, so two calls on the same day return 1
 * and then 0.
 */
package com.peldetix.app.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evnonor.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerificationUtils {
	
	/**
	 * Hour of day, from 0 to 23 on the device clock, from which checkHour returns true; 4:59 gives
	 * false and 5:00 gives true.
	 */
	public static final int HORA_INICIAL = 5;
	
	private Context context;
	
	public VerificationUtils(Context context) {
		setContext(context);
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	//Verdadero a partir de las 5am
	public boolean checkHour() {
		boolean val = false;
		
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);		
		int hora_int = c.get(Calendar.HOUR_OF_DAY);
		
		if (hora_int>=HORA_INICIAL) {
			val = true;
		}

		return val;
	}

	//Devuelve 0 si la fecha guardada es la de hoy; si no, guarda la de hoy y devuelve 1
	public int checkDate() {
		int val = 0;
		// On first run the key is missing and reads as the sentinel "no_date", which counts as a
		// different day, so the first call returns 1.
		String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		SharedPreferences data_login = getContext().getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE);
		String stored_date = data_login.getString("stored_date", "no_date");
		SharedPreferences.Editor ed = data_login.edit();
		if (stored_date.equalsIgnoreCase("no_date")) {
			val = 1;
			ed.putString("stored_date", currentDate);
		} else {
			if (stored_date.equalsIgnoreCase(currentDate)) {
				val = 0;
			} else {
				val = 1;
				ed.putString("stored_date", currentDate);
			}
		}
		// The commit runs on every call, even when nothing was put.
		ed.commit();
		return val;
	}	
	
	public boolean checkStoredData() {
		boolean data_existent = false;
		Context c = getContext();
		if (c.getFileStreamPath("initData.dat").exists()) {
			// A parse error, a missing TOTAL array, an empty array or a missing totalSecciones key
			// is caught and logged, and the result stays false.
			try {
				JSONObject data_schedule;
				data_schedule = new JSONObject (getStringFileInputStream(null, "initData.dat"));
				JSONArray tot = data_schedule.getJSONArray("TOTAL");
				// Only a section count of zero means no data; any other value, negative ones
				// included, counts as stored.
				if (tot.getJSONObject(0).getInt("totalSecciones") == 0) {
					data_existent = false;					
				} else {
					data_existent = true;
				}
			} catch (Exception e) {
				Log.e("error checkStoredData :: " + e);
			} catch (Throwable e) {
				Log.e("error checkStoredData :: " + e);
			}				
		}
		
		return data_existent;
	}		
	
	/**
	 * A null folder reads from the app's private files area; otherwise the file is opened inside
	 * the given folder. Line breaks are dropped while joining, so the text comes back as one line,
	 * and errors propagate to the caller.
	 */
	private String getStringFileInputStream(File pdf_dir, String file_name) throws Throwable {
		String str = "";
		FileInputStream fis = null;
		if (pdf_dir==null) {
			fis = getContext().openFileInput(file_name);
		} else {
			fis = new FileInputStream(new File(pdf_dir, file_name));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(fis));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = in.readLine()) != null) {
			sb.append(line);
		}

		in.close();

		// Convert the buffer into a string.
		str = sb.toString();
		fis.close();

		return str;	
	}		
	
	public static boolean validateInternet(Context ctx) {
		boolean val = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, or one that is not yet connected, gives false.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			val = true;
		}
		return val;
	}	
	
	/**
	 * Checks that a file reference is set and that the file is on disk.
	 */
	public static boolean PDFFileExists(EHSection s) {
		return s.getPdfFile()!=null && s.getPdfFile().exists();
	}
	
	public boolean checkStored(String type, String idDate) {
		boolean partir = false;
		Context c = getContext();
		File pdf_dir = c.getDir("pdfs", Context.MODE_PRIVATE);
		if (!pdf_dir.exists()) {
			pdf_dir.mkdir();
		}

		// Each edition has its own folder named idDate_type, so a type of EH gives <idDate>_EH. It
		// counts as stored only when its valid.dat marker file exists.
		File date_dir = new File(pdf_dir, idDate+"_"+type);
		if (date_dir.exists()) {
			partir = (new File(date_dir, "valid.dat")).exists();
		}
		return partir;
	}
	
	@TargetApi(13)
	@SuppressWarnings("deprecation")
	public static int getOrientationFromScreen(Context ctx) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            
            wm.getDefaultDisplay().getMetrics(metrics);
            
            // Width and height come from the default display in pixels, so the result follows the
            // current rotation; equal sides give ORIENTATION_SQUARE.
            if (metrics.widthPixels < metrics.heightPixels) { //PORTRAIT
                return Configuration.ORIENTATION_PORTRAIT;
            } else if (metrics.widthPixels > metrics.heightPixels) {
                return Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return Configuration.ORIENTATION_SQUARE;
            }
        } catch (Exception ex) {
        	Log.e("error en getOrientationFromScreen :: " + ex);
        }
        //Error al leer la pantalla
        return 4;
    }	
}
