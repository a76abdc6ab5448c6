/*
 * Supplies the current wall-clock time in epoch milliseconds for cache stamps and freshness
 * checks.
 */
package com.user.sdk.preloadContent;

public class TimeProvider {
    Long now() {
        return System.currentTimeMillis();
    }
}
