/*
 * Gives ButterKnife a factory for AuthorityViewHolder: bind creates the binding object that fills
 * and later clears the holder's view fields.
 */
package com.midero.homeschool.children.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AuthorityListAdapter$AuthorityViewHolder_ViewBinder implements ViewBinder<AuthorityListAdapter.AuthorityViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final AuthorityListAdapter.AuthorityViewHolder target, Object source) {
    return new AuthorityListAdapter$AuthorityViewHolder_ViewBinding<>(target, finder, source);
  }
}
