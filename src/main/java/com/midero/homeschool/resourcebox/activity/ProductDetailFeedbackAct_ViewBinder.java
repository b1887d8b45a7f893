/*
 * Implements ButterKnife's ViewBinder for ProductDetailFeedbackAct. It takes Resources from the
 * source's context and passes them, with the finder and source, to
 * ProductDetailFeedbackAct_ViewBinding, which does the binding and is returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductDetailFeedbackAct_ViewBinder implements ViewBinder<ProductDetailFeedbackAct> {
  @Override
  public Unbinder bind(Finder finder, ProductDetailFeedbackAct target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ProductDetailFeedbackAct_ViewBinding<>(target, finder, source, res);
  }
}
