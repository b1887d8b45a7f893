/*
 * Looks up the class-list row's three text views and check button in the source view, stores them
 * in the holder's fields, and sends button clicks to the holder's click method; unbind undoes each
 * of these steps. The button view is also kept in its own field so unbind can detach its listener.
 */
package com.midero.homeschool.cls.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ClassHadListAdapter$ClassHadViewHolder_ViewBinding<T extends ClassHadListAdapter.ClassHadViewHolder> implements Unbinder {
  protected T target;

  private View view2131296372;

  public ClassHadListAdapter$ClassHadViewHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    target.tv_class_name = finder.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tv_class_name'", TextView.class);
    target.tv_school_name = finder.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tv_school_name'", TextView.class);
    target.tv_teacher = finder.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tv_teacher'", TextView.class);
    // Found once as a plain View so one reference serves both the cast field and the listener.
    View view = finder.findRequiredView(source, R.id.btn_check, "field 'btn_check' and method 'click'");
    target.btn_check = finder.castView(view, R.id.btn_check, "field 'btn_check'", Button.class);
    view2131296372 = view;
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled, so a
    // rapid double tap normally calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_class_name = null;
    target.tv_school_name = null;
    target.tv_teacher = null;
    target.btn_check = null;

    view2131296372.setOnClickListener(null);
    view2131296372 = null;

    this.target = null;
  }
}
