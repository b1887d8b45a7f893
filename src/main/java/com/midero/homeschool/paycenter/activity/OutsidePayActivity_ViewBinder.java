package com.midero.homeschool.paycenter.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds OutsidePayActivity's views for Butter Knife: bind passes the target, finder and source to
 * OutsidePayActivity_ViewBinding and returns it as the Unbinder.
 */
public final class OutsidePayActivity_ViewBinder implements ViewBinder<com.midero.homeschool.paycenter.activity.OutsidePayActivity> {
  @Override
  public Unbinder bind(Finder finder, com.midero.homeschool.paycenter.activity.OutsidePayActivity target, Object source) {
    return new com.midero.homeschool.paycenter.activity.OutsidePayActivity_ViewBinding<>(target, finder, source);
  }
}
