// Stand-in for Play Services' ArraySet (obfuscated as a): a plain java.util set.
package com.google.android.gms.common.util;

import java.util.Collection;
import java.util.HashSet;

public class a<E> extends HashSet<E> {
    public a(int capacity) {
        super(capacity);
    }

    public a(Collection<? extends E> items) {
        super(items);
    }
}
