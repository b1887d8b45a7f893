/*
 * Connects the views of the parent-lock clearing screen to ParentLockClearFragment. The
 * constructor finds each required view in the source and stores it in the fragment's fields. It
 * adds a text watcher and two debounced click listeners that call back into the fragment, and it
 * reads one string resource. The private fields keep the same views and the watcher so unbind can
 * detach exactly what was attached. Unbind can run only once per binding.
 */
package com.midero.homeschool.user.fragment;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ParentLockClearFragment_ViewBinding<T extends ParentLockClearFragment> implements Unbinder {
  protected T target;

  private View etVerifyView;

  private TextWatcher etVerifyTextWatcher;

  private View clearViewView;

  private View getVerifyCodeViewView;

  public ParentLockClearFragment_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.hintView = finder.findRequiredViewAsType(source, R.id.hint_view, "field 'hintView'", TextView.class);
    // The et_verify view is both a field and the host of the watcher, so it is found once and then
    // cast.
    view = finder.findRequiredView(source, R.id.et_verify, "field 'etVerify' and method 'onInputVerifyCode'");
    target.etVerify = finder.castView(view, R.id.et_verify, "field 'etVerify'", EditText.class);
    etVerifyView = view;
    // Only afterTextChanged forwards to the fragment, so onInputVerifyCode gets the finished
    // Editable after each edit. The other two callbacks are empty.
    etVerifyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.onInputVerifyCode(p1);
      }
    };
    ((TextView) view).addTextChangedListener(etVerifyTextWatcher);
    view = finder.findRequiredView(source, R.id.clear_view, "field 'clearView' and method 'onClearViewClick'");
    target.clearView = view;
    clearViewView = view;
    // DebouncingOnClickListener drops clicks that come too close together, so a quick double tap
    // calls onClearViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClearViewClick(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.get_verify_code_view, "field 'getVerifyCodeView' and method 'onGetVerifyCodeViewClick'");
    target.getVerifyCodeView = finder.castView(view, R.id.get_verify_code_view, "field 'getVerifyCodeView'", TextView.class);
    getVerifyCodeViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onGetVerifyCodeViewClick(p1);
      }
    });
    // The reacquire string is copied when binding. Unbind leaves it in place because it is not a
    // view.
    target.reacquire = res.getString(R.string.reacquire);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hintView = null;
    target.etVerify = null;
    target.clearView = null;
    target.getVerifyCodeView = null;

    ((TextView) etVerifyView).removeTextChangedListener(etVerifyTextWatcher);
    etVerifyTextWatcher = null;
    etVerifyView = null;

    // The listener is removed before the reference is dropped, so the view stops calling into a
    // fragment whose view fields are now null.
    clearViewView.setOnClickListener(null);
    clearViewView = null;

    getVerifyCodeViewView.setOnClickListener(null);
    getVerifyCodeViewView = null;

    this.target = null;
  }
}
