/*
 * Connects ResBookTitleActivity to ButterKnife: bind creates a ResBookTitleActivity_ViewBinding
 * that fills the activity's views from the given source.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ResBookTitleActivity_ViewBinder implements ViewBinder<ResBookTitleActivity> {
  @Override public Unbinder bind(Finder finder, ResBookTitleActivity target, Object source) {
    return new ResBookTitleActivity_ViewBinding<>(target, finder, source);
  }
}
