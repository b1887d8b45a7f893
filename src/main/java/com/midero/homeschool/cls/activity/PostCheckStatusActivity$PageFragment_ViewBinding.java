/*
 * Binds a page fragment's list view and SMS-remind view from its root view, and routes debounced
 * clicks on the remind view to onRemindBtnClick. The raw remind view is kept in a private field so
 * that unbind can remove its listener after nulling the fragment's fields. A second unbind throws.
 */
package com.midero.homeschool.cls.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class PostCheckStatusActivity$PageFragment_ViewBinding<T extends PostCheckStatusActivity.PageFragment> implements Unbinder {
  protected T target;

  private View smsRemindView;

  public PostCheckStatusActivity$PageFragment_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    target.admireListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'admireListView'", AdmireListView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a TextView.
    view = finder.findRequiredView(source, R.id.sms_remind_view, "field 'smsRemindView' and method 'onRemindBtnClick'");
    target.smsRemindView = finder.castView(view, R.id.sms_remind_view, "field 'smsRemindView'", TextView.class);
    smsRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemindBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.admireListView = null;
    target.smsRemindView = null;

    smsRemindView.setOnClickListener(null);
    smsRemindView = null;

    this.target = null;
  }
}
