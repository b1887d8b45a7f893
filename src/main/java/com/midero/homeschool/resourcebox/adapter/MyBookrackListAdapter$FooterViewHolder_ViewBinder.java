/*
 * Builds the binding for the bookrack footer holder; bind passes target, finder and source to the
 * binding constructor, which fills the holder's two text views.
 */
package com.midero.homeschool.resourcebox.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyBookrackListAdapter$FooterViewHolder_ViewBinder implements ViewBinder<MyBookrackListAdapter.FooterViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyBookrackListAdapter.FooterViewHolder target, Object source) {
    return new MyBookrackListAdapter$FooterViewHolder_ViewBinding<>(target, finder, source);
  }
}
