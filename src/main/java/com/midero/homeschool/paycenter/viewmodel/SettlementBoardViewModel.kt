/*
 * Holds a checkout board's state and drives it: the product's sales packs and catalogs, the
 * payment methods, the coin balance and the server-priced order. loadOnlineBook fetches the
 * product on an io thread, trims and preselects its packs by preProduct.sourcePoint, then hands it
 * to the SettlementView. pay and prepayByCoin build a ProductPayBean from the selected packs,
 * catalogs and coupon and post it. Pack and catalog editors work on deep copies that only the sync
 * methods write back. setPreProduct and initPaymentMethods must run before the methods that use
 * those fields with !!, and each view callback is skipped while its view is unset.
 */
package com.midero.homeschool.paycenter.viewmodel

import android.app.Application
import android.content.Context
import android.util.SparseArray
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.AndroidViewModel
import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.coupon.bean.Coupon
import com.midero.homeschool.main.holder.PreProductWrapper
import com.midero.homeschool.main.biz.EventUploader
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.paycenter.bean.SettlementResultToH5
import com.midero.homeschool.paycenter.event.SettlementResultEvent
import com.midero.homeschool.paycenter.ui.view.CloseableView
import com.midero.homeschool.paycenter.ui.view.PaymentMethodView
import com.midero.homeschool.paycenter.ui.view.SettlementView
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.PaymentMethodBean
import com.midero.homeschool.user.bean.PreProductBean
import com.midero.homeschool.user.bean.ProductPayBean
import com.midero.homeschool.user.bean.ProductPayInfoBean
import com.midero.homeschool.user.bean.SettlementBookDirBean
import com.midero.homeschool.user.bean.SettlementOnlineBookBean
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.viewmodel.MyAccountViewModel
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.net.NetworkUtil
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.toJson
import com.midero.toolkit.util.PreferenceUtil
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.net.http.HttpResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Every view reference here is nullable and only reached through ?.apply, so a view that is not
 * yet set, or has been set back to null, turns the matching callback into a no-op.
 */
class SettlementBoardViewModel(application: Application) : AndroidViewModel(application) {

    // region 元数据
    /*
    * 微信支付宝平台
    * */
    private var paymentMethods: ArrayList<PaymentMethodBean>? = null
    /*
    * 预约下单信息
    * */
    private var preProduct: PreProductBean? = null
    /*
    * 当前支付方式
    * */
    private var selectedPayment: PaymentMethodBean? = null
    /*
    * 支付表单
    * */
    private var boardView: SettlementView? = null
    /**
     * Receives onPaymentMethodSelected from showRechargeView when a coin prepay is not completed.
     */
    private var rechargeView: PaymentMethodView? = null
    /**
     * Closed by selectPaymentMethod once a method has been picked.
     */
    private var popupView: CloseableView? = null
    // endregion
    /*
    * 未建订单前的
    * 产品详情
    * */
    @Volatile
    private var onlineBook: SettlementOnlineBookBean? = null
    /*
    * 未建订单前的
    * 产品的订单包列表
    * */
    private var salesPacks: ArrayList<SettlementOnlineBookBean.SalesPacksBean>? = null
    /*
    * 产品的所选订单包
    * */
    private var selectedSalesPack: SettlementOnlineBookBean.SalesPacksBean? = null
    /*
    * 已建订单产品信息
    * */
    private var productPayInfo: ProductPayInfoBean? = null
    /*
    * 账户余额信息
    * */
    private var userCoinAccount: UserCoinAccount? = null
    /*
    * 是否自动选中优惠券
    * */
    private var couponAutoSelect = false
    /*
    * 目录层级结构
    * */
    private var bookDirs: ArrayList<SettlementBookDirBean>? = null
    /*
    * 所选订单包的目录
    * */
    private var catalogs: ArrayList<SettlementOnlineBookBean.CatalogBean>? = null
    /*
    * 购买错题会员
    * */
    private var buyMistakeMembership = false

    /**
     * Stored under the key that restoreLastPayment reads back on the next checkout.
     */
    private fun saveLastPaymentId(context: Context, bean: PaymentMethodBean) {
        PreferenceUtil.putValue(context, "LAST_PAYMENT_ID", bean.id)
    }

