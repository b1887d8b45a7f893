/*
 * Lists the payment methods held by the shared SettlementBoardPresenter and shows how many coins
 * the order will take from the user's balance. init registers this fragment with the presenter as
 * its payment-method view, marks the presenter's current method as checked, hands the list to a
 * PaymentMethodAdapter and fills the coin hint. onDestroyView unregisters the fragment. While it
 * is registered, the presenter can call close() to leave this screen.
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

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.user.adapter.PaymentMethodAdapter;
import com.midero.homeschool.user.bean.PaymentMethodBean;
import com.midero.homeschool.user.bean.ProductPayInfoBean;
import com.midero.homeschool.user.bean.UserCoinAccount;
import com.midero.homeschool.user.presenter.SettlementBoardPresenter;
import com.midero.homeschool.user.view.ISettlementPaymentMethodView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;

public class SettlementChoosePaymentMethodFragment extends BaseFragment implements ISettlementPaymentMethodView {
    @BindView(R.id.payment_method_list_view)
    AdmireListView paymentMethodListView;
    @BindView(R.id.define_title)
    TextView titleView;
    @BindView(R.id.coin_info_view)
    TextView coinInfoView;

    /**
     * Created in init and given the presenter's list only after the check flags on it have been
     * set.
     */
    private PaymentMethodAdapter mAdapter;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_choose_payment_method, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        paymentMethodListView.addItemDecoration(new BaseRecyclerView
                .SimpleListItemDecoration(mActivity, 8f).spanEnablePlace(6));
        SettlementBoardPresenter settlementBoardPresenter = SettlementBoardPresenter.getInstance();
        settlementBoardPresenter.setPaymentMethodView(this);
        PaymentMethodBean curPaymentMethodBean = SettlementBoardPresenter.getInstance().getCurPaymentMethodBean();
        ArrayList<PaymentMethodBean> list = SettlementBoardPresenter.getInstance().getPaymentMethodList();
        // With no current method the flags stay as the list already holds them. Otherwise every
        // item is rewritten, so a check mark left from an earlier pick is cleared.
        if (null != curPaymentMethodBean) {
            for (PaymentMethodBean paymentMethodBean : list) {
                paymentMethodBean.isChecked = paymentMethodBean.equals(curPaymentMethodBean);
            }
        }
        titleView.setText(getString(R.string.pay_way_str2));
        mAdapter = new PaymentMethodAdapter();
        paymentMethodListView.setAdapter(mAdapter);
        mAdapter.setItemList(list);

        ProductPayInfoBean productPayInfoBean = settlementBoardPresenter.getProductPayInfoBean();
        UserCoinAccount coinAccount = settlementBoardPresenter.getUserCoinAccount();
        int deductionCoins;
        // A positive recharge amount means the whole balance is deducted, so a balance of 30 coins
        // shows 30. Otherwise the coins come from the product's calculatePayCoins.
        int needRecharge = settlementBoardPresenter.needRechargeCoins(productPayInfoBean, coinAccount);
        if ((needRecharge > 0)) {
            deductionCoins = coinAccount.coins;
        } else {
            deductionCoins = productPayInfoBean.calculatePayCoins();
        }
        // When zero coins are deducted, the hint is hidden entirely.
        if (deductionCoins > 0) {
            coinInfoView.setVisibility(View.VISIBLE);
            coinInfoView.setText(mActivity.getString(R.string.coin_has_deduction_hint_str) + ":" +
                    UserCoinAccount.formatDisplayCoins(deductionCoins));
        } else {
            coinInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's reference so it no longer calls back into this destroyed view.
        SettlementBoardPresenter.getInstance().setPaymentMethodView(null);
    }

    @Override
    public void close() {
        goBack();
    }
}
