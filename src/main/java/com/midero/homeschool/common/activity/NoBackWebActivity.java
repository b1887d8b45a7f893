/*
 * Web page screen that leads back to MainActivity instead of simply closing. Both the header back
 * button and goBack send the user to MainActivity once there is nothing to go back to. goBack
 * first steps back through the WebView history. The header is styled the same way as in the other
 * web screens, and launch passes the URL under "key_url".
 */
package com.midero.homeschool.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.Headbar;

public class NoBackWebActivity extends BaseWebActivity{

    public static void launch(Activity activity, String url) {
        Bundle b = new Bundle();
        b.putString("key_url", url);
        ActivityUtil.next(activity, NoBackWebActivity.class, b, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.loading));
        setView();
        loadUrl();
    }

    protected void setView() {
        Headbar header = getHeadbar();
        header.setBackBtnDrawable(getResources().getDrawable(R.mipmap.close));
        header.setHeadBackgroundColor(getResources().getColor(R.color.white));
        header.setRightBtnVisibility(View.GONE);
        // The header back button always opens MainActivity, even when the WebView could still go
        // back; only goBack checks history first.
        header.setClickListener(new int[]{R.id.define_btn_back}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.define_btn_back) {
                    MainActivity.launch(NoBackWebActivity.this);
                }
            }
        });
        ((TextView)header.findView(R.id.define_title)).setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void goBack() {
        // Pages visited inside the WebView are unwound one at a time; only when none remain is
        // MainActivity launched, and no finish call is made here.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            MainActivity.launch(this);
        }
    }
}
