// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose two callbacks
// the messaging SDK would call; here the caller (a test, or the README's start) calls them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
