/*
 * Screen whose only content is a TabMessageFragment placed in the fl_root container of its layout;
 * launch starts it through ActivityUtil.
 */
package com.midero.homeschool.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.main.fragment.TabMessageFragment;
import com.midero.homeschool.util.ui.ActivityUtil;

public class MessageActivity extends FoundationActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        init();
    }

    private void init() {
        // Runs after setContentView so that fl_root exists. replace swaps out whatever fragment
        // already sits in that container, and the fragment manager applies the commit
        // asynchronously.
        TabMessageFragment fragment = new TabMessageFragment();
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction trx = manager.beginTransaction();
        trx.replace(R.id.fl_root, fragment);
        trx.commit();
    }

    public static void launch(BaseActivity activity){
        ActivityUtil.next(activity, MessageActivity.class,false);
    }
}
