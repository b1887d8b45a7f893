/*
 * Looks up the four views of SettlementCompletedFragment in source and assigns them to the
 * fragment's fields; unbind sets them back to null. Three of them are plain View lookups, and only
 * the title is cast to TextView. The target reference is dropped on unbind, so unbinding a second
 * time throws IllegalStateException.
 */
package com.midero.homeschool.user.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class SettlementCompletedFragment_ViewBinding<T extends SettlementCompletedFragment> implements Unbinder {
  protected T target;

  public SettlementCompletedFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
    target.defineBtnBackView = finder.findRequiredView(source, R.id.define_btn_back, "field 'defineBtnBackView'");
    target.completeIconView = finder.findRequiredView(source, R.id.complete_icon_view, "field 'completeIconView'");
    target.titleView = finder.findRequiredViewAsType(source, R.id.define_title, "field 'titleView'", TextView.class);
    target.completeLabelView = finder.findRequiredView(source, R.id.complete_label_view, "field 'completeLabelView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.defineBtnBackView = null;
    target.completeIconView = null;
    target.titleView = null;
    target.completeLabelView = null;
    this.target = null;
  }
}
