package com.zenlano.utils

/**
 * Constants only, read through the companion.
 */
class ConfigUtils {

    companion object {

        /** Site that serves the print edition's files and the app's services. */
        const val SERVICES_BASE_URL: String = "http://www.dailynews.example"
    }
}
