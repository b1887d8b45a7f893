/*
 * Hosts the checkout sheet for a product and runs the pay-then-buy flow. It sets up the shared
 * SettlementBoardPresenter singleton with the product and this view, shows the board fragment, and
 * creates a RechargePaymentHelper whose callbacks continue or cancel the purchase. recharge turns
 * a settlement pay type into a helper payment. A successful recharge then triggers the purchase
 * through the presenter, and a failure only closes the loading dialog. Payment results that come
 * back through new intents or QQ wallet responses are passed on to the helper.
 */
package com.midero.homeschool.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.user.SettlementOpenDirChooseMessage;
import com.midero.homeschool.paycenter.RechargePaymentHelper;
import com.midero.homeschool.user.bean.PreProductBean;
import com.midero.homeschool.user.bean.SettlementBookDirBean;
import com.midero.homeschool.user.fragment.SettlementBoardFragment;
import com.midero.homeschool.user.fragment.SettlementDirChooseFragment;
import com.midero.homeschool.user.presenter.SettlementBoardPresenter;
import com.midero.homeschool.user.view.ISettlementRechargeView;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettlementBoardActivity extends FoundationActivity implements IOpenApiListener, ISettlementRechargeView {
    private PreProductBean preProductBean;
    private RechargePaymentHelper rechargePaymentHelper;

    /**
     * Passes the product to onCreate through the "product" extra.
     */
    public static void launch(BaseActivity act, PreProductBean preProductBean) {
        Bundle b = new Bundle();
        b.putParcelable("product", preProductBean);
        ActivityUtil.next(act, SettlementBoardActivity.class, b, -1, -1, 0, 0, false);
    }

    /**
     * Builds a minimal product with one sale pack. The pack type is stored as text, for example 3
     * becomes "3", and toResult is stored as 1 or 0.
     */
    public static void launch(BaseActivity act, String productId, int salesPackType, boolean toResult, int sourcePoint) {
        PreProductBean bean = new PreProductBean();
        bean.productId = productId;
        bean.salesPacks = new ArrayList<>(1);
        PreProductBean.SalePack pack = new PreProductBean.SalePack();
        pack.salesPackType = salesPackType + "";
        bean.salesPacks.add(pack);
        bean.sourcePoint = sourcePoint;
        bean.toResult = toResult ? 1 : 0;
        launch(act, bean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the bottom-in entry animation is applied to this launch.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.none);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_board_layout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        Intent act = getIntent();
        if (act.hasExtra("product")) {
            preProductBean = (PreProductBean) act.getParcelableExtra("product");
        }
        // Missing or null extras fall back to an empty product, so the presenter never receives
        // null.
        if (preProductBean == null) {
            preProductBean = new PreProductBean();
        }
        // The presenter is a singleton. It is initialised here and torn down in onDestroy, so its
        // state lasts only for this screen.
        SettlementBoardPresenter.getInstance().init(this);
        SettlementBoardPresenter.getInstance().setUseCoupon(true);
        SettlementBoardPresenter.getInstance().setPreProductBean(preProductBean);
        SettlementBoardPresenter.getInstance().findRecordPayMethod(this);
        SettlementBoardPresenter.getInstance().setRechargeView(this);
        replaceFragment(R.id.opt_board_view, new SettlementBoardFragment());
        rechargePaymentHelper = new RechargePaymentHelper(this, new RechargePaymentHelper.OptListener() {
            @Override
            public void rechargeSuccessed() {
                // A completed recharge goes straight on to the purchase. The false flag is passed
                // through to the presenter as it stands.
                SettlementBoardPresenter.getInstance().buyProduct(SettlementBoardActivity.this, false);
            }

            @Override
            public void rechargeFailed() {
                SettlementBoardPresenter.getInstance().closeBtnLoadingDialog();
            }
        });
        // The launch intent is handled right away, in the same way as later ones in onNewIntent.
        rechargePaymentHelper.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the singleton. The helper is nulled afterwards so that the null checks in
        // onNewIntent and onOpenResponse skip it.
        SettlementBoardPresenter.destory();
        rechargePaymentHelper.onDestroy();
        rechargePaymentHelper = null;
    }


    @OnClick(R.id.settlement_root_view)
    public void onOutSideViewClicked() {
        finish();
    }

    @Override
    public void goBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops a fragment if one is stacked over the board, for example the directory chooser, and
        // closes the sheet otherwise.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() >= 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the sheet slides out to the bottom on every exit path.
        overridePendingTransition(R.anim.none, R.anim.push_bottom_out);
    }

    /**
     * Runs on the main thread, because it adds a fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettlementOpenDirChooseMessage(SettlementOpenDirChooseMessage message) {
        // The fragment is added only after the directory data arrives. The loaded list is not
        // handed to the fragment here.
        SettlementBoardPresenter.getInstance().loadSettlementProductDirInfo(message.bean, new SimpleSubscriber<ArrayList<SettlementBookDirBean>>(this) {
            @Override
            public void onNext(ArrayList<SettlementBookDirBean> bean) {
                SettlementBoardActivity.this.addFragment(R.id.opt_board_view, new SettlementDirChooseFragment(), true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        rechargePaymentHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rechargePaymentHelper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, not the launch intent.
        setIntent(intent);
        if (rechargePaymentHelper != null) {
            rechargePaymentHelper.handleIntent(intent, this);
        }
    }

    @Override
    public void onOpenResponse(BaseResponse arg) {
        if (rechargePaymentHelper != null) {
            // Passes the QQ wallet response to the helper's wallet manager, which only exists
            // while the helper does.
            rechargePaymentHelper.qqWalletManager.onOpenResponse(arg);
        }
    }

    @Override
    public void recharge(int payType, int amount) {
        // the settlement pay type codes map onto the payment helper's own codes
        switch (payType) {
            case 1:
                rechargePaymentHelper.pay(2, amount);
                break;
            case 2:
                rechargePaymentHelper.pay(1, amount);
                break;
            case 3:
                rechargePaymentHelper.pay(3, amount);
                break;
        }
        SettlementBoardPresenter.getInstance().showBtnLoadingDialog();
    }
}
