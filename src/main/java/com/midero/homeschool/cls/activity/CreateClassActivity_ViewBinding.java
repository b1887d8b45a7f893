/*
 * Wires a CreateClassActivity to its layout. The constructor looks up each required view, stores
 * it in the activity's fields, routes clicks on four views to the activity's click method and
 * loads class_name from resources. unbind reverses this once, clearing the fields and listeners.
 * The view fields exist so unbind can reach the clicked views again.
 */
package com.midero.homeschool.cls.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class CreateClassActivity_ViewBinding<T extends CreateClassActivity> implements Unbinder {
  protected T target;

  private View view2131297270;

  private View view2131297268;

  private View view2131297289;

  private View view2131296385;

  /**
   * Each findRequired call gets a description of the field or method that needs the view. The four
   * click handlers are DebouncingOnClickListener instances that call target.click with the clicked
   * view, so a single switch on the view id handles all of them.
   */
  public CreateClassActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.tv_date = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_class = finder.findRequiredViewAsType(source, R.id.tv_class, "field 'tv_class'", TextView.class);
    target.tv_school = finder.findRequiredViewAsType(source, R.id.tv_school, "field 'tv_school'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'click'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_date, "method 'click'");
    view2131297270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_class_num, "method 'click'");
    view2131297268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_school, "method 'click'");
    view2131297289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });

    // Loaded from resources rather than from a view, so unbind leaves it in place.
    target.class_name = res.getStringArray(R.array.class_name);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_date = null;
    target.tv_class = null;
    target.tv_school = null;
    target.btn_next = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the activity.
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131297270.setOnClickListener(null);
    view2131297270 = null;
    view2131297268.setOnClickListener(null);
    view2131297268 = null;
    view2131297289.setOnClickListener(null);
    view2131297289 = null;

    this.target = null;
  }
}
