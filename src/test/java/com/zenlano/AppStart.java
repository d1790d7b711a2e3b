/*
 * Runs the app from its launcher the way Android would and saves screenshots along the way, once
 * with phone qualifiers and once with tablet ones. run builds the launcher, reads the activity it
 * starts, and builds that activity with the same intent. It then follows the print edition button
 * into EHI_main and waits for its home. From there it opens today's first section, the page
 * thumbnails and the share notes. Each screenshot's path is printed to standard output.
 */
package com.zenlano;

import static com.zenlano.TestEditions.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.example.appinfo7.tablet.Appinfo7Tab600;
import com.example.appinfo7.tablet.Appinfo7Tabgrande;
import com.peldetix.app.EHI_main;
import com.peldetix.app.HomeTest;
import com.peldetix.app.PrintStartTest;
import com.peldetix.app.views.SectionsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): runs it from its launcher as Android would, follows it to the main
 * screen and from its print edition button to the print edition's home, and saves a PNG of each
 * screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @Config(qualifiers = "es-rMX")
    public void phone() throws Exception {
        // The phone configuration must land on Appinfo7Tab600; the tablet one lands on
        // Appinfo7Tabgrande.
        run("phone", Appinfo7Tab600.class);
    }

    @Test
    @Config(qualifiers = "es-rMX-w1280dp-h800dp-xlarge-land-mdpi")
    public void tablet() throws Exception {
        run("tablet", Appinfo7Tabgrande.class);
    }

    private void run(String device, Class<? extends Activity> mainScreen) throws Exception {
        TestEditions.start();
        Activity launcher = Robolectric.buildActivity(Appinfo7.class).setup().get();
        // The launcher only records the start. The next activity is built by hand from that
        // intent, so its extras reach it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mainScreen.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(mainScreen, next).setup().get();
        System.out.println("main screen: " + TestEditions.screenshot(main, device + "_main_screen"));

        main.findViewById(R.id.btn_impreso).performClick();
        Intent impreso = shadowOf(main).getNextStartedActivity();
        // Granted before EHI_main is built, so its start goes on to load the home without waiting
        // on the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PrintStartTest.PERMISSIONS);
        EHI_main print = Robolectric.buildActivity(EHI_main.class, impreso).setup().get();
        HomeTest.awaitHome(print);
        System.out.println("print edition home: " + TestEditions.screenshot(print, device + "_print_home"));

        // today's first section in the viewer, its pages and its notes to share
        ViewGroup today = print.mainView.getHomeView().findViewById(R.id.hvg_last_ed).findViewById(R.id.sectionsMenuContainer);
        today.getChildAt(0).findViewById(R.id.hvgi_icon).performClick();
        SectionsView viewer = print.mainView.getSectionsView();
        await(() -> viewer.getPDFReader().getChildCount() > 0);
        System.out.println("viewer: " + TestEditions.screenshot(print, device + "_viewer"));
        viewer.findViewById(R.id.btn_pager).performClick();
        // The pages dialog appears asynchronously.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pager_gallery) != null);
        Dialog pages = ShadowDialog.getLatestDialog();
        System.out.println("pages: " + TestEditions.screenshot(pages.getWindow().getDecorView(), device + "_pages"));
        // Dismissed so that, after the share tap, the latest dialog is the notes dialog.
        pages.dismiss();
        viewer.findViewById(R.id.btn_social_share).performClick();
        await(() -> true);
        // Dialogs are captured from their window's decor view because they are not part of the
        // activity's own view tree.
        System.out.println("share: " + TestEditions.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), device + "_share"));
        ShadowDialog.getLatestDialog().dismiss();
    }
}
