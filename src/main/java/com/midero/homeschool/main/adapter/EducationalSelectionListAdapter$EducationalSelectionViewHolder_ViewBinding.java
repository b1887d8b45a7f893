/*
 * Looks up the cover, title, date and creator views of an EducationalSelectionViewHolder, assigns
 * them to its fields, and releases them again on unbind.
 */
package com.midero.homeschool.main.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class EducationalSelectionListAdapter$EducationalSelectionViewHolder_ViewBinding<T extends EducationalSelectionListAdapter.EducationalSelectionViewHolder> implements Unbinder {
  protected T target;

  public EducationalSelectionListAdapter$EducationalSelectionViewHolder_ViewBinding(T target,
      Finder finder, Object source) {
    this.target = target;

    // Every view must exist in the source with the expected class. Otherwise the finder throws,
    // and the error names the field that failed.
    target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", AdmireImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvCreator = finder.findRequiredViewAsType(source, R.id.tv_creator, "field 'tvCreator'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, calling unbind a second time throws here, so each
    // binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvCreator = null;

    this.target = null;
  }
}
