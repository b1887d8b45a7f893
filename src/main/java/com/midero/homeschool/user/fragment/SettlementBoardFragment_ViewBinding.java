/*
 * Fills SettlementBoardFragment's annotated fields: the constructor finds each required view by id
 * through the Finder, reads the eight label strings from Resources, and attaches click listeners
 * that pass coupon-row and pay-way taps to the fragment's handlers. unbind undoes this by nulling
 * the view fields, detaching both listeners and releasing the target, so a second unbind throws.
 * The string fields are not cleared because they hold no views.
 */
package com.midero.homeschool.user.fragment;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class SettlementBoardFragment_ViewBinding<T extends SettlementBoardFragment> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can still detach the listener after the fragment's own field has been set
   * to null.
   */
  private View couponItemView;

  private View payWayItemView;

  public SettlementBoardFragment_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    // Each lookup requires the id to be in the inflated layout and reports a failure naming the
    // field, so the layout and this list have to match.
    target.titleView = finder.findRequiredViewAsType(source, R.id.define_title, "field 'titleView'", TextView.class);
    target.buyHintView = finder.findRequiredViewAsType(source, R.id.buy_hint_view, "field 'buyHintView'", TextView.class);
    target.purchaseItemContentView = finder.findRequiredViewAsType(source, R.id.purchase_item_content_view, "field 'purchaseItemContentView'", LinearLayoutCompat.class);
    target.purchaseItemContentLayout = finder.findRequiredView(source, R.id.purchase_item_content_layout, "field 'purchaseItemContentLayout'");
    target.tvGoodDesView = finder.findRequiredViewAsType(source, R.id.tv_good_des, "field 'tvGoodDesView'", TextView.class);
    target.tvPayWayView = finder.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWayView'", TextView.class);
    target.couponInfoView = finder.findRequiredViewAsType(source, R.id.tv_discount, "field 'couponInfoView'", TextView.class);
    target.couponItemArrow = finder.findRequiredView(source, R.id.coupon_item_arrow, "field 'couponItemArrow'");
    target.needPayNumberLabelView = finder.findRequiredViewAsType(source, R.id.need_pay_number_label_view, "field 'needPayNumberLabelView'", TextView.class);
    target.needPayNumberDesView = finder.findRequiredViewAsType(source, R.id.need_pay_number_des_view, "field 'needPayNumberDesView'", TextView.class);
    view = finder.findRequiredView(source, R.id.item_coupon_view, "field 'itemCouponView' and method 'onCouponItemClick'");
    target.itemCouponView = view;
    couponItemView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has finished, so
    // one quick double tap does not open the coupon screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCouponItemClick(p0);
      }
    });
    target.spChooseFlagView = finder.findRequiredView(source, R.id.sp_choose_flag_view, "field 'spChooseFlagView'");
    target.btnPayView = finder.findRequiredView(source, R.id.btn_pay_view, "field 'btnPayView'");
    target.settlementLoadingView = finder.findRequiredView(source, R.id.settlement_loading_view, "field 'settlementLoadingView'");
    view = finder.findRequiredView(source, R.id.item_pay_way_view, "field 'itemPayWayView' and method 'onPayWayItemClick'");
    target.itemPayWayView = view;
    payWayItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayWayItemClick(p0);
      }
    });
    target.payWayRightArrow = finder.findRequiredView(source, R.id.pay_way_right_arrow, "field 'payWayRightArrow'");
    target.defineBtnBack = finder.findRequiredViewAsType(source, R.id.define_btn_back, "field 'defineBtnBack'", ImageView.class);
    target.disableClickLayerView = finder.findRequiredView(source, R.id.disable_click_layer_view, "field 'disableClickLayerView'");
    // Strings are read once at bind time, so they follow the configuration that was active when
    // the view was created.
    target.totalLabelStr = res.getString(R.string.total_label_str);
    target.discountLabelStr = res.getString(R.string.discount_label_str);
    target.totalPriceLabelStr = res.getString(R.string.total_price_label_str);
    target.coinsLabelStr = res.getString(R.string.coins_label_str);
    target.voucherStr = res.getString(R.string.voucher_str);
    target.discountNoAvailable = res.getString(R.string.discount_no_available);
    target.nonUseCouponStr = res.getString(R.string.non_use_coupon_str);
    target.hasSelectedDirCountHintStr = res.getString(R.string.has_selected_dir_count_hint_str);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed, because the target is released at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.buyHintView = null;
    target.purchaseItemContentView = null;
    target.purchaseItemContentLayout = null;
    target.tvGoodDesView = null;
    target.tvPayWayView = null;
    target.couponInfoView = null;
    target.couponItemArrow = null;
    target.needPayNumberLabelView = null;
    target.needPayNumberDesView = null;
    target.itemCouponView = null;
    target.spChooseFlagView = null;
    target.btnPayView = null;
    target.settlementLoadingView = null;
    target.itemPayWayView = null;
    target.payWayRightArrow = null;
    target.defineBtnBack = null;
    target.disableClickLayerView = null;

    // The listeners are removed through the stored references because the fragment's matching
    // fields were already set to null above.
    couponItemView.setOnClickListener(null);
    couponItemView = null;
    payWayItemView.setOnClickListener(null);
    payWayItemView = null;

    this.target = null;
  }
}
