/*
 * Gives ButterKnife the binding for ChildChoiceActivity: bind builds a
 * ChildChoiceActivity_ViewBinding over target and source.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChildChoiceActivity_ViewBinder implements ViewBinder<ChildChoiceActivity> {
  @Override public Unbinder bind(Finder finder, ChildChoiceActivity target, Object source) {
    return new ChildChoiceActivity_ViewBinding<>(target, finder, source);
  }
}
