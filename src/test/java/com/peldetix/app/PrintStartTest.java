/*
 * Drives the print edition activity EHI_main under Robolectric through its permission request and
 * checks each way its start can end. Every test first runs TestEditions.start. It then either
 * answers the recorded permission request by hand or grants PERMISSIONS before the activity is
 * built. A full grant must end on the home child of the main view, with a date shown. One denial
 * must show a toast and finish the activity. With no active network, init_correctly stays false
 * and the downloads child is shown.
 */
package com.peldetix.app;

import static com.zenlano.TestEditions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.peldetix.app.views.mobile.MainViewMobile;
import com.zenlano.R;
import com.zenlano.TestEditions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J3: the print edition's start, from its permissions to the reader or the downloads list. */
@RunWith(RobolectricTestRunner.class)
public class PrintStartTest {

    /**
     * ViewerTest and AppStart grant this same array before building EHI_main, so the start goes on
     * to load data instead of waiting on the permission prompt.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins from the state TestEditions.start sets up.
        TestEditions.start();
    }

    @Test
    public void allowedPermissionsLoadTheDataThenBuildTheReaderOnItsHome() {
        EHI_main main = Robolectric.buildActivity(EHI_main.class).setup().get();
        // The activity asks for permissions during setup. The shadow keeps that request, and the
        // result call below must echo its code and names back.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        Application app = RuntimeEnvironment.getApplication();
        // Granting in the shadow application as well as in the callback keeps any later permission
        // check by the activity consistent with the result.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // There are three grant codes, one for each name, which assumes the recorded request holds
        // three permissions.
        main.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ViewGroup container = main.findViewById(R.id.ehi_main_container);
        // Loading finishes asynchronously, so the test polls until the container holds its single
        // child.
        await(() -> container.getChildCount() == 1);
        assertTrue(container.getChildAt(0) instanceof MainViewMobile);
        assertTrue(main.init_correctly);
        assertEquals(View.GONE, main.findViewById(R.id.ehi_loading_view).getVisibility());
        // Child 0 of the main view is the home; elsewhere these tests treat 1 as the section
        // viewer and 2 as the downloads list.
        assertEquals(0, main.mainView.getDisplayedChild());
        String date = ((TextView) main.mainView.getHomeView().findViewById(R.id.dateTV)).getText().toString();
        assertFalse(date.isEmpty());
    }

    @Test
    public void deniedPermissionsToastAndFinish() {
        EHI_main main = Robolectric.buildActivity(EHI_main.class).setup().get();
        // Called without any grant. Only the second of the three codes is a denial, and that one
        // denial is enough to finish.
        main.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(main.isFinishing());
        assertEquals("La aplicación no cuenta con los permisos necesarios para iniciar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoConnectionTheDownloadsListOpens() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // A null active network must be set before the activity is built, so its start sees no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        EHI_main main = Robolectric.buildActivity(EHI_main.class).setup().get();
        // mainView is assigned asynchronously, so the null check guards the lambda until the
        // downloads child, index 2, is shown.
        await(() -> main.mainView != null && main.mainView.getDisplayedChild() == 2);
        assertFalse(main.init_correctly);
        assertEquals(app.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // the home's rows find no connection
        ImageView pastDays = main.mainView.getHomeView().findViewById(R.id.nc_ed_ant);
        await(() -> pastDays.getVisibility() == View.VISIBLE);
        // HomeTest.centreColour samples the image's centre pixel. This is the value expected once
        // the past-days row has found no connection.
        assertEquals(0xFFE53935, HomeTest.centreColour(pastDays));
    }
}
