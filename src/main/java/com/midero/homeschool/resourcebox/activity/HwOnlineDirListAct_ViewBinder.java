/*
 * Butter Knife binder: each bind call creates a HwOnlineDirListAct_ViewBinding that fills the
 * activity's view fields from the given source.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class HwOnlineDirListAct_ViewBinder implements ViewBinder<HwOnlineDirListAct> {
  @Override public Unbinder bind(Finder finder, HwOnlineDirListAct target, Object source) {
    return new HwOnlineDirListAct_ViewBinding<>(target, finder, source);
  }
}
