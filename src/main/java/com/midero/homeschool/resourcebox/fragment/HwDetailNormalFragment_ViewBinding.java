/*
 * Assigns each of the fragment's six view fields from the source on construction and sets them all
 * back to null on unbind, holding the fragment only until then.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;

public class HwDetailNormalFragment_ViewBinding<T extends HwDetailNormalFragment> implements Unbinder {
  protected T target;

  public HwDetailNormalFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field, so a layout mismatch surfaces at bind time.
    target.mTitleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
    target.mPressView = finder.findRequiredViewAsType(source, R.id.press_view, "field 'mPressView'", TextView.class);
    target.mTimePromptView = finder.findRequiredViewAsType(source, R.id.time_prompt_view, "field 'mTimePromptView'", TextView.class);
    target.mHwListView = finder.findRequiredViewAsType(source, R.id.hw_list_view, "field 'mHwListView'", AdmireListView.class);
    // mHeadBookInfo is a plain View, so no type check is needed.
    target.mHeadBookInfo = finder.findRequiredView(source, R.id.head_book_info, "field 'mHeadBookInfo'");
    target.mHwLogoImg = finder.findRequiredViewAsType(source, R.id.hw_logo_img, "field 'mHwLogoImg'", AdmireImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so a second unbind throws here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mPressView = null;
    target.mTimePromptView = null;
    target.mHwListView = null;
    target.mHeadBookInfo = null;
    target.mHwLogoImg = null;

    this.target = null;
  }
}
