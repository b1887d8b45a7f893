/*
 * Gives ButterKnife the binder for the activity; bind returns a new binding that fills the tab
 * layout and view pager fields.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCheckStatusActivity_ViewBinder implements ViewBinder<PostCheckStatusActivity> {
  @Override
  public Unbinder bind(Finder finder, PostCheckStatusActivity target, Object source) {
    return new PostCheckStatusActivity_ViewBinding<>(target, finder, source);
  }
}
