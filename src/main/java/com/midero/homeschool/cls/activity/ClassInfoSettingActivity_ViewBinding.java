/*
 * Puts the class settings screen's five display views into the activity's fields and sends clicks
 * on the member row to onLayoutClick through a debouncing listener. The member row is kept only in
 * this class, not on the activity, so unbind can detach its listener. unbind clears the fields,
 * the listener and the target in that order, so a second call throws IllegalStateException.
 */
package com.midero.homeschool.cls.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

public class ClassInfoSettingActivity_ViewBinding<T extends ClassInfoSettingActivity> implements Unbinder {
  protected T target;

  private View rlClassMemberView;

  public ClassInfoSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTvClassId = finder.findRequiredViewAsType(source, R.id.tv_class_id, "field 'mTvClassId'", TextView.class);
    target.mTvMemberNum = finder.findRequiredViewAsType(source, R.id.tv_member_num, "field 'mTvMemberNum'", TextView.class);
    target.mTvEnteringSchoolTime = finder.findRequiredViewAsType(source, R.id.tv_entering_school_time, "field 'mTvEnteringSchoolTime'", TextView.class);
    target.mTvManagerDigest = finder.findRequiredViewAsType(source, R.id.tv_manager_digest, "field 'mTvManagerDigest'", TextView.class);
    target.mManagerHeadImage = finder.findRequiredViewAsType(source, R.id.manager_head_image, "field 'mManagerHeadImage'", HeadImgView.class);
    // Only a click handler is bound for this row, so the failure message names the method and no
    // field.
    View view = finder.findRequiredView(source, R.id.rl_class_member, "method 'onLayoutClick'");
    rlClassMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLayoutClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvClassId = null;
    target.mTvMemberNum = null;
    target.mTvEnteringSchoolTime = null;
    target.mTvManagerDigest = null;
    target.mManagerHeadImage = null;

    // The listener is removed before the reference is dropped, so the view stops calling back into
    // the activity.
    rlClassMemberView.setOnClickListener(null);
    rlClassMemberView = null;

    this.target = null;
  }
}
