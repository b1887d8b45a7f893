/*
 * Supplies the binder ButterKnife looks up for the member list adapter; bind only constructs the
 * matching binding object, which does all view lookup and listener wiring.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCheckStatusActivity$PageFragment$MemListAdapter_ViewBinder implements ViewBinder<PostCheckStatusActivity.PageFragment.MemListAdapter> {
  @Override
  public Unbinder bind(Finder finder, PostCheckStatusActivity.PageFragment.MemListAdapter target,
      Object source) {
    return new PostCheckStatusActivity$PageFragment$MemListAdapter_ViewBinding<>(target, finder, source);
  }
}
