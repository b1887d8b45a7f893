/*
 * Binds a SettlementDirChooseFragment's views into its fields and wires one click handler, then
 * undoes both on unbind. The constructor looks up five views by resource id in source, each
 * required and cast to its field's type. It then attaches a debouncing click listener on the
 * select-all layout that forwards to the fragment's onBtnSelectAllViewClick. unbind is valid once
 * after construction: it nulls the fields, detaches the listener and clears target, so a second
 * call throws.
 */
package com.midero.homeschool.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class SettlementDirChooseFragment_ViewBinding<T extends SettlementDirChooseFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the select-all layout so unbind can detach the listener set on it.
   */
  private View view2131296395;

  @UiThread
  public SettlementDirChooseFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", AdmireListView.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.define_title, "field 'titleView'", TextView.class);
    target.hintView = finder.findRequiredViewAsType(source, R.id.hint_view, "field 'hintView'", TextView.class);
    target.btnSelectAllView = finder.findRequiredViewAsType(source, R.id.btn_select_all_view, "field 'btnSelectAllView'", RadioButton.class);
    target.defineBtnOkView = finder.findRequiredViewAsType(source, R.id.define_btn_ok, "field 'defineBtnOkView'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_select_all_layout, "method 'onBtnSelectAllViewClick'");
    view2131296395 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap calls the
    // fragment handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectAllViewClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target marks bindings already released, so repeating unbind fails loudly instead
    // of nulling fields of a stale fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.listView = null;
    target.titleView = null;
    target.hintView = null;
    target.btnSelectAllView = null;
    target.defineBtnOkView = null;

    // The listener's anonymous class holds the fragment, so removing it keeps the layout from
    // reaching the fragment after unbind.
    view2131296395.setOnClickListener(null);
    view2131296395 = null;

    this.target = null;
  }
}
