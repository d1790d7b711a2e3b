/*
 * Checks that AppUtils.decodeScaledBitmapFromSdCard turns a JPEG upright according to its EXIF
 * orientation tag. A 40x20 photo with a red left half is saved, tagged, and decoded, and then its
 * height and the colour of one sample pixel show which way it was turned.
 */
package com.evnonor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Photos read from the card are turned upright by their orientation tag. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** A 40x20 photo, red on its left half and blue on its right, with the given orientation tag. */
    private static Bitmap decodePhoto(int orientation) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 20, 20, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(20, 0, 40, 20, paint);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG colour bleed small, so sample pixels inside each half keep
            // their colour.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return AppUtils.decodeScaledBitmapFromSdCard(file.getPath(), 100, 100);
    }

    private static boolean red(Bitmap bmp, int x, int y) {
        int colour = bmp.getPixel(x, y);
        // Thresholds are used instead of an exact match because JPEG encoding shifts colours
        // slightly.
        return Color.red(colour) > 200 && Color.blue(colour) < 60;
    }

    @Test
    public void photosAreTurnedByTheirOrientationTag() throws Exception {
        Bitmap quarter = decodePhoto(ExifInterface.ORIENTATION_ROTATE_90);
        // A quarter turn clockwise moves the left half to the top, so the 20x40 result is red at
        // (10, 5).
        assertEquals(40, quarter.getHeight());
        assertTrue(red(quarter, 10, 5));

        Bitmap half = decodePhoto(ExifInterface.ORIENTATION_ROTATE_180);
        // A half turn keeps the size at 40x20 and moves the red half to the right, so (35, 10) is
        // red.
        assertEquals(20, half.getHeight());
        assertTrue(red(half, 35, 10));

        Bitmap threeQuarters = decodePhoto(ExifInterface.ORIENTATION_ROTATE_270);
        assertEquals(40, threeQuarters.getHeight());
        // The three-quarter turn puts the left half at the bottom, so (10, 35) is red.
        assertTrue(red(threeQuarters, 10, 35));
    }
}
