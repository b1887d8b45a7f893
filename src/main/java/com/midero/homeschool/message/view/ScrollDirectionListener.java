/*
 * Callbacks for reporting a scroll down or a scroll up.
 */
package com.midero.homeschool.message.view;

public interface ScrollDirectionListener {

	public void onScrollDown();

	public void onScrollUp();

}
