/*
 * Loads one newspaper document off the main thread and reports the outcome to
 * DocumentLoaderCallbacks. doInBackground chooses by type: the current edition comes from the
 * DataProvider held by the EHI_main context, while a dated edition or supplement is queried by
 * date and parsed by EHJsonParser. onPostExecute runs on the main thread and sends a non-null
 * result to onSuccessLoad and a null one to onErrorLoad.
 */
package com.peldetix.app.loaders;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlano.utils.CompatibilityUtil;
import com.peldetix.app.EHI_main;
import com.peldetix.app.interfaces.DocumentLoaderCallbacks;
import com.peldetix.app.services.DataProvider;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHJsonParser;
import com.evnonor.utils.Log;

import java.util.HashMap;

public class NewspaperDocumentLoader extends AsyncTask<Void, Integer, EHDocument> {

    /**
     * Type codes for doInBackground; any other value, including the default 0, makes it return
     * null.
     */
    public static final int TYPE_PERIODICO_ACTUAL = 1;
    public static final int TYPE_PERIODICO = 2;
    public static final int TYPE_SUPLEMENTO = 3;
    private int type = 0;
    private String date;

    private Context context;
    private DocumentLoaderCallbacks callbacks;


    public NewspaperDocumentLoader(Context context, int type, String date, DocumentLoaderCallbacks callbacks){
        this.context = context;
        this.type = type;
        this.date = date;
        this.callbacks = callbacks;

    }

    @Override
    protected EHDocument doInBackground(Void... params) {
        EHDocument ehDocument = null;
        // The context must be an EHI_main, since the shared DataProvider and its display density
        // are taken from it.
        EHI_main mainContext = (EHI_main) context;
        DataProvider dataProvider = mainContext.dataProvider;
        float density = dataProvider.getDensity();
        // An empty date for the two dated types matches no branch, so the result stays null and is
        // reported as a load error.
        if(type == TYPE_PERIODICO_ACTUAL){
            ehDocument = dataProvider.initCurrentEditionNewspaper();
        }else if(type == TYPE_PERIODICO && !"".equals(date)){
            EHJsonParser jsonParser = getData(date, "EH");
            try {
                ehDocument = jsonParser.getEHDocument(density, CompatibilityUtil.isTablet(context));
                // If getEHDocument returns null, this call throws, and the catch below turns the
                // result into null instead of failing the task.
                ehDocument.setLoaded(true);
            } catch (Exception e) {
                Log.e("Error ed-ant document date=" + date+" :: "+e);
                ehDocument = null;
            }
        }else if(type == TYPE_SUPLEMENTO && !"".equals(date)){
            EHJsonParser jsonParser = getData(date, "LOOK");
            try {
                ehDocument = jsonParser.getEHDocument(density, CompatibilityUtil.isTablet(context));
                ehDocument.setLoaded(true);
            } catch (Exception e) {
                Log.e("Error getting suplemento document date="+date+" :: "+e);
                ehDocument = null;
            }
        }
        return ehDocument;
    }

    @Override
    protected void onPostExecute(EHDocument ehDocument) {
        super.onPostExecute(ehDocument);
        // Without callbacks the result is dropped.
        if (callbacks != null){
            if(ehDocument != null){
                callbacks.onSuccessLoad(ehDocument);
            }else{
                callbacks.onErrorLoad();
            }
        }
    }

    private EHJsonParser getData(String date, String type) {
        EHJsonParser jsonParser = new EHJsonParser();
        HashMap<String, String> postParameters = new HashMap<>();
        // The key joins date and type, e.g. "yyyy-MM-dd_LOOK" for a supplement.
        postParameters.put("fecha", date+"_"+type);
        jsonParser.getQuery(date, type, postParameters);
        return jsonParser;
    }
}
