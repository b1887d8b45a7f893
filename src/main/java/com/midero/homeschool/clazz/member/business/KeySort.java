package com.midero.homeschool.clazz.member.business;

/****
 * 针对Key进行排序
 * 
 * @param <K>
 * @param <V>
 */
public interface KeySort<K, V> {
	/**
	 * 根据对象获取相应的K
	 * @param value
	 * @return
	 */
	public K getKey(V value);
}
