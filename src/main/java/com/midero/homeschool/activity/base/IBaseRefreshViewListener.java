/*
 * Callback that delivers an integer event type and its payload to a screen.
 */
package com.midero.homeschool.activity.base;

public interface IBaseRefreshViewListener {
    public void onRefreshView(int type, Object object);
}
