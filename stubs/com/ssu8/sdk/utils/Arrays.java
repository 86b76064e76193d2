// Stand-in for the host aggregation SDK's array helper; not the real one.
package com.ssu8.sdk.utils;

public class Arrays {
    /** Whether arr holds s. */
    public static boolean contain(String[] arr, String s) {
        return java.util.Arrays.asList(arr).contains(s);
    }
}
