package com.zenlano.utils

import com.google.firebase.messaging.FirebaseMessaging

class FirebaseServiceUtils {

    companion object {

        /**
         * Lets the messaging SDK create the device token, which then reaches onNewToken.
         */
        @JvmStatic
        fun initializeFirebaseInstance() {
            // The setting persists across app restarts.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true)
        }
    }
}
