/*
 * Passes the binding of ReviewBookOrProjectBookChoiceActivity's views to a new
 * ReviewBookOrProjectBookChoiceActivity_ViewBinding, which does the lookups.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReviewBookOrProjectBookChoiceActivity_ViewBinder implements ViewBinder<ReviewBookOrProjectBookChoiceActivity> {
  /**
   * The returned Unbinder is what the caller later uses to clear the fields.
   */
  @Override public Unbinder bind(Finder finder, ReviewBookOrProjectBookChoiceActivity target,
      Object source) {
    return new ReviewBookOrProjectBookChoiceActivity_ViewBinding<>(target, finder, source);
  }
}
