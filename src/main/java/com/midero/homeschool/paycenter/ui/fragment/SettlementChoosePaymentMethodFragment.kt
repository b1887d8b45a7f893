/*
 * Shows the payment method list on the settlement board together with the coin amount that can be
 * deducted. It reads the methods, the current selection, the product pay info and the coin account
 * from the activity-scoped SettlementBoardViewModel, registers itself as the view model's closable
 * popup while its view exists, and forwards method changes arriving as CountEvent back to the view
 * model.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.paycenter.adapter.PaymentMethodAdapter
import com.midero.homeschool.paycenter.ui.view.CloseableView
import com.midero.homeschool.paycenter.viewmodel.SettlementBoardViewModel
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.event.CountEvent
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.view.BaseRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 说明：选择支付方式Fragment，结算屏
 */
class SettlementChoosePaymentMethodFragment : SettlementBaseFragment(), CloseableView {
    private var adapter: PaymentMethodAdapter? = null

    val methodListView: AdmireListView by bindView(R.id.payment_method_list_view)
    val titleView: TextView by bindView(R.id.defineTitleView)
    val coinInfoView: TextView by bindView(R.id.coin_info_view)

    val settlementViewModel: SettlementBoardViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(baseActivity).get(SettlementBoardViewModel::class.java)
    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_settlement_choose_payment_method, container, false)
        initViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the popup registration made in initViews so the view model no longer holds this
        // fragment once its view is gone.
        settlementViewModel.setPopupView(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettlementMethodChanged(event: CountEvent) {
        // The event's count is passed on as the chosen payment method.
        settlementViewModel.selectPaymentMethod(baseActivity, event.count)
    }

    override fun close() {
        // Closing as a popup is the same as going back one step.
        goBack()
    }


    protected fun initViews() {
        val dividerDecoration = BaseRecyclerView.DividerDecoration(baseActivity, 8f)
        dividerDecoration.setFlags(BaseRecyclerView.leftFlag or BaseRecyclerView.topFlag)
        methodListView.addItemDecoration(dividerDecoration)
        settlementViewModel.setPopupView(this)
        // 选中当前支付方式
        val selectedPaymentMethod = settlementViewModel.getSelectedPayment()
        val paymentMethodBeans = settlementViewModel.getPaymentMethods()
        // Marks exactly the beans equal to the current selection as checked and clears the rest;
        // when either value is null the existing flags stay as they are.
        if (selectedPaymentMethod != null && paymentMethodBeans != null) {
            for (bean in paymentMethodBeans) {
                var selected = false
                if (bean == selectedPaymentMethod) {
                    selected = true
                }
                bean.isChecked = selected
            }
        }
        titleView.text = getString(R.string.choose_pay_method)
        adapter = PaymentMethodAdapter()
        methodListView.adapter = adapter
        if (paymentMethodBeans != null) {
            adapter!!.replaceItems(paymentMethodBeans)
        }
        // Both values must already be loaded in the view model before this fragment is shown, or
        // these non-null assertions throw.
        val productPayInfoBean = settlementViewModel.getProductPayInfo()!!
        val userCoinAccount = settlementViewModel.getUserCoinAccount()!!
        val calculateCoinShortage = settlementViewModel.calculateCoinShortage(productPayInfoBean, userCoinAccount)
        // With a shortage the whole balance is shown as deductible, otherwise the coins the
        // product would take; for example a shortage of 20 with a balance of 30 shows 30.
        val leftCoins = if (calculateCoinShortage > 0) userCoinAccount.coins else productPayInfoBean.calculatePayCoins()
        // Zero or negative amounts hide the hint entirely.
        if (leftCoins > 0) {
            coinInfoView.visibility = View.VISIBLE
            coinInfoView.text = "${baseActivity.getString(R.string.coin_has_deduction_hint_str)}:${UserCoinAccount.formatDisplayCoins(leftCoins)}"
        } else {
            coinInfoView.visibility = View.GONE
        }
    }
}
