/*
 * Lets ButterKnife bind a FullScreenH5Act by returning a new FullScreenH5Act_ViewBinding, which
 * the caller keeps as its Unbinder.
 */
package com.midero.homeschool.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FullScreenH5Act_ViewBinder implements ViewBinder<FullScreenH5Act> {
  @Override
  public Unbinder bind(Finder finder, FullScreenH5Act target, Object source) {
    return new FullScreenH5Act_ViewBinding<>(target, finder, source);
  }
}
