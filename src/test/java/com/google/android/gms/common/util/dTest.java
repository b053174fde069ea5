/*
 * Checks the values returned by d's a and b calls. Sets made from no items, one to four items or
 * an array must equal exactly the distinct items given and must refuse changes. Maps made from
 * alternating keys and values must hold those pairs and refuse changes.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class dTest {

    /**
     * Compares through a HashSet so order does not matter, then requires add to throw
     * UnsupportedOperationException.
     */
    static void assertSet(Set<Integer> set, Integer... items) {
        assertEquals(new HashSet<>(Arrays.asList(items)), set);
        assertThrows(UnsupportedOperationException.class, () -> set.add(-1));
    }

    @Test
    public void setsOfEverySizeHoldTheirItemsUnmodifiable() {
        assertSet(d.a());
        assertSet(d.a(1), 1);
        assertSet(d.a(1, 2), 1, 2);
        assertSet(d.a(1, 2, 3), 1, 2, 3);
        assertSet(d.a(1, 2, 3, 4), 1, 2, 3, 4);
        assertSet(d.a(new Integer[]{1, 2, 3, 4, 5}), 1, 2, 3, 4, 5);
        // A repeated item is expected only once, so three inputs give two members.
        assertSet(d.a(new Integer[]{1, 2, 2}), 1, 2);
        Integer[] many = new Integer[40];
        for (int i = 0; i < many.length; i++) {
            many[i] = i;
        }
        // Forty items test a size well past the calls with fixed argument counts.
        assertSet(d.a(many), many);
    }

    @Test
    public void mapsHoldTheirPairsUnmodifiable() {
        // Arguments alternate key and value, so these twelve arguments are expected to give six
        // entries.
        Map<String, Integer> six = d.a("a", 1, "b", 2, "c", 3, "d", 4, "e", 5, "f", 6);
        assertEquals(6, six.size());
        assertEquals(Integer.valueOf(4), six.get("d"));
        assertThrows(UnsupportedOperationException.class, () -> six.put("g", 7));
        Map<String, Integer> one = d.b("k", 9);
        // A single pair is compared against Map.of, which ignores the map type and checks only the
        // contents.
        assertEquals(Map.of("k", 9), one);
        assertThrows(UnsupportedOperationException.class, () -> one.remove("k"));
    }
}
