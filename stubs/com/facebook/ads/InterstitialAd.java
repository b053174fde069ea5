// Stand-in for Facebook Audience Network's InterstitialAd: no ad is ever served.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports an error; the real SDK fetches an ad.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad is served here"));
        }
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
