/*
 * Returns the binding object that fills this question-list screen's root layout and WebView fields
 * from the given source.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HwOnlineQuestionListAct_ViewBinder implements ViewBinder<HwOnlineQuestionListAct> {
  @Override
  public Unbinder bind(Finder finder, HwOnlineQuestionListAct target, Object source) {
    return new HwOnlineQuestionListAct_ViewBinding<>(target, finder, source);
  }
}
