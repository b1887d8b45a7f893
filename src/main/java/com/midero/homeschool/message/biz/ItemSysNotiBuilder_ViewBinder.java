/*
 * Connects ItemSysNotiBuilder to ButterKnife: bind returns a new ItemSysNotiBuilder_ViewBinding,
 * which then serves as the Unbinder.
 */
package com.midero.homeschool.message.biz;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ItemSysNotiBuilder_ViewBinder implements ViewBinder<ItemSysNotiBuilder> {
  @Override public Unbinder bind(Finder finder, ItemSysNotiBuilder target, Object source) {
    return new ItemSysNotiBuilder_ViewBinding<>(target, finder, source);
  }
}