    /**
     * Swaps the board container's content and, by default, leaves nothing on the back stack. This
     * differs from showFragment, which adds on top and pushes onto the back stack by default.
     */
    fun replaceFragment(activity: BaseActivity, fragment: BaseFragment, parentId: Int = R.id.opt_board_view, addToBackStack: Boolean = false) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.replace(parentId, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(fragment::class.simpleName)
        }
        transaction.commit()
    }

    /**
     * Returns null only when orderBook is null. A coupon id is copied only if that coupon is
     * marked selected, so an unselected or null coupon leaves cardbagId unset. Each selected pack
     * becomes one SalePack. Example: packs A (selected, catalogs c1 selected, c2 not) and B
     * (unselected) give one SalePack of A's type with catalogIds [c1]. A selected pack without
     * catalogs gets an empty list.
     */
    private fun buildPayBean(orderBook: SettlementOnlineBookBean?, selectedCoupon: Coupon.CouponInfo?): ProductPayBean? {
        orderBook ?: return null
        val fresh = ProductPayBean()
        /* 课程id */
        fresh.productId = orderBook.id
        /* 优惠券 */
        selectedCoupon?.apply {
            if (this.isSelected) {
                fresh.cardbagId = this.id.toString()
            }
        }

        /* 所选的销售包以及目录 */
        fresh.salesPacks = ArrayList()
        orderBook.salesPacks?.forEach {
            when (it.isSelected) {
                true -> {
                    val salePack = ProductPayBean.SalePack()
                    salePack.salesPackType = it.type

                    val catalogIds = arrayListOf<String>()
                    when (it.hasCatalogs()) {
                        true -> {
                            it.getSelectedCatalogList().apply {
                                if (this.size > 0) {
                                    this.forEach {
                                        // A catalog with a null id is sent as an empty string
                                        // rather than dropped, so the id count matches the
                                        // selected catalog count.
                                        catalogIds.add(it.id ?: "")
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                    salePack.catalogIds = catalogIds
                    fresh.salesPacks!!.add(salePack)

                }
                else -> {
                }
            }
        }
        return fresh
    }

    fun getPaymentMethods(): ArrayList<PaymentMethodBean>? {
        return paymentMethods
    }

    fun getPreProduct(): PreProductBean? {
        return preProduct
    }

    fun getProductPayInfo(): ProductPayInfoBean? {
        return productPayInfo
    }

    /**
     * Counts the packs left after loadOnlineBook's filtering, or 0 while no product is loaded or
     * it has no pack list.
     */
    fun getSalesPackCount(): Int {
        if (onlineBook == null) {
            return 0
        }
        return if (onlineBook!!.salesPacks != null) onlineBook!!.salesPacks!!.size else 0
    }

    fun getBoardView(): SettlementView? {
        return boardView
    }

    fun getUserCoinAccount(): UserCoinAccount? {
        return userCoinAccount
    }

    fun getSelectedCoupon(): Coupon.CouponInfo? {
        // The coupon comes from the last pay response, or from changeCoupon, so it is null before
        // the first successful pay.
        return productPayInfo?.cardBag
    }

    /**
     * Ids 1, 2 and 3 are the ids that selectPaymentMethod and restoreLastPayment match against.
     * All start unchecked.
     */
    fun initPaymentMethods(ctx: Context) {
        paymentMethods = ArrayList<PaymentMethodBean>(3).apply {
            add(PaymentMethodBean(1, R.mipmap.ic_wechat_pay, ctx.getString(R.string.wechat_pay), false))
            add(PaymentMethodBean(2, R.mipmap.ic_ali_pay, ctx.getString(R.string.alipay), false))
            add(PaymentMethodBean(3, R.mipmap.ic_qq_pay, ctx.getString(R.string.qq_pay), false))
        }
    }

    fun getBuyMistakeMembership(): Boolean {
        return buyMistakeMembership
    }

    fun setBuyMistakeMembership(isBuyMistakeMembership: Boolean) {
        buyMistakeMembership = isBuyMistakeMembership
    }

    fun pay(activity: BaseActivity, ignoreCoupon: Boolean) {
        clearBoardView()
        Observable.just("")
                .map({
                    val payBean = buildPayBean(onlineBook, if (ignoreCoupon) null else getSelectedCoupon())
                    payBean?.buyMistakeMembership = this@SettlementBoardViewModel.buyMistakeMembership
                    requestPay(activity, payBean)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver({
                    hideLoading()
                    if (it.isSuccess) {
                        productPayInfo = GsonHelper.fromJson(ProductPayInfoBean::class.java, it.getDataAsString())
                        productPayInfo?.apply {
                            // When auto-select is on, the coupon the server attached is marked
                            // selected, so the next buildPayBean sends its id.
                            if (this@SettlementBoardViewModel.couponAutoSelect) {
                                if (productPayInfo!!.cardBag != null) {
                                    productPayInfo!!.cardBag!!.isSelected = true
                                }
                            }
                            refreshBoardView()
                        }
                    } else if (it.errorMessage.isNotEmpty()) {
                        activity.showToastText(it.errorMessage!!)
                    }
                }, {
                    hideLoading()
                }, {
                    hideLoading()
                }))
    }

    /*
    * 更换优惠券
    * */
    fun changeCoupon(baseActivity: BaseActivity, selCouponInfo: Coupon.CouponInfo) {
        // The new coupon becomes the value getSelectedCoupon returns, so the repeated pay reprices
        // the order with it, provided the coupon is marked selected. productPayInfo must already
        // be set.
        productPayInfo!!.cardBag = selCouponInfo
        pay(baseActivity, false)
    }

    /**
     * Does nothing for a null pack, an overall-sale pack or a pack without catalogs, and the
     * subscriber is then never called. Otherwise each catalog is deep-copied into catalogs, so
     * edits stay off the pack until syncCatalogsToPack. The copies are grouped into one
     * SettlementBookDirBean per serialLvl1. A level-1 entry becomes the group's head and every
     * other level becomes a child.
     */
    fun loadCatalogDirs(p: SettlementOnlineBookBean.SalesPacksBean?, subscriber: (ArrayList<SettlementBookDirBean>) -> Unit) {
        if (p == null || p.isOverallSale() || !p.hasCatalogs()) {
            return
        }
        selectedSalesPack = p

        //创建目录结构
        bookDirs = ArrayList()
        val catalogArr = SparseArray<SettlementBookDirBean>()
        catalogs = ArrayList(p.catalogs!!.size)
        for (catalog in p.catalogs!!) {
            val child = catalog.deepCopy()
            catalogs!!.add(child)
            var bookDir: SettlementBookDirBean? = catalogArr.get(child.serialLvl1)
            if (bookDir == null) {
                bookDir = SettlementBookDirBean()
                catalogArr.put(child.serialLvl1, bookDir)
            }
            if (1 == child.level) {
                bookDir.setCatalogBean(child)
            } else {
                bookDir.addChildList(child)
            }
        }
        // SparseArray keeps its keys in ascending order, so the groups come out sorted by
        // serialLvl1. Example: catalogs with serialLvl1 2, 1, 2 give two groups, group 1 first,
        // then group 2 holding both of its entries.
        for (i in 0 until catalogArr.size()) {
            bookDirs!!.add(catalogArr.valueAt(i))
        }
        subscriber(bookDirs!!)
    }

    /**
     * Requires preProduct to be set. The fetch and both reshaping steps run on an io thread. Only
     * the finished product is stored and passed to the board, on the main thread.
     */
    fun loadOnlineBook(activity: BaseActivity, productId: String) {
        Observable.just(productId)
                .map(OnlineBookFetcher(activity, productId))
                .map({
                    // For sourcePoint 2, 3 or 4 only packs whose type, as a string, equals the
                    // first pre-ordered pack's salesPackType are kept. Example: product packs of
                    // types 1 and 2 with pre-ordered type "2" leave only the type-2 pack.
                    if (2 == this@SettlementBoardViewModel.preProduct!!.sourcePoint ||
                            3 == this@SettlementBoardViewModel.preProduct!!.sourcePoint ||
                            4 == this@SettlementBoardViewModel.preProduct!!.sourcePoint) {
                        val pack = this@SettlementBoardViewModel.preProduct!!.salesPacks!![0]
                        if (it.salesPacks != null) {
                            val iter = it.salesPacks!!.iterator()
                            while (iter.hasNext()) {
                                if (iter.next().type.toString() != pack.salesPackType) {
                                    iter.remove()
                                }
                            }
                        }
                    }
                    it
                })
                .map({
                    // For sourcePoint 2 the matching pack is selected, plus, for a non-overall
                    // pack with catalogs, only the catalog whose id equals the first pre-ordered
                    // catalog id. Every other source selects the whole product through selectAll.
                    if (2 == this@SettlementBoardViewModel.preProduct!!.sourcePoint) {
                        val pack = this@SettlementBoardViewModel.preProduct!!.salesPacks!![0]
                        it.salesPacks!!.forEach {
                            if (it.type.toString() == pack.salesPackType) {
                                it.isSelected = true
                                if (!it.isOverallSale()) {
                                    if (it.hasCatalogs()) {
                                        val catalogId = pack.catalogIds!![0]
                                        for (catalogBean in it.catalogs!!) {
                                            if (catalogBean.id == catalogId) {
                                                catalogBean.isSelected = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        it.selectAll()
                    }
                    it
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver({
                    this@SettlementBoardViewModel.onlineBook = it
                    this@SettlementBoardViewModel.boardView?.apply {
                        onOnlineBookLoaded(it)
                    }
                }))
    }

    fun loadUserCoinInfo(activity: BaseActivity) {
        // The callback stores the balance and redraws the board. The board shows it together with
        // the current productPayInfo.
        MyAccountViewModel.loadCoinAccount(activity, { result: UserCoinAccount ->
            userCoinAccount = result
            refreshBoardView()
        })
    }

    /**
     * Runs inside the loadOnlineBook chain on the io thread and blocks on builder.send. The
     * productId from the constructor is used as the path id, and the argument passed to apply is
     * ignored.
     */
    private class OnlineBookFetcher constructor(val activity: BaseActivity, val productId: String) : Function<String, SettlementOnlineBookBean> {
        override fun apply(productId: String): SettlementOnlineBookBean? {
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.productDetailUrl)
            builder.setMethod(1)
            builder.setParameters(listOf(NameValue("type", "shopping")))
            builder.setPathParams(listOf(NameValue("id", this.productId)))
            builder.setPlatform("discovery")
            val respEnt = builder.send()
            val netResultEntity = NetResultEntity.parse(respEnt)
            return GsonHelper.fromJson(SettlementOnlineBookBean::class.java, netResultEntity.getDataAsString())
        }
    }

    /**
     * Returns how many coins are missing, never a negative number. Example: 30 coins against a
     * 50-coin price gives diff -20, returned as 20. 80 coins against 50 gives 0. coins must be
     * non-null.
     */
    fun calculateCoinShortage(productPayInfo: ProductPayInfoBean, userCoinAccount: UserCoinAccount): Int {
        var diff = userCoinAccount.coins!! - productPayInfo.calculatePayCoins()
        diff = when (diff >= 0) {
            true -> 0
            else -> diff * -1
        }
        return diff
    }

    fun showRechargeView(@PaymentMethodBean.PaymentMethodId paymentMethodId: Int, preSettlementInfo: PreSettlementInfo?) {
        rechargeView?.apply {
            onPaymentMethodSelected(paymentMethodId, preSettlementInfo)
        }
    }

    /**
     * Needs a current user and a set preProduct. Source point 1 sends one event shape and every
     * other source sends a different one. Both use the product title, or an empty string while no
     * product or basic info is loaded.
     */
    fun reportPayEvent(activity: BaseActivity) {
        UserBiz.instance().getCurrentUserInfo()?.apply {
            val eventObj = JsonObject()
            when (1 == this@SettlementBoardViewModel.preProduct!!.sourcePoint) {
                true -> {
                    eventObj.addProperty("index", "pro_user_info")
                    eventObj.addProperty("action_time", System.currentTimeMillis())
                    eventObj.addProperty("product_name",
                            if (this@SettlementBoardViewModel.onlineBook == null) ""
                            else if (this@SettlementBoardViewModel.onlineBook!!.basicInfo != null) this@SettlementBoardViewModel.onlineBook!!.basicInfo!!.title else "")
                    eventObj.addProperty("from", "app")
                    eventObj.addProperty("user_id", this.userId)
                    eventObj.addProperty("action", 42)
                }
                else -> {
                    eventObj.addProperty("index", "buy_product")
                    eventObj.addProperty("time", System.currentTimeMillis())
                    eventObj.addProperty("user_type", "家长")
                    eventObj.addProperty("product_name",
                            if (this@SettlementBoardViewModel.onlineBook == null) ""
                            else if (this@SettlementBoardViewModel.onlineBook!!.basicInfo != null) this@SettlementBoardViewModel.onlineBook!!.basicInfo!!.title else "")
                    eventObj.addProperty("from", "app")
                    eventObj.addProperty("account", this.phone)
                    eventObj.addProperty("action", 10)
                }
            }

            activity.let {
                EventUploader.uploadEvent(activity, eventObj)
            }
        }
    }

    /**
     * Writes the catalog copies edited since loadCatalogDirs back onto the pack chosen there. Both
     * must be loaded, since selectedSalesPack is dereferenced with !!.
     */
    fun syncCatalogsToPack() {
        this@SettlementBoardViewModel.selectedSalesPack!!.catalogs = this@SettlementBoardViewModel.catalogs
    }

    /**
     * Writes the working pack list from copySalesPacks back onto the product. If the copy was
     * cleared, the product's pack list becomes null.
     */
    fun syncSalesPacksToBook() {
        this@SettlementBoardViewModel.onlineBook!!.salesPacks = this@SettlementBoardViewModel.salesPacks
    }

    /**
     * Unchecks every method, then checks the one whose id matches. If no id matches, the
     * previously selected method is checked again, and with no previous selection the !! throws.
     * Afterwards the popup closes, the board redraws with productPayInfo, which must be set, and
     * the choice is saved for restoreLastPayment.
     */
    fun selectPaymentMethod(ctx: Context, methodId: Int) {
        paymentMethods!!.forEach {
            it.isChecked = false
            if (it.id == methodId) {
                selectedPayment = it
            }
        }
        selectedPayment!!.isChecked = true
        popupView?.apply {
            close()
        }
        boardView?.apply {
            onProductInfoLoaded(this@SettlementBoardViewModel.productPayInfo!!)
        }
        saveLastPaymentId(ctx, selectedPayment!!)
    }

    fun setPopupView(popupView: CloseableView?) {
        this.popupView = popupView
    }

    fun setPreProduct(preProduct: PreProductBean?) {
        this.preProduct = preProduct
    }

    fun setProductPayInfo(productPayInfo: ProductPayInfoBean?) {
        this.productPayInfo = productPayInfo
    }

    fun setRechargeView(settlementRechargeView: PaymentMethodView) {
        rechargeView = settlementRechargeView
    }

    fun setBoardView(boardView: SettlementView?) {
        this.boardView = boardView
    }

    fun setCouponAutoSelect(couponAutoSelect: Boolean) {
        this.couponAutoSelect = couponAutoSelect
    }

    fun setUserCoinAccount(userCoinAccount: UserCoinAccount?) {
        this.userCoinAccount = userCoinAccount
    }

    // region 表单、图层、loading等内部操作
    fun clearBoardView() {
        boardView?.apply {
            onRequestStarted()
        }
    }

    fun refreshBoardView() {
        boardView?.apply {
            onProductInfoLoaded(this@SettlementBoardViewModel.productPayInfo)
        }
    }

    fun showFragment(activity: BaseActivity, fragment: BaseFragment, parentId: Int = R.id.opt_board_view, addToBackStack: Boolean = true) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(parentId, fragment, fragment::class.simpleName)
        if (addToBackStack) {
            transaction.addToBackStack(fragment::class.simpleName)
        }
        transaction.commit()
    }

    /**
     * Stops early with a toast when offline. Otherwise it builds the order, always including the
     * current coupon, and posts it as a prepay on an io thread. A failed reply, or a body that
     * does not parse, becomes an RxErrorThrowable carrying the server message or the fallback
     * text. reportPayEvent runs as soon as the chain is subscribed, not after the reply.
     */
    fun prepayByCoin(activity: BaseActivity, ignoreCoupon: Boolean) {
        if (!NetworkUtil.isConnected(activity)) {
            activity.showToastText(activity.getString(R.string.network_exception_label_str))
            return
        }
        clearBoardView()
        Observable.just("")
                .map(Function<String, PreSettlementInfo> {
                    val orderBean = this@SettlementBoardViewModel.buildPayBean(this@SettlementBoardViewModel.onlineBook, getSelectedCoupon())
                    orderBean!!.buyMistakeMembership = this@SettlementBoardViewModel.buyMistakeMembership
                    val netResultEntity = requestPrepay(activity, orderBean)
                    val message = "余额预购失败！"
                    if (!netResultEntity.isSuccess) {
                        val errorMessage = netResultEntity.errorMessage
                        throw RxErrorThrowable(if (errorMessage.isNullOrEmpty()) message else errorMessage)
                    }
                    GsonHelper.fromJson(PreSettlementInfo::class.java, netResultEntity.getDataAsString())
                            ?: throw RxErrorThrowable("余额预购失败！")
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver({
                    hideLoading()
                    if (it != null) {
                        // A completed prepay posts the pre-product and a sticky successful result
                        // event. Otherwise the recharge view opens for the selected payment
                        // method, which must be set.
                        if (it.completed) {
                            EventBusHelper.post(PreProductWrapper(this@SettlementBoardViewModel.preProduct!!))
                            val paymentResultInfo = SettlementResultToH5(true)
                            EventBusHelper.postSticky(SettlementResultEvent(paymentResultInfo))
                        } else {
                            showRechargeView(getSelectedPayment()!!.id, it)
                        }
                    }
                }, {
                    // Only the RxErrorThrowable raised above closes the activity after the toast.
                    // Other errors just end the loading state.
                    if (it is RxErrorThrowable) {
                        activity.showToastText(it.message)
                        activity.finish()
                    } else {
                        hideLoading()
                    }
                }, {
                    hideLoading()
                }))
        reportPayEvent(activity)
    }

    /**
     * When params is null nothing is sent and NetResultEntity.parse receives null. The same holds
     * for requestPay, which differs only in the URL it posts to.
     */
    fun requestPrepay(activity: BaseActivity, params: ProductPayBean?): NetResultEntity {
        var resp: HttpResponse? = null
        if (params != null) {
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.prepayUrl)
            builder.setJson(toJson(params))
            builder.setPlatform("go-discovery")
            builder.setMethod(3)
            resp = builder.send()
        }
        return NetResultEntity.parse(resp)
    }

    fun hideLoading() {
        boardView?.apply {
            onRequestFinished()
        }
    }

    // endregion

    fun clearSalesPacks() {
        salesPacks = null
    }

    /**
     * Discards the catalog edits and the pack choice made in loadCatalogDirs without writing them
     * back.
     */
    fun clearCatalogs() {
        selectedSalesPack = null
        catalogs = null
        bookDirs = null
    }

    fun restoreLastPayment(ctx: Context) {
        // Falls back to id 1 when nothing was saved. initPaymentMethods must have run first.
        val prefsValue = PreferenceUtil.getValue(ctx, "LAST_PAYMENT_ID", 1)
        paymentMethods!!.forEach {
            if (it.id == prefsValue) {
                selectedPayment = it
            }
        }
        // Reached only when no listed method has the saved id and none was selected before. The
        // default is a new checked bean that is not part of paymentMethods.
        if (selectedPayment == null) {
            selectedPayment = defaultPaymentMethod(ctx)
        }
    }

    fun requestPay(activity: BaseActivity, params: ProductPayBean?): NetResultEntity {
        var resp: HttpResponse? = null
        if (params != null) {
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.productPayUrl)
            builder.setJson(toJson(params))
            builder.setMethod(3)
            builder.setPlatform("go-discovery")
            resp = builder.send()
        }
        return NetResultEntity.parse(resp)
    }

    fun getCatalogs(): ArrayList<SettlementOnlineBookBean.CatalogBean>? {
        return catalogs
    }

    fun getSelectedPayment(): PaymentMethodBean? {
        return selectedPayment
    }

    fun getBookDirs(): ArrayList<SettlementBookDirBean>? {
        return bookDirs
    }

    fun defaultPaymentMethod(ctx: Context): PaymentMethodBean? {
        return PaymentMethodBean(1, R.mipmap.ic_wechat_pay, ctx.getString(R.string.wechat_pay), true)
    }

    fun getOnlineBook(): SettlementOnlineBookBean? {
        return onlineBook
    }

    /**
     * Replaces the working list with a deep copy of each of the product's packs, so edits touch
     * the product only after syncSalesPacksToBook. Returns null, leaving the previous copy in
     * place, when the product has no pack list. onlineBook must be loaded.
     */
    fun copySalesPacks(): ArrayList<SettlementOnlineBookBean.SalesPacksBean>? {
        if (onlineBook!!.salesPacks == null) return null
        salesPacks = ArrayList(onlineBook!!.salesPacks!!.size)
        onlineBook!!.salesPacks!!.forEach {
            salesPacks!!.add(it.deepCopy())
        }
        return salesPacks
    }

    companion object
}
