/*
 * Puts the detail-setting screen's views into the activity's fields. It also sends clicks on the
 * join-year, serial-number and school rows to the activity's onClick through debouncing listeners,
 * and loads the class_name string array from resources. The constructor does every lookup at once,
 * and a required lookup fails if its id is absent from source. unbind() clears the view fields and
 * listeners, then the target, so a second call throws IllegalStateException.
 */
package com.midero.homeschool.cls.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ClassInfoDetailSettingActivity_ViewBinding<T extends ClassInfoDetailSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can detach the listener from the same view instance that received it.
   */
  private View rlJoinYearView;
  private View rlClassSerialNumberView;
  private View rlSchoolView;

  public ClassInfoDetailSettingActivity_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.mEtClassName = finder.findRequiredViewAsType(source, R.id.et_class_name, "field 'mEtClassName'", EditText.class);
    target.rlClassName = finder.findRequiredViewAsType(source, R.id.rl_class_name, "field 'rlClassName'", RelativeLayout.class);
    target.mTvJoinYear = finder.findRequiredViewAsType(source, R.id.tv_join_year, "field 'mTvJoinYear'", TextView.class);
    // Looked up once as a plain View so the one instance can be cast into the field, stored for
    // unbind, and given the click listener.
    View view = finder.findRequiredView(source, R.id.rl_join_year, "field 'rlJoinYear' and method 'onClick'");
    target.rlJoinYear = finder.castView(view, R.id.rl_join_year, "field 'rlJoinYear'", LinearLayout.class);
    rlJoinYearView = view;
    // Each of the three rows forwards to the same target.onClick, so that method must tell them
    // apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTvClassSerialNumber = finder.findRequiredViewAsType(source, R.id.tv_class_serial_number, "field 'mTvClassSerialNumber'", TextView.class);
    View view1 = finder.findRequiredView(source, R.id.rl_class_serial_number, "field 'rlClassSerialNumber' and method 'onClick'");
    target.rlClassSerialNumber = finder.castView(view1,  R.id.rl_class_serial_number, "field 'rlClassSerialNumber'", LinearLayout.class);
    rlClassSerialNumberView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTvSchoolName = finder.findRequiredViewAsType(source, R.id.tv_school_name, "field 'mTvSchoolName'", TextView.class);
    View view2 = finder.findRequiredView(source, R.id.rl_school, "field 'rlSchool' and method 'onClick'");
    target.rlSchool = finder.castView(view2, R.id.rl_school, "field 'rlSchool'", LinearLayout.class);
    rlSchoolView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Comes from resources, not from a view, so unbind leaves this field set.
    target.class_name = res.getStringArray(R.array.class_name);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this guard makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtClassName = null;
    target.rlClassName = null;
    target.mTvJoinYear = null;
    target.rlJoinYear = null;
    target.mTvClassSerialNumber = null;
    target.rlClassSerialNumber = null;
    target.mTvSchoolName = null;
    target.rlSchool = null;

    // Listeners are removed before the references are dropped; otherwise each view would keep an
    // anonymous listener that still holds the target.
    rlJoinYearView.setOnClickListener(null);
    rlJoinYearView = null;
    rlClassSerialNumberView.setOnClickListener(null);
    rlClassSerialNumberView = null;
    rlSchoolView.setOnClickListener(null);
    rlSchoolView = null;

    this.target = null;
  }
}
