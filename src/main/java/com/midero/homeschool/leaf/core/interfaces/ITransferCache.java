/*
 * Key-value store for handing arbitrary objects between callers through a shared key.
 */
package com.midero.homeschool.leaf.core.interfaces;

public interface ITransferCache{
	void putTransferData(Object key,Object value);
	Object getTransferData(Object key);
}
