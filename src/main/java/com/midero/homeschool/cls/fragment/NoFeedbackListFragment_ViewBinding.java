/*
 * Connects a NoFeedbackListFragment to its layout by filling its listView and smsRemindView fields
 * from the source. It also routes taps on the reminder view to the fragment's onRemindBtnClick,
 * and unbind undoes both.
 */
package com.midero.homeschool.cls.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class NoFeedbackListFragment_ViewBinding<T extends NoFeedbackListFragment> implements Unbinder {
  protected T target;

  private View view2131297377;

  @UiThread
  public NoFeedbackListFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", AdmireListView.class);
    // One lookup serves both the smsRemindView field and the click handler, so the description
    // names both for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.sms_remind_view, "field 'smsRemindView' and method 'onRemindBtnClick'");
    target.smsRemindView = finder.castView(view, R.id.sms_remind_view, "field 'smsRemindView'", TextView.class);
    // The clicked view is kept here because unbind nulls the fragment's field before detaching the
    // listener.
    view2131297377 = view;
    // The listener is debounced, so a burst of rapid taps results in a single onRemindBtnClick
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemindBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Bindings can be released only once; a second unbind throws instead of acting on cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.listView = null;
    target.smsRemindView = null;

    view2131297377.setOnClickListener(null);
    view2131297377 = null;

    this.target = null;
  }
}
