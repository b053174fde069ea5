// Stand-in for the support library's ArrayMap (obfuscated as a): a plain java.util map.
package android.support.v4.f;

import java.util.HashMap;

public class a<K, V> extends HashMap<K, V> {
    public a(int capacity) {
        super(capacity);
    }
}
