/*
 * Builds the launcher activity Appinfo7 under three screen configurations and checks what it does
 * on start. assertOpens first turns messaging auto-init off, so the later check proves the
 * launcher turned it back on. It also checks that the launcher finishes, creates the default
 * notification channel, and starts the expected main screen with a tamano_pantalla extra. Phones
 * get Appinfo7Tab600 with 600 and seven-inch tablets the same screen with 900. Ten-inch tablets
 * get Appinfo7Tabgrande with 1400.
 */
package com.zenlano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.example.appinfo7.tablet.Appinfo7Tab600;
import com.example.appinfo7.tablet.Appinfo7Tabgrande;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1: the launcher sets up the channel and messaging, opens the main screen for the device, and finishes. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** Launches the app and checks it opens the given main screen with the given size. */
    private void assertOpens(Class<?> mainScreen, int size) {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        Activity launcher = Robolectric.buildActivity(Appinfo7.class).setup().get();
        assertTrue(launcher.isFinishing());
        NotificationManager nm = launcher.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(launcher.getString(R.string.default_notification_channel_id)));
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mainScreen.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the comparison.
        assertEquals(size, next.getIntExtra("tamano_pantalla", 0));
    }

    @Test
    public void phoneOpensTheMainScreenAt600() {
        // With no qualifiers, Robolectric's default device configuration stands in for a phone.
        assertOpens(Appinfo7Tab600.class, 600);
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-large-port-mdpi")
    public void sevenInchTabletOpensTheMainScreenAt900() {
        assertOpens(Appinfo7Tab600.class, 900);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void tenInchTabletOpensTheLargeMainScreenAt1400() {
        assertOpens(Appinfo7Tabgrande.class, 1400);
    }
}
