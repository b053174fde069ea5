/*
 * Static factories for small read-only sets and maps. The fixed-arity builders fill a mutable
 * collection sized to their argument count and return it wrapped by Collections.unmodifiableMap or
 * unmodifiableSet, while zero or one element reuse the platform's empty and singleton sets. The
 * varargs set factory sends lengths 0 to 4 to the fixed-arity overloads.
 */
package com.google.android.gms.common.util;

import android.util.ArrayMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class d {
    /**
     * Puts six pairs into an ArrayMap of capacity 6. A repeated key keeps the later value, so the
     * result can hold fewer than six entries.
     */
    public static <K, V> Map<K, V> a(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map map = new ArrayMap(6);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return Collections.unmodifiableMap(map);
    }

    public static <T> Set<T> a() {
        return Collections.emptySet();
    }

    public static <T> Set<T> a(T t) {
        return Collections.singleton(t);
    }

    public static <T> Set<T> a(T t1, T t2) {
        Set set = new a(2);
        set.add(t1);
        set.add(t2);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> a(T t1, T t2, T t3) {
        Set set = new a(3);
        set.add(t1);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> a(T t1, T t2, T t3, T t4) {
        Set set = new a(4);
        set.add(t1);
        set.add(t2);
        set.add(t3);
        set.add(t4);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> a(T... items) {
        switch (items.length) {
            case 0:
                return a();
            case 1:
                return a(items[0]);
            case 2:
                return a(items[0], items[1]);
            case 3:
                return a(items[0], items[1], items[2]);
            case 4:
                return a(items[0], items[1], items[2], items[3]);
            default:
                // Five to 32 items are passed as a list to a new a, and larger arrays go into a
                // HashSet. For example, 5 items use a and 40 use HashSet; duplicates collapse
                // either way.
                return Collections.unmodifiableSet(items.length <= 32 ? new a(Arrays.asList(items)) : new HashSet(Arrays.asList(items)));
        }
    }

    public static <K, V> Map<K, V> b(K k, V v) {
        return Collections.singletonMap(k, v);
    }
}
