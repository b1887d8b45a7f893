/*
 * Looks up BoughtBookAct's grid and overlay views in source and assigns them to its fields; unbind
 * nulls them again and can run only once.
 */
package com.midero.homeschool.resourcebox.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class BoughtBookAct_ViewBinding<T extends BoughtBookAct> implements Unbinder {
  protected T target;

  public BoughtBookAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.productListView = finder.findRequiredViewAsType(source, R.id.product_list_view, "field 'productListView'", RecyclerView.class);
    target.optViewLayer = finder.findRequiredViewAsType(source, R.id.opt_view_layer, "field 'optViewLayer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind clears target at its end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productListView = null;
    target.optViewLayer = null;

    this.target = null;
  }
}
