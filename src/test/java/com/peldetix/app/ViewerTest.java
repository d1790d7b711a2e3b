/*
 * Opens sections of the print edition in EHI_main's viewer and exercises its buttons, dialogs,
 * calendar and back key. setUp resets the test editions, grants the print permissions and
 * initialises analytics. It then builds the activity through HomeTest.startHome and keeps the
 * controller for configuration changes. open taps a home tile and waits on page, which reads the
 * reader's first child as text such as a file name and page counter. The main view's displayed
 * child shows where the user is: 0 home, 1 viewer, 2 downloads list.
 */
package com.peldetix.app;

import static com.zenlano.TestEditions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.peldetix.app.pdfviews.PDFReader;
import com.peldetix.app.services.EHSection;
import com.peldetix.app.views.MainView;
import com.peldetix.app.views.SectionsView;
import com.zenlano.R;
import com.zenlano.TestEditions;
import com.zenlano.utils.AnalyticsServiceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J5, J6, J7, J10: the section viewer opened from the home, its tools, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Kept so a test can push a configuration change through the running activity, as the rotation
     * in viewerTools does.
     */
    private ActivityController<EHI_main> controller;
    private EHI_main main;

    @Before
    public void setUp() throws Exception {
        TestEditions.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PrintStartTest.PERMISSIONS);
        // Initialised before the home is built; todaysTileOpensItsSectionPdf later reads the
        // tracker's log for the hit a tile tap produces.
        AnalyticsServiceUtils.Companion.init(RuntimeEnvironment.getApplication());
        controller = HomeTest.startHome();
        main = controller.get();
    }

    private SectionsView viewer() {
        return main.mainView.getSectionsView();
    }

    /**
     * Returns null while the reader is still empty, so await conditions can test page() != null
     * before reading its text.
     */
    private TextView page() {
        PDFReader reader = viewer().getPDFReader();
        return reader.getChildCount() == 0 ? null : (TextView) reader.getChildAt(0);
    }

    /** Taps a tile's image and waits for the viewer to show the PDF of the named section. */
    private void open(int galleryId, int tile, String section) {
        // hvgi_icon is the tile's image, the view whose click opens the section.
        HomeTest.tiles(main, galleryId).get(tile).findViewById(R.id.hvgi_icon).performClick();
        // The condition short-circuits in order: the viewer child is shown, the reader has a page,
        // and that page names the requested section's PDF.
        await(() -> main.mainView.getDisplayedChild() == 1 && page() != null && page().getText().toString().startsWith(section + ".pdf"));
    }

    private static void click(View v) {
        // performClick returns false when no click listener is set, so this also checks that the
        // control is wired.
        assertTrue(v.performClick());
    }

    @Test
    public void todaysTileOpensItsSectionPdf() throws Exception {
        open(R.id.hvg_last_ed, 0, "01_portada");
        // The page text is the file name, a newline, then the current page over the page count,
        // here page 1 of 2.
        assertEquals("01_portada.pdf\n1 / 2", page().getText().toString());
        // Today's edition is stored under the private daily_pdfs directory. The past-day test
        // checks temp_pdfs instead.
        assertTrue(new File(main.getDir("daily_pdfs", Context.MODE_PRIVATE), "01_portada.pdf").isFile());
        // Share is visible for the front page but hidden for the second section below, so its
        // visibility follows the section that is open.
        assertEquals(View.VISIBLE, viewer().findViewById(R.id.btn_social_share).getVisibility());
        // The tracker logs each hit; this one's label carries the opened section's raw name.
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).stream().anyMatch(l -> l.msg.contains("label=01_portada")));

        click(viewer().findViewById(R.id.btn_home2));
        open(R.id.hvg_last_ed, 1, "02_deportes_locales");
        assertEquals(View.GONE, viewer().findViewById(R.id.btn_social_share).getVisibility());

        // a stored file that is no PDF is refused, and removed
        File bad = new File(main.getDir("daily_pdfs", Context.MODE_PRIVATE), "01_portada.pdf");
        // The stored front page is overwritten with non-PDF bytes. The next tap must refuse it
        // with error_storing_doc1 and delete the file.
        Files.write(bad.toPath(), "no pdf".getBytes());
        click(viewer().findViewById(R.id.btn_home2));
        HomeTest.tiles(main, R.id.hvg_last_ed).get(0).findViewById(R.id.hvgi_icon).performClick();
        await(() -> main.getString(R.string.error_storing_doc1).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!bad.exists());

        // a copy cut off midway is not kept, and the next tap downloads the section again
        File served = new File(TestEditions.editionDir(TestEditions.day(0), "EH"), "01_portada/android/android.pdf");
        EHSection section = viewer().getLoadedDocument().getSection(0);
        String url = section.getPdfUrl();
        // The URL is swapped for one from TestEditions.brokenUrl, built from the served PDF's
        // bytes. The real URL is kept in url and restored before the final tap.
        section.setPdfUrl(TestEditions.brokenUrl(Files.readAllBytes(served.toPath())));
        click(viewer().findViewById(R.id.btn_home2));
        HomeTest.tiles(main, R.id.hvg_last_ed).get(0).findViewById(R.id.hvgi_icon).performClick();
        await(() -> main.getString(R.string.error_storing_doc2).equals(ShadowToast.getTextOfLatestToast()));
        // bad points at the front page's stored path, so this checks the cut-off copy was not left
        // there.
        assertTrue(!bad.exists());
        section.setPdfUrl(url);
        click(viewer().findViewById(R.id.btn_home2));
        // With the real URL back, the front page opens again, so neither the refused file nor the
        // cut-off one blocks a later download.
        open(R.id.hvg_last_ed, 0, "01_portada");
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    public void tabletTileOpensItsSectionPdf() {
        open(R.id.hvg_last_ed, 1, "02_deportes_locales");
    }

    @Test
    public void pastDayAndSupplementTilesOpenTheirEditionAtTheFirstSection() {
        open(R.id.hvg_ed_ant, 0, "01_portada");
        // TestEditions.day turns the first PAST_DAYS entry into the date string the loaded
        // document must report.
        assertEquals(TestEditions.day(TestEditions.PAST_DAYS[0]), viewer().getLoadedDocument().getDate());
        // A past day's edition is stored under temp_pdfs, not daily_pdfs.
        assertTrue(new File(main.getDir("temp_pdfs", Context.MODE_PRIVATE), "01_portada.pdf").isFile());

        click(viewer().findViewById(R.id.btn_home2));
        open(R.id.hvg_sup_sem, 0, "01_portada");
        // A supplement tile loads a document of type LOOK, dated from the first LOOK_DAYS entry.
        assertEquals("LOOK", viewer().getLoadedDocument().getType());
        assertEquals(TestEditions.day(TestEditions.LOOK_DAYS[0]), viewer().getLoadedDocument().getDate());
    }

    @Test
    public void viewerTools() {
        click(viewer().findViewById(R.id.btn_pager));
        // Before any section is loaded, both pager and share only show the not-available toast.
        assertEquals(main.getString(R.string.sv_section_not_available), ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees the toast from share, not the one left over from the
        // pager.
        ShadowToast.reset();
        click(viewer().findViewById(R.id.btn_social_share));
        assertEquals(main.getString(R.string.sv_section_not_available), ShadowToast.getTextOfLatestToast());

        open(R.id.hvg_last_ed, 0, "01_portada");

        // sections: the menu toggles, and a pick loads that section
        View menu = viewer().findViewById(R.id.sections_menu);
        // The sections button toggles the menu: open, closed, open again, and then a pick also
        // closes it.
        click(viewer().findViewById(R.id.btn_sections));
        assertTrue(menu.isShown());
        click(viewer().findViewById(R.id.btn_sections));
        assertTrue(!menu.isShown());
        click(viewer().findViewById(R.id.btn_sections));
        // Child index 2 of the menu maps to 02_deportes_locales here, as the wait below confirms.
        click(((ViewGroup) menu).getChildAt(2).findViewById(R.id.smi_root));
        assertTrue(!menu.isShown());
        await(() -> page() != null && page().getText().toString().startsWith("02_deportes_locales.pdf"));

        // pages: the thumbnails dialog moves the reader to the tapped page
        click(viewer().findViewById(R.id.btn_pager));
        // The pages dialog appears asynchronously, so this waits until the latest dialog is the
        // one holding the gallery.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pager_gallery) != null);
        Dialog pages = ShadowDialog.getLatestDialog();
        ViewGroup thumbnails = pages.findViewById(R.id.pager_gallery).findViewById(R.id.sectionsMenuContainer);
        // There is one thumbnail per page, and this section has two.
        assertEquals(2, thumbnails.getChildCount());
        assertEquals("Página 1", ((TextView) thumbnails.getChildAt(0).findViewById(R.id.pgi_num_page)).getText().toString());
        // The tap goes to the thumbnail's first child, which is the view expected to accept the
        // click.
        click(((ViewGroup) thumbnails.getChildAt(1)).getChildAt(0));
        // The pager position is zero-based while the page text counts from one, so position 1
        // shows 2 / 2.
        assertEquals(1, viewer().getPDFReader().getPagerPos());
        assertEquals("02_deportes_locales.pdf\n2 / 2", page().getText().toString());
        assertTrue(!pages.isShowing());

        // share: the section's note titles, then the chosen network or the system's chooser
        click(viewer().findViewById(R.id.btn_home2));
        open(R.id.hvg_last_ed, 0, "01_portada");
        click(viewer().findViewById(R.id.btn_social_share));
        Dialog notes = ShadowDialog.getLatestDialog();
        ListView titles = notes.findViewById(R.id.yes_notes_list);
        // sv_share_number is formatted with 2, the number of note titles the front page offers.
        assertEquals(main.getResources().getString(R.string.sv_share_number, 2),
                ((TextView) notes.findViewById(R.id.yes_notes_title)).getText().toString());
        // The list's rows are created only after populateItems, so getChildAt(0) has a row to
        // click.
        shadowOf(titles).populateItems();
        assertTrue(titles.performItemClick(titles.getChildAt(0), 0, 0));
        AlertDialog networks = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the networks dialog starts the system chooser. The intent it wraps carries the
        // chosen note's title as its text.
        shadowOf(networks).clickOnItem(0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Abre la feria del libro", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // help: the phone's portrait image, re-shown in landscape on rotation
        click(viewer().findViewById(R.id.btn_help));
        // The viewer holds its help dialog, which lets the test compare it with the one present
        // after rotation.
        Dialog help = viewer().getHelpDialog();
        // The help image is the first child of the dialog's content view, and its centre colour
        // identifies the portrait image.
        assertEquals(0xFF43A047, HomeTest.centreColour((ImageView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)));
        RuntimeEnvironment.setQualifiers("+land");
        // The saved controller delivers the landscape qualifier to the running activity.
        controller.configurationChange();
        Dialog rotated = viewer().getHelpDialog();
        // Rotation gives a new help dialog, already showing, whose centre colour identifies the
        // landscape image.
        assertNotSame(help, rotated);
        assertTrue(rotated.isShowing());
        assertEquals(0xFF00897B, HomeTest.centreColour((ImageView) ((ViewGroup) rotated.findViewById(android.R.id.content)).getChildAt(0)));
    }

    /** Picks the date in the viewer's calendar. */
    private void pickDate(int year, int month, int day) {
        click(viewer().findViewById(R.id.btn_calendar));
        // The latest dialog is assumed to be the date picker that the calendar button just opened.
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so callers pass the calendar month minus one.
        calendar.updateDate(year, month, day);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void calendarOpensAnEditionFromTheFirstDayOn() {
        open(R.id.hvg_last_ed, 0, "01_portada");
        // 2013, month index 3, day 22 is the day before the pick that loads FIRST_DAY below, so it
        // is refused.
        pickDate(2013, 3, 22);
        await(() -> main.getString(R.string.sv_date_not_available).equals(ShadowToast.getTextOfLatestToast()));

        // a day without an edition: the service finds none
        int toasts = ShadowToast.shownToastCount();
        // ServicesRulesTest has the edition service return 3 for day(2). Its year-month-day parts
        // feed the picker, with the month shifted to zero-based.
        String[] noEdition = TestEditions.day(2).split("-");
        pickDate(Integer.parseInt(noEdition[0]), Integer.parseInt(noEdition[1]) - 1, Integer.parseInt(noEdition[2]));
        // Counts toasts instead of comparing text, because the same message is already the latest
        // toast after the first pick.
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(main.getString(R.string.sv_date_not_available), ShadowToast.getTextOfLatestToast());
        // A refused date leaves today's edition loaded.
        assertEquals(TestEditions.day(0), viewer().getLoadedDocument().getDate());

        pickDate(2013, 3, 23);
        // The pick of 2013, month index 3, day 23 must load the edition dated FIRST_DAY.
        await(() -> TestEditions.FIRST_DAY.equals(viewer().getLoadedDocument().getDate()));
        await(() -> page() != null && page().getText().toString().startsWith("01_portada.pdf"));
    }

    @Test
    public void homeButtonAlertsWhenTheStartFailed() {
        open(R.id.hvg_last_ed, 0, "01_portada");
        // The start is marked as failed only after the viewer is open, to reach the home button's
        // other path.
        main.init_correctly = false;
        click(viewer().findViewById(R.id.btn_home2));
        assertEquals(main.getString(R.string.ehi_app_init_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alert takes the place of navigation, and the viewer stays shown.
        assertEquals(1, main.mainView.getDisplayedChild());
    }

    @Test
    public void backKeyRules() {
        MainView mainView = main.mainView;
        // Back on the home brings up the backMainApp alert.
        mainView.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(main.getString(R.string.backMainApp), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        open(R.id.hvg_last_ed, 0, "01_portada");
        click(viewer().findViewById(R.id.btn_sections));
        // With the sections menu open, the first back only closes the menu; the second goes from
        // the viewer to the home.
        mainView.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(!viewer().isMenuSeccionesShowing());
        assertEquals(1, mainView.getDisplayedChild());
        mainView.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, mainView.getDisplayedChild());

        // downloads opened from the viewer go back to it; from the home, to the home
        mainView.setDisplayedChild(1);
        // setFromHomeView(false) marks the downloads list as opened from the viewer, so back
        // returns to child 1.
        mainView.getDownloadsView().setFromHomeView(false);
        mainView.setDisplayedChild(2);
        mainView.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, mainView.getDisplayedChild());
        // setFromDownloadsView(true) makes back from the viewer return to the downloads list.
        // After setFromHomeView(true), back from there goes to the home.
        viewer().setFromDownloadsView(true);
        mainView.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(2, mainView.getDisplayedChild());
        mainView.getDownloadsView().setFromHomeView(true);
        mainView.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, mainView.getDisplayedChild());

        // with a failed start, back from the downloads list asks to exit
        main.init_correctly = false;
        mainView.getDownloadsView().setFromHomeView(false);
        mainView.setDisplayedChild(2);
        // Compared by identity, so the check proves a new alert appeared while the downloads list
        // stays shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        mainView.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, mainView.getDisplayedChild());
    }
}
