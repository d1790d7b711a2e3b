/*
 * Holds the app's newspaper data (the current edition, recent past editions and supplements) and
 * loads it from a remote JSON query, a cached JSON file or editions saved on disk. initDP and
 * initCurrentEditionNewspaper first run verifyCurrentData, then either download today's edition
 * through EHJsonParser and cache its JSON, or rebuild it from that cache. Saved editions live in
 * folders named <date>_<type> under the private pdfs directory, each with a serialized document
 * and section logo PNGs, and are indexed in EHI_DB; getDatesStored reconciles that index with the
 * folders.
 */
package com.peldetix.app.services;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenlano.R;
import com.zenlano.utils.CompatibilityUtil;
import com.evnonor.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataProvider {

    /**
     * Private file holding the current edition's raw JSON.
     */
    public static final String FILE_INITDATA = "initData.dat";
    /**
     * Name of the serialized EHDocument inside each saved <date>_<type> folder.
     */
    public static final String FILE_DATE_DATA = "dateData.dat";
    public static final String FILE_VALIDDATA = "valid.dat";
    /**
     * Private root holding one <date>_<type> folder per saved document.
     */
    public  static final String DIR_MY_PDFS = "pdfs";
    public  static final String DIR_TEMP = "temp_pdfs";
    public  static final String DIR_DAILY = "daily_pdfs";
    public  static final String DIR_LOGOS = "logos_files";
    /**
     * Type codes joined to a date as "<date>_<type>" to form query keys and saved folder names.
     */
    private static final String TYPE_EDITION = "EH";
    private static final String TYPE_SUPPLEMENT = "LOOK";
    public static final String FIRST_DAY = "2013-04-23";//YYYY-MM-DD


    private Context context;
    private PeriodicoDocument periodico_actual;
    private List<PeriodicoDocument> periodicos_anteriores;
    private List<SuplementoDocument> suplementos;

    /**
     * Set once in the constructor from the device clock, so it stays fixed for this instance's
     * lifetime.
     */
    private String currDate = "";
    /**
     * Display density read at construction and passed to parsing and logo handling.
     */
    private float density;
    private VerificationUtils verificationUtils = null;

    /**
     * Reads display density and today's date once, in the yyyy-MM-dd format that
     * initPeriodicosAnteriores also uses.
     */
    public DataProvider(Context context){
        this.setContext(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        this.setDensity(dm.density);
        //format date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.setCurrDate(sdf.format(new Date()));

        this.setVerificationUtils(new VerificationUtils(context));
    }

    public Context getContext() {
        return context;
    }

    public PeriodicoDocument getPeriodicoActual() {
        return periodico_actual;
    }

    public void setPeriodicoActual(PeriodicoDocument periodicoActual) {
        this.periodico_actual = periodicoActual;
    }

    public List<PeriodicoDocument> getPeriodicosAnteriores() {
        return periodicos_anteriores;
    }

    public void setPeriodicosAnteriores(List<PeriodicoDocument> periodicosAnteriores) {
        this.periodicos_anteriores = periodicosAnteriores;
    }

    public List<SuplementoDocument> getSuplementos() {
        return suplementos;
    }

    public void setSuplementos(List<SuplementoDocument> suplementos) {
        this.suplementos = suplementos;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public VerificationUtils getVerificationUtils() {
        return verificationUtils;
    }

    public void setVerificationUtils(VerificationUtils verificationUtils) {
        this.verificationUtils = verificationUtils;
    }

    /**
     * Leaves all three getters returning null; initDP calls this when validateInternet fails.
     */
    public void nullifyData(){
        this.setPeriodicoActual(null);
        this.setPeriodicosAnteriores(null);
        this.setSuplementos(null);
    }

    public EHDocument loadLogosInDocument(EHDocument ehDocument){
        // A document with no sections is returned as is, skipping the tablet check.
        if(ehDocument.getNosections() == 0){
            return ehDocument;
        }
        return loadLogosInDocument(ehDocument, this.getDensity(), CompatibilityUtil.isTablet(this.getContext()));
    }

    /**
     * Re-applies each section's own logo bitmap through setLogoRec with density, tablet flag and
     * document type; no file or network access happens here.
     */
    private EHDocument loadLogosInDocument(EHDocument ehDocument, float density, boolean tablet){
        List<EHSection> ehSections = ehDocument.getSections();
        String documentType = ehDocument.getType();
        for(EHSection eSection : ehSections){
            Bitmap logo = eSection.getLogo();
            eSection.setLogoRec(logo, density, tablet, documentType);
        }
        return ehDocument;
    }

    public EHDocument loadLogosInDocumentFromStored(EHDocument ehDocument){
        if(ehDocument.getNosections() == 0){
            return ehDocument;
        }
        return loadLogosInDocumentFromStored(ehDocument, this.getDensity(), CompatibilityUtil.isTablet(this.getContext()));
    }

    /**
     * Reads each section's logo from pdfs/<date>_<type>/logos_files/<rawName>_logo.PNG, the same
     * layout getBitmapLogoFromStored reads.
     */
    private EHDocument loadLogosInDocumentFromStored(EHDocument ehDocument, float density, boolean tablet){
        String date = ehDocument.getDate();
        String type = ehDocument.getType();
        File pdfsDir = this.getContext().getDir(DIR_MY_PDFS, Context.MODE_PRIVATE);
        File fileDir = new File(pdfsDir, date+"_"+type);
        File logoDir = new File(fileDir, "logos_files");
        File logoFile = null;
        FileInputStream fis = null;
        // A missing logos folder counts as an empty one.
        if(!logoDir.isDirectory() || logoDir.listFiles().length == 0){
            return ehDocument;
        }
        String fname = "";
        for(EHSection ehSection : ehDocument.getSections()){
            fname = ehSection.getRawName()+"_logo.PNG";
            logoFile = new File(logoDir, fname);
            fis = null;
            Bitmap bitmap = null;
            try {
                // A missing file throws and is logged, and an undecodable one makes decodeStream
                // return null; either way the section ends up with a null logo.
                fis = new FileInputStream(logoFile);
                bitmap = BitmapFactory.decodeStream(fis);
            }catch(Exception e){
                Log.e("error getting bitmap :: " + e);
            }finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        Log.e("error closing fis :: "+e);
                    }
                }
            }
            // setLogo runs even with null, replacing any earlier logo; setLogoRec is called only
            // for a decoded bitmap.
            ehSection.setLogo(bitmap);
            if(bitmap != null){
                ehSection.setLogoRec(bitmap, density, tablet, type);
            }
        }
        return ehDocument;
    }

    /**
     * Downloads today's edition and returns the query's result code. Only code 1 touches
     * periodico_actual: a parsed edition is cached and set, while a parse failure sets null and
     * caches nothing. Other codes leave the current edition as it was.
     */
    private int onNewDataToStore(){
        EHJsonParser jsonParser = getData(getCurrDate(), TYPE_EDITION);
        int resultQueryCode = jsonParser.getResultQueryCode();
        if(resultQueryCode == 1){
            PeriodicoDocument periodico = null;
            try {
                periodico = (PeriodicoDocument) loadLogosInDocument((PeriodicoDocument) jsonParser.getEHDocument(DataProvider.this.getDensity(), CompatibilityUtil.isTablet(DataProvider.this.getContext())));
                periodico.setLoaded(true);
            } catch (Exception e) {
                Log.e("error initData :: " + e);
                periodico = null;
            }
            if(periodico != null){
                // The raw JSON is cached only after a successful parse, and initDataFromStored
                // later re-parses that same source.
                storeNewData(periodico);
            }
            setPeriodicoActual(periodico);
        }
        return resultQueryCode;
    }

    /**
     * Rebuilds today's edition from the cached JSON and returns 1 when it has sections, 3 when it
     * parsed with none, and 0 when the file is missing, unreadable or yields no document; on 0 the
     * current edition is cleared.
     */
    private int initDataFromStored(){
        int returnCode = 0;
        // Throwable is caught as well because getStringFileInputStream and getStoredData declare
        // it.
        try {
            // A null directory makes getStringFileInputStream use openFileInput, which reads the
            // private file storeNewData writes.
            JSONObject dataBackup = new JSONObject(getStringFileInputStream(null, FILE_INITDATA));
            PeriodicoDocument periodico = (PeriodicoDocument) getStoredData(getCurrDate(), TYPE_EDITION, dataBackup);
            if(periodico != null){
                if(periodico.getNosections() > 0){
                    returnCode = 1;
                    periodico = (PeriodicoDocument) loadLogosInDocument(periodico);
                    periodico.setLoaded(true);
                }else{
                    // An edition with no sections is still set as current, but without the logo
                    // pass or the loaded flag.
                    returnCode = 3;
                }
                setPeriodicoActual(periodico);
            }
        } catch (Exception e) {
            Log.e("error initDataFromStored Exception :: "+e);
        } catch (Throwable e){
            Log.e("error initDataFromStored Throwable :: "+e);
        }
        if(returnCode == 0){
            setPeriodicoActual(null);
        }
        return returnCode;
    }

    /**
     * Clears today's cached JSON and daily folder only when checkDate reports a change and
     * checkHour allows it; the temp folder is emptied on every call.
     */
    private void verifyCurrentData(){
        VerificationUtils verificationUtils = getVerificationUtils();
        int dateChanged = verificationUtils.checkDate();
        boolean hourIsValid = verificationUtils.checkHour();
        if(dateChanged != 0 && hourIsValid){
            removeCurrentDateData();
        }
        // emptyDir deletes the directory itself; a later getDir call recreates it empty.
        emptyDir(DIR_TEMP);
    }

    private void removeCurrentDateData(){
        File initDatafile = this.getContext().getFileStreamPath(FILE_INITDATA);
        if(initDatafile.exists()){
            initDatafile.delete();
        }
        emptyDir(DIR_DAILY);
    }

    /**
     * Returns the code of whichever path ran: the query code from onNewDataToStore, or 0, 1 or 3
     * from initDataFromStored.
     */
    public int initDP(){
        int resultCode = 0;
        VerificationUtils verificationUtils = getVerificationUtils();
        verifyCurrentData();
        //checking saved data
        if(!verificationUtils.checkStoredData()){//si no se tienen datos almacenados o no son validos
            //downloading and storing
            resultCode = onNewDataToStore();
        }else{
            //initializing with stored data
            resultCode = initDataFromStored();
        }
        // Runs after loading, so without internet even an edition rebuilt from the cache is
        // cleared along with both lists.
        if(!VerificationUtils.validateInternet(this.getContext())){
            nullifyData();
        }
        return resultCode;
    }

    /**
     * Same sequence as initDP but without the internet check or result code; the returned edition
     * may be null.
     */
    public PeriodicoDocument initCurrentEditionNewspaper(){
        VerificationUtils verificationUtils = getVerificationUtils();
        verifyCurrentData();
        //checking saved data
        if(!verificationUtils.checkStoredData()){//si no se tienen datos almacenados o no son validos
            //downloading and storing
            onNewDataToStore();
        }else{
            //initializing with stored data
            initDataFromStored();
        }
        return periodico_actual;
    }

    /**
     * Public entry to the same query getData runs, returning the parser once the query has been
     * made.
     */
    public EHJsonParser loadDate(String date, String type){
        return getData(date, type);
    }

    private EHJsonParser getData(String date, String type){
        EHJsonParser jsonParser = new EHJsonParser();
        HashMap<String, String> postParameters = new HashMap<String, String>();
        // The POST key "fecha" carries "<date>_<type>", e.g. "yyyy-MM-dd_EH" for an edition.
        postParameters.put("fecha", date+"_"+type);
        jsonParser.getQuery(date, type, postParameters);
        return jsonParser;
    }

    private void storeNewData(PeriodicoDocument periodico){
        //storing news data in application folder
        try {
            // MODE_PRIVATE replaces any previous cache; a failure here is only logged.
            FileOutputStream fos = this.getContext().openFileOutput(FILE_INITDATA, Context.MODE_PRIVATE);
            OutputStreamWriter outWriter = new OutputStreamWriter(fos);
            outWriter.write(periodico.getJsonSource());
            outWriter.close();
            fos.close();
        } catch (Exception e) {
            Log.e("Error guardando storeNewData:: "+e);
        }
    }

    /**
     * Writes each section logo as <rawName>_logo.PNG into a fresh private logos directory, falling
     * back to the no_page drawable for sections without a logo.
     */
    private void storeNewLogosData(PeriodicoDocument periodico){
        File logosDir = this.getContext().getDir("logos", Context.MODE_PRIVATE);
        // getDir normally creates the directory, so this branch runs and the old folder is deleted
        // with its files before mkdir recreates it empty.
        if(logosDir.exists()){
            deleteRecursive(logosDir);
        }
        logosDir.mkdir();
        //storing news logos in application folder
        FileOutputStream fos = null;
        File bmpFile = null;
        Bitmap bitmap = null;
        Resources res = getContext().getResources();
        for(EHSection section : periodico.getSections()){
            bitmap = section.getLogo();
            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(res, R.drawable.no_page);
            }
            try {
                bmpFile = new File(logosDir, section.getRawName()+"_logo.PNG");
                fos = new FileOutputStream(bmpFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                Log.e("error storeNewData :: "+e);
            }
        }
    }

    private EHDocument getStoredData(String date, String type, JSONObject dataBackup) throws Throwable {
        EHJsonParser jsonParser = new EHJsonParser();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Density is read again from the display here instead of from the density field.
        EHDocument ehDocument = jsonParser.getEHDocument(dataBackup, date, type, dm.density, CompatibilityUtil.isTablet(this.getContext()));
        if(ehDocument != null){
            return ehDocument;
        }
        return null;
    }

    /**
     * Creates ten documents from dates alone, one per day from yesterday back: i = 1 gives an
     * offset of -1 day, i = 10 gives -10.
     */
    public void initPeriodicosAnteriores(){
        List<PeriodicoDocument> ePapers = new ArrayList<PeriodicoDocument>();
        for(int i=1; i<=10; i++){
            String date = DateUtils.getDateFormatted(DateUtils.getDateFromNow(i * -1), "yyyy-MM-dd");
            PeriodicoDocument ePaper = new PeriodicoDocument(date);
            ePapers.add(ePaper);
        }
        setPeriodicosAnteriores(ePapers);
    }

    public void initSuplementos(){
        EHJsonParser jsonParser = new EHJsonParser();
        // Queried with an empty date and null parameters; the response is read as a list of dates
        // under LOOK.FECHAS.
        jsonParser.getQuery("", TYPE_SUPPLEMENT, null);
        int resultQueryCode = jsonParser.getResultQueryCode();
        if(resultQueryCode == 1){
            List<SuplementoDocument> suplementoDocuments = new ArrayList<SuplementoDocument>();
            JSONObject jData = jsonParser.getJObject();
            JSONArray jArray = null;
            try {
                jArray = jData.getJSONObject(TYPE_SUPPLEMENT).getJSONArray("FECHAS");
                int numDates = jArray.length();
                // Keeps at most the first ten dates: 14 entries yield 10, while 6 yield 6.
                if(numDates > 10){
                    numDates = 10;
                }else{
                    numDates = jArray.length();
                }
                JSONObject jObj = null;
                SuplementoDocument suplemento = null;
                String date = "";
                for(int i=0; i<numDates; i++){
                    suplemento = null;
                    try {
                        jObj = jArray.getJSONObject(i);
                        // An entry without fechaEdicion is logged and skipped without stopping the
                        // loop.
                        date = jObj.getString("fechaEdicion");
                        suplemento = new SuplementoDocument(date);
                    } catch (Exception e) {
                        Log.e("error initSuplementos :: " + e);
                        suplemento = null;
                    }
                    if(suplemento != null){
                        suplementoDocuments.add(suplemento);
                    }
                }
            } catch (Exception e) {
                Log.e("error initSuplementos :: " + e);
                // A missing LOOK object or FECHAS array discards the whole list, leaving
                // suplementos null.
                suplementoDocuments = null;
            }
            setSuplementos(suplementoDocuments);
        }else{
            // Any query code other than 1 also clears the list.
            setSuplementos(null);
        }
    }

    /**
     * Only builds the path <fname>.pdf; the file may not exist.
     */
    public File getPDFFile(File pdfsDir, String fname){
        File pdfFile = new File(pdfsDir, fname+".pdf");
        return pdfFile;
    }

    /**
     * An existing file is treated as already downloaded; a copy cut off midway is deleted, so it is
     * fetched again next time.
     */
    public boolean downloadPDFFile(File pdfsDir, String fname, String urlSource){
        File pdfFile = new File(pdfsDir, fname+".pdf");
        if(pdfFile.exists()){
            return true;
        }
        try {
            URL url = new URL(urlSource);
            URLConnection conection = url.openConnection();
            conection.connect();
            InputStream input = conection.getInputStream();
            if(input != null){
                FileOutputStream output = new FileOutputStream(pdfFile);
                byte data[] = new byte[1024];
                int count;
                try {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((count = input.read(data)) > 0) {
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    pdfFile.delete();
                    // Rethrown after deleting so the outer catch logs it and returns false;
                    // finally closes both streams first.
                    throw e;
                } finally {
                    output.close();
                    input.close();
                }
                return true;
            }else{
                return true;
            }
        } catch (Exception e) {
            Log.e("error downloadPDFFile :: "+e);
            return false;
        }
    }

    /**
     * Never returns null: a null from the database becomes an empty list, and the database is
     * closed before returning.
     */
    public List<String> getSectionsStoredFromDate(String type, String date){
        EHI_DB ehi_db = new EHI_DB(this.getContext());
        List<String> sections = ehi_db.getSectionsStoredFromDate(type, date);
        if(sections == null){
            sections = new ArrayList<String>();
        }
        ehi_db.close();
        return sections;
    }

    public String getIdDateFromStoredData(String type, String date){
        EHI_DB ehi_db = new EHI_DB(this.getContext());
        String dateId = ehi_db.getIdDateFromStoredData(type, date);
        ehi_db.close();
        return dateId;
    }

    /**
     * Lists saved documents of one type, each given its first section's logo as its own. Dates
     * whose files fail checkStored are removed from both EHI_DB and disk; dates whose document
     * cannot be read are skipped but stay in the database.
     */
    public List<EHDocument> getDatesStored(String type){
        List<EHDocument> dates = new ArrayList<EHDocument>();
        EHI_DB ehi_db = new EHI_DB(this.getContext());
        List<HashMap<String, String>> db_dates = ehi_db.getDatesStored(type);
        if(db_dates != null){
            VerificationUtils verificationUtils = getVerificationUtils();
            for(HashMap<String, String> dateMap : db_dates){
                String date = dateMap.get("date");
                if(!verificationUtils.checkStored(type, date)){
                    //la fecha no tenia archivos guardados y se remueve de la db
                    ehi_db.deleteDate(type, date);
                    removeDirStored(type, date);
                }else{
                    EHDocument storedDocument = getEHDocumentFromStored(type, date);
                    if(storedDocument == null){
                        continue;
                    }
                    // cargando logomarca de primer elemento
                    EHSection eSection = storedDocument.getSection(0);
                    // Falls back to the no_page drawable when the stored PNG is missing or
                    // undecodable.
                    Bitmap logoBitmap = getBitmapLogoFromStored(eSection.getRawName(), date, type);
                    if(logoBitmap == null){
                        Resources res = this.getContext().getResources();
                        logoBitmap = BitmapFactory.decodeResource(res, R.drawable.no_page);
                    }
                    storedDocument.setLogo(logoBitmap);
                    storedDocument.setLogoRec(logoBitmap, getDensity(), CompatibilityUtil.isTablet(getContext()));
                    if(storedDocument != null){
                        dates.add(storedDocument);
                    }
                }
            }
        }
        ehi_db.close();
        return dates;
    }

    /**
     * Returns null as soon as the pdfs directory, the <date>_<type> folder or its logos_files
     * folder is missing, or when the PNG cannot be read.
     */
    private Bitmap getBitmapLogoFromStored(String fname, String date, String type){
        File pdfsDir = this.getContext().getDir(DIR_MY_PDFS, Context.MODE_PRIVATE);
        if(!pdfsDir.exists()){
            return null;
        }
        File fileDir = new File(pdfsDir, date+"_"+type);
        if(!fileDir.exists()){
            return null;
        }
        File logoDir = new File(fileDir, "logos_files");
        if(!logoDir.exists()){
            return null;
        }
        File logoFile = null;
        FileInputStream fis = null;
        fname = fname+"_logo.PNG";
        logoFile = new File(logoDir, fname);
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(logoFile);
            bitmap = BitmapFactory.decodeStream(fis);
        }catch(Exception e){
            Log.e("error getting bitmap :: " + e);
            bitmap = null;
        }finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Log.e("error closing fis :: "+e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Reads a saved document from <date>_<type>/dateData.dat by Java deserialization and returns
     * null if the folder is missing or reading fails. With internet the logos the sections already
     * hold are reapplied; without it they are read from the saved PNGs.
     */
    public EHDocument getEHDocumentFromStored(String type, String date){
        EHDocument ehDocument = null;
        File pdfsDir = this.getContext().getDir(DataProvider.DIR_MY_PDFS, Context.MODE_PRIVATE);
        //checking directory by date
        File fileDir = new File(pdfsDir, date+"_"+type);
        boolean internetAvailable = VerificationUtils.validateInternet(this.getContext());
        if(fileDir.exists()){
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(new File(fileDir, FILE_DATE_DATA));
                ois = new ObjectInputStream(fis);
                // The cast requires the saved object to be an EHDocument; a mismatch throws and is
                // logged, leaving the result null.
                EHDocument storedDocument = (EHDocument) ois.readObject();
                //getting logos in document
                if(storedDocument != null && internetAvailable){
                    storedDocument = loadLogosInDocument(storedDocument);
                }else if(storedDocument != null){
                    storedDocument = loadLogosInDocumentFromStored(storedDocument);
                }
                ois.close();
                fis.close();
                ehDocument = storedDocument;
            } catch (Exception e) {
                Log.e("error getEHDocumentFromStored :: "+e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        Log.e("error closing fis :: "+e);
                    }
                }
            }
        }
        return ehDocument;
    }

    /**
     * Concatenates lines without their line breaks, which keeps JSON intact because newlines there
     * are only whitespace; a null directory reads from the app's private files.
     */
    private String getStringFileInputStream(File pdfsDir, String fname) throws Throwable {
        FileInputStream fis = null;
        if(pdfsDir == null){
            fis = this.getContext().openFileInput(fname);
        }else{
            fis = new FileInputStream(new File(pdfsDir, fname));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(fis));
        String inputLine;
        StringBuilder stringBuilder = new StringBuilder();
        while ((inputLine = in.readLine()) != null) {
            stringBuilder.append(inputLine);
        }
        in.close();
        fis.close();
        return stringBuilder.toString();
    }

    public void deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory.exists()){
            if (fileOrDirectory.isDirectory()) {
                // Children are deleted first because File.delete fails on a non-empty directory.
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    private void emptyDir(String dirName){
        File dir = this.getContext().getDir(dirName, Context.MODE_PRIVATE);
        deleteRecursive(dir);
    }

    public void emptyTempDir(){
        File dir = this.getContext().getDir(DataProvider.DIR_TEMP, Context.MODE_PRIVATE);
        deleteRecursive(dir);
        // deleteRecursive removes the directory itself, so it is recreated to leave an empty temp
        // folder in place.
        if(!dir.exists()){
            dir.mkdir();
        }
    }

    /**
     * Deletes one saved document's folder, the disk counterpart of the EHI_DB row that
     * getDatesStored removes.
     */
    private void removeDirStored(String type, String date){
        File pdfsDir = this.getContext().getDir(DIR_MY_PDFS, Context.MODE_PRIVATE);
        if(!pdfsDir.exists()){
            pdfsDir.mkdir();
        }
        File fileDir = new File(pdfsDir, date+"_"+type);
        if(fileDir.exists()){
            deleteRecursive(fileDir);
        }
    }
}
