/*
 * Looks up the list, title and OK button by id in source, casting each to its field's type and
 * failing if any is missing, and stores them in the fragment. unbind nulls those fields and drops
 * target, so it works only once; a repeated call throws IllegalStateException.
 */
package com.midero.homeschool.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class SettlementSalePackChooseFragment_ViewBinding<T extends SettlementSalePackChooseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SettlementSalePackChooseFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", AdmireListView.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.define_title, "field 'titleView'", TextView.class);
    target.defineBtnOkView = finder.findRequiredViewAsType(source, R.id.define_btn_ok, "field 'defineBtnOkView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.listView = null;
    target.titleView = null;
    target.defineBtnOkView = null;

    this.target = null;
  }
}
