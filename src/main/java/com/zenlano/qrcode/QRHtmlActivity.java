/*
 * Shows the web page named by the launching intent's "url" extra in a full-screen WebView and
 * reports each resume to analytics. When the intent's "source_notif" extra is 1, the back key
 * starts Appinfo7 and closes this screen, instead of returning to whatever was under it.
 */
package com.zenlano.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlano.Appinfo7;
import com.zenlano.utils.AnalyticsServiceUtils;

/**
 * Shows the page of the "url" extra. Opened from a notification ("source_notif" 1), its back key
 * opens the app.
 */
public class QRHtmlActivity extends FragmentActivity {

    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsServiceUtils.Companion.init(this);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links loading inside this view rather than handing
        // them to an outside browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsServiceUtils.Companion.trackOnResumeQrHtmlActivity(this, firstResume);
        firstResume = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getIntExtra("source_notif", 0) == 1) {
            startActivity(new Intent(this, Appinfo7.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
