/*
 * Drives the offline downloads of EHI_main under Robolectric. Each storing test opens the chooser
 * on a download button, ticks sections and presses OK. The intent that starts StoreFileService is
 * then passed through a Parcel and run, and the test waits for the service's result notification
 * before checking the files under the app's "pdfs" folder and the rows of EHI_DB. Later tests read
 * the stored dates back through the downloads list, the database and VerificationUtils.
 */
package com.peldetix.app;

import static com.zenlano.TestEditions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.peldetix.app.services.DateUtils;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHSection;
import com.peldetix.app.services.EHI_DB;
import com.peldetix.app.services.PeriodicoDocument;
import com.peldetix.app.views.DownloadsListItem;
import com.zenlano.R;
import com.zenlano.TestEditions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** J8, J9: downloading sections for reading offline, and the downloads list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private EHI_main main;
    private final String today = TestEditions.day(0);

    @Before
    public void setUp() throws Exception {
        TestEditions.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PrintStartTest.PERMISSIONS);
        // startHome waits until the home rows are loaded, so each test starts with the download
        // buttons in place.
        main = HomeTest.startHome().get();
    }

    private File dateDir(String date, String type) {
        // Each stored edition has its own subfolder under the app's private "pdfs" folder, named
        // date, underscore and type, as in today + "_EH".
        return new File(main.getDir("pdfs", Context.MODE_PRIVATE), date + "_" + type);
    }

    /** From a download button: the chooser's "download", then the sections dialog with its ticks. */
    private AlertDialog openSectionsDialog(View downloadButton) {
        assertTrue(downloadButton.performClick());
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser has two items: index 0 leads to the sections dialog, and index 1 to the
        // downloads list, as used by openDownloadsList.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(0);
        // Picking item 0 shows a new dialog, so the latest dialog is now the sections dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<Boolean> ticks(AlertDialog sections) {
        List<Boolean> ticks = new ArrayList<>();
        ListView list = sections.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list);
            ticks.add(list.isItemChecked(i));
        }
        return ticks;
    }

    private static void tick(AlertDialog sections, int item) {
        ListView list = sections.getListView();
        // In the multi-choice list an item click toggles that row's tick; both the position and
        // the id are the index.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    /** OK on the sections dialog, then the service as Android runs it, with the intent crossing a Parcel. */
    private String store(AlertDialog sections) {
        sections.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that OK posts, including the toast and the service
        // start checked next.
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.ddb_storing_newspaper), ShadowToast.getTextOfLatestToast());
        return runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private String runService(Intent intent) {
        // Writing the intent to a Parcel and reading it back rebuilds the extras as a real service
        // start would, so a document that does not survive parcelling fails here.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The rebuilt extras hold the app's Parcelable classes, which need the app's class loader
        // to be read.
        delivered.setExtrasClassLoader(StoreFileService.class.getClassLoader());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing old notifications means the wait below can only match the notification from
        // this run.
        nm.cancelAll();
        Robolectric.buildService(StoreFileService.class, delivered).create().startCommand(0, 1);
        // The three texts that end a run are success, a bad date and an error; any other text
        // keeps the wait going.
        String[] ok = {main.getString(R.string.sfs_result_ok), main.getString(R.string.sfs_result_bad_date), main.getString(R.string.sfs_result_error)};
        String[] text = new String[1];
        // The lambda can't assign a local variable, so the last text read is kept in a one-element
        // array and returned.
        await(() -> {
            // The service posts its result as notification id 0.
            Notification n = shadowOf(nm).getNotification(0);
            text[0] = n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
            return text[0] != null && (text[0].equals(ok[0]) || text[0].equals(ok[1]) || text[0].equals(ok[2]));
        });
        return text[0];
    }

    @Test
    public void chosenSectionsAreStoredAndAStoredDateIsUpdated() throws Exception {
        View header = main.mainView.getHomeView().findViewById(R.id.btn_downloads_hvheader);
        AlertDialog sections = openSectionsDialog(header);
        // On a date that was never stored, neither of the two sections comes ticked.
        assertEquals(Collections.nCopies(2, false), ticks(sections));
        tick(sections, 0);
        assertEquals(main.getString(R.string.sfs_result_ok), store(sections));

        // Only the first section was ticked, so only its PDF is stored, while the logos of both
        // sections, valid.dat and dateData.dat are written for the date.
        File dir = dateDir(today, "EH");
        assertTrue(new File(dir, "01_portada.pdf").isFile());
        assertFalse(new File(dir, "02_deportes_locales.pdf").exists());
        assertTrue(new File(dir, "logos_files/01_portada_logo.PNG").isFile());
        assertTrue(new File(dir, "logos_files/02_deportes_locales_logo.PNG").isFile());
        assertTrue(new File(dir, "valid.dat").isFile());
        assertTrue(new File(dir, "dateData.dat").isFile());
        EHI_DB db = new EHI_DB(main);
        assertEquals(Collections.singletonList("01_portada"), db.getSectionsStoredFromDate("EH", today));

        // again: the stored section comes ticked; swapping the ticks swaps the files
        sections = openSectionsDialog(header);
        assertEquals(List.of(true, false), ticks(sections));
        tick(sections, 0);
        tick(sections, 1);
        assertEquals(main.getString(R.string.sfs_result_ok), store(sections));
        assertFalse(new File(dir, "01_portada.pdf").exists());
        assertTrue(new File(dir, "02_deportes_locales.pdf").isFile());
        assertEquals(Collections.singletonList("02_deportes_locales"), db.getSectionsStoredFromDate("EH", today));
        // The second store updates the date's row instead of adding one, so EH still has a single
        // stored date.
        assertEquals(1, db.getDatesStored("EH").size());
    }

    @Test
    public void aSectionCutOffMidwayIsFetchedAgainOnTheNextStore() throws Exception {
        View header = main.mainView.getHomeView().findViewById(R.id.btn_downloads_hvheader);
        AlertDialog sections = openSectionsDialog(header);
        tick(sections, 0);
        sections.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The document extra is read before the run, so its first section's PDF address can be
        // changed for this run alone.
        EHSection section = ((EHDocument) intent.getParcelableExtra("document")).getSection(0);
        String url = section.getPdfUrl();
        File served = new File(TestEditions.editionDir(today, "EH"), "01_portada/android/android.pdf");
        // For this run the first section points at TestEditions.brokenUrl, built from the served
        // file's bytes; the real address is put back afterwards for the next store.
        section.setPdfUrl(TestEditions.brokenUrl(Files.readAllBytes(served.toPath())));
        runService(intent);
        section.setPdfUrl(url);
        File pdf = new File(dateDir(today, "EH"), "01_portada.pdf");
        assertFalse(pdf.exists());

        assertEquals(main.getString(R.string.sfs_result_ok), store(openSectionsDialog(header)));
        // A length equal to the served file's shows that the next store fetched the section again
        // rather than keeping a partial copy.
        assertEquals(served.length(), pdf.length());
    }

    @Test
    public void downloadRequestsRefusedOrBlocked() {
        // A document built from a date alone is refused with the invalid-sections toast.
        main.createDialogForDownload(new PeriodicoDocument(today));
        assertEquals(main.getString(R.string.invalid_sections), ShadowToast.getTextOfLatestToast());

        AlertDialog sections = openSectionsDialog(main.mainView.getHomeView().findViewById(R.id.btn_downloads_hvheader));
        tick(sections, 0);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, StoreFileService.class);
        // Reporting StoreFileService as already running makes OK start no second service and show
        // a dialog whose message starts with the fixed text checked below.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        sections.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Actualmente se encuentra descargando"));

        // With no active network, choosing download in the chooser shows the no-internet toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.mainView.getHomeView().findViewById(R.id.btn_downloads_hvheader).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(main.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyDateEndsWithBadDate() {
        HashMap<String, String> data = new HashMap<>();
        // An empty date makes the service end with the bad-date result rather than success or
        // error.
        data.put("date", "");
        data.put("type", "EH");
        Intent intent = new Intent(main, StoreFileService.class).putExtra("map_data", data)
                .putExtra("document", (android.os.Parcelable) new PeriodicoDocument(""));
        assertEquals(main.getString(R.string.sfs_result_bad_date), runService(intent));
    }

    private ViewGroup downloadsList() {
        // The downloads view's list holds header text rows and DownloadsListItem rows.
        return main.mainView.getDownloadsView().findViewById(R.id.dvList);
    }

    private void openDownloadsList() {
        main.mainView.getHomeView().findViewById(R.id.btn_downloads_hvheader).performClick();
        // Item 1 of the chooser opens the downloads list, which is shown as child 2 of mainView.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> main.mainView.getDisplayedChild() == 2);
    }

    @Test
    @Config(qualifiers = "es-rMX")
    public void downloadsListShowsStoredDatesOpensThemOfflineAndRemovesThem() throws Exception {
        AlertDialog sections = openSectionsDialog(main.mainView.getHomeView().findViewById(R.id.btn_downloads_hvheader));
        tick(sections, 0);
        store(sections);
        // The first supplement tile is stored under type LOOK, on the date
        // TestEditions.LOOK_DAYS[0] that is used below.
        View supplement = HomeTest.tiles(main, R.id.hvg_sup_sem).get(0);
        sections = openSectionsDialog(supplement.findViewById(R.id.btn_download));
        tick(sections, 1);
        store(sections);
        String look = TestEditions.day(TestEditions.LOOK_DAYS[0]);
        // a date whose logos folder is gone is still listed
        assertTrue(com.evnonor.utils.AppUtils.deleteRecursiveDir(new File(dateDir(look, "LOOK"), "logos_files")));

        // With no network, the list has to come from the stored data alone.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openDownloadsList();
        ViewGroup list = downloadsList();
        // Child 0 of the downloads animator is the list itself.
        assertEquals(0, ((ViewAnimator) main.mainView.getDownloadsView().findViewById(R.id.dvVA)).getDisplayedChild());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView) {
                texts.add(((TextView) row).getText().toString());
            } else if (row instanceof DownloadsListItem) {
                texts.add(((TextView) row.findViewById(R.id.labelDLR)).getText().toString());
            }
        }
        // Each type has one header followed by its stored dates: EH with today, then LOOK with the
        // supplement's date.
        assertEquals(List.of(main.getString(R.string.dll_header_eh), DateUtils.getDateDownloadsFormat(today),
                main.getString(R.string.dll_header_look), DateUtils.getDateDownloadsFormat(look)), texts);
        TestEditions.screenshot(main, "downloads_list");

        // a row opens the chooser of its stored sections; the viewer reads the stored PDF offline
        DownloadsListItem todayRow = (DownloadsListItem) list.getChildAt(1);
        todayRow.findViewById(R.id.labelDLR).performClick();
        AlertDialog stored = ShadowAlertDialog.getLatestAlertDialog();
        // Only one section of today was stored, so the chooser offers just that one.
        assertEquals(1, stored.getListView().getAdapter().getCount());
        shadowOf(stored).clickOnItem(0);
        // Child 1 of mainView is the sections view; the first child of its PDF reader shows text
        // that starts with the stored file's name.
        await(() -> main.mainView.getDisplayedChild() == 1 && main.mainView.getSectionsView().getPDFReader().getChildCount() > 0
                && ((TextView) main.mainView.getSectionsView().getPDFReader().getChildAt(0)).getText().toString().startsWith("01_portada.pdf"));

        // remove asks, then deletes the date from the database and the disk
        main.mainView.setDisplayedChild(2);
        todayRow.findViewById(R.id.dli_remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getResources().getString(R.string.dv_delete_msg, DateUtils.getDateDownloadsFormat(today)),
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> main.getString(R.string.dv_delete_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dateDir(today, "EH").exists());
        assertFalse(new EHI_DB(main).dateExists("EH", today));
        // What remains is the LOOK header and its one date.
        assertEquals(2, downloadsList().getChildCount());

        // a date whose data file was cut short is left out, and stays stored
        Path data = new File(dateDir(look, "LOOK"), "dateData.dat").toPath();
        Files.write(data, Arrays.copyOf(Files.readAllBytes(data), (int) Files.size(data) / 2));
        main.mainView.setDisplayedChild(0);
        openDownloadsList();
        // Child 1 of the animator takes the place of the list once the only date is left out, yet
        // the LOOK row stays in the database.
        assertEquals(1, ((ViewAnimator) main.mainView.getDownloadsView().findViewById(R.id.dvVA)).getDisplayedChild());
        assertTrue(new EHI_DB(main).dateExists("LOOK", look));

        // a date whose folder lost its valid.dat is dropped
        assertTrue(new File(dateDir(look, "LOOK"), "valid.dat").delete());
        main.mainView.setDisplayedChild(0);
        openDownloadsList();
        assertEquals(1, ((ViewAnimator) main.mainView.getDownloadsView().findViewById(R.id.dvVA)).getDisplayedChild());
        // Unlike a short data file, a missing valid.dat also removes the date's database row.
        assertFalse(new EHI_DB(main).dateExists("LOOK", look));
    }

    @Test
    public void databaseAndStoredChecks() throws Exception {
        EHI_DB db = new EHI_DB(main);
        // storeDate returns 1 for each row added: the first row has section a stored, the second
        // has b, and the third, of the other type, has both.
        assertEquals(1, db.storeDate(row("", "2026-12-01", "EH", "1", "0")));
        assertEquals(1, db.storeDate(row("", "2026-11-20", "EH", "0", "1")));
        assertEquals(1, db.storeDate(row("", "2026-12-01", "LOOK", "1", "1")));
        // Only EH rows are listed, and the earlier date comes first even though it was stored
        // second.
        assertEquals(List.of("2026-11-20", "2026-12-01"), dates(db.getDatesStored("EH")));
        assertEquals(Collections.singletonList("a"), db.getSectionsStoredFromDate("EH", "2026-12-01"));
        // A date that was never stored gives null rather than an empty list.
        assertEquals(null, db.getSectionsStoredFromDate("EH", "2026-10-01"));

        String id = db.getIdDateFromStoredData("EH", "2026-12-01");
        // This update gives the row's id but type LOOK, and it leaves the EH row's sections
        // unchanged.
        db.updateDate(row(id, "2026-12-01", "LOOK", "0", "0"));
        assertEquals(Collections.singletonList("a"), db.getSectionsStoredFromDate("EH", "2026-12-01"));
        // With type EH the update takes effect, so only b is stored now.
        db.updateDate(row(id, "2026-12-01", "EH", "0", "1"));
        assertEquals(Collections.singletonList("b"), db.getSectionsStoredFromDate("EH", "2026-12-01"));

        // deleteDate returns the number of rows removed, 1 here, and the LOOK row of the same date
        // stays.
        assertEquals(1, db.deleteDate("EH", "2026-12-01"));
        assertFalse(db.dateExists("EH", "2026-12-01"));
        assertTrue(db.dateExists("LOOK", "2026-12-01"));
        // An empty date removes nothing and returns 0.
        assertEquals(0, db.deleteDate("EH", ""));

        com.peldetix.app.services.VerificationUtils checks = main.dataProvider.getVerificationUtils();
        // checkStoredData holds while the app's initData.dat file exists and fails once that file
        // is deleted below.
        assertTrue(checks.checkStoredData());
        File dir = dateDir("2026-12-01", "EH");
        assertTrue(dir.mkdirs());
        // A date's folder alone is not enough: checkStored needs its valid.dat, and only in the
        // folder of the type asked for.
        assertFalse(checks.checkStored("EH", "2026-12-01"));
        assertTrue(new File(dir, "valid.dat").createNewFile());
        assertTrue(checks.checkStored("EH", "2026-12-01"));
        assertFalse(checks.checkStored("LOOK", "2026-12-01"));
        assertTrue(main.deleteFile("initData.dat"));
        assertFalse(checks.checkStoredData());
    }

    /**
     * Builds a date row in the form EHI_DB takes: the id (empty for a new row), the date in both
     * date fields, and data_stored, a JSON object with sections a and b whose stored flag is "1"
     * or "0" from the arguments.
     */
    private static HashMap<String, Object> row(String id, String date, String type, String a, String b) throws Exception {
        JSONObject stored = new JSONObject()
                .put("a", new JSONObject().put("nombre", "a").put("stored", a))
                .put("b", new JSONObject().put("nombre", "b").put("stored", b));
        HashMap<String, Object> row = new HashMap<>();
        row.put("id_date", id);
        row.put("date", date);
        row.put("date_formated", date);
        row.put("status", "1");
        row.put("num_ed", "0");
        row.put("type", type);
        row.put("data_stored", stored.toString());
        return row;
    }

    private static List<String> dates(List<HashMap<String, String>> rows) {
        List<String> dates = new ArrayList<>();
        for (HashMap<String, String> r : rows) {
            dates.add(r.get("date"));
        }
        return dates;
    }
}
