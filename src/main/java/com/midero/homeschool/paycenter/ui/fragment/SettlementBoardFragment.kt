/*
 * Renders the payment settlement board for a pending purchase, reading everything from a
 * SettlementBoardViewModel shared with the hosting activity: the product, pay info, coin account,
 * selected coupon, payment method and online book with its sales packs. The view model drives the
 * board through the SettlementView callbacks, where onRequestStarted and onRequestFinished toggle
 * a touch-blocking loading layer and onProductInfoLoaded redraws every section. The fragment
 * registers itself with setBoardView in onDelayedLoad and unregisters in onDestroyView. EventBus
 * messages delivered on the main thread change the coupon or switch to the completed screen.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.R
import com.midero.homeschool.bindString
import com.midero.homeschool.bindView
import com.midero.homeschool.coupon.bean.Coupon
import com.midero.homeschool.main.holder.PreProductWrapper
import com.midero.homeschool.paycenter.viewmodel.SettlementBoardViewModel
import com.midero.homeschool.paycenter.ui.view.SettlementView
import com.midero.homeschool.user.bean.ProductPayInfoBean
import com.midero.homeschool.user.bean.SettlementOnlineBookBean
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.event.CouponInfoEvent
import com.midero.homeschool.user.event.NonUseCouponEvent
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BoardShadowDrawable
import com.midero.toolkit.view.RectangleDrawable
import com.midero.toolkit.view.RectangleShadowDrawable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Board screen for one purchase; it owns only views and string labels, and all purchase state
 * lives in the activity-scoped view model.
 */
class SettlementBoardFragment : SettlementBaseFragment(), SettlementView {

    private val defineTitleView by bindView<TextView>(R.id.defineTitleView)
    private val buyHintView by bindView<TextView>(R.id.buy_hint_view)
    private val purchaseItemContentView by bindView<LinearLayoutCompat>(R.id.purchase_item_content_view)
    private val purchaseItemContentLayout by bindView<View>(R.id.purchase_item_content_layout)

    private val bonusDesView by bindView<TextView>(R.id.bonusDesView)
    private val payWayView by bindView<TextView>(R.id.tv_pay_way)
    private val discountView by bindView<TextView>(R.id.tv_discount)
    private val couponItemArrow by bindView<View>(R.id.coupon_item_arrow)

    private val needPayNumberLabelView by bindView<TextView>(R.id.need_pay_number_label_view)
    private val needPayNumberDesView by bindView<TextView>(R.id.need_pay_number_des_view)

    private val itemCouponView by bindView<View>(R.id.item_coupon_view)
    private val spChooseFlagView by bindView<View>(R.id.sp_choose_flag_view)
    private val btnPayView by bindView<View>(R.id.btnPayView)

    private val settlementLoadingView by bindView<View>(R.id.settlement_loading_view)
    private val disableClickLayerView by bindView<View>(R.id.disable_click_layer_view)

    private val itemPayWayView by bindView<View>(R.id.item_pay_way_view)
    private val payWayRightArrow by bindView<View>(R.id.pay_way_right_arrow)
    private val arrowView by bindView<ImageView>(R.id.arrow_view)

    private val bottomPayOptBoard by bindView<View>(R.id.bottomPayOptBoard)

    private val buyItemContentLayout by bindView<View>(R.id.buyItemContentLayout)

    private val recommendBuyContentLayout by bindView<View>(R.id.recommendBuyContentLayout)
    private val recommendIsCheckedView by bindView<CheckBox>(R.id.recommendIsCheckedView)
    private val bonusInfoLayout by bindView<View>(R.id.bonusInfoLayout)
    private val bonusIconView by bindView<TextView>(R.id.bonusIconView)

    private val recommendBuyLayout by bindView<View>(R.id.recommendBuyLayout)
    private val recommendNameView by bindView<TextView>(R.id.recommendNameView)
    private val recommendHelpView by bindView<ImageView>(R.id.recommendHelpView)
    private val recommendContentPriceView by bindView<TextView>(R.id.recommendContentPriceView)
    private val recommendDes2View by bindView<TextView>(R.id.recommendDes2View)

