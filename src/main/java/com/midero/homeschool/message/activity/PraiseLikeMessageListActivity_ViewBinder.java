/*
 * Supplies ButterKnife with the binding for PraiseLikeMessageListActivity, creating a
 * PraiseLikeMessageListActivity_ViewBinding from the finder and source.
 */
package com.midero.homeschool.message.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PraiseLikeMessageListActivity_ViewBinder implements ViewBinder<PraiseLikeMessageListActivity> {
  @Override public Unbinder bind(Finder finder, PraiseLikeMessageListActivity target, Object source) {
    return new PraiseLikeMessageListActivity_ViewBinding<>(target, finder, source);
  }
}
