package com.midero.homeschool.leaf.bean;

/**
 * EventBus event: delete the chosen picture at this index.
 */
public class c_bean_delete_picture {
	public int index;

	public c_bean_delete_picture(int index) {
		this.index = index;
	}
}
