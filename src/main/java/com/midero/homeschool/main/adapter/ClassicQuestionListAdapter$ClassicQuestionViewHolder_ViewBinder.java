/*
 * Gives ButterKnife a factory for the classic-question view holder: each bind call returns a new
 * binding that looks up and stores that holder's views.
 */
package com.midero.homeschool.main.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassicQuestionListAdapter$ClassicQuestionViewHolder_ViewBinder implements ViewBinder<ClassicQuestionListAdapter.ClassicQuestionViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ClassicQuestionListAdapter.ClassicQuestionViewHolder target, Object source) {
    return new ClassicQuestionListAdapter$ClassicQuestionViewHolder_ViewBinding<>(target, finder, source);
  }
}
