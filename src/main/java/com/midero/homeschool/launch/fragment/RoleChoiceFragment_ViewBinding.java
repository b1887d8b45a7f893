/*
 * Binds RoleChoiceFragment's header, role cards, red-dot views and tip texts to the views with
 * matching ids, and routes clicks on both cards to the fragment's onClick through ButterKnife's
 * debouncing listener. Only the two card views are kept here, because their click listeners are
 * the ones unbind must remove. unbind nulls every bound field and the target; calling it again
 * throws IllegalStateException.
 */
package com.midero.homeschool.launch.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class RoleChoiceFragment_ViewBinding<T extends RoleChoiceFragment> implements Unbinder {
  protected T target;

  private View cardTeacherView;
  private View cardParentView;

  public RoleChoiceFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadBarSimpleView.class);
    view = finder.findRequiredView(source, R.id.card_teacher, "field 'cardTeacher' and method 'onClick'");
    target.cardTeacher = finder.castView(view, R.id.card_teacher, "field 'cardTeacher'", CardView.class);
    cardTeacherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_parent, "field 'cardParent' and method 'onClick'");
    target.cardParent = finder.castView(view, R.id.card_parent, "field 'cardParent'", CardView.class);
    cardParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The red-dot views are bound as plain View, so no cast is needed.
    target.roleSelParentRedDotView = finder.findRequiredView(source, R.id.role_sel_parent_red_dot_view, "field 'roleSelParentRedDotView'");
    target.roleSelTeacherRedDotView = finder.findRequiredView(source, R.id.role_sel_teacher_red_dot_view, "field 'roleSelTeacherRedDotView'");
    target.tv_select_role_tips = finder.findRequiredViewAsType(source, R.id.tv_select_role_tips, "field 'tv_select_role_tips'", TextView.class);
    target.tv_role = finder.findRequiredViewAsType(source, R.id.tv_role, "field 'tv_role'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Each binding can be unbound only once, since the target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.header = null;
    target.cardTeacher = null;
    target.cardParent = null;
    target.roleSelParentRedDotView = null;
    target.roleSelTeacherRedDotView = null;
    target.tv_select_role_tips = null;
    target.tv_role = null;

    cardTeacherView.setOnClickListener(null);
    cardTeacherView = null;
    cardParentView.setOnClickListener(null);
    cardParentView = null;

    this.target = null;
  }
}
