/*
 * Connects ButterKnife's view lookup to ItemJoinClzApplyBuilder.
 */
package com.midero.homeschool.main.biz;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemJoinClzApplyBuilder_ViewBinder implements ViewBinder<ItemJoinClzApplyBuilder> {
  /**
   * Hands the finder, target and source to the generated ItemJoinClzApplyBuilder_ViewBinding,
   * which does the binding.
   */
  @Override public Unbinder bind(Finder finder, ItemJoinClzApplyBuilder target, Object source) {
    return new ItemJoinClzApplyBuilder_ViewBinding(target, finder, source);
  }
}
