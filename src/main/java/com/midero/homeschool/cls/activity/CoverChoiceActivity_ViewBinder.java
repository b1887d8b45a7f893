/*
 * Creates the view binding for a CoverChoiceActivity, passing the finder and source straight
 * through; the returned Unbinder releases those bindings.
 */
package com.midero.homeschool.cls.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CoverChoiceActivity_ViewBinder implements ViewBinder<CoverChoiceActivity> {
  @Override public Unbinder bind(Finder finder, CoverChoiceActivity target, Object source) {
    return new CoverChoiceActivity_ViewBinding<>(target, finder, source);
  }
}
