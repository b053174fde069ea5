// Stand-in for Facebook Audience Network's AdSettings (obfuscated as f).
package com.facebook.ads;

public class f {
    public static void a(String testDeviceHash) {
    }
}
