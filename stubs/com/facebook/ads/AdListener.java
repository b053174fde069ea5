// Stand-in for Facebook Audience Network's AdListener.
package com.facebook.ads;

public abstract class AdListener {
    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError error) {
    }

    public void onAdClicked(Ad ad) {
    }
}
