package com.midero.homeschool.paycenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.activity.NoBackWebActivity;
import com.midero.homeschool.paycenter.bean.OutsidePayInfoBean;
import com.midero.homeschool.paycenter.biz.GoodsBiz;
import com.midero.homeschool.paycenter.payment.AbstractPayManager;
import com.midero.homeschool.paycenter.payment.alipay.OutsideAlipayManager;
import com.midero.homeschool.paycenter.payment.qqwallet.OutsideQQWalletPayManager;
import com.midero.homeschool.paycenter.payment.weixinpay.OutsideWeiXinPayManager;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.MyAccountBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Pays an external order through Alipay, WeChat Pay or QQ Wallet. The order arrives as the
 * "outside_pay_info" extra written by launch, and the throttled confirm button passes it to the
 * singleton manager for the selected method. onCreate gives each manager a callback object, and
 * every result ends in sendPayResultMsg. That method either asks the server for the order status
 * (codes 100 and -102) or goes straight to success or failure handling. Success opens the success
 * page and finishes. The managers get this activity in onResume and have it cleared in onDestroy.
 */
public class OutsidePayActivity extends FoundationActivity {
    /**
     * 点击的支付方式
     */
    public static final int ALIPAY = 1;
    /**
     * now_select_pay_type holds one of these values, and 0 means nothing is selected.
     */
    public static final int WECHATPAY = 2;
    public static final int QQWALLET = 3;

