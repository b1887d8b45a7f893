/*
 * Connects an AccountPasswordFragment to its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's fields, attaches a debounced click listener to
 * btnVerify and text watchers to the two input fields, and copies string resources. unbind
 * reverses this by nulling the fields and detaching the listeners, and it can run only once. The
 * raw view and watcher fields exist so that unbind can remove exactly the listeners added here.
 */
package com.midero.homeschool.launch.fragment;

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
import com.midero.homeschool.launch.view.EditRightBtnView;

public class AccountPasswordFragment_ViewBinding<T extends AccountPasswordFragment> implements Unbinder {
  protected T target;

  private View btnVerifyClickView;
  private View etVerifyRawView;
  private TextWatcher etVerifyTextWatcher;
  private View etPwdRawView;
  private TextWatcher etPwdTextWatcher;

  public AccountPasswordFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the message names the field
    // and method bound to that id.
    view = finder.findRequiredView(source, R.id.btn_verify, "field 'btnVerify' and method 'onClick'");
    target.btnVerify = finder.castView(view, R.id.btn_verify, "field 'btnVerify'", TextView.class);
    btnVerifyClickView = view;
    // Routes clicks to the fragment's onClick, which starts a code request; the debouncing wrapper
    // drops extra clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.et_verify, "field 'etVerifyView' and method 'textChange'");
    target.etVerifyView = finder.castView(view, R.id.et_verify, "field 'etVerifyView'", EditText.class);
    etVerifyRawView = view;
    // Only onTextChanged does any work. Each change, including setText from the fragment's init,
    // calls textChange.
    etVerifyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    };
    ((TextView) view).addTextChangedListener(etVerifyTextWatcher);
    target.btnOk = finder.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", TextView.class);
    target.pageTitleView = finder.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitleView'", TextView.class);
    target.phoneNumberView = finder.findRequiredViewAsType(source, R.id.phone_number_view, "field 'phoneNumberView'", TextView.class);
    target.phoneNumberHintView = finder.findRequiredViewAsType(source, R.id.phone_number_hint_view, "field 'phoneNumberHintView'", TextView.class);
    target.llPasswordView = finder.findRequiredView(source, R.id.ll_password, "field 'llPasswordView'");
    view = finder.findRequiredView(source, R.id.et_pwd_view, "field 'etPwdView' and method 'textChange'");
    // The watcher below is attached through a TextView cast, so EditRightBtnView has to be a
    // TextView.
    target.etPwdView = finder.castView(view, R.id.et_pwd_view, "field 'etPwdView'", EditRightBtnView.class);
    etPwdRawView = view;
    etPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    };
    ((TextView) view).addTextChangedListener(etPwdTextWatcher);
    target.llVerifyView = finder.findRequiredView(source, R.id.ll_verify, "field 'llVerifyView'");
    target.subFunLayoutView = finder.findRequiredView(source, R.id.sub_fun_layout, "field 'subFunLayoutView'");
    target.subFunTvLeftView = finder.findRequiredViewAsType(source, R.id.sub_fun_tv_left, "field 'subFunTvLeftView'", TextView.class);
    target.subFunTvRightView = finder.findRequiredViewAsType(source, R.id.sub_fun_tv_right, "field 'subFunTvRightView'", TextView.class);
    target.codeFaqHintView = finder.findRequiredViewAsType(source, R.id.code_faq_hint_view, "field 'codeFaqHintView'", TextView.class);
    target.btnOkHintView = finder.findRequiredViewAsType(source, R.id.btn_ok_hint_view, "field 'btnOkHintView'", TextView.class);
    // Strings are read once, here; get_verify is stored in both getVerify and getVerifyStr.
    target.getVerify = res.getString(R.string.get_verify);
    target.reacquire = res.getString(R.string.reacquire);
    target.getVerifyStr = res.getString(R.string.get_verify);
    target.helpPhone = res.getString(R.string.help_phone);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnVerify = null;
    target.etVerifyView = null;
    target.btnOk = null;
    target.pageTitleView = null;
    target.phoneNumberView = null;
    target.phoneNumberHintView = null;
    target.llPasswordView = null;
    target.etPwdView = null;
    target.llVerifyView = null;
    target.subFunLayoutView = null;
    target.subFunTvLeftView = null;
    target.subFunTvRightView = null;
    target.codeFaqHintView = null;
    target.btnOkHintView = null;

    btnVerifyClickView.setOnClickListener(null);
    btnVerifyClickView = null;
    ((TextView) etVerifyRawView).removeTextChangedListener(etVerifyTextWatcher);
    etVerifyTextWatcher = null;
    etVerifyRawView = null;
    ((TextView) etPwdRawView).removeTextChangedListener(etPwdTextWatcher);
    etPwdTextWatcher = null;
    etPwdRawView = null;

    this.target = null;
  }
}
