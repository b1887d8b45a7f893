/*
 * Binds the views of an AssortSearchBookActivity layout to the activity's fields, sends clicks on
 * three of those views to its onViewClicked method, and undoes all of this in unbind. The
 * constructor looks up each view through the Finder and casts it to the field's type. It also
 * keeps a private reference to every view that gets a listener, so unbind can detach the listener
 * later. unbind may run only once per instance, because target is cleared at the end of the first
 * call.
 */
package com.midero.homeschool.main.activity;

import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class AssortSearchBookActivity_ViewBinding<T extends AssortSearchBookActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener; the two view fields below exist for
   * the same reason.
   */
  private View view2131296861;

  private View view2131297630;

  private View view2131297282;

  public AssortSearchBookActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not found, and the description string names the field
    // and method in that failure.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296861 = view;
    // DebouncingOnClickListener drops rapid repeated clicks. The clicked view is passed on so
    // onViewClicked can tell the three click targets apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AdmireSearchView.class);
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view2131297630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCategory = finder.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_list_view, "field 'swipeRefreshLayout'", CompatSwipeRefreshLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewStubCompat.class);
    target.tvPastTitle = finder.findRequiredViewAsType(source, R.id.tv_past_title, "field 'tvPastTitle'", TextView.class);
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.llPast = finder.findRequiredViewAsType(source, R.id.ll_past, "field 'llPast'", LinearLayout.class);
    // rl_past has no field of its own; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.rl_past, "method 'onViewClicked'");
    view2131297282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.etSearch = null;
    target.tvSearch = null;
    target.tvCategory = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.tvPastTitle = null;
    target.tvCount = null;
    target.llPast = null;

    // Each listener is removed before its view reference is dropped, so no view can call back into
    // a target whose fields are already null.
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131297630.setOnClickListener(null);
    view2131297630 = null;
    view2131297282.setOnClickListener(null);
    view2131297282 = null;

    this.target = null;
  }
}
