/*
 * Lets Butter Knife bind a class list row: bind builds the matching ViewBinding, which fills the
 * holder's fields from source and serves as the Unbinder that clears them.
 */
package com.midero.homeschool.cls.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassSelectFragment$ClassListAdapter$ClassItemViewHolder_ViewBinder implements ViewBinder<ClassSelectFragment.ClassListAdapter.ClassItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ClassSelectFragment.ClassListAdapter.ClassItemViewHolder target, Object source) {
    return new ClassSelectFragment$ClassListAdapter$ClassItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
