/*
 * Butter Knife binder that passes a PraiseLikeNotiBuilder target, finder and source to
 * PraiseLikeNotiBuilder_ViewBinding and returns it as the Unbinder.
 */
package com.midero.homeschool.message.biz;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PraiseLikeNotiBuilder_ViewBinder implements ViewBinder<PraiseLikeNotiBuilder> {
  @Override public Unbinder bind(Finder finder, PraiseLikeNotiBuilder target, Object source) {
    return new PraiseLikeNotiBuilder_ViewBinding<>(target, finder, source);
  }
}
