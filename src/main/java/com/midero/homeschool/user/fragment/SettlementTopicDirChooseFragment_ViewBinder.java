/*
 * Factory that ButterKnife calls to bind a SettlementTopicDirChooseFragment; the returned Unbinder
 * is the object later used to release its views.
 */
package com.midero.homeschool.user.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementTopicDirChooseFragment_ViewBinder implements ViewBinder<SettlementTopicDirChooseFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementTopicDirChooseFragment target, Object source) {
    return new SettlementTopicDirChooseFragment_ViewBinding<>(target, finder, source);
  }
}
