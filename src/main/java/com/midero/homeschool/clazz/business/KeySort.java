/*
 * Supplies, for a value of type V, a key of type K.
 */
package com.midero.homeschool.clazz.business;

public interface KeySort<K, V> {
	K getKey(V value);

}
