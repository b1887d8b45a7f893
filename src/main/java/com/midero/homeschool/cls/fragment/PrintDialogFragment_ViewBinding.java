/*
 * Binds a PrintDialogFragment by setting its tvUrl field and attaching debounced click listeners
 * to the close, QQ, WeChat and copy views. All four listeners forward to onViewClicked, which
 * tells them apart by view id. Each clicked view is kept in its own field, because the fragment
 * does not hold these views and unbind must detach their listeners. unbind clears the field, the
 * listeners and the target, and throws if it is called again.
 */
package com.midero.homeschool.cls.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class PrintDialogFragment_ViewBinding<T extends PrintDialogFragment> implements Unbinder {
  protected T target;

  private View view2131296864;

  private View view2131297360;

  private View view2131297362;

  private View view2131296519;

  @UiThread
  public PrintDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The lookup fails when the view is missing or is not a TextView, and the description names
    // the field in that error.
    target.tvUrl = finder.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
    // These four views are found only for their clicks, so they are stored here and not on the
    // fragment.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_qq, "method 'onViewClicked'");
    view2131297360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_wechat, "method 'onViewClicked'");
    view2131297362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.copy_url_btn, "method 'onViewClicked'");
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvUrl = null;

    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131297360.setOnClickListener(null);
    view2131297360 = null;
    view2131297362.setOnClickListener(null);
    view2131297362 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;

    // Clearing target last marks these bindings as released.
    this.target = null;
  }
}
