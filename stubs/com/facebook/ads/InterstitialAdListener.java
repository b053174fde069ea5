// Stand-in for Facebook Audience Network's InterstitialAdListener (obfuscated as j).
package com.facebook.ads;

public interface j {
    void a(b ad);

    void a(b ad, d error);

    void b(b ad);

    void c(b ad);

    void d(b ad);
}
