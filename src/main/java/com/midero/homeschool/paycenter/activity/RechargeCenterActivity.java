/*
 * Shows the coin recharge screen: it loads the coin packages, lays them out as a three-column grid
 * of selectable chips, and tracks which package and which channel (WeChat, Alipay or QQ Wallet)
 * are chosen. Three int fields hold that selection; onViewClicked, the chip listeners and
 * checkBtnOk keep them current, and goToPay reads them to call RechargePaymentHelper. The helper
 * is created in onCreate, follows the resume, pause and destroy calls, and reports success through
 * a callback.
 */
package com.midero.homeschool.paycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.pay.CoinBalanceChangedMessage;
import com.midero.homeschool.paycenter.RechargePaymentHelper;
import com.midero.homeschool.paycenter.bean.AllGoodsBean;
import com.midero.homeschool.paycenter.biz.GoodsBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;
import com.midero.homeschool.user.biz.MyAccountBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金币充值页面
 */
public class RechargeCenterActivity extends FoundationActivity implements IOpenApiListener {
    /**
     * Channel codes passed to RechargePaymentHelper.pay; a value of 0 in now_select_pay_type means
     * no channel is chosen.
     */
    public static final int ALIPAY = 1;//支付宝
    public static final int WECHATPAY = 2;//微信支付
    public static final int QQWALLET = 3;//QQ钱包支付

    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, RechargeCenterActivity.class, false);
    }

    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.flexbox_amount)
    FlexboxLayout flexboxAmount;
    @BindView(R.id.iv_wetchat)
    ImageView ivWetchat;
    @BindView(R.id.rb_wechat)
    RadioButton rbWechat;
    @BindView(R.id.rl_wechat_pay)
    RelativeLayout rlWechatPay;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.rb_alipay)
    RadioButton rbAlipay;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.iv_qq)
    ImageView ivQQ;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQQ;
    @BindView(R.id.rb_qq)
    RadioButton rbQQ;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Index into allGoods of the chip tapped last, or -1 before any tap.
     */
    private int nowSelectAmountIndex = -1;
    /**
     * Index of the chip currently shown as checked, used to uncheck it when another chip is
     * tapped; it is -1 until the first tap.
     */
    private int oldSelectAmountIndex = -1;
    private int now_select_pay_type = 0;


    /**
     * Packages in the order received; each chip's tag is its position in this list, so the two
     * must stay in step.
     */
    private List<AllGoodsBean.GoodsBean> allGoods = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_center);
        ButterKnife.bind(this);
        // Created before handleIntent below, which needs it; the callback runs handlePaySucceed
        // when the helper reports a completed recharge.
        rechargePaymentHelper = new RechargePaymentHelper(this, new RechargePaymentHelper.OptListener() {
            @Override
            public void rechargeSuccessed() {
                handlePaySucceed();
            }
        });
        rechargePaymentHelper.handleIntent(getIntent(), this);
        init();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so getIntent below returns the new intent rather than the
        // launching one; the null check covers the helper having been cleared by onDestroy.
        setIntent(intent);
        if (rechargePaymentHelper != null) {
            rechargePaymentHelper.handleIntent(getIntent(), this);
        }
    }

    private void initData() {
        requestAllGoods();
    }

    private void init() {
        setTitle(getString(R.string.pay_center_str));
        getHeadbar().setRightBtnVisibility(View.VISIBLE);
        getHeadbar().setRightBtnText(getString(R.string.contact_support));
        getHeadbar().setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QiyuCSBiz.toCustomerServiceCentre(RechargeCenterActivity.this,"recharge","recharge","recharge_exception");
            }
        });



        // throttleFirst lets the first tap through and drops further taps for three seconds, so a
        // burst of taps starts one payment.
        RxView.clicks(tvOk)
                .throttleFirst(3000, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<Void>(this) {
                    @Override
                    public void onNext(Void aVoid) {
                        UmengEventConst.umengEvent(RechargeCenterActivity.this, "finishrecharge");
                        goToPay();
                    }
                });

        // WeChat is the default channel, so only an amount has to be chosen before confirm can be
        // enabled.
        now_select_pay_type = WECHATPAY;
        rbAlipay.setChecked(false);
        rbQQ.setChecked(false);
        rbWechat.setChecked(true);
    }


    /**
     * Makes the tapped row's radio button the only checked one, records its channel code, and
     * rechecks whether confirm can be enabled.
     */
    @OnClick({R.id.rl_wechat_pay, R.id.rl_alipay, R.id.rl_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_wechat_pay:
                now_select_pay_type = WECHATPAY;
                rbAlipay.setChecked(false);
                rbQQ.setChecked(false);
                rbWechat.setChecked(true);
                checkBtnOk();
                break;
            case R.id.rl_alipay:
                now_select_pay_type = ALIPAY;
                rbAlipay.setChecked(true);
                rbWechat.setChecked(false);
                rbQQ.setChecked(false);
                checkBtnOk();
                break;
            case R.id.rl_qq:
                now_select_pay_type = QQWALLET;
                rbAlipay.setChecked(false);
                rbWechat.setChecked(false);
                rbQQ.setChecked(true);
                checkBtnOk();
                break;
        }
    }


    /**
     * Runs on the main thread, as the text update requires; a message without a coin account is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinBalanceChangedMessage(CoinBalanceChangedMessage msg) {
        if (msg != null) {
            if (msg.userCoinAccount != null) {
                LogUtil.i(">>>>>>" + msg.userCoinAccount.coins);
                tvBalance.setText(msg.userCoinAccount.getDisplayCoins());
            }
        }
    }

    private void requestAllGoods() {
        showLoadingDialog();
        GoodsBiz.getInstance().getAllGoods(this, new SimpleSubscriber<List<AllGoodsBean.GoodsBean>>(this){
            @Override
            public void onNext(List<AllGoodsBean.GoodsBean> goodsBeen) {
                super.onNext(goodsBeen);
                closeLoadingDialog();
                // Packages are appended to allGoods before the chips are built, since each chip's
                // tag indexes that list; a null list leaves the grid empty.
                if (goodsBeen != null) {
                    allGoods.addAll(goodsBeen);
                    loadAllAmounts();
                }
            }
        });
    }

    private void loadAllAmounts() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Column width is a third of the screen after 24 dp of padding; for example, on a 1080 px
        // screen where 24 dp is 72 px this gives (1080 - 72) / 3 = 336 px.
        int width = (dm.widthPixels - ScreenUtil.dpToPx(this, 24)) / 3;
        int size = allGoods.size();
        for (int i = 0; i < size; i++) {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_amount, null);
            final CheckedTextView ctv_amount = (CheckedTextView) view.findViewById(R.id.ctv_amount);
            TextView tv_discount = (TextView) view.findViewById(R.id.tv_discount);
            // Each chip is square, its column width less 16 dp, with 8 dp of margin on every side,
            // so chip plus margins fill the column: 336 - 48 + 2 × 24 = 336 px at the same
            // density.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width - ScreenUtil.dpToPx(this, 16), width - ScreenUtil.dpToPx(this, 16));
            int margin = ScreenUtil.dpToPx(this, 8);
            layoutParams.setMargins(margin, margin, margin, margin);
            AllGoodsBean.GoodsBean goods = allGoods.get(i);
            if (!TextUtils.isEmpty(goods.notice)) {
                tv_discount.setText(goods.notice);
                tv_discount.setVisibility(View.VISIBLE);
            }
            ctv_amount.setLayoutParams(layoutParams);
            ctv_amount.setText(goods.name);
            ctv_amount.setTag(i);
            ctv_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ctv_amount.setChecked(true);
                    nowSelectAmountIndex = (int) v.getTag();
                    if (oldSelectAmountIndex == -1) {
                        oldSelectAmountIndex = nowSelectAmountIndex;
                    }
                    updateAmountStatus();
                    checkBtnOk();
                }
            });
            flexboxAmount.addView(view);
        }
    }

    /**
     * Unchecks the chip whose tag equals oldSelectAmountIndex and moves that index to the new
     * selection. Example: chip 0 is checked and chip 2 is tapped, so now is 2 and old is 0; the
     * loop finds tag 0, unchecks it and sets old to 2. On the first tap, or a tap on the chip
     * already checked, the indices match and nothing changes.
     */
    private void updateAmountStatus() {
        if (nowSelectAmountIndex == oldSelectAmountIndex) {
            return;
        }
        int size = flexboxAmount.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = flexboxAmount.getChildAt(i);
            CheckedTextView ctv_amount = (CheckedTextView) view.findViewById(R.id.ctv_amount);
            int index = (int) ctv_amount.getTag();
            if (oldSelectAmountIndex == index) {
                ctv_amount.setChecked(false);
                oldSelectAmountIndex = nowSelectAmountIndex;
                break;
            }
        }
    }


    /**
     * Enables confirm only when both a channel and an amount are chosen; init already sets the
     * channel, so in practice this waits for the first chip tap.
     */
    private void checkBtnOk(){
        boolean enter = true;
        if (0 == now_select_pay_type) {
            enter = false;
        }
        if (-1 == nowSelectAmountIndex) {
            enter = false;
        }
        tvOk.setEnabled(enter);
    }

    private void goToPay() {
        // Reads the package at the current index, which points into allGoods only after a chip
        // tap; the package id goes to the helper as a string along with the chosen channel code.
        AllGoodsBean.GoodsBean goodsBean = allGoods.get(nowSelectAmountIndex);
        if (ALIPAY == now_select_pay_type) {
            rechargePaymentHelper.pay(ALIPAY, String.valueOf(goodsBean.id));
        }else if(WECHATPAY == now_select_pay_type){
            rechargePaymentHelper.pay(WECHATPAY, String.valueOf(goodsBean.id));
        }else if(QQWALLET == now_select_pay_type){
            rechargePaymentHelper.pay(QQWALLET, String.valueOf(goodsBean.id));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests fresh coin info each time the screen resumes; tvBalance itself changes only in
        // onCoinBalanceChangedMessage.
        MyAccountBiz.getInstance().getUserCoinInfo(this);
        rechargePaymentHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rechargePaymentHelper.onPause();
        // The loading dialog opened by requestAllGoods is closed here, so it does not stay up if
        // the activity is paused before the goods arrive.
        closeLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rechargePaymentHelper.onDestroy();
        // Cleared after destroy so onNewIntent and onOpenResponse, which both null-check it, skip
        // the helper.
        rechargePaymentHelper = null;
    }

    private RechargePaymentHelper rechargePaymentHelper;

    private void handlePaySucceed() {
        ToastHelper.showToast(this, "支付成功!");
        goBack();
    }

    /**
     * Callback of the QQ open-pay listener interface; the response is forwarded to the helper's
     * qqWalletManager and dropped once the helper has been cleared.
     */
    @Override
    public void onOpenResponse(BaseResponse resp) {
        if (rechargePaymentHelper != null) {
            rechargePaymentHelper.qqWalletManager.onOpenResponse(resp);
        }
    }
}
