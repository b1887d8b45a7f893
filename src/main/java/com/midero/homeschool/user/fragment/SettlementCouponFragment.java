/*
 * Lets the user pick a coupon for the product held by SettlementBoardPresenter. init reads the
 * product and the presenter's valid coupon, shows the loading layout, and sets up the list and an
 * OK button labelled with non_use_str. That button posts NonUseCouponMessage and goes back. After
 * layout, the coupon list is fetched asynchronously using the product id and total price. The
 * earlier choice is marked selected again, and the effective coupons are shown. A
 * SelectCouponMessage closes the screen.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.coupon.adapter.CouponListAdapter;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.coupon.biz.CouponBiz;
import com.midero.homeschool.eventbus.coupon.NonUseCouponMessage;
import com.midero.homeschool.eventbus.coupon.SelectCouponMessage;
import com.midero.homeschool.user.bean.ProductPayInfoBean;
import com.midero.homeschool.user.presenter.SettlementBoardPresenter;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ViewHelper;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettlementCouponFragment extends BaseFragment {
    @BindView(R.id.define_title)
    TextView titleView;
    @BindView(R.id.define_btn_ok)
    TextView defineBtnOkView;
    @BindView(R.id.load_anim_layout)
    View loadAnimLayout;
    @BindView(R.id.coupon_list_view)
    AdmireListView couponListView;

    /**
     * When this is null, onGlobalLayoutComplete makes no request and the loading layout stays
     * visible.
     */
    private ProductPayInfoBean product;
    /**
     * The coupon chosen earlier; it is used only to restore the selection mark on the fetched
     * list.
     */
    private Coupon.CouponInfo selectCoupon;
    private CouponListAdapter couponAdapter;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_board_coupon, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        loadAnimLayout.setVisibility(View.VISIBLE);
        couponListView.addItemDecoration(new BaseRecyclerView
                .SimpleListItemDecoration(mActivity, 8f).spanEnablePlace(1));
        product = SettlementBoardPresenter.getInstance().getProductPayInfoBean();
        selectCoupon = SettlementBoardPresenter.getInstance().getValidCouponInfo();
        titleView.setText(getString(R.string.use_coupon_title));
        defineBtnOkView.setVisibility(View.VISIBLE);
        defineBtnOkView.setText(getString(R.string.non_use_str));
        couponAdapter = new CouponListAdapter();
        couponListView.setAdapter(couponAdapter);
        // Posts NonUseCouponMessage first, then leaves this screen.
        ViewHelper.setPreventTrembleClick(defineBtnOkView, new SimpleSubscriber<Void>(mActivity) {
            @Override
            public void onNext(Void aVoid) {
                EventBusHelper.post(new NonUseCouponMessage());
                goBack();
            }
        });
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        if (null != product) {
            // The callbacks check each view for null because their results can arrive after unbind
            // has cleared the bound fields.
            CouponBiz.getInstance().getCouponListAsync(mActivity, product.product.id, product.totalPrice, new SimpleSubscriber<Coupon>(mActivity) {
                @Override
                public void onNext(Coupon coupon) {
                    if (null != loadAnimLayout) {
                        loadAnimLayout.setVisibility(View.GONE);
                    }
                    // A null result counts as zero effective coupons.
                    int size = 0;
                    if (null == coupon) {
                        size = 0;
                    } else {
                        size = coupon.effectiveSize();
                    }
                    if (0 < size) {
                        Coupon.CouponInfo couponInfo;
                        for (int i = 0; i < size; i++) {
                            couponInfo = coupon.effective.get(i);
                            // Marks at most one coupon, and only if the earlier choice is still
                            // flagged as selected. For example, if selectCoupon equals the third
                            // effective entry, that entry's isSelected becomes true and the loop
                            // stops.
                            if (couponInfo.equals(selectCoupon) && selectCoupon.isSelected) {
                                couponInfo.isSelected = true;
                                break;
                            }
                        }
                    }
                    // A null result leaves the adapter's current list unchanged.
                    if (null != couponAdapter && null != coupon) {
                        couponAdapter.setItemList(coupon.effective);
                    }
                }

                // The loading layout is hidden on every outcome: in onNext, on completion and on
                // error.
                @Override
                public void onCompleted() {
                    if (null != loadAnimLayout) {
                        loadAnimLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (null != loadAnimLayout) {
                        loadAnimLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread whenever a SelectCouponMessage is posted, and only closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCouponMessage(SelectCouponMessage message) {
        goBack();
    }
}
