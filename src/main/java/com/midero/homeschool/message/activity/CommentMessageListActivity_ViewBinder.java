/*
 * Gives ButterKnife the binding for CommentMessageListActivity by building a
 * CommentMessageListActivity_ViewBinding over the given finder and source.
 */
package com.midero.homeschool.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentMessageListActivity_ViewBinder implements ViewBinder<CommentMessageListActivity> {
  @Override public Unbinder bind(Finder finder, CommentMessageListActivity target, Object source) {
    return new CommentMessageListActivity_ViewBinding<>(target, finder, source);
  }
}
