/*
 * Connects the list activity to its views by creating the binding object, whose constructor
 * assigns the fields and whose Unbinder clears them.
 */
package com.midero.homeschool.eagleboy.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EagleboyActivity_ViewBinder implements ViewBinder<EagleboyActivity> {
  @Override public Unbinder bind(Finder finder, EagleboyActivity target, Object source) {
    return new EagleboyActivity_ViewBinding<>(target, finder, source);
  }
}
