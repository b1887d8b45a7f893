/*
 * Base for screens that use the shared header layout. It sets a theme before base setup, fills in
 * the header title and back button, and sends navigation and the hardware back key through
 * ActivityUtil.
 */
package com.midero.homeschool.activity.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * 自定义公共头部Acitivty
 *
 */
public abstract class AHeadCommonBaseActivity extends ABaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and its views are built with
        // it.
        setTheme(R.style.BlankTheme);
        super.onCreate(savedInstanceState);
    }

    /**
     * Call this after setContentView, because the layout must already contain tv_title_name and
     * layout_back. Tapping the back area goes back through ActivityUtil.
     */
    protected void setTitle(String title) {
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_title_name);
        tvTitle.setText(title);
        this.findViewById(R.id.layout_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivityUtil.goBack(getContext());
                    }
                });
    }

    /**
     * 跳转到指定Activity
     *
     * @param clazz
     */
    protected void startActivity(Class<?> clazz) {
        ActivityUtil.next(this, clazz);
    }

    /**
     * 带参数和请求码跳转到指定Activity
     *
     * @param clazz
     * @param bd
     * @param req_code
     */
    protected void startActivity(Class<?> clazz, Bundle bd, int req_code) {
        // Passes the bundle and request code on with fixed slide animations: the new screen enters
        // from the right and this one leaves to the left.
        ActivityUtil.next(this, clazz, bd, req_code, 0, R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * 重写实体键回退键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Only the first back event of a press, with repeat count 0, calls ActivityUtil.goBack and
        // returns true. Repeats from a held key and all other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            ActivityUtil.goBack(this);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
