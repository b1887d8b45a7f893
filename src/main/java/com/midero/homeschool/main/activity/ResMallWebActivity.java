/*
 * Web screen for resource mall pages, built on BaseWebActivity. The static launch overloads all
 * funnel into one that packs an OpenResMallWebBean and an optional ResponseToH5 into extras.
 * onCreate unpacks the bean, styles the header through setView, turns the bean's header list into
 * request headers and loads the URL. The page can later change the label and the back-refresh flag
 * through title info; a set flag makes onResume message the page. shareBook replaces the default
 * share with a product share menu when a product id is present.
 */
package com.midero.homeschool.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.common.H5ActHeaderHelper;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.main.bean.ShareProductBean;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.share.ShareBusiness;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.Headbar;

import java.util.HashMap;
import java.util.List;

public class ResMallWebActivity extends BaseWebActivity {
    /**
     * Bean taken from the launching extras; it is null only when onCreate finished early. Its
     * refresh flag is set at launch or by the page and read on every resume.
     */
    private OpenResMallWebBean openResMallWebBean;
    /**
     * Starts as the bean's name and is replaced by labelName whenever the page sends title info
     * containing it.
     */
    public String LABEL_NAME;
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    float floatingY;
    /**
     * Wraps the address in a new bean. Like the other short forms, it passes no response and no
     * refresh.
     */
    public static void launch(Activity activity, String url) {
        launch(activity, new OpenResMallWebBean(url
                , null, null, false), null);
    }

    public static void launch(Activity activity, OpenResMallWebBean webBean) {
        launch(activity, webBean, null);
    }

    public static void launch(Activity activity, OpenResMallWebBean webBean, ResponseToH5 responseToH5) {
        launch(activity, webBean, responseToH5, false);
    }

    /**
     * When a response is given, it receives the bean's values before both are put into the bundle.
     * refresh can only set the flag; false leaves whatever value the bean already holds.
     */
    public static void launch(Activity activity, OpenResMallWebBean webBean,
                              ResponseToH5 responseToH5, boolean refresh) {
        if (responseToH5 != null) {
            responseToH5.values = webBean.values;
        }
        if (refresh) {
            webBean.refresh = true;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("open_res_mall_web_bean", webBean);
        bundle.putParcelable("response_h5", responseToH5);
        ActivityUtil.next(activity, ResMallWebActivity.class,
                bundle, -1);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.loading));
        openResMallWebBean = getIntent().getParcelableExtra("open_res_mall_web_bean");
        // A missing bean means there is nothing to load. A toast is shown and the activity
        // finishes a second later through mHandler; the method returns before setView and loadUrl,
        // so no code below runs with a null bean.
        if (openResMallWebBean == null) {
            ToastHelper.showToast(this, getString(R.string.net_client_exception));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
            return;
        }

        mUrl = openResMallWebBean.url;
        LABEL_NAME = openResMallWebBean.name;
        setView();
        // Headers stay null when the bean has none; a repeated key keeps the last value, since
        // HashMap.put overwrites.
        HashMap<String, String> headers = null;
        if (openResMallWebBean.headers != null) {
            headers = new HashMap<>();
            for (OpenResMallWebBean.Header temp : openResMallWebBean.headers) {
                headers.put(temp.key, temp.value);
            }
        }
        loadUrl(headers);
    }

    @Override
    public void onSetTitleInfo(JsonObject obj) {
        // A null object is ignored entirely, including the base handling.
        if (obj == null) {
            return;
        }
        super.onSetTitleInfo(obj);
        if (obj.has("labelName")) {
            LABEL_NAME = obj.get("labelName").getAsString();
        }
        // The page can turn refresh on or off here, and onResume reads the flag.
        if (obj.has("backRefresh")) {
            openResMallWebBean.refresh = obj.get("backRefresh").getAsBoolean();
        }
    }

    /**
     * Styles the header with a back icon, white background, hidden right button and black title.
     * ResMallWebSinkActivity extends this to make the header transparent.
     */
    protected void setView() {
        Headbar headbar = getHeadbar();
        headbar.setBackBtnDrawable(getResources().getDrawable(R.mipmap.back));
        headbar.setHeadBackgroundColor(getResources().getColor(R.color.white));
        headbar.setRightBtnVisibility(View.GONE);
        TextView title = (TextView)headbar.findView(R.id.define_title);
        title.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showFloatMediaView();
    }

    @Override
    protected void hideFloatMediaView(boolean preserve) {
        if(floatingDragger == null) {
            return;
        }
        floatingDragger.hideClose();
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While refresh is set, message 7 with an empty payload is sent to the page on every
        // resume, including the first one after creation.
        if (openResMallWebBean != null && openResMallWebBean.refresh) {
            mWebView.doSendDataToH5(7, "");
        }
    }

    @Override
    public void shareBook(String jsonStr) {
        // The call is ignored when the JSON is empty, there is no header helper, or parsing gives
        // null.
        if (TextUtils.isEmpty(jsonStr) || h5ActHeaderHelper == null) {
            return;
        }
        final ShareProductBean shareProductBean = GsonHelper.objectFromData(ShareProductBean.class, jsonStr);
        if (shareProductBean == null) {
            return;
        }
        // With a product id, a more button is put in the header. Tapping it builds the share items
        // for that product and opens the product share dialog with the bean's title, content, URL
        // and cover.
        if (shareProductBean.hasProductId()) {
            h5ActHeaderHelper.setHeadMenuItem(H5ActHeaderHelper.HeadMenuItem.create(R.mipmap.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ShareBusiness.Builder.DynamicFun> shareItemList = DiscoveryBiz.generateComDynamicFunList(ResMallWebActivity.this, shareProductBean.productId, shareProductBean.getFeedbackDataStr());
                    ShareBusiness.showShareProductDialog(ResMallWebActivity.this, shareProductBean.title
                            , shareProductBean.content, shareProductBean.url, shareProductBean.coverUrl, shareItemList);
                }
            }));
            // setHeaderMenu runs in a later message on mHandler rather than within this call.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setHeaderMenu();
                }
            });
        } else {
            // Without a product id, the base class handles the share.
            super.shareBook(jsonStr);
        }
    }
}
