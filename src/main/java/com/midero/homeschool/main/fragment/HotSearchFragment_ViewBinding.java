/*
 * Fills HotSearchFragment.hotWordList from the source. The lookup is required and type-checked as
 * a FlexboxLayout. unbind nulls the field again.
 */
package com.midero.homeschool.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.google.android.flexbox.FlexboxLayout;
import com.midero.homeschool.R;

public class HotSearchFragment_ViewBinding<T extends HotSearchFragment> implements Unbinder {
  protected T target;

  public HotSearchFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.hotWordList = finder.findRequiredViewAsType(source, R.id.hot_word_list, "field 'hotWordList'", FlexboxLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The unbinder is single-use: the first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hotWordList = null;

    this.target = null;
  }
}
