/*
 * Wires the person-info screen's views into the PersonInfoActivity target. It looks up each view
 * by id in the source and stores it on the target's fields, and it sends taps on six rows to the
 * target's single onClick method. The clickable views are also kept in private fields so that
 * unbind can detach their listeners. Every lookup is a required one, so a layout that lacks any of
 * these ids fails when the binding is built, not later. Construct once per bound target, then call
 * unbind exactly once.
 */
package com.midero.homeschool.user.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.AdmireListView;

public class PersonInfoActivity_ViewBinding<T extends PersonInfoActivity> implements Unbinder {
  /**
   * The bound activity, set to null by unbind; its null state marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * Separate handles to the clickable views, kept because the target's fields are nulled before
   * the listeners are removed and rl_name has no target field at all.
   */
  private View rlPhotoView;
  private View rlGenderView;
  private View rlBirthdayView;
  private View rlFollowClassView;
  private View rlSubjectView;
  private View rlNameView;

  /**
   * Runs every lookup at construction, so all fields are filled before the activity uses them. The
   * description strings only feed the error message the finder raises when an id is missing.
   */
  public PersonInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The five rows bound this way are both stored on the target and clickable; each gets its own
    // listener, but all of them call the same onClick.
    view = finder.findRequiredView(source, R.id.rl_photo, "field 'rl_photo' and method 'onClick'");
    target.rl_photo = finder.castView(view, R.id.rl_photo, "field 'rl_photo'", RelativeLayout.class);
    rlPhotoView = view;
    // DebouncingOnClickListener filters rapid repeated taps, and doClick hands over the tapped
    // view, so onClick has to tell the rows apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_gender, "field 'rl_gender' and method 'onClick'");
    target.rl_gender = finder.castView(view, R.id.rl_gender, "field 'rl_gender'", RelativeLayout.class);
    rlGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_birthday, "field 'rl_birthday' and method 'onClick'");
    target.rl_birthday = finder.castView(view, R.id.rl_birthday, "field 'rl_birthday'", RelativeLayout.class);
    rlBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_follow_class, "field 'rl_follow_class' and method 'onClick'");
    target.rl_follow_class = finder.castView(view, R.id.rl_follow_class, "field 'rl_follow_class'", RelativeLayout.class);
    rlFollowClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_subject, "field 'rl_subject' and method 'onClick'");
    target.rl_subject = finder.castView(view, R.id.rl_subject, "field 'rl_subject'", RelativeLayout.class);
    rlSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These ten views are stored only as fields and get no click handling.
    target.tv_gender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_birthday = finder.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    target.fl_fragment = finder.findRequiredViewAsType(source, R.id.fl_fragment, "field 'fl_fragment'", FrameLayout.class);
    target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", HeadImgView.class);
    target.tvFollowClass = finder.findRequiredViewAsType(source, R.id.tv_follow_class, "field 'tvFollowClass'", TextView.class);
    target.tvSubject = finder.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRole = finder.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    target.lvChildren = finder.findRequiredViewAsType(source, R.id.lv_children, "field 'lvChildren'", AdmireListView.class);
    target.llChildren = finder.findRequiredViewAsType(source, R.id.ll_children, "field 'llChildren'", LinearLayout.class);
    // rl_name is the reverse case: it is clickable but is never stored on the target, so only this
    // binding holds a reference to it.
    view = finder.findRequiredView(source, R.id.rl_name, "method 'onClick'");
    rlNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears in a fixed order: target fields first, then the listeners and private handles, and the
   * target itself last. A second call finds target null and throws IllegalStateException instead
   * of dereferencing the already-nulled view handles.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_photo = null;
    target.rl_gender = null;
    target.rl_birthday = null;
    target.rl_follow_class = null;
    target.rl_subject = null;
    target.tv_gender = null;
    target.tv_birthday = null;
    target.fl_fragment = null;
    target.iv_head = null;
    target.tvFollowClass = null;
    target.tvSubject = null;
    target.tvName = null;
    target.tvRole = null;
    target.lvChildren = null;
    target.llChildren = null;

      // Removing each listener drops the anonymous listener's captured reference to the activity.
      // Without this, the views would keep the activity alive.
      rlPhotoView.setOnClickListener(null);
      rlPhotoView = null;
      rlGenderView.setOnClickListener(null);
      rlGenderView = null;
      rlBirthdayView.setOnClickListener(null);
      rlBirthdayView = null;
      rlFollowClassView.setOnClickListener(null);
      rlFollowClassView = null;
      rlSubjectView.setOnClickListener(null);
      rlSubjectView = null;

    rlNameView.setOnClickListener(null);
    rlNameView = null;

    this.target = null;
  }
}
