/*
 * Connects AddOrRenameBookActivity to its layout. The constructor looks up the name field, the
 * left label and the OK button in source by id, and stores each in the target's fields. It routes
 * text changes to textChange() and clicks to onClick(), and unbind undoes all of it. The view and
 * watcher fields hold exactly what unbind must detach later.
 */
package com.midero.homeschool.resourcebox.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of AddOrRenameBookActivity, as Butter Knife 8.2 generates it.
 */
public class AddOrRenameBookActivity_ViewBinding<T extends AddOrRenameBookActivity> implements Unbinder {
  protected T target;

  private View view0;
  private TextWatcher view0TextWatcher;
  private View view2;

  public AddOrRenameBookActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name' and method 'textChange'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'", EditText.class);
    view0 = view;
    // Only onTextChanged forwards, so textChange() runs once for each change of the name; the
    // other two callbacks do nothing.
    view0TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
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
    target.tv_left_label = finder.findRequiredViewAsType(source, R.id.tv_left_label, "field 'tv_left_label'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    view2 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap does
    // not run onClick() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_name = null;
    target.tv_left_label = null;
    target.btn_ok = null;

    ((android.widget.TextView) view0).removeTextChangedListener(view0TextWatcher);
    view0TextWatcher = null;
    view0 = null;
    view2.setOnClickListener(null);
    view2 = null;

    this.target = null;
  }
}
