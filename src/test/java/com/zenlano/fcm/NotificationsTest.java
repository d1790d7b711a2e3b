/*
 * Robolectric tests that call the messaging service's callbacks directly and read back what it
 * posted or sent. A received message must post its own notification plus a group summary, and the
 * message's "type" chooses the tap intent. A new token must reach the editions server and be
 * appended to its regids.txt. The request handler must report parse, request and no-network
 * failures through its listener. Each test first starts the local editions server from
 * TestEditions, because the requests here go to its sample files.
 */
package com.zenlano.fcm;

import static com.zenlano.TestEditions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evnonor.services.I7A_RequestHandler;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlano.TestEditions;
import com.zenlano.qrcode.QRHtmlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J13, J14: notifications from messages, and the token's registration with the site. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private NotificationsMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // start() returns at once after its first call in the JVM, because it records the running
        // server in a system property, so calling it before every test costs nothing.
        TestEditions.start();
        service = Robolectric.setupService(NotificationsMessagingService.class);
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts the message and answers the tap intent of its notification, checking the group summary. */
    private Intent receive(Map<String, String> data, RemoteMessage.Notification payload, String title, String text) {
        // Earlier posts are cleared so that the count below covers only this message.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(data, payload));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // The service posts two notifications, and the group summary is told apart by its
        // EXTRA_SUMMARY_TEXT; the other one, whichever position it holds, is the one checked.
        Notification notification = posted.get(0).extras.containsKey(Notification.EXTRA_SUMMARY_TEXT) ? posted.get(1) : posted.get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // The result is null when the notification has no tap intent; otherwise it is the intent
        // saved in the PendingIntent.
        return notification.contentIntent == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * The asserts expect the data title "Nota " + type as the notification text, while a data
     * message's shown title is "LO ÚLTIMO".
     */
    private static Map<String, String> data(String type, String id, String url) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("id", id);
        data.put("url", url);
        data.put("title", "Nota " + type);
        return data;
    }

    @Test
    public void eachMessageTypePostsItsNotificationWithItsTapIntent() {
        // For type 1 the page URL is built from the id, here 55 giving .../a/noticia/55, and
        // source_notif is 1, which QRTest relies on to make back open the app.
        Intent news = receive(data("1", "55", ""), null, "LO \u00daLTIMO", "Nota 1");
        assertEquals(QRHtmlActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://www.news-site.example/a/noticia/55", news.getStringExtra("url"));
        assertEquals(1, news.getIntExtra("source_notif", 0));

        // Type 2 opens its url as given in the same page activity, while type 3 hands it to the
        // system as ACTION_VIEW.
        Intent page = receive(data("2", "0", "http://www.news-site.example/x"), null, "LO \u00daLTIMO", "Nota 2");
        assertEquals(QRHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.news-site.example/x", page.getStringExtra("url"));

        Intent view = receive(data("3", "0", "http://www.news-site.example/y"), null, "LO \u00daLTIMO", "Nota 3");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.news-site.example/y", view.getDataString());

        // With an empty data map, the payload's title and body are shown, and the tap intent
        // carries neither a component nor an action.
        Intent empty = receive(new HashMap<String, String>(), new RemoteMessage.Notification("Aviso", "Cuerpo"), "Aviso", "Cuerpo");
        assertNull(empty.getComponent());
        assertNull(empty.getAction());

        // An unknown type such as 7 still posts, but without a content intent.
        assertNull(receive(data("7", "0", ""), null, "LO \u00daLTIMO", "Nota 7"));
    }

    @Test
    public void aNewTokenIsRegisteredWithTheSite() throws Exception {
        // a base64 token: its + and = reach the site as they are
        String token = "token+" + System.nanoTime() + "==";
        // The token is sent in the background, so await idles the main looper for up to 30 seconds
        // until the server has written it. The nanoTime suffix keeps it apart from tokens left in
        // regids.txt by earlier runs.
        service.onNewToken(token);
        File regids = new File(TestEditions.ROOT, "regids.txt");
        await(() -> {
            try {
                // A read that fails, for example on a half-written file, counts as "not yet" and
                // does not end the wait.
                return regids.isFile() && Files.readAllLines(regids.toPath(), StandardCharsets.UTF_8).contains(token);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** A request handler that reports its outcome. */
    private static class Handler extends I7A_RequestHandler implements I7A_RequestHandler.OnRequestCompleteListener {
        /**
         * This stays null until requestFailed stores the error code, which is what the awaits
         * below wait on.
         */
        Integer failed;
        boolean succeeded;

        Handler() {
            super(RuntimeEnvironment.getApplication());
            // No dialog is shown on failure, so the handler works without a visible window.
            setShowMessageDialog(false);
            setOnRequestCompleteListener(this);
        }

        @Override
        public Object resultAsyncHandler(ResponseRequestHandler response) {
            return null;
        }

        @Override
        public void requestSucceeded(ResponseRequestHandler res, int typeResponse, HashMap<String, String> params, WeakReference<android.view.View> viewRef) {
            succeeded = true;
        }

        @Override
        public void requestFailed(int typeError) {
            failed = typeError;
        }
    }

    @Test
    public void requestResultCodes() {
        String base = "http://www.dailynews.example/edicion_impresa/" + TestEditions.day(0) + "_EH/01_portada/";
        Handler unparseable = new Handler();
        // notas.txt exists but holds plain text, so the fetch succeeds and the parse fails.
        unparseable.getContMultimedia(base + "notas.txt", null);
        await(() -> unparseable.failed != null);
        assertEquals(I7A_RequestHandler.RESULT_ERROR_PARSING, (int) unparseable.failed);

        Handler notFound = new Handler();
        // The file is absent from the edition, so the request itself fails.
        notFound.getContMultimedia(base + "missing.json", null);
        await(() -> notFound.failed != null);
        assertEquals(I7A_RequestHandler.RESULT_ERROR_REQUEST, (int) notFound.failed);

        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, checkRegid fails at once on the calling thread: failed is
        // already set without any await, and the task never leaves PENDING.
        shadowOf(cm).setActiveNetworkInfo(null);
        Handler offline = new Handler();
        offline.checkRegid(new HashMap<String, String>());
        assertEquals(I7A_RequestHandler.RESULT_NO_INTERNET, (int) offline.failed);
        assertEquals(android.os.AsyncTask.Status.PENDING, offline.getStatus());
    }
}
