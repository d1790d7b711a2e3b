/*
 * Static helpers for runtime permissions and for closing an activity. hasPermissions checks
 * grants, requestPermissions asks under one shared request code, and closeNow exits.
 */
package com.zenlano.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat

class PermissionUtils {

    companion object {

        /**
         * The grant result reaches the activity's onRequestPermissionsResult with this code, so
         * handlers match on it.
         */
        const val PERMISSIONS_ALL_REQUEST_CODE: Int = 1

        @JvmStatic
        fun hasPermissions(context: Context?, permissions: Array<out String>): Boolean {
            // A null context or an empty array returns true; the first permission that is not
            // granted returns false.
            if (context != null) {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }

        @JvmStatic
        fun requestPermissions(activity: Activity, permissions: Array<String>) {
            ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    PERMISSIONS_ALL_REQUEST_CODE
            )
        }

        @JvmStatic
        fun closeNow(activity: Activity) {
            // finishAffinity needs API 16 and also finishes the activities below this one with the
            // same affinity; older devices finish only this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.finishAffinity()
            } else {
                activity.finish()
            }
        }

    }

}
