/*
 * Fills VideoPlayActivity's player view and web view fields from the given source when it is
 * constructed, and clears them again on unbind. The held target records whether the binding is
 * still live.
 */
package com.midero.homeschool.mediaplayer.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.mediaplayer.view.AliyunPlayerView;
import com.midero.homeschool.widget.H5BridgeWebView;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  public VideoPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, so a layout
    // lacking either view fails at bind time rather than later.
    target.aliyunPlayerView = finder.findRequiredViewAsType(source, R.id.aliyunPlayerView, "field 'aliyunPlayerView'", AliyunPlayerView.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", H5BridgeWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls the target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aliyunPlayerView = null;
    target.webView = null;

    this.target = null;
  }
}
