/*
 * Wires the views of OutsidePayActivity's layout into the activity's fields and routes taps on its
 * three payment rows to the activity's onViewClicked. The constructor looks each view up by
 * resource id in the given source through the Finder, casts it to the field's type and stores it.
 * The three clickable rows are also kept in private fields. unbind reverses all of this and may
 * run only once after construction.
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

import com.midero.homeschool.R;

public class OutsidePayActivity_ViewBinding<T extends OutsidePayActivity> implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listener set on the WeChat row; the Alipay and QQ fields
   * below do the same job for their rows.
   */
  private View wechatPayClickView;

  private View alipayClickView;

  private View qqClickView;

  public OutsidePayActivity_ViewBinding(final T outsidePayActivity, Finder finder,
      Object source) {
    this.target = outsidePayActivity;

    outsidePayActivity.tvPayValue = finder.findRequiredViewAsType(source, R.id.tv_pay_value, "field 'tvPayValue'", TextView.class);
    outsidePayActivity.ivWetchat = finder.findRequiredViewAsType(source, R.id.iv_wetchat, "field 'ivWetchat'", ImageView.class);
    outsidePayActivity.rbWechat = finder.findRequiredViewAsType(source, R.id.rb_wechat, "field 'rbWechat'", RadioButton.class);
    // The row is first fetched as a plain View because it serves both a field and a click handler;
    // the description string names both for the error ButterKnife raises when the id is missing.
    View view1 = finder.findRequiredView(source, R.id.rl_wechat_pay, "field 'rlWechatPay' and method 'onViewClicked'");
    outsidePayActivity.rlWechatPay = finder.castView(view1, R.id.rl_wechat_pay, "field 'rlWechatPay'", RelativeLayout.class);
    wechatPayClickView = view1;
    // Each row passes the tapped view itself, so onViewClicked tells the three rows apart by view
    // id.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        outsidePayActivity.onViewClicked(v);
      }
    });
    outsidePayActivity.ivAlipay = finder.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    outsidePayActivity.rbAlipay = finder.findRequiredViewAsType(source, R.id.rb_alipay, "field 'rbAlipay'", RadioButton.class);
    View view2 = finder.findRequiredView(source, R.id.rl_alipay, "field 'rlAlipay' and method 'onViewClicked'");
    outsidePayActivity.rlAlipay = finder.castView(view2, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
    alipayClickView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        outsidePayActivity.onViewClicked(v);
      }
    });
    outsidePayActivity.ivQQ = finder.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQQ'", ImageView.class);
    View view3 = finder.findRequiredView(source, R.id.rl_qq, "field 'rlQQ' and method 'onViewClicked'");
    outsidePayActivity.rlQQ = finder.castView(view3, R.id.rl_qq, "field 'rlQQ'", RelativeLayout.class);
    qqClickView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        outsidePayActivity.onViewClicked(v);
      }
    });
    outsidePayActivity.rbQQ = finder.findRequiredViewAsType(source, R.id.rb_qq, "field 'rbQQ'", RadioButton.class);
    outsidePayActivity.tvOk = finder.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
  }

  @Override
  public void unbind() {
    T outsidePayActivity = this.target;
    // Guards against a second unbind, since target is cleared at the end of the first one.
    if (outsidePayActivity == null) throw new IllegalStateException("Bindings already cleared.");

    outsidePayActivity.tvPayValue = null;
    outsidePayActivity.ivWetchat = null;
    outsidePayActivity.rbWechat = null;
    outsidePayActivity.rlWechatPay = null;
    outsidePayActivity.ivAlipay = null;
    outsidePayActivity.rbAlipay = null;
    outsidePayActivity.rlAlipay = null;
    outsidePayActivity.ivQQ = null;
    outsidePayActivity.rlQQ = null;
    outsidePayActivity.rbQQ = null;
    outsidePayActivity.tvOk = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity
    // before the row references are released.
    wechatPayClickView.setOnClickListener(null);
    wechatPayClickView = null;
    alipayClickView.setOnClickListener(null);
    alipayClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;

    this.target = null;
  }
}
