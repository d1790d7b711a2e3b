/*
 * Runs a camera preview on a SurfaceView and tries to decode a QR code from every preview frame
 * with ZXing. The camera opens only while the camera permission is held, either on resume or when
 * the permission request is granted, and it is released on pause. The preview starts once both the
 * camera and the preview surface exist, whichever of the two comes second. The first frame that
 * decodes releases the camera, opens QRHtmlActivity with the code's text as its "url" extra, and
 * closes this screen.
 */
package com.zenlano.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evnonor.utils.Log;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenlano.utils.PermissionUtils;

/**
 * Shows the camera preview and decodes its frames until one holds a QR code, then opens the
 * code's text in QRHtmlActivity.
 */
@SuppressWarnings("deprecation")
public class QRScannerActivity extends FragmentActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    private Camera camera;
    private SurfaceHolder previewHolder;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
        if (!PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            PermissionUtils.requestPermissions(this, PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a refusal and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        // The guard keeps a second call, such as onResume following the permission result, from
        // opening the camera twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (Exception e) {
            Log.e("QRScanner camera open error :: " + e);
        }
        // Camera.open returns null on a device without a back-facing camera, and a thrown error
        // also leaves the field null; in both cases the screen closes.
        if (camera == null) {
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        if (previewHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("QRScanner preview error :: " + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Removing the callback first stops any further frames from reaching onPreviewFrame
            // while the camera is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // Releasing the camera before launching stops later frames from decoding again and
            // starting a second QRHtmlActivity.
            releaseCamera();
            Intent intent = new Intent(this, QRHtmlActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns the text of the QR code in an NV21 frame, or null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Only the first width times height bytes, the luminance plane of an NV21 frame, are
            // read, covering the whole frame with no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // reset clears the reader's state after every attempt, hit or miss, so each frame is
            // decoded from a fresh state.
            reader.reset();
        }
    }
}
