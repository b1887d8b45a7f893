/*
 * Looks up BookSearchActivity's annotated views in source, assigns them to its fields and routes
 * clicks on the close view to target.onClick(). unbind reverses this by nulling the fields and
 * detaching the listener, and it can run only once.
 */
package com.midero.homeschool.resourcebox.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

public class BookSearchActivity_ViewBinding<T extends BookSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after target.iv_close has already been set to
   * null.
   */
  private View ivCloseView;

  public BookSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.iv_search = finder.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.et_search = finder.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // The view is found and cast in two steps because the same view feeds both the field and the
    // click listener; the description names both for error messages.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", TextView.class);
    ivCloseView = view;
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive in rapid
    // succession, so finish is not triggered twice by one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    target.rec_search_list = finder.findRequiredViewAsType(source, R.id.rec_search_list, "field 'rec_search_list'", CompatSwipeRefreshLayout.class);
    target.ll_root = finder.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind clears target at its end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_search = null;
    target.et_search = null;
    target.iv_close = null;
    target.rec_search_list = null;
    target.ll_root = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;

    this.target = null;
  }
}
