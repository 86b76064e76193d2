/*
 * Throws a NullPointerException with no message when the argument is null.
 */
package com.belvenor.jqgamesdk.utils;

public class CommonUtils {

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }
}
