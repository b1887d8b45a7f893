/*
 * Runs a coin-payment checkout for one product. It reads a PreProductBean from the launching
 * intent and asks the server for pricing through getConsumeInfo. updateConsume renders the name,
 * cover, per-pack lines, coupon deduction and total, then checkCoins compares the user's balance
 * with the payable amount and turns the confirm button into either a buy or a recharge action.
 * Coupon choices arrive as event-bus messages and either trigger a fresh price query or clear the
 * discount locally. The shared productPayInfo field must be loaded before checkCoins, the discount
 * click or a purchase can act, and buyBook sends the order on an IO thread and closes the dialog
 * once a reply arrives.
 */
package com.midero.homeschool.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daasuu.bl.BubbleLayout;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.coupon.activity.ValidCouponActivity;
import com.midero.homeschool.eventbus.coupon.NonUseCouponMessage;
import com.midero.homeschool.eventbus.coupon.SelectCouponMessage;
import com.midero.homeschool.eventbus.pay.CoinBalanceChangedMessage;
import com.midero.homeschool.eventbus.pay.ProductBuySucceedMessage;
import com.midero.homeschool.paycenter.activity.RechargeCenterActivity;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.PayDetailContentItem;
import com.midero.homeschool.user.bean.PreProductBean;
import com.midero.homeschool.user.bean.ProductPayBean;
import com.midero.homeschool.user.bean.ProductPayInfoBean;
import com.midero.homeschool.user.bean.UserCoinAccount;
import com.midero.homeschool.user.biz.MyAccountBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AdmireImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class SettlementDialogActivity extends FoundationActivity {

    /**
     * Tag values that checkCoins stores on tvOk and the click handler reads: 0 sends the purchase,
     * and any other value opens the recharge center.
     */
    public final static int TYPE_BUY = 0;
    public final static int TYPE_RECHARGE = 1;

    @BindView(R.id.tv_good_name1) TextView tvGoodName1;

    @BindView(R.id.tv_good_name2) TextView tvGoodName2;

    @BindView(R.id.tv_pay_price) TextView tvPayPrice;

    @BindView(R.id.tv_user_balance) TextView tvUserBalance;

    @BindView(R.id.tv_ok) TextView tvOk;

    @BindView(R.id.rl_root) RelativeLayout rlRoot;

    @BindView(R.id.tv_discount) TextView tvDiscount;

    @BindView(R.id.ll_discount) LinearLayout llDiscount;

    @BindView(R.id.tv_discount_detail) TextView tvDiscountDetail;

    @BindView(R.id.pop_discount) BubbleLayout popDiscount;

    @BindView(R.id.image_view) AdmireImageView coverImageView;

    @BindView(R.id.pay_detail_content_list) LinearLayoutCompat payDetailContentListView;

    /**
     * The product being bought; it is never null after initData, because a blank bean replaces a
     * missing extra.
     */
    private PreProductBean preProductBean;

    /**
     * Server pricing from the last successful getConsumeInfo. It stays null until that reply
     * arrives, and checkCoins, onDiscountClicked and updateConsume return early while it does.
     */
    private ProductPayInfoBean productPayInfo;

    /**
     * Latest balance from CoinBalanceChangedMessage; null is treated as zero coins.
     */
    private UserCoinAccount userCoinAccount;

    private int discountId = -1;

    /**
     * Cleared when the user declines a coupon, and set again when one is picked or the data is
     * initialised.
     */
    private boolean useDiscount = true;

    private Intent extraIntent;

    /**
     * Passes the bean under the "product" key, which initData reads back.
     */
    public static void launch(BaseActivity baseActivity, PreProductBean preProductBean) {
        Bundle data = new Bundle();
        data.putParcelable("product", preProductBean);
        ActivityUtil.next(baseActivity, SettlementDialogActivity.class, data, -1, -1, 0, 0, false);
    }

    /**
     * Builds a minimal bean with one sales pack whose type is occurType as a string, so 2 becomes
     * "2"; generateProductPayBean later parses it back with Integer.parseInt. toResult maps true
     * to 1 and false to 0.
     */
    public static void launch(BaseActivity baseActivity, String productId, int occurType, boolean toResult) {
        PreProductBean preProductBean = new PreProductBean();
        preProductBean.productId = productId;
        preProductBean.salesPacks = new ArrayList<>(1);
        PreProductBean.SalePack salePack = new PreProductBean.SalePack();
        salePack.salesPackType = "" + occurType;
        preProductBean.salesPacks.add(salePack);
        preProductBean.toResult = toResult ? 1 : 0;
        launch(baseActivity, preProductBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_layout);
        // The window spans the screen width but is only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ButterKnife.bind(this);
        // The button stays disabled until checkCoins runs with loaded pricing, so neither action
        // can fire before a price is known.
        tvOk.setEnabled(false);

        // The click handler routes by the tag checkCoins set: TYPE_BUY places the order, and
        // otherwise a clickrecharge1 event is logged and the recharge center opens.
        setPreventTrembleClick(tvOk, new SimpleSubscriber<Void>(this) {
            @Override
            public void onNext(Void aVoid) {
                if ((int) tvOk.getTag() == 0) {
                    buyBook();
                } else {
                    UmengEventConst.umengEvent(SettlementDialogActivity.this, "clickrecharge1");
                    RechargeCenterActivity.launch(SettlementDialogActivity.this);
                }
            }
        });

        // initData must run first because getConsumeInfo builds its request from preProductBean;
        // the null argument means no coupon has been chosen yet.
        initData();
        getConsumeInfo(null);
    }

    private void initData() {
        useDiscount = true;
        extraIntent = getIntent();
        if (extraIntent.hasExtra("product")) {
            preProductBean = extraIntent.getParcelableExtra("product");
        }
        if (preProductBean == null) {
            preProductBean = new PreProductBean();
        }
    }

    /**
     * Inflates one name/price row into payDetailContentListView, applies the optional margins and
     * a fixed 30dp height, and returns the row's vertical footprint in pixels. For example, where
     * 1dp is 2px and the top margin is 16dp, it returns 60 + 32 + 0 = 92.
     */
    private int addPayDetailItem(String name, String price, Rect outerMargin, int priceColor) {
        // Passing the parent with attachToRoot false gives the row LinearLayoutCompat layout
        // params, which the cast below relies on; addView then attaches it.
        View itemView = LayoutInflater.from(this).inflate(R.layout.view_pay_detail_content_item, payDetailContentListView, false);
        payDetailContentListView.addView(itemView);

        TextView tvName = (TextView) itemView.findViewById(R.id.name_view);
        TextView tvPrice = (TextView) itemView.findViewById(R.id.price_view);

        tvName.setText(name);
        tvPrice.setText(price);
        tvPrice.setTextColor(priceColor);

        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) itemView.getLayoutParams();
        // A null Rect keeps the margins from the row's layout.
        if (outerMargin != null) {
            layoutParams.topMargin = outerMargin.top;
            layoutParams.leftMargin = outerMargin.left;
            layoutParams.rightMargin = outerMargin.right;
            layoutParams.bottomMargin = outerMargin.bottom;
        }
        layoutParams.height = ScreenUtil.dpToPx(this, 30);

        itemView.setLayoutParams(layoutParams);
        return layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the balance again whenever the dialog is resumed, for example on return from
        // the recharge screen.
        updateCoins();
    }

    private void updateCoins() {
        MyAccountBiz.getInstance().getUserCoinInfo(this);
    }

    /**
     * Stores the new balance and re-evaluates the button. A null message or account is ignored, so
     * the previous balance is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onCoinBalanceChangedMessage(CoinBalanceChangedMessage message) {
        if (message == null || message.userCoinAccount == null) {
            return;
        }
        this.userCoinAccount = message.userCoinAccount;
        checkCoins();
    }

    /**
     * A picked coupon triggers a fresh server price query with that coupon's id, and
     * productPayInfo is replaced when the server answers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSelectCouponMessage(SelectCouponMessage message) {
        if (message == null || message.couponInfo == null) {
            return;
        }
        useDiscount = true;
        getConsumeInfo(String.valueOf(message.couponInfo.id));
    }

    /**
     * Declining a coupon is handled without a server call: the deduction and card bag are cleared
     * on the cached pricing and the view is redrawn, so updateConsume takes its no-coupon branch.
     * The label set afterwards overrides the one that branch writes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onNonUseCouponMessage(NonUseCouponMessage message) {
        useDiscount = false;
        discountId = -1;
        productPayInfo.preferentialPrice = 0;
        productPayInfo.cardBag = null;
        updateConsume(productPayInfo);
        tvDiscount.setText(getString(R.string.non_use_coupon_str));
    }

    /**
     * Chooses the button mode by comparing the balance with calculatePayCoins. With 50 coins and
     * 80 to pay, it shows the recharge label, sets tag TYPE_RECHARGE and colours the balance in
     * the warning colour; with 80 or more coins it shows buy_now and sets TYPE_BUY, so an equal
     * amount counts as enough.
     */
    private void checkCoins() {
        if (productPayInfo == null) {
            return;
        }
        tvOk.setEnabled(true);

        int coins = userCoinAccount == null ? 0 : userCoinAccount.coins;
        if (coins < productPayInfo.calculatePayCoins()) {
            tvUserBalance.setTextColor(Color.parseColor("#ff5129"));
            tvOk.setText(R.string.go_recharge);
            tvOk.setTag(TYPE_RECHARGE);
            UmengEventConst.umengEvent(this, "P_pay_balance");
        } else {
            tvUserBalance.setTextColor(Color.parseColor("#1c2021"));
            tvOk.setText(R.string.buy_now);
            tvOk.setTag(TYPE_BUY);
        }
        tvUserBalance.setText(UserCoinAccount.formatDisplayCoins(coins));
    }

    private void buyBook() {
        // Without a network connection it shows a toast and closes the dialog instead of staying
        // open.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, getString(R.string.network_exception_label_str));
            goBack();
            return;
        }
        showLoadingDialog();

        // The request is built and sent inside map, which runs on the IO scheduler, and the reply
        // is handled on the main thread.
        Observable.just("").map(new Func1<String, HttpRequester.HttpOptMessage>() {
            @Override
            public HttpRequester.HttpOptMessage call(String s) {
                // The coupon id comes from the cached pricing, so after a coupon is declined
                // (cardBag cleared) null is sent.
                String cardBagId = productPayInfo.cardBag == null ? null : productPayInfo.cardBag.id + "";
                ProductPayBean productPayBean = generateProductPayBean(preProductBean, cardBagId);
                productPayBean.payCoins = productPayInfo.totalPrice;
                return MyAccountBiz.getInstance().buyProductWithCoin(SettlementDialogActivity.this, productPayBean);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<HttpRequester.HttpOptMessage>(this) {
                    @Override
                    public void onNext(HttpRequester.HttpOptMessage message) {
                        closeLoadingDialog();
                        String errorMsg = getString(R.string.server_error);
                        if (message != null) {
                            if (message.isSuccess()) {
                                // On success it either opens the result screen or posts
                                // ProductBuySucceedMessage, depending on needShowResultUi.
                                if (preProductBean.needShowResultUi()) {
                                    SuccessfulPurchaseAct.launch(SettlementDialogActivity.this, preProductBean);
                                } else {
                                    EventBusHelper.post(new ProductBuySucceedMessage(preProductBean));
                                }
                            } else {
                                // Error text from the server replaces the generic message when
                                // present.
                                if (!TextUtils.isEmpty(message.error)) {
                                    errorMsg = message.error;
                                }
                                ToastHelper.showToast(SettlementDialogActivity.this, errorMsg);
                            }
                        } else {
                            ToastHelper.showToast(SettlementDialogActivity.this, errorMsg);
                        }
                        // The dialog closes after every reply delivered here, whether it succeeded
                        // or failed.
                        goBack();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the dialog without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void goBack() {
        // Every exit path goes through finish, so the close without animation applies to all of
        // them.
        finish();
    }

    /**
     * Taps on the root layout close the dialog.
     */
    @OnClick(R.id.rl_root) public void onOutSideViewClicked() {
        goBack();
    }

    @OnClick(R.id.ll_discount) public void onDiscountClicked() {
        // Ignored until pricing has loaded, because the coupon list is opened with the current
        // productPayInfo.
        if (productPayInfo == null) {
            return;
        }
        ValidCouponActivity.launch(this, productPayInfo);
    }

    /**
     * Queries pricing for the product, optionally with a coupon id. On success it replaces
     * productPayInfo and redraws through updateConsume; a failure only shows a toast and leaves
     * the previous pricing and button state.
     */
    private void getConsumeInfo(final String cardbagId) {
        showLoadingDialog();
        Observable.just("")
                .map(new Func1<String, HttpRequester.HttpOptMessage>() {
                    @Override
                    public HttpRequester.HttpOptMessage call(String s) {
                        ProductPayBean productPayBean = generateProductPayBean(preProductBean, cardbagId);
                        return MyAccountBiz.getInstance().getConsumeInfo(SettlementDialogActivity.this, productPayBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<HttpRequester.HttpOptMessage>(this) {
                    @Override
                    public void onNext(HttpRequester.HttpOptMessage message) {
                        closeLoadingDialog();
                        String errorMsg = getString(R.string.server_error);
                        if (message != null) {
                            if (message.isSuccess()) {
                                // Parsed from the reply's data string.
                                productPayInfo = GsonHelper.objectFromData(ProductPayInfoBean.class, message.getDataStr());
                                updateConsume(productPayInfo);
                            } else {
                                if (!TextUtils.isEmpty(message.error)) {
                                    errorMsg = message.error;
                                }
                                ToastHelper.showToast(SettlementDialogActivity.this, errorMsg);
                            }
                        } else {
                            ToastHelper.showToast(SettlementDialogActivity.this, errorMsg);
                        }
                    }
                });
    }

    /**
     * Maps the client bean into the request bean. Each sales pack's string type is parsed to an
     * int, so "3" becomes 3 and a non-numeric type throws NumberFormatException, and a null
     * catalog list becomes an empty one. A bean with no sales packs yields an empty list rather
     * than null.
     */
    @NonNull private ProductPayBean generateProductPayBean(PreProductBean tradeProductBean, String cardbagId) {
        ProductPayBean productPayBean = new ProductPayBean();
        productPayBean.productId = tradeProductBean.productId;
        productPayBean.cardbagId = cardbagId;
        productPayBean.salesPacks = new ArrayList<>();
        if (tradeProductBean.salesPacks != null) {
            for (PreProductBean.SalePack salePack : tradeProductBean.salesPacks) {
                ProductPayBean.SalePack salePack2 = new ProductPayBean.SalePack();
                salePack2.salesPackType = Integer.parseInt(salePack.salesPackType);
                salePack2.catalogIds = salePack.catalogIds == null ? new ArrayList<>(0) : salePack.catalogIds;
                productPayBean.salesPacks.add(salePack2);
            }
        }
        return productPayBean;
    }

    /**
     * Rebuilds the summary from scratch on every call: title and cover, the joined pack names, one
     * detail row per pack, an optional coupon row and the total row. It then calls checkCoins to
     * update the button.
     */
    private void updateConsume(ProductPayInfoBean productPayInfo) {
        if (productPayInfo == null) {
            return;
        }

        if (productPayInfo.product != null && productPayInfo.product.basicInfo != null) {
            // A trade title on the launching bean takes priority over the server's title.
            tvGoodName2.setText(TextUtils.isEmpty(preProductBean.tradeTitle) ? productPayInfo.product.basicInfo.title : preProductBean.tradeTitle);
            coverImageView.setImage(productPayInfo.product.basicInfo.cover);
        }

        StringBuilder goodName1 = new StringBuilder();
        ArrayList<PayDetailContentItem> itemList = new ArrayList<PayDetailContentItem>();

        if (productPayInfo.salesPacks != null) {
            for (ProductPayInfoBean.SalePack salePack : productPayInfo.salesPacks) {
                // Each name gets a "+" prefix and the first one is removed afterwards, so packs A
                // and B read "A+B"; with no packs the text is empty.
                goodName1.append("+").append(salePack.name);

                PayDetailContentItem payDetailContentItem = new PayDetailContentItem();
                payDetailContentItem.name = salePack.detailName;
                payDetailContentItem.price = salePack.totalPrice;
                itemList.add(payDetailContentItem);
            }
        }

        if (goodName1.length() > 0) {
            goodName1.delete(0, 1);
        }
        tvGoodName1.setText(goodName1);

        tvPayPrice.setText(UserCoinAccount.formatDisplayCoins(productPayInfo.totalPrice));
        // Rows from an earlier call are removed so that a new coupon choice does not duplicate
        // lines.
        payDetailContentListView.removeAllViews();
        for (PayDetailContentItem item : itemList) {
            addPayDetailItem(item.name, item.getDisplayPrice(), new Rect(0, ScreenUtil.dpToPx(this, 10), 0, 0), Color.BLACK);
        }
        // With a coupon, the discount label shows its value followed by its unit (or nothing when
        // the unit is null), and a red deduction row showing preferentialPrice is added before the
        // total.
        if (productPayInfo.cardBag != null) {
            tvDiscount.setText(productPayInfo.cardBag.cardValue + (productPayInfo.cardBag.unit == null ? "" : productPayInfo.cardBag.unit));
            addPayDetailItem(getString(R.string.coupon_label_str), "- " + UserCoinAccount.formatDisplayCoins(productPayInfo.preferentialPrice), new Rect(0, ScreenUtil.dpToPx(this, 16), 0, 0), Color.RED);
        } else {
            tvDiscount.setText(getString(R.string.discount_no_available));
        }
        // The total row shows calculatePayCoins, the same figure checkCoins compares with the
        // balance.
        addPayDetailItem(getString(R.string.total_label_str), UserCoinAccount.formatDisplayCoins(productPayInfo.calculatePayCoins()), new Rect(0, ScreenUtil.dpToPx(this, 16), 0, 0), Color.BLACK);

        checkCoins();
    }
}
