// Stand-in for Google Analytics' Tracker (obfuscated as i): logs hits.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class i {
    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", screenName + " " + hit);
    }
}
