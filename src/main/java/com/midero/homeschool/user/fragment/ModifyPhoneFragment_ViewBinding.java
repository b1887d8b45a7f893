/*
 * Looks up the fragment's six views, stores them in its fields and routes their events to its
 * methods. Clicks on btn_verify, tv_phone and btn_ok go to onClick through debouncing listeners,
 * and edits to either text field call textChange. It also fills getVerify and reacquire from
 * resources. The listener and view references are kept so that unbind can detach exactly what was
 * attached and null the fragment's fields. unbind works only once: a second call finds target
 * cleared and throws.
 */
package com.midero.homeschool.user.fragment;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ModifyPhoneFragment_ViewBinding<T extends ModifyPhoneFragment> implements Unbinder {
  protected T target;

  private View etPhoneView;
  private TextWatcher etPhoneTextWatcher;
  private View btnVerifyView;
  private View tvPhoneView;
  private View etVerifyView;
  private TextWatcher etVerifyTextWatcher;
  private View btnOkView;

  public ModifyPhoneFragment_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    // The description string names the field and method bound to this id, and it is used in the
    // error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'textChange'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
    etPhoneView = view;
    // Only onTextChanged forwards, because textChange rereads both fields itself and needs none of
    // the change arguments.
    etPhoneTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    view = finder.findRequiredView(source, R.id.btn_verify, "field 'btn_verify' and method 'onClick'");
    target.btn_verify = finder.castView(view, R.id.btn_verify, "field 'btn_verify'", Button.class);
    btnVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_verify gets a field but no listener, so no view reference is kept for unbinding.
    target.tv_verify = finder.findRequiredViewAsType(source, R.id.tv_verify, "field 'tv_verify'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onClick'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_verify, "field 'et_verify' and method 'textChange'");
    target.et_verify = finder.castView(view, R.id.et_verify, "field 'et_verify'", EditText.class);
    etVerifyView = view;
    etVerifyTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etVerifyTextWatcher);
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // These strings are read once at bind time; the fragment compares button text against them
    // later.
    target.getVerify = res.getString(R.string.get_verify);
    target.reacquire = res.getString(R.string.reacquire);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment's timer callbacks see a null button and skip their
    // updates.
    target.et_phone = null;
    target.btn_verify = null;
    target.tv_verify = null;
    target.tvPhone = null;
    target.et_verify = null;
    target.btn_ok = null;

    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    etPhoneTextWatcher = null;
    etPhoneView = null;

    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    ((TextView) etVerifyView).removeTextChangedListener(etVerifyTextWatcher);
    etVerifyTextWatcher = null;
    etVerifyView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
