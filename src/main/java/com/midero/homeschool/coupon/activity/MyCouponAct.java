/*
 * Lists the user's currently valid coupons. onCreate sets up the shared coupon layout and binds
 * the views, and init creates the adapter and sets up the header's invalid-coupons menu and help
 * buttons. After layout, onGlobalLayoutComplete loads the coupon list asynchronously through
 * CouponBiz and stores the result in myCoupon. It then shows either the effective coupons with a
 * count or the empty stub. The same myCoupon is handed to InvalidCouponAct from the menu button.
 */
package com.midero.homeschool.coupon.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.coupon.adapter.CouponListAdapter;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.coupon.biz.CouponBiz;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;

public class MyCouponAct extends FoundationActivity {

    @BindView(R.id.coupon_list_size_view)TextView couponListSizeView;
    @BindView(R.id.coupon_list_view)AdmireListView couponListView;
    @BindView(R.id.no_data_hint_view)ViewStubCompat emptyStubView;
    @BindView(R.id.content_layout_view)CoordinatorLayout contentLayoutView;
    View emptyView;

    private Coupon myCoupon;
    private CouponListAdapter couponAdapter;

    public static void launch(BaseActivity act) {
        ActivityUtil.next(act, MyCouponAct.class, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_my_coupon);
        ButterKnife.bind(this);
        setTitle(getString(R.string.my_coupon_str));
        init();
    }

    /**
     * The adapter is attached here, before any data arrives, so onNext only has to swap in the
     * item list.
     */
    private void init() {
        couponAdapter = new CouponListAdapter();
        couponListView.setAdapter(couponAdapter);
        couponListView.setNestedScrollingEnabled(false);
        ImageView menu = (ImageView)getHeadbar().findView(R.id
                .define_btn_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setImageResource(R.mipmap.coupon_invalid);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myCoupon stays null until onNext has run, so tapping earlier opens
                // InvalidCouponAct with no data and it shows its empty state.
                InvalidCouponAct.launch(MyCouponAct.this, myCoupon);
            }
        });
        View view = getHeadbar().findView(R.id.define_btn_help);
        // The help button is optional in the header, so it is only shown and wired when findView
        // returns a view.
        if(view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpActivity.launch(MyCouponAct.this, HelpEnum.COUPON);
                }
            });
        }
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();

        // The dialog opened here is closed inside onNext, once the async coupon list arrives.
        showLoadingDialog();
        CouponBiz.getInstance().getCouponListAsync(this, new SimpleSubscriber<Coupon>(this) {

            @Override
            public void onNext(Coupon coupon) {
                closeLoadingDialog();
                // Stored even when empty or null, so the menu button passes on whatever the last
                // load returned, including expired coupons.
                myCoupon = coupon;
                // A null result counts as 0, which shows the empty UI. With 4 effective coupons,
                // the header shows 4 and the list gets coupon.effective.
                int couponSize = coupon == null ? 0 : coupon.effectiveSize();
                if(couponSize == 0) {
                    showEmptyUI();
                    return;
                }

                couponListSizeView.setText(getResources().getString(R.string
                        .my_coupon_size_str, coupon.effectiveSize()));
                if(couponAdapter != null) {
                    couponAdapter.setItemList(coupon.effective);
                }
            }
        });
    }


    @SuppressLint("RestrictedApi")
    protected synchronized void showEmptyUI() {
        contentLayoutView.setVisibility(View.GONE);
        couponListView.setVisibility(View.GONE);
        if(emptyView == null) {
            emptyView = emptyStubView.inflate();
            TextView textView = (TextView) emptyView.findViewById(R.id.txt_view);
            textView.setText(getString(R.string.no_valid_coupon_str));
        }
    }
}
