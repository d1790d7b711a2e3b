// Stand-in for the support library's android.support.v4.app.NotificationCompat: builds through the
// framework Notification.Builder and its styles.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        /**
         * A null style throws here, because its field is read; the support library's setStyle
         * accepts null.
         */
        public Builder setStyle(Style style) { builder.setStyle(style.style); return this; }
        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }
        public Builder setGroup(String group) { builder.setGroup(group); return this; }
        public Builder setGroupSummary(boolean summary) { builder.setGroupSummary(summary); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Builder setProgress(int max, int progress, boolean indeterminate) { builder.setProgress(max, progress, indeterminate); return this; }
        public Notification build() { return builder.build(); }
    }

    public abstract static class Style {
        final Notification.Style style;

        Style(Notification.Style style) { this.style = style; }
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() { super(new Notification.BigTextStyle()); }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) style).bigText(text);
            return this;
        }
    }

    public static class InboxStyle extends Style {
        public InboxStyle() { super(new Notification.InboxStyle()); }

        public InboxStyle addLine(CharSequence line) {
            ((Notification.InboxStyle) style).addLine(line);
            return this;
        }

        public InboxStyle setSummaryText(CharSequence text) {
            ((Notification.InboxStyle) style).setSummaryText(text);
            return this;
        }
    }
}
