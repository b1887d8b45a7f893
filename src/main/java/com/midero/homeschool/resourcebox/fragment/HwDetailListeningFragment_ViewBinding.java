/*
 * Assigns the fragment's view fields from the layout and attaches the add button's click handler
 * in the constructor; unbind clears every field and that listener. The constructor must receive a
 * source containing every listed id, and unbind may run only once.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;

public class HwDetailListeningFragment_ViewBinding<T extends HwDetailListeningFragment> implements Unbinder {
  protected T target;

  /**
   * The add button is kept here so unbind can detach its click listener after the target field has
   * been cleared.
   */
  private View view2131296302;

  public HwDetailListeningFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing or the view has a different
    // type.
    target.mTitleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
    target.mPressView = finder.findRequiredViewAsType(source, R.id.press_view, "field 'mPressView'", TextView.class);
    target.mTimePromptView = finder.findRequiredViewAsType(source, R.id.time_prompt_view, "field 'mTimePromptView'", TextView.class);
    target.mHwListView = finder.findRequiredViewAsType(source, R.id.hw_list_view, "field 'mHwListView'", AdmireListView.class);
    target.mHeadBookInfo = finder.findRequiredView(source, R.id.head_book_info, "field 'mHeadBookInfo'");
    target.mHwLogoImg = finder.findRequiredViewAsType(source, R.id.hw_logo_img, "field 'mHwLogoImg'", AdmireImageView.class);
    target.mHwBookSlogan = finder.findRequiredViewAsType(source, R.id.hw_book_slogan, "field 'mHwBookSlogan'", AdmireImageView.class);
    // The add button is looked up once and used both for its field and for its click listener.
    view2131296302 = finder.findRequiredView(source, R.id.add_to_schoolbag_btn, "field 'mAddToSchoolbagBtn' and method 'onAddToSchoolbagBtnClick'");
    target.mAddToSchoolbagBtn = finder.castView(view2131296302, R.id.add_to_schoolbag_btn, "field 'mAddToSchoolbagBtn'", TextView.class);
    ((View)view2131296302).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToSchoolbagBtnClick(p0);
      }
    });
    target.mCoordinatorLayout = finder.findRequiredViewAsType(source, R.id.define_coordinator_view, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mPressView = null;
    target.mTimePromptView = null;
    target.mHwListView = null;
    target.mHeadBookInfo = null;
    target.mHwLogoImg = null;
    target.mHwBookSlogan = null;
    target.mAddToSchoolbagBtn = null;
    target.mCoordinatorLayout = null;

    ((View)view2131296302).setOnClickListener(null);
    view2131296302 = null;

    this.target = null;
  }
}
