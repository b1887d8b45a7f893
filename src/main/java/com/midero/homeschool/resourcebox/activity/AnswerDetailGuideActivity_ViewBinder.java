/*
 * Returns a new AnswerDetailGuideActivity_ViewBinding for the target, finder and source, which
 * serves as the Unbinder ButterKnife hands back.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AnswerDetailGuideActivity_ViewBinder implements ViewBinder<AnswerDetailGuideActivity> {
  @Override
  public Unbinder bind(Finder finder, AnswerDetailGuideActivity target, Object source) {
    return new AnswerDetailGuideActivity_ViewBinding<>(target, finder, source);
  }
}
