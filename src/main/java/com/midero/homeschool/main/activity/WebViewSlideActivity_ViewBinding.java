/*
 * Fills the bound view fields and the bound color of a WebViewSlideActivity from the views under
 * source, and wires the close view to onSlideCloseViewClick. unbind reverses this: it nulls each
 * bound view field, detaches the click listener and forgets the target, so a second unbind throws
 * IllegalStateException. The color field is left as it is because it holds a plain int.
 */
package com.midero.homeschool.main.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.midero.homeschool.R;
import com.midero.homeschool.main.view.SlidingView;
import com.midero.homeschool.widget.H5BridgeWebView;

public class WebViewSlideActivity_ViewBinding<T extends WebViewSlideActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.closeView so unbind can still remove the listener after it has cleared
   * the target's field.
   */
  private View closeView;

  public WebViewSlideActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res, Resources.Theme theme) {
    this.target = target;

    View view;
    // Each lookup is required: an id missing from the layout throws, and the quoted field name
    // appears in the message.
    target.barTitleView = finder.findRequiredViewAsType(source, R.id.bar_title_view, "field 'barTitleView'", TextView.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.define_sliding_desc_layout, "field 'webView'", H5BridgeWebView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.headShadowView = finder.findRequiredView(source, R.id.head_shadow_view, "field 'headShadowView'");
    target.slidingdrawer = finder.findRequiredViewAsType(source, R.id.slidingdrawer, "field 'slidingdrawer'", SlidingView.class);
    view = finder.findRequiredView(source, R.id.slide_close_view, "field 'closeView' and method 'onSlideCloseViewClick'");
    target.closeView = view;
    closeView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls
    // onSlideCloseViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSlideCloseViewClick();
      }
    });
    target.slidingContentLayoutView = finder.findRequiredViewAsType(source, R.id.define_sliding_content_layout, "field 'slidingContentLayoutView'", RelativeLayout.class);

    target.colorTransparent30 = Utils.getColor(res, theme, R.color.transparent_30);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.barTitleView = null;
    target.webView = null;
    target.progressBar = null;
    target.headShadowView = null;
    target.slidingdrawer = null;
    target.closeView = null;
    target.slidingContentLayoutView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
