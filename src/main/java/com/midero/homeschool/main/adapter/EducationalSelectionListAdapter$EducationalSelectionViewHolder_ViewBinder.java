/*
 * Lets ButterKnife bind an EducationalSelectionViewHolder by passing the target, finder and source
 * straight into a new binding object, which does all the view lookups in its constructor.
 */
package com.midero.homeschool.main.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EducationalSelectionListAdapter$EducationalSelectionViewHolder_ViewBinder implements ViewBinder<EducationalSelectionListAdapter.EducationalSelectionViewHolder> {
  @Override
  public Unbinder bind(Finder finder, EducationalSelectionListAdapter.EducationalSelectionViewHolder target,
      Object source) {
    return new EducationalSelectionListAdapter$EducationalSelectionViewHolder_ViewBinding<>(target, finder, source);
  }
}
