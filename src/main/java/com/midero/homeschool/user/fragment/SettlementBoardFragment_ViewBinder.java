/*
 * Links ButterKnife to SettlementBoardFragment: bind gets Resources from the source's Context
 * through the Finder and returns a new SettlementBoardFragment_ViewBinding as the Unbinder.
 */
package com.midero.homeschool.user.fragment;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettlementBoardFragment_ViewBinder implements ViewBinder<SettlementBoardFragment> {
  @Override
  public Unbinder bind(Finder finder, SettlementBoardFragment target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new SettlementBoardFragment_ViewBinding<>(target, finder, source, res);
  }
}
