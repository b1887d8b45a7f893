/*
 * Connects ButterKnife to the class row holder: bind creates the matching ViewBinding, which finds
 * and assigns the holder's views from source and is returned as its Unbinder.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostTranspondClassListAdapter$ClassViewHolder_ViewBinder
  implements ViewBinder<PostTranspondClassListAdapter.ClassViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostTranspondClassListAdapter.ClassViewHolder target,
      Object source) {
    return new PostTranspondClassListAdapter$ClassViewHolder_ViewBinding<>(target, finder, source);
  }
}
