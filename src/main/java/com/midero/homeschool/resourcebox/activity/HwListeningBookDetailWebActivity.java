/*
 * Web page used in listening exercises. It reuses the book detail web screen, giving it a white
 * header with a close button and a fixed topic-detail title in place of the web page's own title.
 * The two launch variants pass data through the intent: one sends a single optional ResponseToH5,
 * the other sends a list together with a selected topic id.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;

/**
 * 听力中所使用的H5页面
 */
public class HwListeningBookDetailWebActivity extends BookDetailWebActivity  {
    public static void launch(Activity activity, String url, ResponseToH5 response) {
        Bundle bundle = new Bundle();
        // With no URL given, it falls back to the book-store details page under the resource-box
        // H5 base. This branch casts the caller to BaseActivity, so callers must pass one.
        if (!StringUtil.isNullOrEmpty(url)) {
            bundle.putString("key_url", url);
        } else {
            BaseActivity baseActivity = (BaseActivity) activity;
            String h5Url = ApiConst.getResourceBoxH5Url(baseActivity);
            h5Url += "/book-store/view/book-store-details.html";
            bundle.putString("key_url", h5Url);
        }
        // The response extra is only added when present, so the receiving side must cope with its
        // absence.
        if (response != null) {
            bundle.putParcelable("response_h5", response);
        }

        ActivityUtil.next(activity, HwListeningBookDetailWebActivity.class ,bundle, 0);
    }

    public static void launch(Activity activity, String url, String selectionTopicId, ArrayList<ResponseToH5>  responseToH5list) {
        // Opens nothing unless both a URL and a non-empty response list are given.
        if (TextUtils.isEmpty(url) || responseToH5list == null || responseToH5list.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        bundle.putString("topic_id", selectionTopicId);
        bundle.putParcelableArrayList("response_h5_array", responseToH5list);
        ActivityUtil.next(activity, HwListeningBookDetailWebActivity.class, bundle, 0);
    }
    @Override
    protected  void initTitle() {
        Headbar headbar = getHeadbar();
        Drawable drawable = getResources().getDrawable(R.mipmap.close);
        headbar.setBackBtnDrawable(drawable);
        headbar.setHeadBackgroundColor(getResources().getColor(R.color.white));
        headbar.setRightBtnVisibility(View.GONE);
        TextView titleView = (TextView) headbar.findView(R.id.define_title);
        titleView.setTextColor(getResources().getColor(R.color.black));

        setShowWebTitle(false);

        setTitle(getString(R.string.topic_detail_str));
    }
}
