/*
 * Connects ItemCommentNotiBuilder to ButterKnife: bind passes the target, finder and source to a
 * new ItemCommentNotiBuilder_ViewBinding and returns it as the Unbinder.
 */
package com.midero.homeschool.message.biz;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemCommentNotiBuilder_ViewBinder implements ViewBinder<ItemCommentNotiBuilder> {
  @Override public Unbinder bind(Finder finder, ItemCommentNotiBuilder target, Object source) {
    return new ItemCommentNotiBuilder_ViewBinding<>(target, finder, source);
  }
}
