/*
 * Binds RechargeCenterActivity's balance label, package grid, payment rows and confirm button to
 * its fields, and sends taps on the WeChat, Alipay and QQ rows to the activity's onViewClicked.
 * Each field is filled by a required lookup in the source, which fails when the id or view type
 * does not match the layout. The three clickable rows are kept privately so that unbind can remove
 * their listeners before every field is set back to null.
 */
package com.midero.homeschool.paycenter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.flexbox.FlexboxLayout;
import com.midero.homeschool.R;

public class RechargeCenterActivity_ViewBinding<T extends RechargeCenterActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as already released.
   */
  protected T target;

  /**
   * Row views kept so unbind can detach the listeners this class installs; the activity's own
   * fields are nulled separately.
   */
  private View wechatPayClickView;

  private View alipayClickView;

  private View qqClickView;

  public RechargeCenterActivity_ViewBinding(final T rechargeCenterActivity, Finder finder,
      Object source) {
    this.target = rechargeCenterActivity;

    rechargeCenterActivity.tvBalance = finder.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    // The package grid is bound here; RechargeCenterActivity adds one chip to it for each goods
    // entry.
    rechargeCenterActivity.flexboxAmount = finder.findRequiredViewAsType(source, R.id.flexbox_amount, "field 'flexboxAmount'", FlexboxLayout.class);
    rechargeCenterActivity.ivWetchat = finder.findRequiredViewAsType(source, R.id.iv_wetchat, "field 'ivWetchat'", ImageView.class);
    rechargeCenterActivity.rbWechat = finder.findRequiredViewAsType(source, R.id.rb_wechat, "field 'rbWechat'", RadioButton.class);
    View view1 = finder.findRequiredView(source, R.id.rl_wechat_pay, "field 'rlWechatPay' and method 'onViewClicked'");
    rechargeCenterActivity.rlWechatPay = finder.castView(view1, R.id.rl_wechat_pay, "field 'rlWechatPay'", RelativeLayout.class);
    wechatPayClickView = view1;
    // The listener captures the activity, so the activity stays reachable from the view until
    // unbind clears the listener; all three rows follow this pattern.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        rechargeCenterActivity.onViewClicked(v);
      }
    });
    rechargeCenterActivity.ivAlipay = finder.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    rechargeCenterActivity.rbAlipay = finder.findRequiredViewAsType(source, R.id.rb_alipay, "field 'rbAlipay'", RadioButton.class);
    View view2 = finder.findRequiredView(source, R.id.rl_alipay, "field 'rlAlipay' and method 'onViewClicked'");
    rechargeCenterActivity.rlAlipay = finder.castView(view2, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
    alipayClickView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        rechargeCenterActivity.onViewClicked(v);
      }
    });
    rechargeCenterActivity.ivQQ = finder.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQQ'", ImageView.class);
    View view3 = finder.findRequiredView(source, R.id.rl_qq, "field 'rlQQ' and method 'onViewClicked'");
    rechargeCenterActivity.rlQQ = finder.castView(view3, R.id.rl_qq, "field 'rlQQ'", RelativeLayout.class);
    qqClickView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        rechargeCenterActivity.onViewClicked(v);
      }
    });
    rechargeCenterActivity.rbQQ = finder.findRequiredViewAsType(source, R.id.rb_qq, "field 'rbQQ'", RadioButton.class);
    rechargeCenterActivity.tvOk = finder.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
  }

  @Override
  public void unbind() {
    T rechargeCenterActivity = this.target;
    // Calling unbind a second time is an error rather than a no-op.
    if (rechargeCenterActivity == null) throw new IllegalStateException("Bindings already cleared.");

    rechargeCenterActivity.tvBalance = null;
    rechargeCenterActivity.flexboxAmount = null;
    rechargeCenterActivity.ivWetchat = null;
    rechargeCenterActivity.rbWechat = null;
    rechargeCenterActivity.rlWechatPay = null;
    rechargeCenterActivity.ivAlipay = null;
    rechargeCenterActivity.rbAlipay = null;
    rechargeCenterActivity.rlAlipay = null;
    rechargeCenterActivity.ivQQ = null;
    rechargeCenterActivity.rlQQ = null;
    rechargeCenterActivity.rbQQ = null;
    rechargeCenterActivity.tvOk = null;

    // Listeners are removed before the references are dropped, because afterwards no field would
    // point at the views to detach them from.
    wechatPayClickView.setOnClickListener(null);
    wechatPayClickView = null;
    alipayClickView.setOnClickListener(null);
    alipayClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;

    // Clearing target last makes any later unbind fail the check above.
    this.target = null;
  }
}
