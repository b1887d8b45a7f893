package xyz.talsadex.netlib;

/**
 * A name and its value: a form field, query parameter, path parameter or header.
 */
public class KeyValuePair<K, V> {
    public K key;
    public V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
