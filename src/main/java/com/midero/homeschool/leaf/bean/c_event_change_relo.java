package com.midero.homeschool.leaf.bean;

import com.midero.homeschool.AccountCenter.RoleInfo;

/**
 * EventBus event: the current role changed to the given one (null: the roles were reloaded), or,
 * after setDeleteRole(), the current role was deleted.
 */
public class c_event_change_relo {
	private RoleInfo mRole;
	private boolean mDeleteRole = false;

	public c_event_change_relo(RoleInfo role) {
		mRole = role;
	}

	public RoleInfo getRole() {
		return mRole;
	}

	public void setDeleteRole() {
		mDeleteRole = true;
	}

	public boolean isDeleteRole() {
		return mDeleteRole;
	}
}
