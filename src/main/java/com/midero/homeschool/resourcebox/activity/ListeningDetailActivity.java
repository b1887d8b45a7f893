/*
 * Shows a listening detail page in a web screen titled from a string resource. launch passes the
 * url under "key_url" and, when present, a ResponseToH5 under "response_h5". onCreate sets the
 * title before calling the inherited loadUrl.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.os.Bundle;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.util.ui.ActivityUtil;

public class ListeningDetailActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.listening_detail_title));
        loadUrl();
    }

    public static void launch(Activity backActivity, String url, ResponseToH5 responseToH5) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        // Without a ResponseToH5 the "response_h5" extra is left out of the bundle entirely.
        if(responseToH5!=null){
            bundle.putParcelable("response_h5", responseToH5);
        }
        ActivityUtil.next(backActivity, ListeningDetailActivity.class, bundle, 0);
    }
}
