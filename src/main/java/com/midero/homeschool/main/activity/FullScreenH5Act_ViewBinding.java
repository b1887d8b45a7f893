/*
 * Connects a FullScreenH5Act to its layout: the constructor assigns the required web view to the
 * target's field and routes debounced clicks on the back button to onBtnBackClick. The back view
 * is kept in a field so unbind can detach its listener. unbind then clears the field and the
 * target, and a second call throws IllegalStateException.
 */
package com.midero.homeschool.main.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.H5BridgeWebView;

public class FullScreenH5Act_ViewBinding<T extends FullScreenH5Act> implements Unbinder {
  protected T target;

  private View view2131296545;

  public FullScreenH5Act_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.webView = finder.findRequiredViewAsType(source, R.id.webview, "field 'webView'", H5BridgeWebView.class);
    view = finder.findRequiredView(source, R.id.define_btn_back, "method 'onBtnBackClick'");
    view2131296545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    view2131296545.setOnClickListener(null);
    view2131296545 = null;

    this.target = null;
  }
}
