/*
 * Builds a multi-choice dialog in which the user picks which sections of an edition to keep, then
 * hands that choice to StoreFileService. Callers construct it, call setData to attach the document
 * and preselect sections already stored, then call prepare to add the list items before showing
 * it. Ticking an item writes "1" or "0" into that section's stored flag, so the document itself
 * carries the selection. Ok serializes those flags with the edition's metadata into an Intent,
 * unless the store service is already running.
 */
package com.peldetix.app.views;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenlano.R;
import com.peldetix.app.StoreFileService;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDialogBuilder extends AlertDialog.Builder {
	
	private Context context;
	private EHDocument documentData;
	/**
	 * Preselection state for the dialog items, indexed like the document's sections; null means
	 * nothing is preselected.
	 */
	private boolean[] checked;
	private String iddate;
	
	public DownloadDialogBuilder(Context context) {
		super(context);
		this.context = context;
		this.iddate = "";
		this.checked = null;
		setTitle("Selecciona las categorias que deseas guardar");
		setCancelable(true);
		setNegativeButton("Cancelar", cancelOCL);
		setPositiveButton("Ok", storeOCL);
	}
	
	public EHDocument getDocumentData() {
		return documentData;
	}

	public void setDocumentData(EHDocument documentData) {
		this.documentData = documentData;
	}
	
	public void setData(EHDocument document, List<String> storeData, String iddate) {
		setDocumentData(document);
		
		// With a null list nothing is preselected and no stored flags change. Matching is by raw
		// name, and sections missing from the list keep whatever stored flag they already had.
		if (storeData!=null) {
			checked = new boolean[document.getNosections()];

			List<EHSection> sections = document.getSections();

			for (int k=0; k<sections.size(); k++) {
				EHSection section = sections.get(k);
				checked[k] = storeData.contains(section.getRawName());
				if (checked[k]) {
					section.setStored("1");
				}
			}			
		}
		
		this.iddate = iddate;
	}
	
	/**
	 * Needs setData first, because it reads the document set there. If building the names fails,
	 * the dialog gets no items.
	 */
	public void prepare() {
		EHDocument document = getDocumentData();
		List<EHSection> sections = document.getSections();
		String[] sectionsData = getSeccionesListForDialog(sections);		
		if (sectionsData!=null) {
			setMultiChoiceItems(sectionsData, checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// The index which matches the section's position in the document, because the
					// items were built from getSections in order.
					if (isChecked) {
						getDocumentData().getSection(which).setStored("1");
					} else {
						getDocumentData().getSection(which).setStored("0");
					}
				}
			});			
		}
	}
	
	private DialogInterface.OnClickListener cancelOCL = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
		}
	};
	
	private DialogInterface.OnClickListener storeOCL = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only one store run is allowed at a time: while StoreFileService runs, Ok shows a
			// wait message and sends nothing.
			if (!isDownloadServiceRunning()) {
				onStore();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				AlertDialog dialogM = builder.create();
				dialogM.setMessage("Actualmente se encuentra descargando un archivo. Espere a que termine su descarga por favor.");
				dialogM.show();
			}
		}
	};
	
	private String[] getSeccionesListForDialog(List<EHSection> sections){
		
		String[] data = null;
		
		try {	
			data = new String[sections.size()];
			
			for (int k=0; k<sections.size(); k++) {
				EHSection s = sections.get(k);
				data[k] = s.getName();
			}
			
		} catch (Exception e) {
			Log.e("Appinfo7", "Error getSeccionesListForDialog :: " + e);
			data = null;
		}
		
		return data;
	}	

	private void onStore() {
		EHDocument document = getDocumentData();
		
		// Entries are keyed by raw name, so when two sections share a raw name only the last one
		// is kept.
		JSONObject storedData = new JSONObject();
		List<EHSection> sections = document.getSections();
		for (EHSection section : sections) {
			JSONObject sd = new JSONObject();
			try {
				sd.put("orden", section.getOrder());
				sd.put("nombre" , section.getRawName());
				sd.put("stored", section.getStored());
				storedData.put(section.getRawName(), sd);
			} catch (JSONException e) {
				Log.e("DownloadDialogBuilder", "Error guardando seccion en JSON :: " + e);
			}
		}
		
		// status and num_ed are fixed at "1" and "0" for every request.
		Map<String, String> _data = new HashMap<String, String>();
		_data.put("id_date", iddate);
		_data.put("date", document.getDate());
		_data.put("date_formated", document.getFormattedDate());
		_data.put("status", "1");
		_data.put("num_ed", "0");
		_data.put("type", document.getType());
		_data.put("data_stored", storedData.toString());
		_data.put("json_data", document.getJsonSource());
		
		Intent store = new Intent(context.getApplicationContext(), StoreFileService.class);
		
		Bundle b = new Bundle();
		// HashMap is Serializable, so the cast holds; the document travels beside it as a
		// Parcelable.
		b.putSerializable("map_data", (Serializable)_data);
		b.putParcelable("document", document);
		store.putExtras(b);
		
		context.startService(store);
		
		Toast.makeText(context, R.string.ddb_storing_newspaper, Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Writes the whole document with Java serialization to dateData.dat in the given folder,
	 * replacing any earlier file; failures propagate to the caller.
	 */
	private void storeDateData(File pdf_date_dir, EHDocument document) throws Exception {
		File file_data = new File(pdf_date_dir, "dateData.dat");
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		
		fos = new FileOutputStream(file_data);
		out = new ObjectOutputStream(fos);
		out.writeObject(document);
		out.close();
		fos.close();			
	}
	
	private boolean isDownloadServiceRunning() {
		boolean isRunning = false;
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service, and matching uses the service's full
	    // class name.
	    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
	    for (ActivityManager.RunningServiceInfo service : services) {
	        if (StoreFileService.class.getName().equals(service.service.getClassName())) {
	        	isRunning = true;
	            break;
	        }
	    }
	    return isRunning;
	}	
}
