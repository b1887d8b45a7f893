/*
 * Fills the bound view fields of SettlementDialogActivity from the given source, requiring each
 * view to exist and have the declared type. It also connects the root and discount layouts to
 * onOutSideViewClicked and onDiscountClicked. The two clickable views are kept so unbind can
 * remove their listeners, and unbind nulls every field and the target, so a second call throws
 * IllegalStateException.
 */
package com.midero.homeschool.user.activity;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.daasuu.bl.BubbleLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class SettlementDialogActivity_ViewBinding<T extends SettlementDialogActivity> implements Unbinder {
  protected T target;

  /**
   * The root layout, kept so unbind can detach its click listener.
   */
  private View view2131297288;

  /**
   * The discount row, kept for the same reason.
   */
  private View view2131296963;

  public SettlementDialogActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvGoodName1 = finder.findRequiredViewAsType(source, R.id.tv_good_name1, "field 'tvGoodName1'", TextView.class);
    target.tvGoodName2 = finder.findRequiredViewAsType(source, R.id.tv_good_name2, "field 'tvGoodName2'", TextView.class);
    target.tvPayPrice = finder.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
    target.tvUserBalance = finder.findRequiredViewAsType(source, R.id.tv_user_balance, "field 'tvUserBalance'", TextView.class);
    target.tvOk = finder.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    // One lookup serves both the field and the click listener, and the description names both uses
    // so a missing view is reported against each.
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot' and method 'onOutSideViewClicked'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    view2131297288 = view;
    // Clicks reach the activity method through ButterKnife's DebouncingOnClickListener and its
    // doClick callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOutSideViewClicked();
      }
    });
    target.tvDiscount = finder.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_discount, "field 'llDiscount' and method 'onDiscountClicked'");
    target.llDiscount = finder.castView(view, R.id.ll_discount, "field 'llDiscount'", LinearLayout.class);
    view2131296963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscountClicked();
      }
    });
    target.tvDiscountDetail = finder.findRequiredViewAsType(source, R.id.tv_discount_detail, "field 'tvDiscountDetail'", TextView.class);
    target.popDiscount = finder.findRequiredViewAsType(source, R.id.pop_discount, "field 'popDiscount'", BubbleLayout.class);
    target.coverImageView = finder.findRequiredViewAsType(source, R.id.image_view, "field 'coverImageView'", AdmireImageView.class);
    target.payDetailContentListView = finder.findRequiredViewAsType(source, R.id.pay_detail_content_list, "field 'payDetailContentListView'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvGoodName1 = null;
    target.tvGoodName2 = null;
    target.tvPayPrice = null;
    target.tvUserBalance = null;
    target.tvOk = null;
    target.rlRoot = null;
    target.tvDiscount = null;
    target.llDiscount = null;
    target.tvDiscountDetail = null;
    target.popDiscount = null;
    target.coverImageView = null;
    target.payDetailContentListView = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    view2131297288.setOnClickListener(null);
    view2131297288 = null;
    view2131296963.setOnClickListener(null);
    view2131296963 = null;

    this.target = null;
  }
}
