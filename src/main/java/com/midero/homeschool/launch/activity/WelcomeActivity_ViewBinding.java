/*
 * Connects WelcomeActivity's annotated view fields to views in its layout, and clears them again
 * on unbind.
 */
package com.midero.homeschool.launch.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup uses findRequiredViewAsType with the field name as its description, so a missing
   * id or a wrong view type fails here during binding rather than later at use.
   */
  public WelcomeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivAd = finder.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", AdmireImageView.class);
    target.ivWelcome = finder.findRequiredViewAsType(source, R.id.iv_welcome, "field 'ivWelcome'", AdmireImageView.class);
    target.llAd = finder.findRequiredViewAsType(source, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    target.tvSkip = finder.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.tvAd = finder.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
    target.iconView = finder.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
    target.flProgress = finder.findRequiredViewAsType(source, R.id.fl_progress, "field 'flProgress'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works once per binding; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAd = null;
    target.ivWelcome = null;
    target.llAd = null;
    target.tvSkip = null;
    target.tvAd = null;
    target.iconView = null;
    target.flProgress = null;

    // Dropping the target reference lets the activity be garbage collected and marks this binding
    // as used.
    this.target = null;
  }
}
