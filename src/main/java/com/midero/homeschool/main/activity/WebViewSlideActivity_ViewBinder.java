/*
 * Creates a WebViewSlideActivity_ViewBinding for ButterKnife, resolving the resources and theme
 * from the source first so the binding can read the bound color.
 */
package com.midero.homeschool.main.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebViewSlideActivity_ViewBinder implements ViewBinder<WebViewSlideActivity> {
  @Override
  public Unbinder bind(Finder finder, WebViewSlideActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new WebViewSlideActivity_ViewBinding<>(target, finder, source, res, theme);
  }
}
