/*
 * Pairs an int row type with a payload value for list rows.
 */
package com.midero.homeschool.eagleboy.bean;

public class EagleMsgListItem<V> {
	public int type;
	public V value;
}
