/*
 * Implements ButterKnife's ViewBinder for FAQFeedbackEditAct by returning a new
 * FAQFeedbackEditAct_ViewBinding built from target, finder and source.
 */
package com.midero.homeschool.feedbackcenter.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FAQFeedbackEditAct_ViewBinder implements ViewBinder<FAQFeedbackEditAct> {
  @Override
  public Unbinder bind(Finder finder, FAQFeedbackEditAct target, Object source) {
    return new FAQFeedbackEditAct_ViewBinding<>(target, finder, source);
  }
}
