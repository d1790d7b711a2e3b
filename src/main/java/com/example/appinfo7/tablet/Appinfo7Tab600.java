package com.example.appinfo7.tablet;

import android.os.Bundle;
import android.view.View;

import com.example.appinfo7.MainActivity;
import com.zenlano.Appinfo7;
import com.zenlano.R;
import com.zenlano.utils.AnalyticsServiceUtils;

/**
 * Main screen for phones and tablets under 9 inches: opens the print edition and the QR scanner.
 */
public class Appinfo7Tab600 extends MainActivity {

    /**
     * Starts true so that only the first onResume of this instance reports a new visit. A
     * recreated activity starts over at true.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        findViewById(R.id.btn_impreso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appinfo7.openImpreso(Appinfo7Tab600.this);
            }
        });
        findViewById(R.id.btn_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appinfo7.openQRScanner(Appinfo7Tab600.this);
            }
        });
        // Initialised in onCreate so that it is ready before the first onResume tracks the visit.
        AnalyticsServiceUtils.Companion.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is a new visit, the later ones are returns to the screen.
        AnalyticsServiceUtils.Companion.trackOnResume(this, firstResume);
        firstResume = false;
    }
}
