/*
 * Creates the view binding for a PostDetailActivity, returning a PostDetailActivity_ViewBinding
 * that has already filled the target's view fields.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDetailActivity_ViewBinder implements ViewBinder<PostDetailActivity> {
  @Override public Unbinder bind(Finder finder, PostDetailActivity target, Object source) {
    return new PostDetailActivity_ViewBinding<>(target, finder, source);
  }
}
