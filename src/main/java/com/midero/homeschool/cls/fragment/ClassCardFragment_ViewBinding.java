/*
 * Finds each view of ClassCardFragment by id and stores it in the fragment's fields, and routes
 * clicks on the close and join buttons to the fragment's onClick. unbind clears those fields and
 * listeners. A second unbind throws, because the target reference is cleared the first time.
 */
package com.midero.homeschool.cls.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.AdmireImageView;

public class ClassCardFragment_ViewBinding<T extends ClassCardFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the close button so that unbind can remove its listener; the field below does the same
   * for the join button.
   */
  private View view2131296771;

  private View view2131296381;

  public ClassCardFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A findRequired lookup fails when the layout lacks that id or holds a view of another type,
    // and the message text names the field involved.
    target.iv_cover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", AdmireImageView.class);
    view = finder.findRequiredView(source, R.id.ib_close, "field 'ib_close' and method 'onClick'");
    target.ib_close = finder.castView(view, R.id.ib_close, "field 'ib_close'", ImageButton.class);
    view2131296771 = view;
    // DebouncingOnClickListener drops fast repeated clicks, so one tap does not start two joins or
    // two dismissals.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_class_name = finder.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tv_class_name'", TextView.class);
    target.tv_school_name = finder.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tv_school_name'", TextView.class);
    target.iv_photo = finder.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", HeadImgView.class);
    target.tv_teacher = finder.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tv_teacher'", TextView.class);
    target.tv_student_count = finder.findRequiredViewAsType(source, R.id.tv_student_count, "field 'tv_student_count'", TextView.class);
    target.tv_parents_count = finder.findRequiredViewAsType(source, R.id.tv_parents_count, "field 'tv_parents_count'", TextView.class);
    target.tv_year = finder.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_join, "field 'btn_join' and method 'onClick'");
    target.btn_join = finder.castView(view, R.id.btn_join, "field 'btn_join'", Button.class);
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target null means unbind already ran; this guard stops a second clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_cover = null;
    target.ib_close = null;
    target.tv_class_name = null;
    target.tv_school_name = null;
    target.iv_photo = null;
    target.tv_teacher = null;
    target.tv_student_count = null;
    target.tv_parents_count = null;
    target.tv_year = null;
    target.btn_join = null;

    // Listeners are removed so that the views no longer call back into the fragment after
    // unbinding.
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;

    this.target = null;
  }
}
