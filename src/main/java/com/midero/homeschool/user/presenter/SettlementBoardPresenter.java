/*
 * Holds the whole state of one checkout flow in a process-wide singleton: the product fetched from
 * the server, the user's sales-pack and catalog choices, the coupon, the server's price quote and
 * the chosen payment method. loadSettlementProductInfo fetches the product and pre-selects parts
 * of it. loadConsumeInfo turns the current selection into a request and stores the quote that
 * comes back. buyProduct then either hands the coin shortfall to the recharge view or submits the
 * purchase. Editing screens work on deep copies that reach the live product only through the save
 * methods. Requests run on the io scheduler, and their results are applied on the Android main
 * thread and pushed to whichever view interfaces are attached.
 */
package com.midero.homeschool.user.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserCacheDbProvider;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.db.storer.cache.GeneralCacheImpl;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.eventbus.pay.ProductBuySucceedMessage;
import com.midero.homeschool.main.biz.AppStatisticsBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.bean.PaymentMethodBean;
import com.midero.homeschool.user.bean.PreProductBean;
import com.midero.homeschool.user.bean.ProductPayBean;
import com.midero.homeschool.user.bean.ProductPayInfoBean;
import com.midero.homeschool.user.bean.SettlementBookDirBean;
import com.midero.homeschool.user.bean.SettlementOnlineBookBean;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.bean.UserCoinAccount;
import com.midero.homeschool.user.biz.MyAccountBiz;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.user.view.ISettlementBoardView;
import com.midero.homeschool.user.view.ISettlementPaymentMethodView;
import com.midero.homeschool.user.view.ISettlementRechargeView;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * Description 结算看板 presenter
 */
public class SettlementBoardPresenter {
    /**
     * Read and written under double-checked locking in getInstance and cleared by destory. The
     * next getInstance then builds a fresh presenter with every field empty.
     */
    private volatile static SettlementBoardPresenter _instance;
    private ArrayList<PaymentMethodBean> paymentMethodList;
    private PaymentMethodBean curPaymentMethodBean;
    /**
     * Written in onNext on the main thread and read inside map functions on the io thread, so it
     * is volatile and each side sees the other's latest value.
     */
    private volatile SettlementOnlineBookBean onlineBookBean;
    private UserCoinAccount userCoinAccount;
    private ISettlementBoardView settlementBoardView;
    private ISettlementRechargeView settlementRechargeView;
    private ProductPayInfoBean productPayInfoBean;
    private PreProductBean preProductBean;

    //修改销售包数据bean
    private ArrayList<SettlementOnlineBookBean.SalesPacksBean> curEditSplist;

    //当前是否使用 卡包
    private boolean useCoupon;

    //提取当前正要编译的书籍目录
    private ArrayList<SettlementBookDirBean> curEditBookDirBeanList;

    //支付方式选择界面
    private ISettlementPaymentMethodView paymentMethodView;

    /**
     * Deep copies of one pack's catalogs, edited by the directory screen. curEditSalePackBean is
     * the live pack object that saveCurBookDirChooseInfo writes these copies back into.
     */
    private ArrayList<SettlementOnlineBookBean.CatalogBean> curEditCatalogBeanList;
    private SettlementOnlineBookBean.SalesPacksBean curEditSalePackBean;

    private SettlementBoardPresenter() {

    }

    /**
     * The null check runs a second time inside the lock, so two threads racing here still create
     * only one instance. The volatile field makes the fully built object visible to other threads.
     */
    public static SettlementBoardPresenter getInstance() {
        if (_instance == null) {
            synchronized (SettlementBoardPresenter.class) {
                if (_instance == null) {
                    _instance = new SettlementBoardPresenter();
                }
            }
        }
        return _instance;
    }

    /**
     * Uses the same class lock as getInstance. Callers that still hold the old reference keep
     * using the old instance and its state.
     */
    public static synchronized void destory() {
        _instance = null;
    }

