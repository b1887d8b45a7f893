/*
 * Wraps the resource-box server calls for bought products, favorites and product-use history, and
 * opens product pages in ResMallWebActivity. Each network method runs one blocking HttpRequester
 * call inside Observable.map on the IO scheduler and delivers the parsed result, or null, to a
 * SimpleSubscriber on the main thread. Opening a bought product launches its page, then fires a
 * clear-new-icon request and a use-history post. The static helpers search and unwind the
 * ActivityUtil activity stack by a web page's LABEL_NAME, so an open product page is reused
 * instead of stacked again.
 */
package com.midero.homeschool.resourcebox.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.resourcebox.bean.CollectionBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.share.ShareBusiness;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class DiscoveryBiz {
    private static WeakReference<DiscoveryBiz> _biz = null;
    private static final Object _lock = new Object();

    /**
     * The lock makes concurrent callers share one instance; because only a WeakReference holds it,
     * a new instance is created whenever the previous one has been garbage-collected.
     */
    public static DiscoveryBiz getInstance() {
        synchronized (_lock) {
            DiscoveryBiz book = _biz == null ? null : _biz.get();
            if (book == null) {
                book = new DiscoveryBiz();
                _biz = new WeakReference<>(book);
            }
            return book;
        }
    }

	/**
	 * Emits null when the response body is empty; otherwise the "data" field of the JSON is parsed
	 * into a BoughtProductInfoBean.
	 */
	public void getBoughtBooks(final BaseActivity activity, SimpleSubscriber<BoughtProductInfoBean> subscriber) {
		Observable.just("").map(new Func1<String, BoughtProductInfoBean>() {
			@Override
			public BoughtProductInfoBean call(String s) {
				String data = HttpRequester.getInstance().getSync(activity,
                        ApiConst.getResourceBoxApiUrl(activity),
                        "/app/user-action/buys-produce",
                        null, null);
				if (TextUtils.isEmpty(data))
					return null;
                BoughtProductInfoBean info = GsonHelper.objectFromData(BoughtProductInfoBean.class, data, "data");
				return info;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	public void getCollectionBooks(final BaseActivity activity, SimpleSubscriber<ArrayList<CollectionBookBean>> subscriber) {
		Observable.just("").map(new Func1<String, ArrayList<CollectionBookBean>>() {
			@Override
			public ArrayList<CollectionBookBean> call(String s) {

				String data = HttpRequester.getInstance().getSync(activity,
						ApiConst.getResourceBoxApiUrl(activity),
						"/app/user-action/favorites",
						null, null);
				if (TextUtils.isEmpty(data))
					return null;
				// The favorites list sits under "products" inside the message's data string, so
				// both an empty body and an empty data string emit null.
				String d = HttpRequester.findOptMessage(data).getDataStr();
				if(TextUtils.isEmpty(d))
					return null;
				ArrayList<CollectionBookBean> books = GsonHelper.objectArrayFromData("products", d, new TypeToken<ArrayList<CollectionBookBean>>() {
				});
				return books;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * The productId pair goes in the first pair list, next to the path template that contains
	 * {productId}.
	 */
	public void cancelCollectionBook(final BaseActivity activity, final String productId, SimpleSubscriber<String> subscriber) {
		Observable.just("").map(new Func1<String, String>() {
			@Override
			public String call(String s) {
				List<KeyValuePair> pairs = new ArrayList<>();
				pairs.add(new KeyValuePair("productId", productId));
				String data = HttpRequester.getInstance().deleteSync(activity,
						ApiConst.getResourceBoxApiUrl(activity),
						"/app/user-action/favorites/{productId}",
						pairs, null);
				if (TextUtils.isEmpty(data))
					return null;
				final HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(data);
				// The error toast must be posted to the UI thread because this runs on the IO
				// scheduler; execution continues afterwards, so the data string can still reach
				// the subscriber.
				if(optMessage.hasError()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.closeLoadingDialog();
							activity.showToastMsg(optMessage.error);

						}
					});
				}
				String d = optMessage.getDataStr();
				if(TextUtils.isEmpty(d))
					return null;
				return d;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	public void toProductDetail(final BaseActivity activity, String productId) {
		toProductDetail(activity, productId, null, null, false);
	}

    public void toProductDetail(final BaseActivity activity, String productId, String categoryId) {
        toProductDetail(activity, productId, null, categoryId, false);
    }

	/**
	 * With no url the page is the H5 product path, e.g. productId "42" and categoryId "3" give
	 * base + "/static/find/product?productId=42&categoryType=3". The label
	 * "h5_productdetail_reference" is what existLabelNameAct later matches by substring.
	 */
	public void toProductDetail(final BaseActivity activity,
								String productId,
								String url,
								String categoryId,
								boolean isSupportShare) {
		StringBuilder sb = new StringBuilder();
		if(TextUtils.isEmpty(url)) {
			sb.append(ApiConst.getSmartFactoryH5Url(activity));
			sb.append(String.format("/static/find/product?productId=%s", productId));
		} else {
			sb.append(url);
		}
        // The category is always appended with "&", so it assumes the url already has a query
        // string.
        if(!TextUtils.isEmpty(categoryId)) {
            sb.append("&categoryType=");
			sb.append(categoryId);
        }
		OpenResMallWebBean bean = new OpenResMallWebBean(sb.toString(), null, "h5_productdetail_reference", true);
		ResMallWebActivity.launch(activity, bean, null, isSupportShare);
	}

	public void openBoughtProduct(final BaseActivity activity, BoughtProductInfoBean.BoughtItemInfo itemInfo) {
		if(itemInfo == null || itemInfo.product == null)
			return;
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConst.getSmartFactoryH5Url(activity));
		try {
			// Category type 3 opens the product page marked from=purchased; every other type opens
			// the catalog, e.g. id "42", type 1, salesPackType "A" give
			// "/static/find/catalog?productId=42&category=1&saleType=A".
			if (3 == itemInfo.product.categoryType) {
				sb.append(String.format("/static/find/product?productId=%s", itemInfo.product.id));
				sb.append("&categoryType=");
				sb.append(itemInfo.product.categoryType);
				sb.append("&from=purchased");
			} else {
				// String.replace throws on a null id or salesPackType; the catch then swallows it
				// and the page opens at the bare base URL.
				sb.append("/static/find/catalog?productId={productId}&category={category}&saleType={saleType}"
                        .replace("{productId}", itemInfo.product.id)
                        .replace("{category}", "" + itemInfo.product.categoryType)
                        .replace("{saleType}", itemInfo.salesPackType));
			}
		}catch (Exception e) {

		}
        OpenResMallWebBean openResMallWebBean = new OpenResMallWebBean(sb.toString(), null, null, false);
		ResMallWebActivity.launch(activity, openResMallWebBean, null, false);
		// Both follow-up requests are fire-and-forget and run after the page is launched, whatever
		// their outcome.
		clearNewIcon(activity, itemInfo);
		getInstance().putUseProductData(activity, itemInfo.product.id, itemInfo.salesPackType);
	}

	public void clearNewIcon(final BaseActivity activity, final BoughtProductInfoBean.BoughtItemInfo info) {
		// The mapped value is ignored in favour of the captured info, and null is always emitted,
		// so the inline subscriber only completes the request.
		Observable.just(info).map(new Func1<BoughtProductInfoBean.BoughtItemInfo, String>() {
			@Override
			public String call(BoughtProductInfoBean.BoughtItemInfo tuple) {
				List<KeyValuePair> pairs = new ArrayList<>();
				pairs.add(new KeyValuePair("productId", info.product.id));
				List<KeyValuePair> pairs1 = new ArrayList<>();
				pairs1.add(new KeyValuePair("salesPackType", info.salesPackType));
				HttpRequester.getInstance().deleteSync(activity,
						ApiConst.getResourceBoxApiUrl(activity),
						"/app/user-action/buys-produce/{productId}/new_clear",
						pairs, pairs1);
				return null;
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<String>(activity) {
					@Override
					public void onNext(String retVal) {
						super.onNext(retVal);
					}
				});
	}

	public void getUseProductData(final BaseActivity activity, SimpleSubscriber<BoughtProductInfoBean> subscriber) {
		Observable.just("").map(new Func1<String, BoughtProductInfoBean>() {
			@Override
			public BoughtProductInfoBean call(String s) {
				String data = HttpRequester.getInstance().getSync(activity,
						ApiConst.getResourceBoxApiUrl(activity),
						"/app/user-action/use-produce-history",
						null, null);
				if (TextUtils.isEmpty(data))
					return null;
				// Parsed exactly like getBoughtBooks, from the use-history endpoint instead.
				BoughtProductInfoBean info = GsonHelper.objectFromData(BoughtProductInfoBean.class, data, "data");
				return info;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	public void putUseProductData(final BaseActivity activity, final String productId, final String salesPackType) {
		Observable.just("").map(new Func1<String, String>() {
			@Override
			public String call(String s) {
				List<KeyValuePair> pairs = new ArrayList<>();
				pairs.add(new KeyValuePair("productId", productId));
				pairs.add(new KeyValuePair("salesPackType", salesPackType));
				// The product pairs go in the second pair list, unlike cancelCollectionBook, which
				// passes its pair in the first.
				String data = HttpRequester.getInstance().postSync(activity,
						ApiConst.getResourceBoxApiUrl(activity),
						"/app/user-action/use-produce-history",
						null, pairs);
				if (TextUtils.isEmpty(data))
					return null;
				String str = HttpRequester.findOptMessage(data).getDataStr();
				if (TextUtils.isEmpty(str))
					return null;
                return str;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<String>(activity) {
					@Override
					public void onNext(String retVal) {
						super.onNext(retVal);
					}
				});
	}

	public void deleteUseProductData(final BaseActivity activity, final String productId, final String salesPackType, SimpleSubscriber<String> subscriber) {
		Observable.just("").map(new Func1<String, String>() {
			@Override
			public String call(String s) {
				List<KeyValuePair> pairs = new ArrayList<>();
				pairs.add(new KeyValuePair("productId", productId));
				pairs.add(new KeyValuePair("salesPackType", salesPackType));
				// Uses the same pair layout as putUseProductData, but as a DELETE; the data string
				// or null goes to the caller's subscriber.
				String data = HttpRequester.getInstance().deleteSync(activity,
						ApiConst.getResourceBoxApiUrl(activity),
						"/app/user-action/use-produce-history",
						null, pairs);
				if (TextUtils.isEmpty(data))
					return null;
				String str = HttpRequester.findOptMessage(data).getDataStr();
				if (TextUtils.isEmpty(str))
					return null;
				return str;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
	}


    /**
     * Orders most recently read first: read times 200 and 100 give -1, so the 200 book sorts
     * ahead. A null on either side counts as equal.
     */
    public static class BookshelfComparator implements Comparator<OnlineBookBean> {
        public int compare(OnlineBookBean lhs, OnlineBookBean rhs) {
            if(lhs == null || rhs == null) {
                return 0;
            }
            if(lhs.appUserReadTime > rhs.appUserReadTime) {
                return -1;
            } else if(lhs.appUserReadTime == rhs.appUserReadTime) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Matches by substring, so "h5_productdetail" finds the page opened by toProductDetail with
     * label "h5_productdetail_reference".
     */
    public static final boolean existLabelNameAct(String labelName) {
        boolean isOnden = false;
        Stack<Activity> acts = ActivityUtil.getActivityList();
        if(acts != null && !acts.isEmpty()) {
            for(Activity at : acts) {
                if(at instanceof ResMallWebActivity && !TextUtils.isEmpty(((ResMallWebActivity) at).LABEL_NAME) &&
                        ((ResMallWebActivity) at).LABEL_NAME.contains(labelName)) {
                    isOnden = true;
                    break;
                }
            }
        }
        return isOnden;
    }

    public static final void gotoWebActByLabelName(String labelName) {
        Stack<Activity> acts = ActivityUtil.getActivityList();
        if(acts != null && !acts.isEmpty()) {
            // Pops from the top, finishing each activity until MainActivity or a matching web page
            // is on top. If neither exists, the whole stack is finished.
            while(!acts.isEmpty()) {
                Activity top = acts.peek();
                if(top instanceof MainActivity) {
                    break;
                } else if(top instanceof ResMallWebActivity && !TextUtils.isEmpty(((ResMallWebActivity) top).LABEL_NAME) &&
                        ((ResMallWebActivity) top).LABEL_NAME.contains(labelName)) {
                    break;
                }
                // The activity is removed from the stack returned by getActivityList before
                // finish, so the next peek sees the one beneath it.
                acts.remove(top);
                top.finish();
            }
        }
    }

    public static final void gotoProductDetailPage(BaseActivity activity, String productId) {
        // When a product detail page is already open, the stack is unwound back to it; otherwise a
        // new page opens with sharing enabled.
        if(DiscoveryBiz.existLabelNameAct("h5_productdetail")) {
            DiscoveryBiz.gotoWebActByLabelName("h5_productdetail");
        }else {
            DiscoveryBiz.getInstance().toProductDetail(activity, productId, null, null, true);
        }
    }

	public static final List<ShareBusiness.Builder.DynamicFun> generateComDynamicFunList(final BaseActivity baseActivity, String category, String from) {
		List<ShareBusiness.Builder.DynamicFun> dynamicFuns = new ArrayList<>();
		return dynamicFuns;
	}
}
