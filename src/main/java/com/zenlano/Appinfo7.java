/*
 * Startup screen that shows no UI of its own: on creation it registers the notification channel on
 * Android O and later, initializes Firebase, picks a main screen by device size, starts it, and
 * then closes itself. The two static helpers let any Context open the print screen or the QR
 * scanner without holding this activity. The SearchView callbacks leave all query handling to the
 * view.
 */
package com.zenlano;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;

import com.zenlano.qrcode.QRScannerActivity;
import com.zenlano.utils.CompatibilityUtil;
import com.zenlano.utils.FirebaseServiceUtils;
import com.peldetix.app.EHI_main;
import com.example.appinfo7.tablet.Appinfo7Tab600;
import com.example.appinfo7.tablet.Appinfo7Tabgrande;
import com.evnonor.utils.AppUtils;

@SuppressLint("NewApi")
public class Appinfo7 extends FragmentActivity implements SearchView.OnQueryTextListener {

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Notification channels exist only from Android O. The messaging service posts on this
        // same channel id, so it is registered here at startup, with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW));
        }

        FirebaseServiceUtils.initializeFirebaseInstance();
        openMainActivity();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the Context may be a service or application
     * context, and Android rejects startActivity from a non-activity context without it.
     */
    public static void openImpreso(Context context) {
        Intent intent = new Intent(context, EHI_main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openQRScanner(Context context) {
        Intent intent = new Intent(context, QRScannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Open the main activity according to device characteristics: tablet, phone, screen size, etc.
     */
    private void openMainActivity() {
        Intent i;
        // The returned size is compared against 6 and 9. A tablet at 10 opens Appinfo7Tabgrande
        // with extra 1400. A tablet at 7.5 opens Appinfo7Tab600 with 900. A phone, or a tablet
        // below 6, opens Appinfo7Tab600 with 600.
        double tamano_pantalla = AppUtils.tabletSize(Appinfo7.this);
        if (CompatibilityUtil.isTablet(Appinfo7.this) == true && tamano_pantalla >= 6){
            if (tamano_pantalla >= 9) {
                i = new Intent(this, Appinfo7Tabgrande.class);
                i.putExtra("tamano_pantalla", 1400);
            } else {
                if (tamano_pantalla < 9) {
                    i = new Intent(this, Appinfo7Tab600.class);
                    i.putExtra("tamano_pantalla", 900);
                } else
                    i = null;
            }
        } else {
            i = new Intent(this, Appinfo7Tab600.class);
            i.putExtra("tamano_pantalla", 600);
        }

        if(i != null) {
            startActivity(i);
        }

        // Runs after startActivity so the chosen screen is already launched. finishAffinity also
        // finishes activities below this one in the task that share its affinity; before Jelly
        // Bean only this activity is finished.
        closeNow();
    }

    @SuppressLint("NewApi")
    private void closeNow(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }


    /**
     * Returning false tells the SearchView the listener did not handle the event, so the view's
     * default behaviour runs for both submit and text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
