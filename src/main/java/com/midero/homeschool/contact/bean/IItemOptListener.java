/*
 * Callback for click and long-click on a list item at a position.
 */
package com.midero.homeschool.contact.bean;

import android.support.annotation.Keep;
import android.view.View;

@Keep
public interface IItemOptListener {

    public void onItemClick(View view, int pos);
    public void onItemLongClick(View view, int pos);
}
