/*
 * Binds ContactListActivity's view fields by finding each required view in the source through the
 * Finder. It attaches click listeners that forward to the activity's onClick on iv_close,
 * ll_search_tip and ll_help, and loads one string resource into the activity. The constructor has
 * to run before the activity touches those fields. unbind nulls the view fields, detaches the
 * three listeners and clears the target, and it throws if called a second time. The private view
 * fields exist only so unbind can reach the views whose listeners it must remove.
 */
package com.midero.homeschool.contact.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.AssortView;

public class ContactListActivity_ViewBinding<T extends ContactListActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the iv_close view so unbind can clear its click listener; the other two view fields do
   * the same for ll_search_tip and ll_help.
   */
  private View view2131296864;

  private View view2131296994;

  private View view2131296967;

  public ContactListActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", HeadImgView.class);
    target.tv_teacher_name = finder.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tv_teacher_name'", TextView.class);
    target.tv_subject = finder.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
    target.tv_empty = finder.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.rec_contact = finder.findRequiredViewAsType(source, R.id.rec_contact, "field 'rec_contact'", RecyclerView.class);
    target.assort = finder.findRequiredViewAsType(source, R.id.assort, "field 'assort'", AssortView.class);
    target.ll_teacher = finder.findRequiredViewAsType(source, R.id.ll_teacher, "field 'll_teacher'", LinearLayout.class);
    target.et_search = finder.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // The view is fetched uncast first because the same object both fills the typed field and
    // receives the listener.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", TextView.class);
    view2131296864 = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_search = finder.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.ll_search_tip, "field 'll_search_tip' and method 'onClick'");
    target.ll_search_tip = finder.castView(view, R.id.ll_search_tip, "field 'll_search_tip'", LinearLayout.class);
    view2131296994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_repeat_tips = finder.findRequiredViewAsType(source, R.id.tv_repeat_tips, "field 'tv_repeat_tips'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_help, "field 'll_help' and method 'onClick'");
    target.ll_help = finder.castView(view, R.id.ll_help, "field 'll_help'", LinearLayout.class);
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // contact_repeat is a plain string rather than a view, which is why unbind leaves it
    // untouched.
    target.contact_repeat = res.getString(R.string.contact_repeat);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of dereferencing
    // the cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_head = null;
    target.tv_teacher_name = null;
    target.tv_subject = null;
    target.tv_empty = null;
    target.rec_contact = null;
    target.assort = null;
    target.ll_teacher = null;
    target.et_search = null;
    target.iv_close = null;
    target.ll_search = null;
    target.ll_search_tip = null;
    target.tv_repeat_tips = null;
    target.ll_help = null;

    // Removing the listeners stops the views from keeping the target alive through the anonymous
    // listener classes.
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296994.setOnClickListener(null);
    view2131296994 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;

    // Clearing the target is what makes a repeated unbind hit the guard above.
    this.target = null;
  }
}
