/*
 * Helpers that report whether the screen counts as a tablet and which SDK level the device runs.
 */
package com.zenlano.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build

class CompatibilityUtil {

    companion object {

        /**
         * Large and extra-large screens count as tablets.
         */
        @JvmStatic
        fun isTablet(context: Context): Boolean {
            val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // The masked size values rise from small through normal and large to xlarge, so an
            // xlarge screen also passes.
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        @JvmStatic
        fun getSdkVersion(): Int {
            return Build.VERSION.SDK_INT
        }
    }
}
