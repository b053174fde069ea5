// Stand-in for Facebook Audience Network's NativeAd (obfuscated as l): no ad is ever served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class l implements com.facebook.ads.b {
    public enum b { a, b, c, d }

    public static class a {
    }

    private a_2 listener;

    public l(Context context, String placementId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(b flags) {
        if (listener != null) {
            listener.a(this, new d("No ad is served here"));
        }
    }

    public void j() {
    }

    public String d() {
        return null;
    }

    public String e() {
        return null;
    }

    public String f() {
        return null;
    }

    public a b() {
        return null;
    }

    public static void a(a image, ImageView view) {
    }

    public void a(View view) {
    }
}
