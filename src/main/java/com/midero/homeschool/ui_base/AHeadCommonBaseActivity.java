/*
 * Activity base for screens with the shared header bar. It applies BlankTheme, fills in the header
 * title, makes the back button leave the screen, and wraps ActivityUtil navigation. The back key
 * first pops the fragment back stack and leaves the screen only when that stack is empty.
 */
package com.midero.homeschool.ui_base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ActivityUtil;

public abstract class AHeadCommonBaseActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies to the window the base
        // class sets up.
        setTheme(R.style.BlankTheme);
        super.onCreate(savedInstanceState);
    }


    /**
     * 设置标题，并让返回按钮回到上一个界面
     *
     * @param title
     */
    protected void setTitle(String title) {
        // findViewById runs here, so the layout containing tv_title_name and layout_back must
        // already be the content view.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(title);

        View viewBack = findViewById(R.id.layout_back);
        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.goBack(AHeadCommonBaseActivity.this.getContext());
            }
        });

    }

    /**
     * 跳转到下一个Activity
     *
     * @param nextActivity
     */
    protected void startActivity(Class<?> nextActivity) {
        ActivityUtil.next(this, nextActivity);
    }

    /**
     * 进入下级界面
     */
    protected void startActivity(Class<?> nextActivity, Bundle bd, int req_code) {
        ActivityUtil.next(this, nextActivity, bd, req_code, 0,
                R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里重写返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            FragmentManager fManager=this.getSupportFragmentManager();
            if(fManager!=null && fManager.getBackStackEntryCount()>=1){
                fManager.popBackStack();
            }else{
                ActivityUtil.goBack(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
