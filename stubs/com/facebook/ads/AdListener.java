// Stand-in for Facebook Audience Network's AdListener (obfuscated as a).
package com.facebook.ads;

public abstract class a_2 {
    public void a(b ad) {
    }

    public void a(b ad, d error) {
    }

    public void b(b ad) {
    }
}
