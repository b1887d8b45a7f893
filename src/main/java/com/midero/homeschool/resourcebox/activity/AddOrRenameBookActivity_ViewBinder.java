/*
 * Returns a new AddOrRenameBookActivity_ViewBinding for the target, finder and source, which
 * serves as the Unbinder ButterKnife hands back.
 */
package com.midero.homeschool.resourcebox.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddOrRenameBookActivity_ViewBinder implements ViewBinder<AddOrRenameBookActivity> {
  @Override
  public Unbinder bind(Finder finder, AddOrRenameBookActivity target, Object source) {
    return new AddOrRenameBookActivity_ViewBinding<>(target, finder, source);
  }
}
