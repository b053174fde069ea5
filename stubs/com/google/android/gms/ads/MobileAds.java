// Stand-in for Google Mobile Ads' MobileAds (obfuscated as h): nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public static void a(Context context, String appId) {
    }
}
