// Stand-in for Google Analytics' Tracker: logs hits.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs; the library sends hits.
        Log.i("Analytics", screenName + " " + hit);
    }
}
