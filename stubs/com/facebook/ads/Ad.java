// Stand-in for Facebook Audience Network's Ad interface (obfuscated as b).
package com.facebook.ads;

public interface b {
}
