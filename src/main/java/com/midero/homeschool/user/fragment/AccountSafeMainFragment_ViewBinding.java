/*
 * Finds the fragment's annotated views in the inflated layout, assigns them to its fields, and
 * attaches debounced click listeners that call onItemClick for the phone and password rows. The
 * clicked views are kept here so unbind can detach their listeners, clear the fragment's fields
 * and drop the target.
 */
package com.midero.homeschool.user.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class AccountSafeMainFragment_ViewBinding<T extends AccountSafeMainFragment> implements Unbinder {
  protected T target;

  private View itemLoginPwdSettingClickView;

  private View itemAccountSafePhoneClickView;

  public AccountSafeMainFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.itemAccountSafePhoneView = finder.findRequiredViewAsType(source, R.id.item_account_safe_phone_num_view, "field 'itemAccountSafePhoneView'", TextView.class);
    target.itemLoginPwdSettingStatus = finder.findRequiredViewAsType(source, R.id.item_login_pwd_setting_status, "field 'itemLoginPwdSettingStatus'", TextView.class);
    // The password row is both a bound field and a click source, so it is looked up once, cast for
    // the field, and given the listener on the same view.
    view = finder.findRequiredView(source, R.id.item_login_pwd_setting, "field 'itemLoginPwdSetting' and method 'onItemClick'");
    target.itemLoginPwdSetting = finder.castView(view, R.id.item_login_pwd_setting, "field 'itemLoginPwdSetting'", TextView.class);
    itemLoginPwdSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.itemLoginPwdSettingArrow = finder.findRequiredView(source, R.id.item_login_pwd_setting_arrow, "field 'itemLoginPwdSettingArrow'");
    // The phone row has no field in the fragment. It is looked up only to receive a click listener
    // and is kept here for unbind.
    view = finder.findRequiredView(source, R.id.item_account_safe_phone, "method 'onItemClick'");
    itemAccountSafePhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemAccountSafePhoneView = null;
    target.itemLoginPwdSettingStatus = null;
    target.itemLoginPwdSetting = null;
    target.itemLoginPwdSettingArrow = null;

    itemLoginPwdSettingClickView.setOnClickListener(null);
    itemLoginPwdSettingClickView = null;
    itemAccountSafePhoneClickView.setOnClickListener(null);
    itemAccountSafePhoneClickView = null;

    this.target = null;
  }
}
