/*
 * Runs the checkout board for one product purchase, reading every price, coupon and balance figure
 * from the shared SettlementBoardPresenter singleton rather than keeping its own copy. After
 * layout completes, it registers itself as the presenter's view and asks for the coin balance and
 * the product details. showProductInfo then requests consume info, and the presenter answers
 * through updateConsume, which rebuilds the sale-pack rows, the coupon line, the payment method
 * and both total lines. EventBus handlers for balance and coupon changes store new state in the
 * presenter and ask it to update again. Sub-screens are pushed onto the opt_board_view container,
 * and the pay controls stay unclickable until a non-null pay info arrives.
 */
package com.midero.homeschool.user.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.eventbus.coupon.NonUseCouponMessage;
import com.midero.homeschool.eventbus.coupon.SelectCouponMessage;
import com.midero.homeschool.eventbus.pay.CoinBalanceChangedMessage;
import com.midero.homeschool.user.bean.PaymentMethodBean;
import com.midero.homeschool.user.bean.PreProductBean;
import com.midero.homeschool.user.bean.ProductPayInfoBean;
import com.midero.homeschool.user.bean.SettlementBookDirBean;
import com.midero.homeschool.user.bean.SettlementOnlineBookBean;
import com.midero.homeschool.user.bean.UserCoinAccount;
import com.midero.homeschool.user.presenter.SettlementBoardPresenter;
import com.midero.homeschool.user.view.ISettlementBoardView;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettlementBoardFragment extends BaseFragment implements ISettlementBoardView {
    @BindView(R.id.define_title)
    TextView titleView;
    @BindView(R.id.buy_hint_view)
    TextView buyHintView;
    @BindView(R.id.purchase_item_content_view)
    LinearLayoutCompat purchaseItemContentView;
    /**
     * The tappable frame around the purchase rows; updateConsume makes it clickable only when
     * there are at least two sale packs or some pack has catalogs.
     */
    @BindView(R.id.purchase_item_content_layout)
    View purchaseItemContentLayout;
    @BindView(R.id.tv_good_des)
    TextView tvGoodDesView;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWayView;
    @BindView(R.id.tv_discount)
    TextView couponInfoView;
    @BindView(R.id.coupon_item_arrow)
    View couponItemArrow;
    @BindView(R.id.need_pay_number_label_view)
    TextView needPayNumberLabelView;
    @BindView(R.id.need_pay_number_des_view)
    TextView needPayNumberDesView;
    @BindView(R.id.item_coupon_view)
    View itemCouponView;
    /**
     * Marker shown on the purchase frame only while that frame is tappable.
     */
    @BindView(R.id.sp_choose_flag_view)
    View spChooseFlagView;
    @BindView(R.id.btn_pay_view)
    View btnPayView;
    @BindView(R.id.settlement_loading_view)
    View settlementLoadingView;
    @BindView(R.id.item_pay_way_view)
    View itemPayWayView;
    @BindView(R.id.pay_way_right_arrow)
    View payWayRightArrow;
    @BindView(R.id.define_btn_back)
    ImageView defineBtnBack;
    /**
     * Overlay made visible together with the loading view while the presenter is busy.
     */
    @BindView(R.id.disable_click_layer_view)
    View disableClickLayerView;

    @BindString(R.string.total_label_str)
    String totalLabelStr;
    @BindString(R.string.discount_label_str)
    String discountLabelStr;
    @BindString(R.string.total_price_label_str)
    String totalPriceLabelStr;
    @BindString(R.string.coins_label_str)
    String coinsLabelStr;
    @BindString(R.string.voucher_str)
    String voucherStr;
    @BindString(R.string.discount_no_available)
    String discountNoAvailable;
    @BindString(R.string.non_use_coupon_str)
    String nonUseCouponStr;

    /**
     * Format string that takes one integer, the number of selected level-1 directories in a sale
     * pack.
     */
    @BindString(R.string.has_selected_dir_count_hint_str)
    String hasSelectedDirCountHintStr;


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife fills the @BindView and @BindString fields here, so none of them can be used
        // before this returns; the Unbinder is kept in the base class field unbinder.
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_board, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        ViewHelper.disableTouch(settlementLoadingView);
        ViewHelper.disableTouch(disableClickLayerView);
        titleView.setText(getString(R.string.buy_str));
        // Turns the back icon a quarter turn counterclockwise (-90 degrees).
        defineBtnBack.setRotation(-90);
        // A transparent highlight stops the clickable phrase from flashing a background when it is
        // tapped.
        buyHintView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        buyHintView.setTextColor(Color.parseColor("#A2ACB6"));


        // The span offsets 18 to 22 cover the four characters between the two spaces in this text,
        // so editing the text means recounting them.
        SpannableString hintSpannable = new SpannableString("你将购买的为虚拟内容，请确保已了解 购买须知 的内容。");
        ClickableSpan precautionsClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                mActivity.addFragment(R.id.opt_board_view, new SettlementPrecautionsFragment(), true);
            }


            // Draws the clickable phrase in plain black, with no underline or bold, against the
            // grey of the rest of the hint.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(false);
            }
        };
        hintSpannable.setSpan(precautionsClickSpan, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        buyHintView.setText(hintSpannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        buyHintView.setMovementMethod(LinkMovementMethod.getInstance());

        // Pay taps are filtered by setPreventTrembleClick, and each accepted tap reaches onNext
        // and starts buyProduct in the presenter.
        ViewHelper.setPreventTrembleClick(btnPayView, new SimpleSubscriber<Void>(mActivity) {
            @Override
            public void onNext(Void item) {
                SettlementBoardPresenter.getInstance().buyProduct(mActivity, true);
            }
        });

        // The board starts with the coupon, pay-way and pay controls unclickable; only
        // updateConsume with non-null pay info turns them on.
        disableClick();
    }

    @Override
    public boolean goBack() {
        return super.goBack();
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // The view is registered before any load starts, so the presenter's callbacks can reach
        // this fragment.
        SettlementBoardPresenter.getInstance().setSettlementBoardView(this);
        SettlementBoardPresenter.getInstance().loadUserCoinInfo(mActivity);

        // The product load runs only when the presenter already holds a PreProductBean; otherwise
        // only the coin info loads and the controls stay disabled.
        PreProductBean preProductBean = SettlementBoardPresenter.getInstance().getPreProductBean();
        if (preProductBean != null) {
            SettlementBoardPresenter.getInstance().loadSettlementProductInfo(mActivity, preProductBean.productId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops the presenter from calling back into views that are being torn down.
        SettlementBoardPresenter.getInstance().setSettlementBoardView(null);
    }

    @Override
    public void showProductInfo(SettlementOnlineBookBean onlineBookBean) {
        // The bean passed in is not read here; the board waits for consume info, which comes back
        // through updateConsume.
        SettlementBoardPresenter.getInstance().loadConsumeInfo(mActivity, true);
    }


    @OnClick(R.id.item_coupon_view)
    public void onCouponItemClick(View view) {
        // The coupon picker opens only after pay info has been loaded.
        ProductPayInfoBean productPayInfoBean = SettlementBoardPresenter.getInstance().getProductPayInfoBean();
        if (productPayInfoBean != null) {
            mActivity.addFragment(R.id.opt_board_view, new SettlementCouponFragment(), true);
        }
    }

    @OnClick(R.id.item_pay_way_view)
    public void onPayWayItemClick(View view) {
        mActivity.addFragment(R.id.opt_board_view, new SettlementChoosePaymentMethodFragment(), true);
    }

    private void disableClick() {
        itemCouponView.setClickable(false);
        itemPayWayView.setClickable(false);
        btnPayView.setClickable(false);
    }

    private void enableClick() {
        itemCouponView.setClickable(true);
        itemPayWayView.setClickable(true);
        btnPayView.setClickable(true);
    }

    /**
     * Disables the controls first, so null pay info leaves all three disabled; a non-null value
     * enables them, but the coupon and pay-way rows may be disabled again further down.
     */
    @Override
    public void updateConsume(ProductPayInfoBean payInfoBean) {
        disableClick();
        if (payInfoBean == null) {
            return;
        }
        enableClick();
        SettlementBoardPresenter presenter = SettlementBoardPresenter.getInstance();
        final SettlementOnlineBookBean onlineBookBean = presenter.getOnlineBookBean();
        final PreProductBean preProductBean = presenter.getPreProductBean();


        //商品名称
        tvGoodDesView.setText(((SettlementOnlineBookBean) onlineBookBean).basicInfo.title);
        // needRechargeCoins drives the rest of the method: 0 shows payment from the coin balance
        // with a fixed pay-way row, and a positive value becomes the total amount shown.
        UserCoinAccount userCoinAccount = presenter.getUserCoinAccount();
        Coupon.CouponInfo validCouponInfo = presenter.getValidCouponInfo();
        int needRechargeCoins = presenter.needRechargeCoins(payInfoBean, userCoinAccount);

        List<SettlementOnlineBookBean.SalesPacksBean> salesPacksBeanList = onlineBookBean.salesPacks;
        // With two or more packs, the purchase frame becomes a pack chooser; with one pack, it is
        // tappable only if some pack has catalogs.
        final int spCount = presenter.getSalePackCount();
        purchaseItemContentLayout.setClickable(false);
        boolean hasChooseSalePack = false;
        if (spCount > 0) {
            boolean hasChooseDir = false;
            if (spCount >= 2) {
                hasChooseSalePack = true;
            }
            // The rows are rebuilt on every call, so old rows are removed first to avoid
            // duplicates.
            purchaseItemContentView.removeAllViews();
            for (SettlementOnlineBookBean.SalesPacksBean salePackBean : salesPacksBeanList) {
                // The catalog check runs before the selection filter, so unselected packs can
                // still make the frame tappable.
                if (salePackBean.hasCatalogs()) {
                    hasChooseDir = true;
                }
                if (!salePackBean.isSelected()) {
                    continue;
                }
                View itemView = createPurchaseItemView(purchaseItemContentView);
                TextView itemNameView = (TextView) itemView.findViewById(R.id.item_name_view);
                TextView itemPriceView = (TextView) itemView.findViewById(R.id.item_price_view);
                TextView itemDesView = (TextView) itemView.findViewById(R.id.item_des_view);
                itemNameView.setText(salePackBean.name);
                // Each row shows the price of the catalogs selected in that pack, not a fixed pack
                // price.
                itemPriceView.setText(UserCoinAccount.formatDisplayCoins(salePackBean.getSelectedCatalogPrice()));
                // Only sourcePoint 1 shows the directory hint; for example, 3 selected level-1
                // directories fills the format with 3, while 0 clears the text, as does any other
                // sourcePoint.
                if (1 == preProductBean.sourcePoint) {
                    int level1DirCount = salePackBean.getSelectedLevel1Count();
                    itemDesView.setText(level1DirCount > 0 ? String.format(hasSelectedDirCountHintStr, level1DirCount) : null);
                } else {
                    itemDesView.setText(null);
                }
                purchaseItemContentView.addView(itemView);
            }
            spChooseFlagView.setVisibility(View.INVISIBLE);
            if (hasChooseSalePack || hasChooseDir) {
                purchaseItemContentLayout.setClickable(true);
                spChooseFlagView.setVisibility(View.VISIBLE);
                final int finalSpCount = spCount;
                // The click listener is attached again on each update and reads preProductBean and
                // spCount from the call that attached it.
                ViewHelper.setPreventTrembleClick(purchaseItemContentLayout, 300, new SimpleSubscriber<Void>(mActivity) {
                    @Override
                    public void onNext(Void item) {
                        // sourcePoint 2 opens the topic directory chooser; otherwise a single pack
                        // loads its directory info first and opens the directory chooser only when
                        // onNext delivers it, and several packs open the pack chooser.
                        if (2 == preProductBean.sourcePoint) {
                            mActivity.addFragment(R.id.opt_board_view, new SettlementTopicDirChooseFragment(), true);
                        } else {
                            if (1 == finalSpCount) {
                                SettlementOnlineBookBean.SalesPacksBean salePackBean = SettlementBoardPresenter.getInstance().getOptSalesPacks().get(0);
                                SettlementBoardPresenter.getInstance().loadSettlementProductDirInfo(salePackBean, new SimpleSubscriber<ArrayList<SettlementBookDirBean>>(mActivity) {
                                    @Override
                                    public void onNext(ArrayList<SettlementBookDirBean> item) {
                                        mActivity.addFragment(R.id.opt_board_view, new SettlementDirChooseFragment(), true);
                                    }
                                });
                            } else {
                                mActivity.addFragment(R.id.opt_board_view, new SettlementSalePackChooseFragment(), true);
                            }
                        }
                    }
                });
            }
        }


        couponInfoView.setText(null);
        // With no usable coupon, the row shows the no-discount hint, hides its arrow and ignores
        // taps, overriding the enableClick above.
        if (validCouponInfo == null) {
            couponInfoView.setText(null);
            couponInfoView.setHint(discountNoAvailable);
            couponItemArrow.setVisibility(View.INVISIBLE);
            itemCouponView.setClickable(false);
        } else {
            itemCouponView.setClickable(true);
            couponItemArrow.setVisibility(View.VISIBLE);
            if (validCouponInfo.isSelected) {
                // Builds text such as "<discount label>:-<preferential price>, <card
                // value><unit><voucher label>", with a null unit appended as an empty string
                // rather than "null".
                StringBuilder mStringBuilder = new StringBuilder();
                mStringBuilder.append(discountLabelStr);
                mStringBuilder.append(":-");
                mStringBuilder.append(UserCoinAccount.formatDisplayCoins(payInfoBean.preferentialPrice));
                mStringBuilder.append(", ");
                mStringBuilder.append(validCouponInfo.cardValue);
                mStringBuilder.append(validCouponInfo.unit == null ? "" : validCouponInfo.unit);
                mStringBuilder.append(voucherStr);
                couponInfoView.setText(mStringBuilder);
                couponInfoView.setHint(null);
            } else {
                // An available but unselected coupon leaves the row clickable and shows the "not
                // used" hint.
                couponInfoView.setText(null);
                couponInfoView.setHint(nonUseCouponStr);
            }
        }
        // When no recharge is needed, the row shows the coin label and balance with no icon, and
        // the payment method cannot be changed.
        if (needRechargeCoins == 0) {
            tvPayWayView.setCompoundDrawables(null, null, null, null);
            tvPayWayView.setText(coinsLabelStr + " " + UserCoinAccount.formatDisplayCoins(userCoinAccount.coins));
            itemPayWayView.setClickable(false);
            payWayRightArrow.setVisibility(View.INVISIBLE);
        } else {
            PaymentMethodBean paymentMethodBean = presenter.getCurPaymentMethodBean();
            // The icon comes from the presenter's current payment method, which is read only on
            // this branch.
            Drawable drawable = mActivity.getResources().getDrawable(paymentMethodBean.iconResId);
            // setCompoundDrawables draws the drawable at the bounds it is given, so these bounds
            // set the size; for example, a 40x40 minimum becomes 32x32.
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.8f), (int) (drawable.getMinimumHeight() * 0.8f));//为了让图标小一点
            tvPayWayView.setCompoundDrawables(drawable, null, null, null);
            tvPayWayView.setText(paymentMethodBean.name);
            itemPayWayView.setClickable(true);
            payWayRightArrow.setVisibility(View.VISIBLE);
        }

        // The breakdown line starts with the total price, and firstPartLen marks where optional
        // deductions begin, so everything after it is drawn in red.
        StringBuilder mStrBuilder = new StringBuilder();
        mStrBuilder.append(totalPriceLabelStr).append(":").append(UserCoinAccount.formatDisplayCoins(payInfoBean.totalPrice));
        int firstPartLen = mStrBuilder.length();
        // The discount part is added whenever the pay info allows a coupon, even if none is
        // selected.
        if (payInfoBean.canUseCoupon()) {
            mStrBuilder.append(" ");
            mStrBuilder.append(discountLabelStr);
            mStrBuilder.append(":-");
            mStrBuilder.append(UserCoinAccount.formatDisplayCoins(payInfoBean.preferentialPrice));
        }
        // The coin deduction is shown only when the balance is positive but still short, so a
        // recharge remains.
        if (userCoinAccount != null && needRechargeCoins > 0 && userCoinAccount.coins > 0) {
            mStrBuilder.append(" ");
            mStrBuilder.append(coinsLabelStr);
            mStrBuilder.append(":-");
            mStrBuilder.append(UserCoinAccount.formatDisplayCoins(userCoinAccount.coins));
        }
        SpannableString totalPriceDesSpan = new SpannableString(mStrBuilder);
        // With no deductions appended, the lengths are equal and no red span is added.
        if (mStrBuilder.length() > firstPartLen) {
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.RED);
            totalPriceDesSpan.setSpan(redColorSpan, firstPartLen, totalPriceDesSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        needPayNumberDesView.setText(totalPriceDesSpan);
        needPayNumberDesView.setVisibility(View.VISIBLE);
        // The breakdown is hidden when neither a partial coin deduction nor a selected coupon
        // applies.
        if ((needRechargeCoins == 0 || userCoinAccount.coins == 0) && (validCouponInfo == null || !validCouponInfo.isSelected)) {
            needPayNumberDesView.setVisibility(View.GONE);
        }

        mStrBuilder = new StringBuilder();
        // The total line is the label, two spaces, then the amount: needRechargeCoins when
        // positive, otherwise the computed pay coins.
        mStrBuilder.append(totalLabelStr).append("").append("  ");
        if (needRechargeCoins > 0) {
            mStrBuilder.append(UserCoinAccount.formatDisplayCoins(needRechargeCoins));
        } else {
            mStrBuilder.append(UserCoinAccount.formatDisplayCoins(payInfoBean.calculatePayCoins()));
        }
        SpannableString totalNumberSpan = new SpannableString(mStrBuilder);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        // The 16dip size span starts right after the label, so the two spaces and the amount are
        // enlarged and the label keeps its normal size.
        totalNumberSpan.setSpan(sizeSpan, totalLabelStr.length(), totalNumberSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        needPayNumberLabelView.setText(totalNumberSpan);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinBalanceChangedMessage(CoinBalanceChangedMessage mCoinBalanceChangedMessage) {
        // A message without an account is ignored, so the presenter's stored account is never
        // replaced with null.
        if (mCoinBalanceChangedMessage == null || mCoinBalanceChangedMessage.userCoinAccount == null) {
            return;
        }
        SettlementBoardPresenter.getInstance().setUserCoinAccount(mCoinBalanceChangedMessage.userCoinAccount);
        SettlementBoardPresenter.getInstance().updateConsume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCouponMessage(SelectCouponMessage mSelectCouponMessage) {
        if (mSelectCouponMessage == null || mSelectCouponMessage.couponInfo == null) {
            return;
        }
        // The use-coupon flag is set before the selected coupon's info is requested.
        SettlementBoardPresenter.getInstance().setUseCoupon(true);
        SettlementBoardPresenter.getInstance().loadSelCouponInfo(mActivity, mSelectCouponMessage.couponInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNonUseCouponMessage(NonUseCouponMessage mNonUseCouponMessage) {
        SettlementBoardPresenter presenter = SettlementBoardPresenter.getInstance();
        // Clearing isSelected on the presenter's coupon makes the next render show the "not used"
        // hint while the row stays clickable.
        presenter.getValidCouponInfo().isSelected = false;
        presenter.setUseCoupon(false);
        SettlementBoardPresenter.getInstance().updateConsume();
    }

    private View createPurchaseItemView(ViewGroup viewGroup) {
        // The parent supplies layout params only; nothing is attached here, and the caller adds
        // the row itself.
        return LayoutInflater.from(mActivity).inflate(R.layout.view_settlement_board_purchase_item, viewGroup, false);
    }

    @Override
    public void showLoadingDialog() {
        // The change is posted through mHandler rather than applied at once, and the null checks
        // cover views that were unbound before the runnable ran.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disableClickLayerView != null) {
                    disableClickLayerView.setVisibility(View.VISIBLE);
                }
                if (settlementLoadingView != null) {
                    settlementLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void closeLoadingDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disableClickLayerView != null) {
                    disableClickLayerView.setVisibility(View.GONE);
                }
                if (settlementLoadingView != null) {
                    settlementLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void openCompleteWindow() {
        // Uses replaceFragment instead of the addFragment used for sub-screens, so the completion
        // screen takes the board's place in opt_board_view.
        mActivity.replaceFragment(R.id.opt_board_view, new SettlementCompletedFragment());
    }
}