    private val totalLabel by bindString(R.string.total_label_str)
    private val discountLabel by bindString(R.string.discount_label_str)
    private val totalPriceLabel by bindString(R.string.total_price_label_str)
    private val coinsLabel by bindString(R.string.coins_label_str)
    private val voucherLabel by bindString(R.string.voucher_str)
    private val discountNoAvailable by bindString(R.string.discount_no_available)
    private val nonUseCouponText by bindString(R.string.non_use_coupon_str)
    private val selectedDirCountHint by bindString(R.string.has_selected_dir_count_hint_str)

    /**
     * Scoped to baseActivity, so other settlement fragments of the same activity get this same
     * instance and see the same selections.
     */
    val settlementViewModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(baseActivity).get(SettlementBoardViewModel::class.java)
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params and the caller
     * decides when to add the row.
     */
    private fun createPurchaseItemView(parent: ViewGroup): View {
        val view = LayoutInflater.from(baseActivity).inflate(
            R.layout.view_settlement_board_purchase_item, parent, false
        )
        return view
    }

    /**
     * Blocks the coupon row, payment row and pay button together; enableClicks is the exact
     * counterpart.
     */
    private fun disableClicks() {
        itemCouponView.isClickable = false
        itemPayWayView.isClickable = false
        btnPayView.isClickable = false
    }

    private fun enableClicks() {
        itemCouponView.isClickable = true
        itemPayWayView.isClickable = true
        btnPayView.isClickable = true
    }

    /**
     * Posted to the handler so it can be called from any thread; the transparent layer and the
     * loading view both swallow touches, set up in initViews.
     */
    override fun onRequestStarted() {
        handler.post {
            disableClickLayerView.visibility = View.VISIBLE
            settlementLoadingView.visibility = View.VISIBLE
        }
    }