    /**
     * Must run before setPayMethod and findRecordPayMethod, which iterate this list. Calling it
     * again replaces the list with new unchecked beans and does not reset curPaymentMethodBean.
     */
    public void init(Context context) {
        paymentMethodList = new ArrayList<>(3);
        paymentMethodList.add(new PaymentMethodBean(1, R.mipmap.ic_wechat_pay, context.getString(R.string.wechat_pay), false));
        paymentMethodList.add(new PaymentMethodBean(2, R.mipmap.ic_ali_pay, context.getString(R.string.alipay), false));
        paymentMethodList.add(new PaymentMethodBean(3, R.mipmap.ic_qq_pay, context.getString(R.string.qq_pay), false));
    }

    /**
     * Builds a new bean already marked checked with id 1. It is a separate object from the list
     * entry with id 1, so checking or unchecking list entries does not affect it.
     */
    public PaymentMethodBean getDefaultPaymentMethod(Context context) {
        return new PaymentMethodBean(
                1, R.mipmap.ic_wechat_pay, context.getString(R.string.wechat_pay), true);
    }

    public ProductPayInfoBean getProductPayInfoBean() {
        return productPayInfoBean;
    }

    public void setProductPayInfoBean(ProductPayInfoBean productPayInfoBean) {
        this.productPayInfoBean = productPayInfoBean;
    }

    public PreProductBean getPreProductBean() {
        return preProductBean;
    }

    public void setPreProductBean(PreProductBean preProductBean) {
        this.preProductBean = preProductBean;
    }

    public ISettlementBoardView getSettlementBoardView() {
        return settlementBoardView;
    }

    public void setSettlementBoardView(ISettlementBoardView settlementBoardView) {
        this.settlementBoardView = settlementBoardView;
    }

    public ArrayList<PaymentMethodBean> getPaymentMethodList() {
        return paymentMethodList;
    }

    public SettlementOnlineBookBean getOnlineBookBean() {
        return onlineBookBean;
    }

    public UserCoinAccount getUserCoinAccount() {
        return userCoinAccount;
    }

    public void setUserCoinAccount(UserCoinAccount userCoinAccount) {
        this.userCoinAccount = userCoinAccount;
    }

    public void setRechargeView(ISettlementRechargeView settlementRechargeView) {
        this.settlementRechargeView = settlementRechargeView;
    }

    /**
     * Returns 0 both before any product is loaded and when the product has no sales packs.
     */
    public int getSalePackCount() {
        if (onlineBookBean == null || onlineBookBean.salesPacks == null) {
            return 0;
        }
        return onlineBookBean.salesPacks.size();
    }

    /**
     * Copies only the selected packs into the request, and adds the coupon id only when the coupon
     * is flagged selected. Example: pack A is selected with catalogs c1 and c2, of which only c2
     * is selected, and pack B is unselected; the result is one SalePack of A's type with
     * catalogIds [c2]. Packs sold whole or without catalogs get an empty id list, not null.
     */
    @Nullable
    private ProductPayBean generateProductPayBean(SettlementOnlineBookBean onlineBookBean, Coupon.CouponInfo couponInfo) {
        if (onlineBookBean == null) {
            return null;
        }
        ProductPayBean productPayBean = new ProductPayBean();
        productPayBean.productId = onlineBookBean.id;
        if (couponInfo != null && couponInfo.isSelected) {
            productPayBean.cardbagId = String.valueOf(couponInfo.id);
        }
        productPayBean.salesPacks = new ArrayList<>();
        if (onlineBookBean.salesPacks != null) {
            for (SettlementOnlineBookBean.SalesPacksBean salesPacksBean : onlineBookBean.salesPacks) {
                if (!salesPacksBean.isSelected()) {
                    continue;
                }
                ProductPayBean.SalePack salePack = new ProductPayBean.SalePack();
                salePack.salesPackType = salesPacksBean.type;
                ArrayList<String> catalogIds = new ArrayList<>();
                if (salesPacksBean.hasCatalogs()) {
                    ArrayList<SettlementOnlineBookBean.CatalogBean> selectedCatalogBeans = salesPacksBean.getSelectedCatalogList();
                    if (selectedCatalogBeans != null && selectedCatalogBeans.size() > 0) {
                        for (SettlementOnlineBookBean.CatalogBean catalogBean : selectedCatalogBeans) {
                            catalogIds.add(catalogBean.id);
                        }
                    }
                }
                salePack.catalogIds = catalogIds;
                productPayBean.salesPacks.add(salePack);
            }
        }
        return productPayBean;
    }

