/*
 * Makes a CommentCustomFragment_ViewBinding for the given target and source and returns it as the
 * Unbinder that clears those bindings.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentCustomFragment_ViewBinder implements ViewBinder<CommentCustomFragment> {
  @Override public Unbinder bind(Finder finder, CommentCustomFragment target, Object source) {
    return new CommentCustomFragment_ViewBinding<>(target, finder, source);
  }
}
