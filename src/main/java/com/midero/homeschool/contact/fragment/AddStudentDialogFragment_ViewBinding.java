/*
 * Binds the add-student dialog's views to fields of the target fragment and wires their events:
 * the close and complete buttons both call the target's onClick, and any edit in the student name
 * or parent phone field calls textChange. Views are found with findRequiredView, so the
 * constructor fails if an ID is absent from source. unbind reverses every step, nulling the
 * target's fields, detaching each listener and clearing the target, so a second call throws.
 */
package com.midero.homeschool.contact.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.EditTextWithDel;

public class AddStudentDialogFragment_ViewBinding<T extends AddStudentDialogFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each bound view is kept so unbind can detach its listener without looking it up again.
   */
  private View view2131296864;

  private View view2131296375;

  private View view2131296634;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view2131296634TextWatcher;

  private View view2131296629;

  private TextWatcher view2131296629TextWatcher;

  public AddStudentDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string only appears in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view2131296864 = view;
    // The debouncing listener drops rapid repeat clicks; both buttons share onClick, so the target
    // must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onClick'");
    target.btnComplete = finder.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_student_name, "field 'et_student_name' and method 'textChange'");
    target.et_student_name = finder.castView(view, R.id.et_student_name, "field 'et_student_name'", EditTextWithDel.class);
    view2131296634 = view;
    // Only onTextChanged reacts, so textChange runs on every edit, deletions included.
    view2131296634TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296634TextWatcher);
    view = finder.findRequiredView(source, R.id.et_parent_phone, "field 'et_parent_phone' and method 'textChange'");
    target.et_parent_phone = finder.castView(view, R.id.et_parent_phone, "field 'et_parent_phone'", EditTextWithDel.class);
    view2131296629 = view;
    view2131296629TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296629TextWatcher);
    // Bound without a listener, so unbind only has to null this field.
    target.tv_error = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClose = null;
    target.btnComplete = null;
    target.et_student_name = null;
    target.et_parent_phone = null;
    target.tv_error = null;

    // Listeners are removed so the views stop referring to the target once it is cleared.
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    ((TextView) view2131296634).removeTextChangedListener(view2131296634TextWatcher);
    view2131296634TextWatcher = null;
    view2131296634 = null;
    ((TextView) view2131296629).removeTextChangedListener(view2131296629TextWatcher);
    view2131296629TextWatcher = null;
    view2131296629 = null;

    this.target = null;
  }
}
