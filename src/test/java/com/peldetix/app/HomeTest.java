/*
 * Starts EHI_main under Robolectric with editions served by TestEditions and checks the home
 * screen's three rows: today's sections, past days with an edition, and supplements. startHome and
 * awaitHome are shared with other tests. They wait first for every row to fill or show its
 * no-content image, then for every tile of the past-days and supplement rows to settle. The tests
 * compare tile counts, labels and the centre pixel of images against NO_PAGE_GREY, and one checks
 * the tablet layout across an orientation change.
 */
package com.peldetix.app;

import static com.zenlano.TestEditions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetix.app.services.DateUtils;
import com.peldetix.app.services.PeriodicoDocument;
import com.peldetix.app.services.SuplementoDocument;
import com.zenlano.R;
import com.zenlano.TestEditions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J4: the print edition's home on a phone and on a tablet. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * This is the centre pixel colour of the no-content image; a today tile whose icon had this
     * colour would mean its page is missing.
     */
    static final int NO_PAGE_GREY = 0xFF9E9E9E;

    @Before
    public void setUp() throws Exception {
        TestEditions.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PrintStartTest.PERMISSIONS);
    }

    static ActivityController<EHI_main> startHome() {
        // setup drives the activity through create, start and resume before the wait begins.
        ActivityController<EHI_main> controller = Robolectric.buildActivity(EHI_main.class).setup();
        awaitHome(controller.get());
        return controller;
    }

    /** Waits until the home's three rows are loaded and their tiles have their editions. */
    public static void awaitHome(EHI_main main) {
        await(() -> main.mainView != null && rowLoaded(main, R.id.hvg_last_ed, R.id.nc_last_ed)
                && rowLoaded(main, R.id.hvg_ed_ant, R.id.nc_ed_ant) && rowLoaded(main, R.id.hvg_sup_sem, R.id.nc_sup_sem));
        // The second wait is needed because a tile can still show its loading spinner after the
        // row has filled; today's row is not checked for settling.
        await(() -> tiles(main, R.id.hvg_ed_ant).stream().allMatch(HomeTest::tileSettled)
                && tiles(main, R.id.hvg_sup_sem).stream().allMatch(HomeTest::tileSettled));
    }

    private static boolean rowLoaded(EHI_main main, int galleryId, int noContentId) {
        View home = main.mainView.getHomeView();
        // Either outcome ends the wait, so a day without an edition does not stall it.
        return !tiles(main, galleryId).isEmpty() || home.findViewById(noContentId).getVisibility() == View.VISIBLE;
    }

    /** A tile has its edition (a label and no spinner) or is hidden for want of one. */
    private static boolean tileSettled(View tile) {
        return tile.findViewById(R.id.hvgi_root).getVisibility() == View.GONE
                || tile.findViewById(R.id.hvgi_icon_loading).getVisibility() == View.GONE;
    }

    static List<View> tiles(EHI_main main, int galleryId) {
        // The tiles are the children of the row's sectionsMenuContainer, in display order.
        ViewGroup row = main.mainView.getHomeView().findViewById(galleryId).findViewById(R.id.sectionsMenuContainer);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            tiles.add(row.getChildAt(i));
        }
        return tiles;
    }

    private static List<String> shownLabels(EHI_main main, int galleryId) {
        List<String> labels = new ArrayList<>();
        for (View tile : tiles(main, galleryId)) {
            // Hidden tiles are skipped, so the labels list only days that have an edition, and
            // each shown tile must also have a bitmap icon.
            if (tile.findViewById(R.id.hvgi_root).getVisibility() == View.VISIBLE) {
                assertTrue(((ImageView) tile.findViewById(R.id.hvgi_icon)).getDrawable() instanceof BitmapDrawable);
                labels.add(((TextView) tile.findViewById(R.id.hvgi_label)).getText().toString());
            }
        }
        return labels;
    }

    static int centreColour(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // This reads the pixel at half width and half height, for example (20, 10) on a 40x20
        // bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void phoneHomeShowsTodaysSectionsThePastDaysWithAnEditionAndTheSupplements() {
        EHI_main main = startHome().get();
        View home = main.mainView.getHomeView();
        assertEquals(DateUtils.getDateTVString(TestEditions.day(0)), ((TextView) home.findViewById(R.id.dateTV)).getText().toString());

        List<View> today = tiles(main, R.id.hvg_last_ed);
        // There is one tile per section of today's edition, and none shows the no-page grey.
        assertEquals(TestEditions.SECTIONS.length, today.size());
        for (View tile : today) {
            assertTrue(centreColour(tile.findViewById(R.id.hvgi_icon)) != NO_PAGE_GREY);
        }

        // The row holds 10 tiles here, but only the days in PAST_DAYS show a label, in that order;
        // the rest are hidden.
        assertEquals(10, tiles(main, R.id.hvg_ed_ant).size());
        List<String> pastDays = new ArrayList<>();
        for (int d : TestEditions.PAST_DAYS) {
            pastDays.add(new PeriodicoDocument(TestEditions.day(d)).getFormattedDate());
        }
        assertEquals(pastDays, shownLabels(main, R.id.hvg_ed_ant));

        List<String> supplements = new ArrayList<>();
        for (int d : TestEditions.LOOK_DAYS) {
            supplements.add(new SuplementoDocument(TestEditions.day(d)).getFormattedDate());
        }
        // The supplement labels follow LOOK_DAYS, formatted by SuplementoDocument.
        assertEquals(supplements, shownLabels(main, R.id.hvg_sup_sem));
    }

    @Test
    public void noEditionTodayShowsTheNoPageImage() {
        File today = TestEditions.editionDir(TestEditions.day(0), "EH");
        File aside = new File(today.getPath() + ".aside");
        // Moving today's EH folder aside leaves today without an edition; the finally block moves
        // it back so the shared edition files are whole for later tests.
        assertTrue(today.renameTo(aside));
        try {
            EHI_main main = startHome().get();
            ImageView noContent = main.mainView.getHomeView().findViewById(R.id.nc_last_ed);
            assertEquals(View.VISIBLE, noContent.getVisibility());
            assertEquals(NO_PAGE_GREY, centreColour(noContent));
            // The no-content image takes the place of today's gallery, which is gone.
            assertEquals(View.GONE, main.mainView.getHomeView().findViewById(R.id.hvg_last_ed).getVisibility());
        } finally {
            assertTrue(aside.renameTo(today));
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void tabletHomeListsTheSupplementsInLandscapeAndSwitchesWithTheOrientation() {
        ActivityController<EHI_main> controller = startHome();
        EHI_main main = controller.get();
        View home = main.mainView.getHomeView();
        assertEquals(TestEditions.SECTIONS.length, tiles(main, R.id.hvg_last_ed).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hv_ss_mcont1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.publicidad_container1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.hv_ss_gcont_portrait).getVisibility());
        // In landscape the supplements appear in hvg_sup_sem2 with one child per LOOK_DAYS entry,
        // while the portrait gallery is hidden.
        assertEquals(TestEditions.LOOK_DAYS.length, ((ViewGroup) home.findViewById(R.id.hvg_sup_sem2)).getChildCount());

        // Only the orientation qualifier changes; the size and density stay as they were.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(Configuration.ORIENTATION_PORTRAIT, main.getResources().getConfiguration().orientation);
        // The views read here are the ones held from before the change, so these checks rely on
        // the home view being updated in place.
        assertEquals(View.GONE, home.findViewById(R.id.hv_ss_mcont1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.publicidad_container1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hvg_sup_sem).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hv_ss_gcont_portrait).getVisibility());
    }
}
