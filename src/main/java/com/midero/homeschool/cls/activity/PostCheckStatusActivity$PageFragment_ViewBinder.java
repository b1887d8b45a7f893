/*
 * Lets ButterKnife bind a page fragment: bind hands the finder, fragment and root view to the
 * fragment's binding constructor and returns that binding as the Unbinder.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCheckStatusActivity$PageFragment_ViewBinder implements ViewBinder<PostCheckStatusActivity.PageFragment> {
  @Override
  public Unbinder bind(Finder finder, PostCheckStatusActivity.PageFragment target, Object source) {
    return new PostCheckStatusActivity$PageFragment_ViewBinding<>(target, finder, source);
  }
}
