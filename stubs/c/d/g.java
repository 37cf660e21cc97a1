package c.d;

import android.util.LruCache;

/**
 * Stand-in for a shrunk library's LRU cache: a(key, value) puts, a(size) trims, b(key) gets. It
 * hands on to the platform's LruCache.
 */
public class g<K, V> {
    public final LruCache<K, V> cache;

    public g(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    public V a(K key, V value) {
        return cache.put(key, value);
    }

    public void a(int maxSize) {
        cache.trimToSize(maxSize);
    }

    public V b(K key) {
        return cache.get(key);
    }
}
