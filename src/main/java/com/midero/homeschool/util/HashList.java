package com.midero.homeschool.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under keys that KeySort derives from each value, keys in first-seen order.
 */
public class HashList<K, V> {
    public final List<K> keyArr = new ArrayList<K>();
    public final HashMap<K, List<V>> map = new HashMap<K, List<V>>();
    private final KeySort<K, V> keySort;

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    public void add(V value) {
        K key = keySort.getKey(value);
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
            keyArr.add(key);
        }
        list.add(value);
    }

    /** Takes the value out of its key's list; a key left with no values goes too. */
    public void remove(V value) {
        K key = keySort.getKey(value);
        List<V> list = map.get(key);
        if (list != null && list.remove(value) && list.isEmpty()) {
            map.remove(key);
            keyArr.remove(key);
        }
    }

    /** Puts the value at index in its key's list, replacing the value there. */
    public void setValue(V value, int index) {
        List<V> list = map.get(keySort.getKey(value));
        if (list != null) {
            list.set(index, value);
        }
    }

    public int size() {
        return keyArr.size();
    }

    public List<V> getValueListIndex(int index) {
        return map.get(keyArr.get(index));
    }

    public V getValueIndex(int keyIndex, int valueIndex) {
        return getValueListIndex(keyIndex).get(valueIndex);
    }

    public int indexOfKey(K key) {
        return keyArr.indexOf(key);
    }

    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(keyArr, comparator);
    }
}
