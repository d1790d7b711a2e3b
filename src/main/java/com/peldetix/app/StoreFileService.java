/*
 * An IntentService that saves one document's sections to app-private storage, records the document
 * in EHI_DB and reports the outcome through notification id 0. onHandleIntent reads the "document"
 * parcelable and the "map_data" map and passes both to storeDate. storeDate creates
 * pdfs/<date>_<type>, serializes the document and, for each section, downloads or deletes its PDF.
 * On a first store it also saves a logo per section and writes a valid.dat marker, then inserts or
 * updates the database row. Every file or folder name built from date, type or section name goes
 * through resolveInside, which rejects names whose canonical path falls outside the base folder.
 */
package com.peldetix.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.zenlano.R;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHI_DB;
import com.peldetix.app.services.EHSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class StoreFileService extends IntentService {
    private static final String TAG = "StoreFileService";

    public StoreFileService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        Intent i = new Intent();
        // The progress notification opens an empty intent, so tapping it only clears it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);

        // Passing (0, 0, true) shows an indeterminate progress bar while the store runs.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setContentTitle("Descargando archivo(s)")
                        .setContentText("Descargando archivo(s), espere un momento por favor...")
                        .setProgress(0, 0, true)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent);

        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The result notification below reuses id 0, so it replaces this progress notification.
        mNotifyMgr.notify(0, notification);

        EHDocument docObj = workIntent.getParcelableExtra("document");

        int finishedCode = storeDate((HashMap)workIntent.getSerializableExtra("map_data"), docObj);

        // Any code other than 1 removes the date's database row, including codes passed through
        // from the database's own storeDate or updateDate. For code 3, storeDate has already
        // removed the folder too.
        if(finishedCode != 1) {
            EHI_DB database = new EHI_DB(getApplicationContext());
            database.deleteDate(docObj.getType(), docObj.getDate());
            database.close();
        }

        // -1 marks "no match", so codes 2 and 3, and any other value such as 0, all end in an
        // error text; only 1 maps to sfs_result_ok.
        int message_id = -1;
        switch(finishedCode) {
            case 1:
                message_id = R.string.sfs_result_ok;
                break;
            case 2:
                message_id = R.string.sfs_result_bad_date;
                break;
            case 3:
                message_id = R.string.sfs_result_error;
                break;
        }

        if(message_id == -1) {
            message_id = R.string.sfs_result_error;
        }
        mBuilder.setContentText(this.getResources().getString(message_id));
        // Passing (0, 0, false) removes the progress bar and leaves only the result text.
        mBuilder.setProgress(0, 0, false);

        notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotifyMgr.notify(0, notification);
    }

    public int storeDate(HashMap<String, Object> mapData, EHDocument dateData){

        // Both keys must be present in mapData, because toString on a missing entry throws here
        // before the catch below is entered.
        String date = mapData.get("date").toString();
        String type = mapData.get("type").toString();

        // An empty date returns 2 before any folder or file is touched.
        if(date == null || date.equalsIgnoreCase("")) {
            return 2; //bad date
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        EHI_DB database = null;
        int retCode;

        try {

            // getDir creates the private "pdfs" folder if needed. All per-date folders live inside
            // it, named date_type; for example, date "d1" and type "EH" give "d1_EH".
            File path = this.getDir("pdfs", MODE_PRIVATE);

            if(!path.exists()){
                path.mkdir();
            }

            // resolveInside throws IOException for a name that leaves the pdfs folder, and that
            // lands in the catch below as code 3.
            File newDirectory = resolveInside(path, (date + "_" + type));
            if(!newDirectory.exists()) {
                newDirectory.mkdir();
            }

            // The document is changed in place, so the serialized copy and the logo downloads both
            // use the rewritten logo URLs.
            EHDocument dateDataRef = this.refactLogos(dateData);

            // A failure to serialize the document is only logged, and the sections are still
            // stored.
            try{

                this.storeDateData(newDirectory, dateDataRef);
            }
            catch(Exception e){

                Log.e(TAG, "Error guardando dateData storeData :: " + e);
            }

            File logosDirectory = new File(newDirectory, "logos_files");
            if(!logosDirectory.exists()) {
                logosDirectory.mkdir();
            }

            database = new EHI_DB(getApplicationContext());

            // Whether the date is already in the database selects between two paths. An existing
            // date has its PDFs synced to the stored flags and its row updated. A new date gets
            // downloads, logos and valid.dat, and its row is inserted.
            boolean isStored = database.dateExists(type, date);

            for (EHSection section : dateDataRef.getSections()) {

                // A stored value of "1" marks a section as wanted. A non-numeric value makes
                // parseInt throw, which fails the whole store with code 3.
                boolean section_stored = Integer.parseInt(section.getStored()) == 1;
                String sectionName = section.getRawName();
                String sectionPDF = section.getPdfUrl();
                String sectionLogo = section.getLogoUrl();

                HashMap<String, Object> docData = new HashMap<>();
                docData.put("type", type);
                docData.put("date", date);
                docData.put("section_name", sectionName);
                docData.put("pdf_url", sectionPDF);

                HashMap<String, Object> logoData = new HashMap<>();
                logoData.put("logo_url", sectionLogo);
                logoData.put("logo_key", sectionName);
                logoData.put("logos_dir", logosDirectory);

                this.storeSection(isStored, section_stored, docData, logoData);
            }


            // The marker is written only on a first store, after every section has been processed.
            if (!isStored) {

                File valid_file = new File(newDirectory, "valid.dat");
                FileOutputStream valid_stream = new FileOutputStream(valid_file);

                OutputStreamWriter outWriter = new OutputStreamWriter(valid_stream);
                outWriter.write("1");

                outWriter.close();
                valid_stream.close();
            }

            if(isStored) {
                retCode = database.updateDate(mapData);
            }
            else {
                retCode = database.storeDate(mapData);
            }

            database.close();

        }
        catch(Exception e) {

            Log.e(TAG, "error storeDate :: " + e);
            if(database != null){
                database.close();
            }
            this.deleteDate(type, date);

            return 3; //generic error
        }

        return retCode;
    }

    private void storeDateData(File destiny, EHDocument dateData) throws Exception {

        // Uses Java serialization, so the document object graph must be Serializable. Any failure
        // propagates to storeDate, which logs it.
        File newFile = new File(destiny, "dateData.dat");
        FileOutputStream outputStream = new FileOutputStream(newFile);

        ObjectOutputStream dataStream = new ObjectOutputStream(outputStream);

        dataStream.writeObject(dateData);

        dataStream.close();
        outputStream.close();
    }

    /**
     * For a new date, a section's PDF is fetched only when it is wanted. For a stored date, a PDF
     * is fetched when wanted but missing and deleted when unwanted but present, and nothing is
     * done otherwise. PDF errors are only logged, so one bad section does not stop the rest. Logo
     * write errors do propagate to storeDate.
     */
    private void storeSection(boolean isStored, boolean section_stored, HashMap<String, Object> docData, HashMap<String, Object> logoData) throws Exception {

        String date = docData.get("date").toString();
        String type = docData.get("type").toString();
        String sectionName = docData.get("section_name").toString();
        String sectionPDF = docData.get("pdf_url").toString();

        try {
            if(!isStored && section_stored) {

                this.downloadPDF(type, date, sectionName, sectionPDF);
            }
            else if (isStored){
                boolean sectionExists = this.checkPDFSection(type, date, sectionName);

                if (section_stored && !sectionExists){
                    this.downloadPDF(type, date, sectionName, sectionPDF);
                }
                else if (!section_stored && sectionExists){
                    this.deletePDF(type, date, sectionName);
                }
            }
        }catch(Throwable exp){
            Log.e(TAG, "error store date on downloadPDF request :: " + exp);
        }

        if(!isStored) {
            String sectionLogo = logoData.get("logo_url").toString();
            File logoDir = (File)logoData.get("logos_dir");
            String logoName = logoData.get("logo_key").toString();

            Bitmap bitmapImage = getBitmapFromURL(sectionLogo);

            // When the logo cannot be fetched or decoded, the bundled ni_sup_1x drawable is saved
            // in its place, so every section of a new date gets a logo file.
            if(bitmapImage == null){
                bitmapImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.ni_sup_1x);
            }
            File outputLogo = resolveInside(logoDir, (logoName + "_logo.PNG"));
            FileOutputStream logoOutput = new FileOutputStream(outputLogo);
            // The file is named <section>_logo.PNG. PNG is lossless, so the quality value of 100
            // has no effect.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, logoOutput);
            logoOutput.close();
        }

    }

    /**
     * Writes the response to <date>_<type>/<name>.pdf, creating the folder if needed, in 1024-byte
     * chunks until read reports no more data.
     */
    public void downloadPDF(String type, String date, String name, String sectionPDF) throws Throwable {
        File path = this.getDir("pdfs", MODE_PRIVATE);
        File directory = resolveInside(path, (date + "_" + type));
        if(!directory.exists()) {
            directory.mkdir();
        }

        File testFile = resolveInside(directory, (name + ".pdf"));
        // An existing PDF is never downloaded again; a copy cut off midway is deleted, so the
        // next store fetches it again.
        if(!testFile.exists()){
            URL pdf_url = new URL(sectionPDF);
            URLConnection con = pdf_url.openConnection();
            con.connect();
            InputStream inStream = con.getInputStream();
            if(inStream != null) {
                FileOutputStream out = new FileOutputStream(testFile);
                byte buf[] = new byte[1024];
                int len;
                try {
                    while ((len = inStream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (Throwable t) {
                    testFile.delete();
                    throw t;
                } finally {
                    out.close();
                    inStream.close();
                }
            }
        }
    }

    /**
     * Removes one section's PDF if present, creating the date folder if it is missing.
     */
    public void deletePDF(String type, String date, String name) throws Throwable {
        File path = this.getDir("pdfs", MODE_PRIVATE);
        File directory = resolveInside(path, (date + "_" + type));
        if(!directory.exists()) {
            directory.mkdir();
        }

        File testFile = resolveInside(directory, (name + ".pdf"));
        if(testFile.exists()){
            this.deleteRecursive(testFile);
        }
    }

    /**
     * An invalid name returns false. For a wanted section, that then calls downloadPDF, whose own
     * resolveInside throws, and the error is logged in storeSection.
     */
    private boolean  checkPDFSection(String type, String date, String name){
        File path = this.getDir("pdfs", MODE_PRIVATE);
        try {
            File directory = resolveInside(path, (date + "_" + type));
            if(!directory.exists()) {
                directory.mkdir();
            }

            File testFile = resolveInside(directory, (name + ".pdf"));
            return testFile.exists();
        }
        catch(IOException exp){
            Log.e(TAG, "error checkPDFSection :: " + exp);
            return false;
        }
    }

    /**
     * The trailing separator makes the prefix check match whole folder names only. For example, a
     * sibling folder named pdfs2 does not pass as being inside pdfs, and a name containing "../"
     * that leaves the base throws.
     */
    private static File resolveInside(File base, String child) throws IOException {
        File file = new File(base, child);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + child);
        }
        return file;
    }

    /**
     * The database row is removed first, whatever happens next. The method returns 1 once the
     * folder is gone or was never there, and 0 if resolving the folder name fails.
     */
    public int deleteDate(String type, String date){

        int result = 0;
        EHI_DB database = new EHI_DB(getApplicationContext());
        database.deleteDate(type, date);
        database.close();

        try {
            File path = this.getDir("pdfs", MODE_PRIVATE);
            File newDirectory = resolveInside(path, (date + "_" + type));

            if (newDirectory.exists()) {
                this.deleteRecursive(newDirectory);
            }
            result = 1;

        }
        catch(Exception exp){
            Log.e(TAG, "error deleteDateFromDB :: " + exp);
        }
        return result;
    }

    /**
     * Returns null when the URL cannot be opened or read. decodeStream also yields null for data
     * it cannot decode, and the caller replaces that null with the bundled image.
     */
    public Bitmap getBitmapFromURL(String src) {

        Bitmap bitmapRef;
        try {

            InputStream inputS = (InputStream)new URL(src).getContent();
            bitmapRef = BitmapFactory.decodeStream(inputS);
            inputS.close();
        }
        catch(Exception exp)
        {
            bitmapRef = null;
            Log.e(TAG, "error en getScaledBitmapFromURL -- " + exp);
        }

        return bitmapRef;
    }

    /**
     * Children are deleted before their folder, because File.delete does not remove a folder that
     * still has contents.
     */
    public void deleteRecursive(File fileOrDic) {

        if (fileOrDic.exists()) {
            if (fileOrDic.isDirectory()) {
                for (File child : fileOrDic.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDic.delete();
        }
    }

    /**
     * Replaces every occurrence of "miniaturas" in each section's logo URL with "logos" and
     * returns the same object it received.
     */
    private EHDocument refactLogos(EHDocument sourceDate){

        for(EHSection section: sourceDate.getSections()){
            if(section.getLogoUrl().contains("miniaturas")) {
                section.setLogoUrl(section.getLogoUrl().replace("miniaturas", "logos"));
            }
        }

        return sourceDate;
    }
}
