/*
 * Robolectric tests of the QR scanner and of the page it opens. Synthetic NV21 camera frames, one
 * blank and one holding a drawn QR code, are pushed through the camera's preview callback. Only
 * the frame with a code must open QRHtmlActivity with the decoded URL and finish the scanner.
 * Denying the camera permission finishes the scanner. The page must load its URL and log an
 * analytics hit, and when it came from a notification, back must open Appinfo7.
 */
package com.zenlano.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.analytics.Tracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenlano.Appinfo7;
import com.zenlano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** J11, J12: the scanner decodes a QR code from the camera preview and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class QRTest {

    /** An NV21 frame whose luminance plane shows the QR code of the text, on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // An NV21 frame is a full-size luminance plane followed by half as many interleaved chroma
        // bytes, so it holds width*height*3/2 bytes. Chroma 128 is neutral grey and luminance 255
        // is white.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        if (text != null) {
            // The code leaves a 20-pixel white margin on each side of the shorter edge; for a
            // 640x480 preview it would be 440 pixels square, drawn from (20,20).
            int size = Math.min(width, height) - 40;
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Dark modules set luminance to 0; only the Y plane is touched, so colour
                    // stays neutral.
                    if (m.get(x, y)) {
                        nv21[(y + 20) * width + x + 20] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void previewFramesAreScannedUntilAQrCodeOpensItsPage() throws Exception {
        // The permission is granted before setup so the activity opens the camera instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The surface callbacks are run by hand so that the activity receives its surface and
        // starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from the private field by name, so renaming that field breaks this
        // test.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame without a code must start nothing and leave the scanner running, so scanning
        // goes on.
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());

        String url = "http://www.news-site.example/a/noticia/1234";
        shadowOf(camera).invokePreviewCallback(frame(url, size.width, size.height));
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QRHtmlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void deniedCameraFinishesTheScanner() {
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        // Without the permission granted, setup asks for the camera. The answer below uses request
        // code 1 and a denial.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void pageShowsTheUrlAndFromANotificationBackOpensTheApp() {
        String url = "http://www.news-site.example/a/noticia/77";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRHtmlActivity.class)
                .putExtra("url", url).putExtra("source_notif", 1);
        QRHtmlActivity page = Robolectric.buildActivity(QRHtmlActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The Tracker stub logs each hit under its tag, and the first hit must mention the page's
        // QR label.
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).get(0).msg.contains(page.getString(R.string.gal_new_qr_label)));

        // Because the intent carried source_notif 1, back starts Appinfo7 and finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Appinfo7.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
