/*
 * Supplies ButterKnife's binding for PostViewHolder by creating a PostViewHolder_ViewBinding over
 * the given target, finder and source.
 */
package com.midero.homeschool.cls.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostViewHolder_ViewBinder implements ViewBinder<PostViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostViewHolder target, Object source) {
    return new PostViewHolder_ViewBinding<>(target, finder, source);
  }
}
