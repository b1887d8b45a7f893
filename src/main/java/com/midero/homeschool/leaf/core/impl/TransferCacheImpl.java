/*
 * Holds objects for one-time handoff, keyed by any non-null object.
 */
package com.midero.homeschool.leaf.core.impl;

import com.midero.homeschool.leaf.core.interfaces.ITransferCache;

import java.util.HashMap;

public class TransferCacheImpl implements ITransferCache {
	private HashMap<Object, Object> mHashMap;

	public TransferCacheImpl() {
		mHashMap = new HashMap<Object, Object>();
	}

	@Override
	public void putTransferData(Object k, Object v) {
		// Null keys and null values are dropped, so a stored value is never null.
		if (k == null || v == null) {
			return;
		}
		mHashMap.put(k, v);
	}

	@Override
	public Object getTransferData(Object k) {
		// Reading removes the entry, so a second read with the same key returns null.
		return mHashMap.remove(k);
	}
}
