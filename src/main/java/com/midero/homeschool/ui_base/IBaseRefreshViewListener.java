/*
 * Re-declares onRefreshView(flag, data) in this package, on top of the listener type with the same
 * name.
 */
package com.midero.homeschool.ui_base;

public interface IBaseRefreshViewListener extends com.midero.homeschool.activity.base.IBaseRefreshViewListener {
	public void onRefreshView(int viewInteractionFlag, Object obj);
}
