/*
 * Fills the two annotated view fields of a BoughtListActivity from the given source and clears
 * them again in unbind.
 */
package com.midero.homeschool.main.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class BoughtListActivity_ViewBinding<T extends BoughtListActivity> implements Unbinder {
  protected T target;

  public BoughtListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is not found or the view is not of the requested type.
    target.optViewLayer = finder.findRequiredViewAsType(source, R.id.opt_view_layer, "field 'optViewLayer'", RelativeLayout.class);
    target.boughtProductListView = finder.findRequiredViewAsType(source, R.id.bought_product_list_view, "field 'boughtProductListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.optViewLayer = null;
    target.boughtProductListView = null;

    this.target = null;
  }
}
