/*
 * Lets the user pick a coupon while paying for a product. launch passes a ProductPayInfoBean under
 * "product", and init reads it and takes its cardBag as the coupon to preselect. It also attaches
 * the adapter and wires the header's right button and help button. After layout, the valid coupons
 * for that product id and total price are loaded and the matching entry is flagged as selected.
 * The right button posts NonUseCouponMessage and finishes, and a SelectCouponMessage delivered on
 * the main thread also finishes the screen.
 */
package com.midero.homeschool.coupon.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.coupon.adapter.CouponListAdapter;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.coupon.biz.CouponBiz;
import com.midero.homeschool.eventbus.coupon.NonUseCouponMessage;
import com.midero.homeschool.eventbus.coupon.SelectCouponMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.user.bean.ProductPayInfoBean;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.Headbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ValidCouponActivity extends FoundationActivity {

    @BindView(R.id.coupon_list_size_view)TextView couponListSizeView;
    @BindView(R.id.coupon_list_view)AdmireListView couponListView;

    private Coupon myCoupon;
    private ProductPayInfoBean product;

    private CouponListAdapter couponAdapter;

    private Coupon.CouponInfo selectCoupon;

    /**
     * The "product" key must match the one init reads back.
     */
    public static void launch(BaseActivity act, ProductPayInfoBean bean) {
        Bundle data = new Bundle();
        data.putParcelable("product", bean);
        ActivityUtil.next(act, ValidCouponActivity.class, data, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_my_coupon);
        ButterKnife.bind(this);
        setTitle(getString(R.string.select_coupon_title));
        init();
    }

    private void init() {
        product = getIntent().getParcelableExtra("product");
        if(product != null) {
            // selectCoupon is only set when a product was passed; otherwise it stays null and no
            // entry is preselected.
            selectCoupon = product.cardBag;
        }
        couponAdapter = new CouponListAdapter();
        couponListView.setAdapter(couponAdapter);
        Headbar headbar = getHeadbar();
        headbar.setRightBtnVisibility(View.VISIBLE);
        headbar.setRightBtnText(getString(R.string.non_use_str));
        // The define_btn_ok button is the right button made visible above with the "non use" text.
        // Tapping it posts the message and then closes the screen.
        headbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                EventBusHelper.post(new NonUseCouponMessage());
                finish();
            }
        });
        View view = headbar.findView(R.id.define_btn_help);
        if(view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpActivity.launch(ValidCouponActivity.this, HelpEnum.COUPON);
                }
            });
        }
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        showLoadingDialog();
        // The list is requested for this product's id and total price, so the coupons returned
        // depend on the purchase being made.
        CouponBiz.getInstance().getCouponListAsync(this, product.product.id, product
                .totalPrice, new SimpleSubscriber<Coupon>(this) {

            @Override
            public void onNext(Coupon coupon) {
                closeLoadingDialog();
                myCoupon = coupon;
                int effectiveSize = coupon == null ? 0 : coupon.effectiveSize();
                if(effectiveSize > 0) {
                    // 初始化默认选中的优惠券
                    for(int i = 0; i < effectiveSize; i++) {
                        Coupon.CouponInfo price = coupon.effective.get(i);
                        // Only the first entry equal to selectCoupon is flagged, and the loop
                        // stops there. With 3 effective coupons where index 1 equals it, only
                        // index 1 gets isSelected set.
                        if(price.equals(selectCoupon)) {
                            price.isSelected = true;
                            // Writes the same, now flagged, object back at index i before the list
                            // is handed to the adapter.
                            coupon.effective.set(i, price);
                            break;
                        }
                    }
                }

                // The header count is set even when it is 0, because this screen has no
                // empty-state stub.
                couponListSizeView.setText(getResources().getString(R.string
                        .my_coupon_size_str, effectiveSize));
                // A null result leaves the adapter with its previous items.
                if(couponAdapter != null && coupon != null) {
                    couponAdapter.setItemList(coupon.effective);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCouponMessage(SelectCouponMessage message) {
        finish();
    }

}
