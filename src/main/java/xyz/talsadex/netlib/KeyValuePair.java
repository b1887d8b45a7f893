package xyz.talsadex.netlib;

/**
 * A request parameter or header: one key with its value.
 */
public class KeyValuePair<K, V> {
    public K key;
    public V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
