/*
 * Callback with one method for each vertical scroll direction.
 */
package com.midero.homeschool.clazz.message.widget.lib;

public interface ScrollDirectionListener {
    void onScrollDown();
    void onScrollUp();
}
