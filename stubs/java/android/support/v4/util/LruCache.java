/*
 * Stand-in for the Android support library (android.support.v4.util.LruCache, not served usably on
 * Maven Central): the framework's android.util.LruCache does the caching.
 */
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    /** maxSize counts entries unless sizeOf is overridden. */
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