    /**
     * Deep copies let the pack selection screen change flags without touching onlineBookBean until
     * saveSalePackChooseInfo runs. Each call replaces curEditSplist, so earlier unsaved edits are
     * dropped. Returns null when the product has no packs.
     */
    public ArrayList<SettlementOnlineBookBean.SalesPacksBean> getOptSalesPacks() {
        if (onlineBookBean.salesPacks == null) {
            return null;
        }
        curEditSplist = new ArrayList<>(onlineBookBean.salesPacks.size());
        for (SettlementOnlineBookBean.SalesPacksBean salesPacksBean : onlineBookBean.salesPacks) {
            SettlementOnlineBookBean.SalesPacksBean temp = salesPacksBean.deepCopy();
            curEditSplist.add(temp);
        }
        return curEditSplist;
    }

    /**
     * Swaps in the whole copied list. If deleteCurEditSplist ran first, salesPacks becomes null.
     */
    public void saveSalePackChooseInfo() {
        onlineBookBean.salesPacks = curEditSplist;
    }

    public void deleteCurEditSplist() {
        curEditSplist = null;
    }

    /**
     * Returns the coupon from the last server quote, or null before any quote has arrived.
     */
    public Coupon.CouponInfo getValidCouponInfo() {
        if (productPayInfoBean == null) {
            return null;
        } else {
            return productPayInfoBean.cardBag;
        }
    }

    /**
     * Read when a quote arrives. When it is true, the quote's coupon is flagged selected, so
     * generateProductPayBean sends its id in later requests.
     */
    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    /**
     * productPayInfoBean must already hold a quote, since it is dereferenced here. The chosen
     * coupon goes into that quote and a new quote is requested with it; its id is sent only if the
     * coupon's isSelected flag is set.
     */
    public void loadSelCouponInfo(BaseActivity activity, Coupon.CouponInfo couponInfo) {
        productPayInfoBean.cardBag = couponInfo;
        loadConsumeInfo(activity, false);
    }

