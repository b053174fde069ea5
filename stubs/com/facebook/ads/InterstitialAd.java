// Stand-in for Facebook Audience Network's InterstitialAd (obfuscated as i): no ad is ever served.
package com.facebook.ads;

import android.content.Context;

public class i implements b {
    private j listener;

    public i(Context context, String placementId) {
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.a(this, new d("No ad is served here"));
        }
    }

    public boolean c() {
        return false;
    }

    public void b() {
    }
}
