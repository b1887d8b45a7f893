/*
 * Binds a CreateSchoolActivity's views. Three views forward debounced clicks to the activity's
 * click method, and the school name field forwards edits to textChanged through a TextWatcher.
 * Each view that gets a listener is kept in a field, along with the watcher itself, so unbind can
 * detach exactly what was attached and then clear the activity's fields. unbind may run only once.
 */
package com.midero.homeschool.cls.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class CreateSchoolActivity_ViewBinding<T extends CreateSchoolActivity> implements Unbinder {
  protected T target;

  private View view2131297278;

  private View view2131296386;

  /**
   * Kept so the same instance can be removed in unbind, since removeTextChangedListener needs the
   * object that was added.
   */
  private TextWatcher view2131296632TextWatcher;

  private View view2131296632;

  private View view2131297076;

  public CreateSchoolActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_location = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_location, "field 'rl_location' and method 'click'");
    target.rl_location = finder.castView(view, R.id.rl_location, "field 'rl_location'", RelativeLayout.class);
    view2131297278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'click'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_school_name, "field 'et_school_name' and method 'textChanged'");
    target.et_school_name = finder.castView(view, R.id.et_school_name, "field 'et_school_name'", EditText.class);
    view2131296632 = view;
    // Only onTextChanged forwards to the activity; the before and after callbacks do nothing.
    view2131296632TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChanged();
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296632TextWatcher);
    // The back button is bound for its click only and has no activity field.
    view = finder.findRequiredView(source, R.id.navigation_bar_back_ib, "method 'click'");
    view2131297076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_location = null;
    target.rl_location = null;
    target.btn_ok = null;
    target.et_school_name = null;

    view2131297278.setOnClickListener(null);
    view2131297278 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    ((TextView) view2131296632).removeTextChangedListener(view2131296632TextWatcher);
    view2131296632TextWatcher = null;
    view2131296632 = null;
    view2131297076.setOnClickListener(null);
    view2131297076 = null;

    this.target = null;
  }
}