    /**
     * With initCouponInfo true, the request carries no coupon. With false, it carries the coupon
     * from the current quote. The request body is built on the io thread from whatever
     * onlineBookBean holds at that moment. The loading dialog is closed in onNext and again in
     * each terminal callback, so it closes on success and on failure.
     */
    public void loadConsumeInfo(final BaseActivity activity, final boolean initCouponInfo) {
        showBtnLoadingDialog();
        Observable.just("").map(new Func1<String, HttpRequester.HttpOptMessage>() {
            @Override
            public HttpRequester.HttpOptMessage call(String s) {
                ProductPayBean productPayBean = generateProductPayBean(
                        onlineBookBean, initCouponInfo ? null : getValidCouponInfo());
                return MyAccountBiz.getInstance().getConsumeInfo(activity, productPayBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<HttpRequester.HttpOptMessage>(activity) {

                    @Override
                    public void onNext(HttpRequester.HttpOptMessage optMessage) {
                        closeBtnLoadingDialog();
                        String errorTips = activity.getString(R.string.server_error);
                        if (optMessage == null) {
                            ToastHelper.showToast(activity, errorTips);
                            return;
                        }
                        if (optMessage.isSuccess()) {
                            // Replaces the whole quote. If parsing yields null, the view is not
                            // refreshed and getValidCouponInfo returns null until the next good
                            // quote.
                            productPayInfoBean = GsonHelper.objectFromData(ProductPayInfoBean.class, optMessage.getDataStr());
                            if (productPayInfoBean != null) {
                                if (useCoupon && productPayInfoBean.cardBag != null) {
                                    productPayInfoBean.cardBag.isSelected = true;
                                }
                                updateConsume();
                            }
                        } else {
                            // A non-empty error message from the server is shown in place of the
                            // generic server error text.
                            errorTips = TextUtils.isEmpty(optMessage.error) ? errorTips : optMessage.error;
                            ToastHelper.showToast(activity, errorTips);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeBtnLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        closeBtnLoadingDialog();
                    }
                });
    }

    /**
     * Fetches the product with a GET on /app/v2/products/{id} and the query type=shopping, then
     * runs three steps: parse, filter packs, pre-select. preProductBean must be set beforehand,
     * because both later steps read it whenever the bean is non-null. A null result still reaches
     * onNext and clears onlineBookBean. No loading dialog is shown for this request.
     */
    public void loadSettlementProductInfo(final BaseActivity activity, String productId) {
        Observable.just(productId).map(new Func1<String, SettlementOnlineBookBean>() {
            @Override
            public SettlementOnlineBookBean call(final String pid) {
                List<KeyValuePair> pathUrl = new ArrayList<KeyValuePair>();
                pathUrl.add(new KeyValuePair("id", pid));
                List<KeyValuePair> urlparam = new ArrayList<>();
                urlparam.add(new KeyValuePair("type", "shopping"));
                HttpRequester requester = HttpRequester.getInstance();
                String optMessageStr = requester.getSync(activity, ApiConst.getResourceBoxApiUrl(activity),
                        "/app/v2/products/{id}",
                        pathUrl,
                        urlparam);
                // An empty response body yields a null product.
                if (TextUtils.isEmpty(optMessageStr)) {
                    return null;
                }
                // Only the data part of the response envelope is parsed. Empty data also yields
                // null.
                HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(optMessageStr);
                String pJsonStr = optMessage.getDataStr();
                if (TextUtils.isEmpty(pJsonStr)) {
                    return null;
                }
                return GsonHelper.objectFromData(SettlementOnlineBookBean.class, pJsonStr);
            }
        }).map(new Func1<SettlementOnlineBookBean, SettlementOnlineBookBean>() {
            @Override
            public SettlementOnlineBookBean call(SettlementOnlineBookBean bean) {
                // 来源为 2、3、4 时只保留预选的销售包
                if (bean != null && (2 == preProductBean.sourcePoint ||
                        3 == preProductBean.sourcePoint ||
                        4 == preProductBean.sourcePoint)) {
                    // Only the first pre-chosen pack is compared. The pack's int type is compared
                    // as a string, so type 5 is kept only when salesPackType is "5". Removal goes
                    // through the iterator so the list can shrink during the loop.
                    PreProductBean.SalePack preSalePack = preProductBean.salesPacks.get(0);
                    if (bean.salesPacks != null) {
                        Iterator<SettlementOnlineBookBean.SalesPacksBean> it = bean.salesPacks.iterator();
                        while (it.hasNext()) {
                            SettlementOnlineBookBean.SalesPacksBean salesPacksBean = it.next();
                            if (!String.valueOf(salesPacksBean.type).equals(preSalePack.salesPackType)) {
                                it.remove();
                            }
                        }
                    }
                }
                return bean;
            }
        }).map(new Func1<SettlementOnlineBookBean, SettlementOnlineBookBean>() {
            @Override
            public SettlementOnlineBookBean call(SettlementOnlineBookBean bean) {
                if (bean != null) {
                    // For source 2, this step selects the matching pack and, if that pack is sold
                    // by catalog, the first catalog whose id equals the first pre-chosen catalog
                    // id. For every other source, selectAll runs instead. A null pack list is
                    // swapped for an empty one so the loop has something to iterate.
                    if (2 == preProductBean.sourcePoint) {
                        PreProductBean.SalePack preSalePack = preProductBean.salesPacks.get(0);
                        for (SettlementOnlineBookBean.SalesPacksBean tpSp : bean.salesPacks != null
                                ? bean.salesPacks : new ArrayList<SettlementOnlineBookBean.SalesPacksBean>()) {
                            if (String.valueOf(tpSp.type).equals(preSalePack.salesPackType)) {
                                tpSp.setSelected(true);
                                if (!tpSp.isOverallSale() && tpSp.hasCatalogs()) {
                                    String preCatalogId = preSalePack.catalogIds.get(0);
                                    for (SettlementOnlineBookBean.CatalogBean tpCatalogBeanStudent : tpSp.catalogs) {
                                        if (tpCatalogBeanStudent.id.equals(preCatalogId)) {
                                            tpCatalogBeanStudent.isSelected = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        bean.selectAll();
                    }
                }
                return bean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<SettlementOnlineBookBean>(activity) {
                    @Override
                    public void onNext(SettlementOnlineBookBean bean) {
                        // Stored on the main thread. Later io-thread requests read it through the
                        // volatile field.
                        onlineBookBean = bean;
                        if (settlementBoardView != null) {
                            settlementBoardView.showProductInfo(bean);
                        }
                    }
                });
    }

    /**
     * Returns without calling the subscriber when the pack is null, is sold whole, or has no
     * catalogs. Copies are grouped by serialLvl1: a level-1 entry becomes the group's header and
     * other levels are added as children. SparseArray keeps its keys sorted, so groups come out in
     * ascending serialLvl1 order whatever the input order. Example: entries (serial 2, level 1),
     * (1, level 2), (1, level 1) give group 1 with a header and one child, then group 2 with a
     * header.
     */
    public void loadSettlementProductDirInfo(SettlementOnlineBookBean.SalesPacksBean salesPacksBean,
                                             SimpleSubscriber<ArrayList<SettlementBookDirBean>> simpleSubscriber) {
        if (salesPacksBean == null || salesPacksBean.isOverallSale() || !salesPacksBean.hasCatalogs()) {
            return;
        }
        curEditSalePackBean = salesPacksBean;
        curEditBookDirBeanList = new ArrayList<>();
        curEditCatalogBeanList = new ArrayList<>(salesPacksBean.catalogs.size());
        SparseArray<SettlementBookDirBean> bookList = new SparseArray<>();
        for (SettlementOnlineBookBean.CatalogBean catalogBean : salesPacksBean.catalogs) {
            SettlementOnlineBookBean.CatalogBean tempCatalogBean = catalogBean.deepCopy();
            curEditCatalogBeanList.add(tempCatalogBean);
            SettlementBookDirBean bookDirBean = bookList.get(tempCatalogBean.serialLvl1);
            if (bookDirBean == null) {
                bookDirBean = new SettlementBookDirBean();
                bookList.put(tempCatalogBean.serialLvl1, bookDirBean);
            }
            if (1 == tempCatalogBean.level) {
                bookDirBean.setCatalogBean(tempCatalogBean);
            } else {
                bookDirBean.addChildList(tempCatalogBean);
            }
        }
        for (int i = 0; i < bookList.size(); i++) {
            curEditBookDirBeanList.add(bookList.valueAt(i));
        }
        // The subscriber's onNext is called directly on the caller's thread, and onCompleted is
        // never called.
        if (simpleSubscriber != null) {
            simpleSubscriber.onNext(curEditBookDirBeanList);
        }
    }

    public SettlementOnlineBookBean.SalesPacksBean getCurEditSalePackBean() {
        return curEditSalePackBean;
    }

    /**
     * Needs loadSettlementProductDirInfo to have stored a pack, with deleteDirEditData not run
     * since. Otherwise curEditSalePackBean is null here.
     */
    public void saveCurBookDirChooseInfo() {
        curEditSalePackBean.catalogs = curEditCatalogBeanList;
    }

    public ArrayList<SettlementOnlineBookBean.CatalogBean> getCurEditCatalogBeanList() {
        return curEditCatalogBeanList;
    }

    /**
     * Drops the directory edits without writing them back to the pack.
     */
    public void deleteDirEditData() {
        curEditCatalogBeanList = null;
        curEditSalePackBean = null;
        curEditBookDirBeanList = null;
    }

    public ArrayList<SettlementBookDirBean> getCurSettlementBookDirBean() {
        return curEditBookDirBeanList;
    }

    /**
     * Pushes the stored quote, which may be null, to the board view.
     */
    public void updateConsume() {
        if (settlementBoardView != null) {
            settlementBoardView.updateConsume(productPayInfoBean);
        }
    }

    /**
     * The result is not stored here. userCoinAccount is set only through setUserCoinAccount.
     */
    public void loadUserCoinInfo(BaseActivity baseActivity) {
        MyAccountBiz.getInstance().getUserCoinInfo(baseActivity);
    }

    /**
     * Unchecks every bean, remembers the one whose id matches, then checks that one. Example: id 2
     * leaves only the second bean checked. If no id matches, the previous curPaymentMethodBean is
     * checked again. The choice is then shown and saved for the logged-in user.
     */
    public void setPayMethod(Context context, int id) {
        for (PaymentMethodBean paymentMethodBean : paymentMethodList) {
            paymentMethodBean.isChecked = false;
            if (paymentMethodBean.id == id) {
                curPaymentMethodBean = paymentMethodBean;
            }
        }
        curPaymentMethodBean.isChecked = true;
        if (paymentMethodView != null) {
            paymentMethodView.close();
        }
        if (settlementBoardView != null) {
            settlementBoardView.updateConsume(productPayInfoBean);
        }
        recordPayMethod(context, curPaymentMethodBean);
    }

    public PaymentMethodBean getCurPaymentMethodBean() {
        return curPaymentMethodBean;
    }

    public void setPaymentMethodView(ISettlementPaymentMethodView presentView) {
        this.paymentMethodView = presentView;
    }

    /**
     * Writes one cache entry of type 7 holding the method id into the logged-in user's own cache
     * database. A logged-in user is required, since its userId is read directly.
     */
    private void recordPayMethod(Context context, PaymentMethodBean paymentMethodBean) {
        UserCacheDbProvider cacheDbProvider = UserCacheDbProvider.getInstance(UserBiz.getInstance().getLoginUser(context).userId);
        GeneralCacheImpl generalCacheStorer = (GeneralCacheImpl) cacheDbProvider.getGeneralCacheStorer(context);
        // 7: 支付方式缓存类型
        GeneralCache generalCache = new GeneralCache(7, String.valueOf(paymentMethodBean.id));
        generalCacheStorer.insert(generalCache);
    }

    /**
     * Looks up the saved id among the list built by init. An id that matches nothing leaves the
     * current choice as it is. The default method is used only when nothing has been chosen yet.
     * Saved data that is not numeric makes Integer.parseInt throw NumberFormatException.
     */
    public void findRecordPayMethod(Context context) {
        UserCacheDbProvider cacheDbProvider = UserCacheDbProvider.getInstance(UserBiz.getInstance().getLoginUser(context).userId);
        GeneralCacheImpl generalCacheStorer = (GeneralCacheImpl) cacheDbProvider.getGeneralCacheStorer(context);
        GeneralCache generalCache = generalCacheStorer.find(7);
        if (generalCache != null && !TextUtils.isEmpty(generalCache.getData())) {
            int methodId = Integer.parseInt(generalCache.getData());
            for (PaymentMethodBean paymentMethodBean : paymentMethodList) {
                if (paymentMethodBean.id == methodId) {
                    curPaymentMethodBean = paymentMethodBean;
                }
            }
        }
        if (curPaymentMethodBean == null) {
            curPaymentMethodBean = getDefaultPaymentMethod(context);
        }
    }

    /**
     * Returns how many coins are missing, never a negative number. Example: 30 coins against a
     * price of 50 gives -20, which returns 20. With 60 coins it returns 0.
     */
    public final int needRechargeCoins(ProductPayInfoBean productPayInfoBean, UserCoinAccount userCoinAccount) {
        int needRechargeCoins = userCoinAccount.coins - productPayInfoBean.calculatePayCoins();
        if (needRechargeCoins >= 0) {
            return 0;
        } else {
            return needRechargeCoins * -1;
        }
    }

    /**
     * Only forwards the request to the recharge view, and does nothing when no recharge view is
     * attached.
     */
    public final void recharge(@PaymentMethodBean.PaymentMethodId int paymentMethodId, int needRechargeCoins) {
        if (settlementRechargeView != null) {
            settlementRechargeView.recharge(paymentMethodId, needRechargeCoins);
        }
    }

    public void showBtnLoadingDialog() {
        if (settlementBoardView != null) {
            settlementBoardView.showLoadingDialog();
        }
    }

    public void closeBtnLoadingDialog() {
        if (settlementBoardView != null) {
            settlementBoardView.closeLoadingDialog();
        }
    }

    /**
     * Stops with a toast when there is no network. With needRecharge set and a shortfall above 0,
     * it starts a recharge for the missing coins and makes no purchase. Otherwise it submits the
     * selection with the quote's coupon. recordPayEvent runs as soon as the request is scheduled,
     * before any reply, so the event is logged whatever the outcome; it is not logged on the
     * no-network or recharge paths.
     */
    public final void buyProduct(final BaseActivity activity, boolean needRecharge) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastHelper.showToast(activity, activity.getString(R.string.network_exception_label_str));
            return;
        }
        if (needRecharge) {
            if (needRechargeCoins(productPayInfoBean, userCoinAccount) > 0) {
                recharge(curPaymentMethodBean.id, needRechargeCoins(productPayInfoBean, userCoinAccount));
                return;
            }
        }
        showBtnLoadingDialog();
        Observable.just("").map(new Func1<String, HttpRequester.HttpOptMessage>() {
            @Override
            public HttpRequester.HttpOptMessage call(String s) {
                ProductPayBean productPayBean = generateProductPayBean(onlineBookBean, getValidCouponInfo());
                if (productPayBean == null) {
                    return null;
                }
                // Pays the quoted total, so productPayInfoBean must hold a quote by now.
                productPayBean.payCoins = productPayInfoBean.totalPrice;
                return MyAccountBiz.getInstance().buyProductWithCoin(activity, productPayBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<HttpRequester.HttpOptMessage>(activity) {

                    @Override
                    public void onNext(HttpRequester.HttpOptMessage optMessage) {
                        closeBtnLoadingDialog();
                        String errorTips = activity.getString(R.string.server_error);
                        if (optMessage == null) {
                            ToastHelper.showToast(activity, errorTips);
                            return;
                        }
                        if (optMessage.isSuccess()) {
                            // Broadcasts the purchase together with the pre-product info before
                            // opening the completion window.
                            EventBusHelper.post(new ProductBuySucceedMessage(preProductBean));
                            if (settlementBoardView != null) {
                                settlementBoardView.openCompleteWindow();
                            }
                        } else {
                            errorTips = TextUtils.isEmpty(optMessage.error) ? errorTips : optMessage.error;
                            ToastHelper.showToast(activity, errorTips);
                        }
                    }


                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        closeBtnLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeBtnLoadingDialog();
                    }
                });
        recordPayEvent(activity);
    }

    /**
     * Sends one of two event shapes, chosen by whether sourcePoint is 1. The product name falls
     * back to an empty string when the product or its basic info is missing. A logged-in user and
     * preProductBean are both required, since both are dereferenced.
     */
    public final void recordPayEvent(final BaseActivity activity) {
        User user = UserBiz.getInstance().getLoginUser(activity);
        JsonObject jsonObject = new JsonObject();
        if (1 == preProductBean.sourcePoint) {
            jsonObject.addProperty("index", "pro_user_info");
            jsonObject.addProperty("action_time", System.currentTimeMillis());
            jsonObject.addProperty("product_name", (onlineBookBean != null && onlineBookBean.basicInfo != null) ? onlineBookBean.basicInfo.title : "");
            jsonObject.addProperty("from", "app");
            jsonObject.addProperty("user_id", user.userId);
            jsonObject.addProperty("action", 42);
        } else {
            jsonObject.addProperty("index", "buy_product");
            jsonObject.addProperty("time", System.currentTimeMillis());
            // The user type is written as a Chinese label: 老师 (teacher) for teachers, 家长 (parent)
            // for everyone else.
            jsonObject.addProperty("user_type", user.isTeacher() ? "老师" : "家长");
            jsonObject.addProperty("product_name", (onlineBookBean != null && onlineBookBean.basicInfo != null) ? onlineBookBean.basicInfo.title : "");
            jsonObject.addProperty("from", "app");
            jsonObject.addProperty("account", user.phone);
            jsonObject.addProperty("action", 10);
        }
        AppStatisticsBiz.getInstance().record(activity, jsonObject);
    }
}
