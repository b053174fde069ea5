// Stand-in for Google Analytics' GoogleAnalytics (obfuscated as e).
package com.google.android.gms.analytics;

import android.content.Context;

public class e {
    private static e instance;

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public i a(int configResId) {
        return new i();
    }
}
