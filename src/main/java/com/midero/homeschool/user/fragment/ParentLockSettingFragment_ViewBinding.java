/*
 * Binds the two code inputs and the submit view of ParentLockSettingFragment. Debounced clicks on
 * the submit view go to onSetLockPwdViewClick. The submit view is also kept in a private field, so
 * unbind can remove its listener after it nulls the fragment's fields. Calling unbind a second
 * time throws.
 */
package com.midero.homeschool.user.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.CodeInputView;

public class ParentLockSettingFragment_ViewBinding<T extends ParentLockSettingFragment> implements Unbinder {
  protected T target;

  private View setLockPwdClickView;

  public ParentLockSettingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.codeInputView = finder.findRequiredViewAsType(source, R.id.code_input_view, "field 'codeInputView'", CodeInputView.class);
    target.codeReInputView = finder.findRequiredViewAsType(source, R.id.code_re_input_view, "field 'codeReInputView'", CodeInputView.class);
    view = finder.findRequiredView(source, R.id.set_lock_pwd_view, "field 'setLockPwdView' and method 'onSetLockPwdViewClick'");
    target.setLockPwdView = view;
    setLockPwdClickView = view;
    // With the debouncing listener, a double tap inside the debounce window makes one
    // onSetLockPwdViewClick call, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onSetLockPwdViewClick(p1);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.codeInputView = null;
    target.codeReInputView = null;
    target.setLockPwdView = null;

    setLockPwdClickView.setOnClickListener(null);
    setLockPwdClickView = null;

    this.target = null;
  }
}
