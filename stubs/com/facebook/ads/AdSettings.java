// Stand-in for Facebook Audience Network's AdSettings.
package com.facebook.ads;

public class AdSettings {
    /**
     * The hash is ignored.
     */
    public static void addTestDevice(String testDeviceHash) {
    }
}
