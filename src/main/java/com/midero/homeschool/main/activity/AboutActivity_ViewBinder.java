/*
 * ButterKnife binder for AboutActivity: it takes Resources from the source's context, which the
 * string bindings need, and returns an AboutActivity_ViewBinding as the Unbinder.
 */
package com.midero.homeschool.main.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder implements ViewBinder<AboutActivity> {
  @Override public Unbinder bind(Finder finder, AboutActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new AboutActivity_ViewBinding<>(target, finder, source, res);
  }
}
