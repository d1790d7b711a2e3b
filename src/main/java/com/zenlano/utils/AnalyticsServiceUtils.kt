/*
 * Sends Google Analytics visit events and screen views through one shared tracker kept in the
 * companion object. init must run first to set mAnalyticsInstance. Each track method then gets the
 * cached tracker, sends a session/visit event labelled new or returning, and, for new visits only,
 * sets a screen name and sends a screen view. The two track methods differ only in their label
 * resources and screen name. Every exception is caught and logged, so tracking never throws to
 * callers.
 */
package com.zenlano.utils

import android.content.Context
import com.zenlano.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.evnonor.utils.Log

class AnalyticsServiceUtils {

    companion object {

        /**
         * Only init sets this; reading it before a successful init throws
         * UninitializedPropertyAccessException, which the track methods catch and log.
         */
        lateinit var mAnalyticsInstance: GoogleAnalytics
        /**
         * Created on the first getTrackerFromInstance call and reused after that.
         */
        private var mTracker: Tracker? = null

        fun init(context: Context) {
            try {
                mAnalyticsInstance = GoogleAnalytics.getInstance(context)
            } catch (ex: Exception) {
                // When this fails, mAnalyticsInstance stays unset, so later track calls end in
                // their catch blocks.
                Log.e("No se pudo iniciar el servicio de analytics :: %s", ex.toString());
            }
        }

        fun getTrackerFromInstance(inst: GoogleAnalytics): Tracker? {
            // Only the first call builds a tracker from the global_tracker XML config; later calls
            // return the cached tracker whatever instance is passed.
            if (mTracker === null) {
                mTracker = inst.newTracker(R.xml.global_tracker)
            }
            return mTracker
        }

        /* Main Page Analytics record */
        fun trackOnResume(context: Context, isNew: Boolean = false) {
            try {
                val res = context.resources
                val tracker: Tracker? = getTrackerFromInstance(mAnalyticsInstance)
                // isNew picks the label: true gives the new-visit label, false gives the
                // returning-visit label.
                val streamLabel = if (isNew) res.getString(R.string.gal_new_label) else res.getString(R.string.gal_back_label)
                if (tracker !== null) {
                    tracker.send(HitBuilders.EventBuilder()
                            .setCategory(res.getString(R.string.gac_session_label))
                            .setAction(res.getString(R.string.gaa_visit_label))
                            .setLabel(streamLabel)
                            .build())
                }

                // setScreenName must come before the send, because the tracker applies its current
                // screen name to the hits that follow.
                if (isNew) {
                    if (tracker !== null) {
                        tracker.setScreenName("Home EL HORIZONTE")
                    }
                    if (tracker !== null) {
                        tracker.send(HitBuilders.ScreenViewBuilder().build())
                    }
                }
            } catch (ex: Exception) {
                Log.e("No se pudo enviar el track a google analytics :: %s", ex.toString());
            }
        }

        fun trackOnResumeQrHtmlActivity(context: Context, isNew: Boolean = false) {
            try{
                val res = context.resources
                val tracker: Tracker? = getTrackerFromInstance(mAnalyticsInstance)
                // The flow matches trackOnResume, with QR-specific new and returning labels and a
                // different screen name.
                val streamLabel = if (isNew) res.getString(R.string.gal_new_qr_label) else res.getString(R.string.gal_back_qr_label)
                if (tracker !== null) {
                    tracker.send(HitBuilders.EventBuilder()
                            .setCategory(res.getString(R.string.gac_session_label))
                            .setAction(res.getString(R.string.gaa_visit_label))
                            .setLabel(streamLabel)
                            .build())
                }
                if (isNew) {
                    if (tracker !== null) {
                        tracker.setScreenName("Home QR Html EL HORIZONTE")
                    }
                    if (tracker !== null) {
                        tracker.send(HitBuilders.ScreenViewBuilder().build())
                    }
                }
            } catch (ex: Exception) {
                Log.e("No se pudo enviar el track a google analytics :: %s", ex.toString());
            }
        }
    }
}
