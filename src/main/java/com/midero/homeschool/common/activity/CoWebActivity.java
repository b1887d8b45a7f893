/*
 * Web page screen opened through launch with a URL, and optionally a ResponseToH5 parcelable, in
 * its extras. onCreate shows a loading title, restyles the header and then loads the URL. The
 * header gets a close icon, a white background, black title text and no right button.
 * setHeaderMenu is overridden with an empty body, so this class adds no header menu of its own.
 */
package com.midero.homeschool.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.Headbar;

public class CoWebActivity extends BaseWebActivity{

    private User mUser;

    /**
     * Puts the URL under "key_url" in the extras bundle and starts this activity through
     * ActivityUtil.next.
     */
    public static void launch(Activity act, String url) {
        Bundle b = new Bundle();
        b.putString("key_url", url);
        ActivityUtil.next(act, CoWebActivity.class, b, 0);
    }

    /**
     * Same as the URL-only launch, but also stores the response object under "response_h5".
     */
    public static void launch(Activity act, String url, ResponseToH5 response) {
        Bundle b = new Bundle();
        b.putString("key_url", url);
        b.putParcelable("response_h5", response);
        ActivityUtil.next(act, CoWebActivity.class, b, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set to the loading string before setView and loadUrl run, so it shows
        // before the page has loaded.
        setTitle(getString(R.string.loading));
        setView();
        loadUrl();
    }

    protected void setView() {
        mUser = UserBiz.getInstance().getLoginUser(this);
        Headbar header = getHeadbar();
        header.setBackBtnDrawable(getResources().getDrawable(R.mipmap.close));
        header.setHeadBackgroundColor(getResources().getColor(R.color.white));
        header.setRightBtnVisibility(View.GONE);
        ((TextView)header.findView(R.id.define_title)).setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Left empty so that no menu item is added to this screen's header.
     */
    @Override
    protected void setHeaderMenu() {
    }
}
