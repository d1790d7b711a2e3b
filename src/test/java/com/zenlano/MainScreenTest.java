/*
 * Builds the main screen Appinfo7Tab600 and checks where its two buttons lead and which analytics
 * hits it logs. Each click records a started activity, and its component class is read back from
 * the shadow. After a pause and resume, the tracker log must hold exactly three hits: a
 * gal_new_label event, a screen view, then a gal_back_label event.
 */
package com.zenlano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.appinfo7.tablet.Appinfo7Tab600;
import com.google.android.gms.analytics.Tracker;
import com.peldetix.app.EHI_main;
import com.zenlano.qrcode.QRScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** J2: the main screen opens the print edition and the QR scanner, and reports each visit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void buttonsOpenThePrintEditionAndTheScannerAndVisitsAreTracked() {
        ActivityController<Appinfo7Tab600> controller = Robolectric.buildActivity(Appinfo7Tab600.class).setup();
        Appinfo7Tab600 main = controller.get();

        main.findViewById(R.id.btn_impreso).performClick();
        assertEquals(EHI_main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_qr).performClick();
        assertEquals(QRScannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Hits logged during setup and during this pause and resume are counted together below.
        controller.pause().resume();
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.TAG);
        assertEquals(3, hits.size());
        // Each assertion passes the hit's log message as its failure text, so a mismatch shows
        // what was logged.
        assertTrue(hits.get(0).msg, hits.get(0).msg.contains("label=" + main.getString(R.string.gal_new_label)));
        assertTrue(hits.get(1).msg, hits.get(1).msg.contains("type=screenview"));
        assertTrue(hits.get(2).msg, hits.get(2).msg.contains("label=" + main.getString(R.string.gal_back_label)));
    }
}
