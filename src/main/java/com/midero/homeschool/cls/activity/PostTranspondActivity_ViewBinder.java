/*
 * Creates the view binding for a PostTranspondActivity, returning a
 * PostTranspondActivity_ViewBinding that has already set its class list field.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostTranspondActivity_ViewBinder implements ViewBinder<PostTranspondActivity> {
  @Override public Unbinder bind(Finder finder, PostTranspondActivity target, Object source) {
    return new PostTranspondActivity_ViewBinding<>(target, finder, source);
  }
}
