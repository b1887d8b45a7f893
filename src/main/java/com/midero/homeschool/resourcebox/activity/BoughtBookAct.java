/*
 * Shows the user's purchased products in a three-column grid and opens each one according to its
 * content type. init sets up the grid, shows a loading dialog and asks DiscoveryBiz for the bought
 * products; the subscriber closes the dialog and either fills the adapter or shows an empty view
 * whose action goes back. Item clicks send type 2 to PlayMainActivity, type 3 to a third-party
 * video web page or VideoPlayActivity, and every other type to DiscoveryBiz.openBoughtProduct. The
 * static openThirdpartyVideo builds a web URL from a stored JSON record and records that the
 * product was used.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.ResEmptyViewHelper;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.main.activity.ResMallWebSinkActivity;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity;
import com.midero.homeschool.mediaplayer.activity.VideoPlayActivity;
import com.midero.homeschool.mediaplayer.biz.VideoPlayRecordBiz;
import com.midero.homeschool.resourcebox.adapter.BoughtBookGridAdapter;
import com.midero.homeschool.resourcebox.adapter.BoughtBookGridViewHolder;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.Map;
import java.util.Set;

public class BoughtBookAct extends FoundationActivity implements
		BoughtBookGridViewHolder.OptListener {
	@BindView(R.id.product_list_view)
	RecyclerView productListView;
	@BindView(R.id.opt_view_layer)
	RelativeLayout optViewLayer;
    private ResEmptyViewHelper resEmptyViewHelper;
	private BoughtBookGridAdapter mAdapter;
	private GridLayoutManager gridLayoutManager;

	public static void launch(BaseActivity activity) {
		ActivityUtil.next(activity, BoughtBookAct.class, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bought_book);
		ButterKnife.bind(this);
		setTitle(getString(R.string.bought_str));

		init();
	}

	private void init() {
		// The empty view is drawn into the optViewLayer overlay.
		resEmptyViewHelper = new ResEmptyViewHelper(optViewLayer);
		// The column count here and the 3 passed to the grid decoration must agree so the 8 dp
		// spacing fits the columns.
		gridLayoutManager = new GridLayoutManager(this, 3);
		productListView.setHasFixedSize(true);
		productListView.setItemAnimator(new NoFalshItemAnimator());
		productListView.setLayoutManager(gridLayoutManager);
		mAdapter = new BoughtBookGridAdapter();
		productListView.setAdapter(mAdapter);

		mAdapter.setOptListener(this);
		productListView.addItemDecoration(new BaseRecyclerView.SimpleGridItemDecoration(this,
				ScreenUtil.dpToPx(this, 8), 3));
		showLoadingDialog();

		DiscoveryBiz.getInstance().getBoughtBooks(this,
				new SimpleSubscriber<BoughtProductInfoBean>(this) {
					@Override
					public void onNext(BoughtProductInfoBean boughtProductInfo) {
						closeLoadingDialog();

						// len stays 0 when the response or its product list is null, so both cases
						// show the empty view.
						int len = 0;
						if(boughtProductInfo != null
								&& boughtProductInfo.products != null){
							len = boughtProductInfo.products.size();
						}
						if(len == 0){
							resEmptyViewHelper.show(getString(R.string.bought_empty_hint_str),true,new ResEmptyViewHelper.OptListener() {
								@Override
								public void gotoDiscovery() {
									// The empty view's action only leaves this screen.
									goBack();
								}
							});
						}else{
							// Items are appended to an adapter that starts empty, since init runs
							// once per onCreate.
							for (int i = 0; i < len; i++) {
								BoughtProductInfoBean.BoughtItemInfo bii = boughtProductInfo.products
										.get(i);
								mAdapter.addItem(bii);
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(View view, BoughtProductInfoBean.BoughtItemInfo item) {
		if (item == null) {
			return;
		}
		// 按销售包内容类型打开
		if (2 == item.salesPackContentType) {
			PlayMainActivity.launch(this, item.product.id);
		} else if(3 == item.salesPackContentType){
			if(item.isThirdpartyVideo()){
				//第三方视频
				openThirdpartyVideo(this,item);
			}else{
				VideoPlayActivity.launch(this, item.product.id,item.salesPackType);
			}
		}else{
			DiscoveryBiz.getInstance().openBoughtProduct(this, item);
		}
	}

	@Override
	public boolean onItemLongClick(View view, BoughtProductInfoBean.BoughtItemInfo item) {
		return false;
	}


	@Override
	protected void onStart() {
		super.onStart();
		showFloatMediaView();
	}

	@Override
	protected void hideFloatMediaView(boolean force) {
		if (floatingDragger == null ) {
			return;
		}
		floatingDragger.hideClose();
	}

	/**
	 * With no stored JSON for the product, it opens the welesson page with productId in
	 * ResMallWebActivity. Otherwise it opens thirddetail in ResMallWebSinkActivity with each
	 * top-level JSON entry as a query pair. Example: host + "/static/find/thirddetail?a=1&b=2" for
	 * {"a":"1","b":"2"}.
	 */
	public static final void openThirdpartyVideo(BaseActivity ctx , final BoughtProductInfoBean.BoughtItemInfo item){
		if(item == null){
			return;
		}
		StringBuilder url = new StringBuilder();

		String svrHost = ApiConst.getSmartFactoryH5Url(ctx);
		url.append(svrHost);
		String strJson = VideoPlayRecordBiz.getInstance().findStrData(ctx,item.product.id);
		if(TextUtils.isEmpty(strJson)){
			url.append(String
					.format("/static/find/welesson?productId=%1$s", item.product.id));
			ResMallWebActivity.launch(ctx, new OpenResMallWebBean(url.toString(), null, null, true), null, true);
		}else{
			url.append("/static/find/thirddetail");
			//添加参数
			url.append("?");
			if(!TextUtils.isEmpty(strJson)){
				JsonParser jsonParser=new JsonParser();
				JsonElement jsonEl=jsonParser.parse(strJson);
				if(!jsonEl.isJsonNull()){
					JsonObject jsonObj=jsonEl.getAsJsonObject();
					Set<Map.Entry<String, JsonElement>> entrySet=jsonObj.entrySet();
					if(entrySet != null && entrySet.size()>0){
						for(Map.Entry<String, JsonElement> enty: entrySet){
							// Entries with an empty key or a null value are skipped; each kept
							// value is written with getAsString.
							if(enty!=null && !TextUtils.isEmpty(enty.getKey()) && enty.getValue()!=null){
								url.append(enty.getKey());
								url.append("=");
								url.append(enty.getValue().getAsString());
								url.append("&");
							}
						}
						// Drops the '&' left after the last pair, turning "a=1&b=2&" into
						// "a=1&b=2".
						url.deleteCharAt(url.lastIndexOf("&"));
					}
				}
			}
			ResMallWebSinkActivity.launch(ctx, new OpenResMallWebBean(url.toString(), null, null, true), null, true);
		}
        // The use is recorded in both branches, after the page has been launched.
        DiscoveryBiz.getInstance().putUseProductData(ctx,item.product.id,item.salesPackType);
	}

}
