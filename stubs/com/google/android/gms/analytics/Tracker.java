// Stand-in for Google Analytics' Tracker: logs each hit (with the screen name set) under the tag GAv4.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    public static final String TAG = "GAv4";
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new TreeMap<>(hit);
        if (screenName != null) {
            params.put("screen", screenName);
        }
        Log.i(TAG, params.toString());
    }
}
