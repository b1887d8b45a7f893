package com.midero.homeschool.leaf.bean;

import com.midero.homeschool.AccountCenter.ClassMemInfo;

/**
 * A class member in the "who can see" list, with whether it is selected.
 */
public class c_my_class_mem_info {
	private ClassMemInfo mInfo;
	private boolean mSelect;

	public c_my_class_mem_info(ClassMemInfo info, boolean select) {
		mInfo = info;
		mSelect = select;
	}

	public ClassMemInfo get_class_mem_info() {
		return mInfo;
	}

	public boolean get_b_select() {
		return mSelect;
	}

	public void set_b_select(boolean select) {
		mSelect = select;
	}
}
