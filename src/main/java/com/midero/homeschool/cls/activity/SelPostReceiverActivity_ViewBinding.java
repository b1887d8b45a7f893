/*
 * Looks up the five annotated views of SelPostReceiverActivity and assigns them to its fields,
 * failing on any missing or wrongly typed view. It also routes clicks on the check-all row to
 * onViewClicked. The row view is kept so that unbind can detach its listener. unbind then nulls
 * every field and the target, and a second call throws.
 */
package com.midero.homeschool.cls.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.AssortView;

public class SelPostReceiverActivity_ViewBinding<T extends SelPostReceiverActivity> implements Unbinder {
  protected T target;

  private View llCheckAllView;

  public SelPostReceiverActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mSearchView = finder.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", AdmireSearchView.class);
    target.mContactList = finder.findRequiredViewAsType(source, R.id.contact_list, "field 'mContactList'", AdmireListView.class);
    target.mAssortView = finder.findRequiredViewAsType(source, R.id.assort, "field 'mAssortView'", AssortView.class);
    target.checkAll = finder.findRequiredViewAsType(source, R.id.check_all, "field 'checkAll'", AppCompatCheckBox.class);
    View view = finder.findRequiredView(source, R.id.ll_check_all, "field 'llCheckAll' and method 'onViewClicked'");
    target.llCheckAll = finder.castView(view, R.id.ll_check_all, "field 'llCheckAll'", LinearLayout.class);
    llCheckAllView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap toggles
    // check-all only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchView = null;
    target.mContactList = null;
    target.mAssortView = null;
    target.checkAll = null;
    target.llCheckAll = null;

    llCheckAllView.setOnClickListener(null);
    llCheckAllView = null;

    this.target = null;
  }
}
