/*
 * Lets ButterKnife bind MyBookrackActivity's views by creating its view binding from the given
 * target, finder and source, returned as the Unbinder.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyBookrackActivity_ViewBinder implements ViewBinder<MyBookrackActivity> {
  @Override
  public Unbinder bind(Finder finder, MyBookrackActivity target, Object source) {
    return new MyBookrackActivity_ViewBinding<>(target, finder, source);
  }
}
