/*
 * Hosts the barcode view and hands every lifecycle, saved-state and permission callback to one
 * CaptureManager, which runs the camera and decoding.
 */
package com.example.fubaclient.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.example.fubaclient.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The capture screen that ScanCodeActivity's IntentIntegrator opens. CaptureManager runs the
 * camera and decoding and hands the scanned text back to the caller as the activity result.
 */
public class CustomScanActivity extends Activity {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_custom_scan);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.views_barcode_view);
        capture = new CaptureManager(this, barcodeView);
        // Must run before decode, which uses the settings read from the launching intent and any
        // saved state.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is active only between these resume and pause forwards, so they must stay
        // paired with the activity's own calls.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving lets initializeFromIntent restore the scan state after the activity is recreated.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the barcode view consumes stop here; others, such as Back, fall through to normal
        // activity handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
