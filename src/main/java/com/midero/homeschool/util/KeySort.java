/*
 * Extracts a key of type K from a value of type V.
 */
package com.midero.homeschool.util;

public interface KeySort<K, V> {
    public K getKey(V v);
}