    /**
     * Redraws the whole board from the view model; a null result leaves the three rows unclickable
     * and the old content in place, and a non-null one assumes the coin account, online book and
     * product exist (the !! calls throw otherwise).
     */
    override fun onProductInfoLoaded(productPayInfo: ProductPayInfoBean?) {
        disableClicks()
        if (productPayInfo == null) {
            return
        }
        enableClicks()
        val buildProduct = settlementViewModel.getPreProduct()
        val vm = settlementViewModel
        val account: UserCoinAccount = settlementViewModel.getUserCoinAccount()!!
        var coupon: Coupon.CouponInfo? = settlementViewModel.getSelectedCoupon()
        // The coin shortage decides both the payment row and the amount line: 0 means the balance
        // covers the price, above 0 means the rest goes to the selected payment method.
        val diffCoinNumber = vm.calculateCoinShortage(productPayInfo, account)

        val onlineBook = settlementViewModel.getOnlineBook()!!
        val salesPacks = onlineBook.salesPacks
        val salesPackCount = settlementViewModel.getSalesPackCount()
        purchaseItemContentLayout.isClickable = false

        // Rows are rebuilt from scratch, one per selected pack; the chooser flag shows when there
        // are two or more packs or any pack, selected or not, has catalogs, so a single pack
        // without catalogs leaves the flag invisible.
        if (salesPackCount > 0) {
            var showChooseFlag = salesPackCount >= 2
            purchaseItemContentView.removeAllViews()
            for (salesPack in salesPacks!!) {
                if (salesPack.hasCatalogs()) {
                    showChooseFlag = true
                }
                if (!salesPack.isSelected) {
                    continue
                }

                val purchaseItemView = createPurchaseItemView(purchaseItemContentView)
                val itemNameView = purchaseItemView.findViewById<TextView>(R.id.item_name_view)
                val itemPriceView = purchaseItemView.findViewById<TextView>(R.id.item_price_view)
                val itemDesView = purchaseItemView.findViewById<TextView>(R.id.item_des_view)
                itemNameView.text = salesPack.name
                itemPriceView.text = UserCoinAccount.formatDisplayCNY(salesPack.getSelectedCatalogPrice())
                // Only when sourcePoint is 1 does a row list how many level-1 catalogs were
                // picked; otherwise the description is cleared so a reused layout shows nothing.
                if (buildProduct!!.sourcePoint == 1) {
                    val selectedLevel1Count = salesPack.getSelectedLevel1Count()
                    var tip: String? = null
                    // With 3 level-1 entries selected the hint string is formatted with 3; with 0
                    // the description stays empty.
                    tip = if (selectedLevel1Count > 0) {
                        String.format(selectedDirCountHint!!, selectedLevel1Count)
                    } else {
                        null
                    }
                    itemDesView.text = tip
                } else {
                    itemDesView.text = null
                }
                purchaseItemContentView.addView(purchaseItemView)
            }

            spChooseFlagView.visibility = View.INVISIBLE
            if (showChooseFlag) {
                purchaseItemContentLayout.isClickable = true
                spChooseFlagView.visibility = View.VISIBLE
                // Taps within 300 ms of each other are dropped, and each accepted tap is handed to
                // an UpdateConsumeClickListener built with this fragment, the product and the pack
                // count.
                ViewClickHelper.bindDebouncedClick(
                    purchaseItemContentLayout, 300L
                ) { v: View -> UpdateConsumeClickListener(this@SettlementBoardFragment, buildProduct, salesPackCount)(v) }
            }
        }

        // 道具栏显示
        if (productPayInfo.mistakeMembershipExpDays > 0) {
            // The bonus line is shown only for a positive number of days, which is placed into the
            // text.
            bonusInfoLayout.visibility = View.VISIBLE
            bonusDesView.text = "错题本会员 " + productPayInfo.mistakeMembershipExpDays + " 天体验卡"
        } else {
            bonusInfoLayout.visibility = View.GONE
        }

        if (productPayInfo.mistakeMembershipPreferential != null) {
            val recommendBuy = productPayInfo.mistakeMembershipPreferential!!
            // The upsell row shows the month count and offer price, with a struck-through
            // reference price beside it.
            if (recommendBuy.enabled) {
                recommendBuyLayout.visibility = View.VISIBLE
                val mistakeMembershipPreferential = productPayInfo.mistakeMembershipPreferential!!
                recommendNameView.text =
                    "错题本会员【" + mistakeMembershipPreferential.months + "个月】"
                recommendContentPriceView.text = UserCoinAccount.formatDisplayCNY(
                    mistakeMembershipPreferential.price
                ) + " "
                // Reference amount is 2000 per month, so a 3-month offer passes 6000 to
                // formatDisplayCNY.
                val price = 2000 * mistakeMembershipPreferential.months
                recommendDes2View.text = UserCoinAccount.formatDisplayCNY(
                    price
                ) + " "
                val paint = recommendDes2View.paint
                // OR-ing keeps the paint's existing flags and only adds strike-through.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG // 给TextView设置删除线
            }
        }

        // Coupon row: with no coupon it shows the not-available hint and cannot be opened; with a
        // selected coupon it shows the discount amount; with an unselected one it shows the
        // not-in-use hint.
        discountView.text = null
        if (coupon == null) {
            discountView.text = null
            discountView.hint = discountNoAvailable

            couponItemArrow.visibility = View.INVISIBLE
            itemCouponView.isClickable = false
        } else {
            itemCouponView.isClickable = true
            couponItemArrow.visibility = View.VISIBLE

            if (coupon.isSelected) {
                val tip: CharSequence = discountLabel + ":" + UserCoinAccount.formatDisplayCNY(productPayInfo.preferentialPrice)
                discountView.text = tip
                discountView.hint = null
            } else {
                discountView.text = null
                discountView.hint = nonUseCouponText
            }
        }

        // When coins cover everything the row shows the coin balance without icon or arrow and
        // cannot be tapped to change payment.
        if (diffCoinNumber == 0) {
            payWayView.setCompoundDrawables(null, null, null, null)
            payWayView.text = coinsLabel + " " + UserCoinAccount.formatDisplayCNY(account.coins)
            itemPayWayView.isClickable = false
            payWayRightArrow.visibility = View.INVISIBLE
        } else {
            val payment = settlementViewModel.getSelectedPayment()!!
            val iconResId = payment.iconResId
            val drawable = baseActivity.getDrawable(iconResId)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here,
            // scaled to 80%: a 40x40 icon becomes 32x32.
            drawable!!.setBounds(0, 0,
                (drawable.minimumWidth * 0.8f).toInt(),
                (drawable.minimumHeight * 0.8f).toInt()
            )
            payWayView.setCompoundDrawables(drawable, null, null, null)

            payWayView.text = payment.name
            itemPayWayView.isClickable = true
            payWayRightArrow.visibility = View.VISIBLE
        }

        // Breakdown line: total price, plus the discount when a coupon can apply, plus the coin
        // balance when coins pay only part, for example total, discount and coins joined by
        // spaces.
        var tip1: CharSequence
        val sb = StringBuilder()
        sb.append(totalPriceLabel).append(":")
        sb.append(UserCoinAccount.formatDisplayCNY(productPayInfo.totalPrice))

        if (productPayInfo.canUseCoupon()) {
            sb.append(" ")
            sb.append(discountLabel).append(":")
            sb.append(UserCoinAccount.formatDisplayCNY(productPayInfo.preferentialPrice))
        }

        if (diffCoinNumber > 0 && account.coins > 0) {
            sb.append(" ")
            sb.append(coinsLabel).append(":")
            sb.append(UserCoinAccount.formatDisplayCNY(account.coins))
        }

        tip1 = SpannableString(sb)
        needPayNumberDesView.text = tip1
        needPayNumberDesView.visibility = View.VISIBLE
        // Hidden when coins play no partial role and no coupon is selected, since the breakdown
        // would then only repeat the total.
        if ((diffCoinNumber == 0 || account.coins == 0) && (coupon == null || !coupon.isSelected)) {
            needPayNumberDesView.visibility = View.GONE
        }

        // Amount due: the shortage when coins fall short, otherwise the full pay amount from
        // calculatePayCoins.
        val display = StringBuilder()
        display.append(totalLabel).append("  ")
        if (diffCoinNumber > 0) {
            display.append(UserCoinAccount.formatDisplayCNY(diffCoinNumber))
        } else {
            display.append(UserCoinAccount.formatDisplayCNY(productPayInfo.calculatePayCoins()))
        }
        tip1 = SpannableString(display)
        // The 20dp size span starts at character 5 and the orange colour span at the end of
        // totalLabel, both running to the end of the text.
        if (tip1.length > 5) {
            tip1.setSpan(AbsoluteSizeSpan(20, true), 5, tip1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tip1.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF8E00")),
            totalLabel!!.length,
            tip1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        needPayNumberLabelView.text = tip1
    }

    /**
     * Loading the online book immediately starts pay with true, which is what later brings pay
     * info back to onProductInfoLoaded.
     */
    override fun onOnlineBookLoaded(onlineBookBean: SettlementOnlineBookBean) {
        settlementViewModel.pay(baseActivity, true)
    }

    /**
     * Posted like onRequestStarted, so on the handler's queue the hide runs after any earlier
     * posted show.
     */
    override fun onRequestFinished() {
        handler.post {
            disableClickLayerView.visibility = View.GONE
            settlementLoadingView.visibility = View.GONE
        }
    }

    /**
     * One-time setup of backgrounds, texts and listeners; it must run after the layout is inflated
     * because it touches the bound views.
     */
    protected fun initViews() {
        RectangleDrawable.setBackground(bonusIconView, intArrayOf(Color.parseColor("#FFEFED")), dpToPx(baseActivity, 4f))

        // 加载层拦截触摸事件
        settlementLoadingView.setOnTouchListener { _, _ -> true }
        // Returning true consumes every touch, so while loading nothing underneath receives taps.
        disableClickLayerView.setOnTouchListener { _, _ -> true }

        RectangleShadowDrawable.setShadowBackground(buyItemContentLayout)

        BoardShadowDrawable.setShadowBackground(bottomPayOptBoard)

        BoardShadowDrawable.setShadowBackground(settlementLoadingView, shadowColor = 0)

        defineTitleView.text = getString(R.string.buy_str)

        arrowView.rotation = -90f
        // A transparent highlight stops the clickable span from tinting when pressed.
        buyHintView.highlightColor = resources.getColor(android.R.color.transparent)
        buyHintView.setTextColor(Color.parseColor("#A2ACB6"))
        // The clickable span covers characters 18 to 22 and opens WebPrecautionsFragment; it is
        // drawn black, without underline or bold.
        val spanText = SpannableString("你将购买的为虚拟内容，请确保已了解 购买须知 的内容。")
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                settlementViewModel.showFragment(baseActivity, WebPrecautionsFragment())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.BLACK //设置文件颜色
                ds.isUnderlineText = false //无下划线
                ds.isFakeBoldText = false //设置非加粗
            }
        }, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        buyHintView.text = spanText
        // Without LinkMovementMethod the ClickableSpan would never receive clicks.
        buyHintView.movementMethod = LinkMovementMethod.getInstance()

        // Paying goes through prepayByCoin with true.
        ViewClickHelper.bindClick(btnPayView) {
            settlementViewModel.prepayByCoin(baseActivity, true)
        }

        ViewClickHelper.bindClick(recommendHelpView) {
            settlementViewModel.showFragment(baseActivity, WrongBookIntroFragment())
        }

        RectangleShadowDrawable.setShadowBackground(
            recommendBuyContentLayout,
            intArrayOf(Color.parseColor("#F8F8F8")),
            shadowColor = 0
        )
        // Toggling the upsell switches the row between its checked and flat grey backgrounds,
        // stores the choice and reruns pay so totals are recalculated with or without the
        // membership.
        recommendIsCheckedView.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    RectangleShadowDrawable.setShadowBackground(recommendBuyContentLayout)
                } else {
                    RectangleShadowDrawable.setShadowBackground(
                        recommendBuyContentLayout,
                        intArrayOf(Color.parseColor("#F8F8F8")),
                        shadowColor = 0
                    )
                }
                settlementViewModel.setBuyMistakeMembership(isChecked)
                settlementViewModel.pay(baseActivity, true)
            }

        // Leaves the three rows and the pay button unclickable until onProductInfoLoaded gets pay
        // info.
        disableClicks()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // rootView is assigned before initViews runs, and initViews configures the views of this
        // inflated layout.
        rootView = inflater.inflate(R.layout.fragment_settlement_board, container, false)
        initViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters so the view model no longer calls back into views that are gone.
        settlementViewModel.setBoardView(null)
    }

    /**
     * Drops the current coupon: it is marked unselected, auto-select is turned off so it is not
     * picked again, and the board is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNonUseCouponMessage(message: NonUseCouponEvent) {
        val couponInfo = settlementViewModel.getSelectedCoupon()
        couponInfo?.isSelected = false
        settlementViewModel.setCouponAutoSelect(false)
        settlementViewModel.refreshBoardView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductBuySucceedMessage(event: PreProductWrapper) {
        // A successful purchase replaces this board with the completed screen.
        settlementViewModel.replaceFragment(baseActivity, SettlementCompletedFragment())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCouponMessage(wrapper: CouponInfoEvent?) {
        // A null event or one without a coupon is ignored; otherwise auto-select is re-enabled and
        // the coupon is applied through the view model.
        if (wrapper != null && wrapper.couponInfo != null) {
            settlementViewModel.setCouponAutoSelect(true)
            settlementViewModel.changeCoupon(baseActivity, wrapper.couponInfo!!)
        }
    }

    /**
     * Registers as the board view before loading, so later callbacks reach this fragment; the
     * online book loads only when a product exists, and its productId must be non-null.
     */
    override fun onDelayedLoad() {
        super.onDelayedLoad()
        settlementViewModel.setBoardView(this)
        settlementViewModel.loadUserCoinInfo(baseActivity)
        val product = settlementViewModel.getPreProduct()
        if (product != null) {
            settlementViewModel.loadOnlineBook(baseActivity, product.productId!!)
        }

        // The coupon chooser opens only once pay info exists, so it never shows before prices are
        // known.
        itemCouponView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (settlementViewModel.getProductPayInfo() != null) {
                    settlementViewModel.showFragment(baseActivity, SettlementCouponFragment())
                }
            }
        })

        itemPayWayView.setOnClickListener {
            // The payment chooser opens only once pay info exists.
            if (settlementViewModel.getProductPayInfo() != null) {
                settlementViewModel.showFragment(baseActivity, SettlementChoosePaymentMethodFragment())
            }
        }
    }
}
