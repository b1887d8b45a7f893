/*
 * Connects ClassPerfectionActivity's nickname field, cover frame and create button to their views,
 * and sends every nickname edit to target.textChange(). The constructor does all the binding at
 * once. unbind() undoes it, may be called only once, and afterwards the binding holds no reference
 * to the activity or its views.
 */
package com.midero.homeschool.cls.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of ClassPerfectionActivity, as Butter Knife 8.2 generates it.
 */
public class ClassPerfectionActivity_ViewBinding<T extends ClassPerfectionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind() can detach this exact watcher, because removing a TextWatcher needs
   * the same instance that was added.
   */
  private View view0;
  private TextWatcher view0TextWatcher;

  public ClassPerfectionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws an error naming the quoted description when the id is absent from
    // the layout, so a missing view fails at bind time instead of later as a null field.
    view = finder.findRequiredView(source, R.id.et_nick_name, "field 'et_nick_name' and method 'textChange'");
    target.et_nick_name = finder.castView(view, R.id.et_nick_name, "field 'et_nick_name'", EditText.class);
    view0 = view;
    view0TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards the change, and it passes no text, so the activity must read
        // et_nick_name itself.
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
      }
    };
    ((android.widget.TextView) view).addTextChangedListener(view0TextWatcher);
    target.fl_cover_fragment = finder.findRequiredViewAsType(source, R.id.fl_cover_fragment, "field 'fl_cover_fragment'", FrameLayout.class);
    target.btn_create = finder.findRequiredViewAsType(source, R.id.btn_create, "field 'btn_create'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind() ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_nick_name = null;
    target.fl_cover_fragment = null;
    target.btn_create = null;

    ((android.widget.TextView) view0).removeTextChangedListener(view0TextWatcher);
    view0TextWatcher = null;
    view0 = null;

    this.target = null;
  }
}
