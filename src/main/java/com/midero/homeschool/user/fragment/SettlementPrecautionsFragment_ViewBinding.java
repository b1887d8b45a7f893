/*
 * Looks up the web view, title and progress bar by id in source, casting each to its field's type
 * and failing if any is absent, and writes them into the fragment's fields. unbind nulls those
 * three fields and drops target, so it works only once; a second call throws IllegalStateException
 * instead of touching a fragment whose views are gone.
 */
package com.midero.homeschool.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.H5BridgeWebView;

public class SettlementPrecautionsFragment_ViewBinding<T extends SettlementPrecautionsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SettlementPrecautionsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", H5BridgeWebView.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.define_title, "field 'titleView'", TextView.class);
    target.pbWebLoadStates = finder.findRequiredViewAsType(source, R.id.pb_web_load_states, "field 'pbWebLoadStates'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.webView = null;
    target.titleView = null;
    target.pbWebLoadStates = null;

    this.target = null;
  }
}