    @BindView(R.id.tv_pay_value)
    TextView tvPayValue;

    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.rb_alipay)
    RadioButton rbAlipay;
    @BindView(R.id.rl_wechat_pay)
    RelativeLayout rlWechatPay;
    @BindView(R.id.iv_wetchat)
    ImageView ivWetchat;
    @BindView(R.id.rb_wechat)
    RadioButton rbWechat;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQQ;
    @BindView(R.id.iv_qq)
    ImageView ivQQ;
    @BindView(R.id.rb_qq)
    RadioButton rbQQ;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    private CustomDialog2 dialog;
    private OutsidePayInfoBean payInfo;

    private int nowSelectAmountIndex = -1;
    private int oldSelectAmountIndex = -1;
    /**
     * init sets this to WECHATPAY, so in practice it is never 0 once the screen shows.
     */
    private int now_select_pay_type = 0;//当前选择的支付方式

    private OutsideWeiXinPayManager wxManager = OutsideWeiXinPayManager.INSTANCE;
    private OutsideAlipayManager alipayManager = OutsideAlipayManager.INSTANCE;
    private OutsideQQWalletPayManager qqWalletManager = OutsideQQWalletPayManager.INSTANCE;


    /**
     * The bundle key must match the one initData reads. Request code 0 is passed to
     * ActivityUtil.next.
     */
    public static void launch(Activity activity, OutsidePayInfoBean payInfo){
        Bundle bundle = new Bundle();
        bundle.putParcelable("outside_pay_info", payInfo);
        ActivityUtil.next(activity, OutsidePayActivity.class, bundle, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_pay);
        ButterKnife.bind(this);
        // initData runs first so that init can show the amount from payInfo.
        initData();
        init();
        configAlipayManager();
        configWeiXinPayManager();
        configQQPayManager();
    }

    /**
     * The radio buttons are set by hand on each row click, so exactly one stays checked and it
     * matches now_select_pay_type.
     */
    @OnClick({R.id.rl_alipay, R.id.rl_wechat_pay, R.id.rl_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_alipay:
                now_select_pay_type = ALIPAY;
                rbAlipay.setChecked(true);
                rbWechat.setChecked(false);
                rbQQ.setChecked(false);
                checkBtnOk();
                break;
            case R.id.rl_wechat_pay:
                now_select_pay_type = WECHATPAY;
                rbAlipay.setChecked(false);
                rbWechat.setChecked(true);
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

    private void initData() {
        Intent intent = getIntent();
        // Without the extra, payInfo stays null: no amount is shown and goToPay returns without
        // paying.
        if (intent.hasExtra("outside_pay_info")) {
            payInfo = intent.getParcelableExtra("outside_pay_info");
        }
    }

    private void init() {
        setTitle(getString(R.string.pay_str));

        // throttleFirst lets the first click in each 3000 ms window through and drops the rest.
        // Clicks at 0 ms and 1500 ms give one goToPay call; a click at 3200 ms gives another.
        RxView.clicks(tvOk).throttleFirst(3000, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<Void>(this) {

                    @Override
                    public void onNext(Void aVoid) {
                        goToPay();
                    }
                });

        //默认选择微信支付
        now_select_pay_type = WECHATPAY;
        rbAlipay.setChecked(false);
        rbQQ.setChecked(false);
        rbWechat.setChecked(true);
        checkBtnOk();

        if (payInfo != null) {
            tvPayValue.setText(payInfo.getDisplayAmount());
        }
    }

    private void checkBtnOk() {
        // The button is enabled whenever a method is selected, that is, whenever the type is not
        // 0.
        tvOk.setEnabled(now_select_pay_type != 0);
    }

    private void goToPay() {
        if (payInfo == null) {
            return;
        }
        if (ALIPAY == now_select_pay_type) {
            OutsideAlipayManager.INSTANCE.pay(payInfo);
        } else if (WECHATPAY == now_select_pay_type) {
            // WeChat needs its app installed; Alipay is called with no such check.
            if (OutsideWeiXinPayManager.INSTANCE.isAppInstalled()) {
                OutsideWeiXinPayManager.INSTANCE.pay(payInfo);
            } else {
                ToastHelper.showToast(this, getString(R.string.wechat_install_tips));
            }
        } else if (QQWALLET == now_select_pay_type) {
            // QQ needs two checks in turn: QQ must be installed, then it must support the payment
            // API. Each failure shows its own toast.
            if (!OutsideQQWalletPayManager.INSTANCE.isQQInstalled()) {
                ToastHelper.showToast(this, getString(R.string.qq_not_install_tips));
            } else if (!OutsideQQWalletPayManager.INSTANCE.isQQSupportApi()) {
                ToastHelper.showToast(this, getString(R.string.qqwallet_not_support_tips));
            } else {
                OutsideQQWalletPayManager.INSTANCE.pay(payInfo);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The managers are singletons, so each resume points them at this activity again before
        // any result arrives.
        MyAccountBiz.getInstance().getUserCoinInfo(this);
        alipayManager.config(this);
        wxManager.config(this);
        qqWalletManager.config(this);
        wxManager.checkIfPayProcessFinished();

        ((HomeSchool)getApplication()).QQWalletPayManager = qqWalletManager;

    }

    @Override
    protected void onPause() {
        super.onPause();
        alipayManager.checkIfPayProcessFinished();
        closeLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the activity reference held by the singleton managers.
        alipayManager.cleanContext();
        wxManager.cleanContext();
        qqWalletManager.cleanContext();
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * The dialog offers only one button and ignores outside touches, so the user must confirm
     * through userSaysPaySuccess. It is kept in a field so that sendPayResultMsg and onDestroy can
     * dismiss it.
     */
    private void askUserPayResult(final AbstractPayManager payManager) {
        CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
        builder.setTitle(R.string.warm_prompt_str);
        builder.setMessage(R.string.paying_tips);
        builder.setNegativeButton(R.string.good, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                payManager.userSaysPaySuccess();
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void reportCancelPay(final String out_trade_no) {
        // just(null) only starts the chain: clientBack runs on an io thread and its result goes to
        // the main-thread subscriber.
        Observable.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                return GoodsBiz.getInstance().clientBack(OutsidePayActivity.this, out_trade_no);
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SimpleSubscriber<String>(this) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                    }
                });
    }

    /**
     * alipayManager第一次指定callback.
     */
    private void configAlipayManager() {
        // The failure codes that trigger reportCancelPay differ per provider: 6001 here, -2 for
        // WeChat and -1 for QQ. In all three, -103 shows the provider's message as a toast.
        alipayManager.setHandler(new AbstractPayManager.Callback() {
            @Override
            public void showAskingPayResultDialog() {
                askUserPayResult(alipayManager);
            }

            @Override
            public void onPaySuccess(int code) {
                LogUtil.i("支付宝付款成功!!!" + code);
                sendPayResultMsg(true, code, alipayManager.getOut_trade_no());
            }

            @Override
            public void onPayFailure(int code, String msg) {
                LogUtil.i("支付宝付款失败!!!" + code + " - " + msg);
                if (code == 6001) {
                    reportCancelPay(alipayManager.getOut_trade_no());
                }
                if (code == -103) {
                    ToastHelper.showToast(OutsidePayActivity.this, msg);
                }
                // Reaching this line after a cancel report or a toast, the failure still goes to
                // sendPayResultMsg, which normally shows the failure dialog.
                sendPayResultMsg(false, code, alipayManager.getOut_trade_no());
            }
        });
    }

    private void configWeiXinPayManager() {
        wxManager.setHandler(new AbstractPayManager.Callback() {
            @Override
            public void showAskingPayResultDialog() {
                askUserPayResult(wxManager);
            }

            @Override
            public void onPaySuccess(int code) {
                LogUtil.i("微信付款成功!!!" + code);
                sendPayResultMsg(true, code, wxManager.getOut_trade_no());
            }

            @Override
            public void onPayFailure(int code, String msg) {
                LogUtil.i("微信付款失败!!!" + code + " - " + msg);
                if (code == -2) {
                    reportCancelPay(wxManager.getOut_trade_no());
                }
                if (code == -103) {
                    ToastHelper.showToast(OutsidePayActivity.this, msg);
                }
                sendPayResultMsg(false, code, wxManager.getOut_trade_no());
            }
        });
    }

    private void configQQPayManager() {
        qqWalletManager.setHandler(new AbstractPayManager.Callback() {
            @Override
            public void showAskingPayResultDialog() {
                askUserPayResult(qqWalletManager);
            }

            @Override
            public void onPaySuccess(int code) {
                LogUtil.i("QQ付款成功!!!" + code);
                sendPayResultMsg(true, code, qqWalletManager.getOut_trade_no());
            }

            @Override
            public void onPayFailure(int code, String msg) {
                LogUtil.i("QQ付款失败!!!" + code + " - " + msg);
                if (code == -1) {
                    reportCancelPay(qqWalletManager.getOut_trade_no());
                }
                if (code == -103) {
                    ToastHelper.showToast(OutsidePayActivity.this, msg);
                }
                sendPayResultMsg(false, code, qqWalletManager.getOut_trade_no());
            }
        });
    }


    private void sendPayResultMsg(final boolean isPaySucceed, int code, final String out_trade_no) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // 100 / -102: result must be confirmed by querying the order status
        if (code == 100 || code == -102) {
            // On this path isPaySucceed is ignored: onPaySuccess(100) and onPayFailure(-102, msg)
            // both rely on the server answer.
            checkOrderStatus(out_trade_no);
        } else {
            if (isPaySucceed) {
                handlePaySucceed(out_trade_no);
            } else {
                showPayFailTips();
            }
        }
    }

    private void showPayFailTips() {
        CustomDialog2.showCommonYesDialog(this,
                getString(R.string.recharge_fail),
                getString(R.string.recharge_fail_tips),
                getString(R.string.know),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button is enabled again only when the user closes the
                        // failure dialog.
                        tvOk.setEnabled(true);
                    }
                });
    }

    private void checkOrderStatus(final String out_trade_no) {
        Observable.just(null).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object nil) {
                // checkPaid may return a String message or a Boolean. Any other type, null
                // included, is ignored by onNext.
                return GoodsBiz.getInstance().checkPaid(OutsidePayActivity.this, out_trade_no);
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SimpleSubscriber<Object>(this) {
                    @Override
                    public void onNext(Object paidObj) {
                        super.onNext(paidObj);
                        if (paidObj instanceof String) {
                            ToastHelper.showToast(OutsidePayActivity.this, (String) paidObj);
                        } else if (paidObj instanceof Boolean) {
                            Boolean paid = (Boolean) paidObj;
                            updatePayStatus(paid, out_trade_no);
                        }
                    }
                });
    }

    private void updatePayStatus(boolean isSucceed, String out_trade_no) {
        if (isSucceed) {
            handlePaySucceed(out_trade_no);
        } else {
            showPayFailTips();
        }
    }

    /**
     * 支付成功
     */
    private void handlePaySucceed(String orderId) {
        ToastHelper.showToast(this, "支付成功!");
        // The order id is appended to the success page URL; order "A1" gives a URL ending
        // "/static/find/order/paysuccess?orderId=A1". finish() then removes this screen, so going
        // back does not return to the payment form.
        NoBackWebActivity.launch(this, ApiConst.getResourceBoxH5Url(this) + "/static/find/order/paysuccess?orderId=" + orderId);
        finish();
    }
}
