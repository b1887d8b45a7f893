/*
 * Gives the registration and login screens a shared header and shared navigation. setTitle fills
 * the title view and wires the back icon. Both that icon and the hardware back key leave through
 * ActivityUtil.goBack with fade animations. The startActivity overloads open the next screen with
 * the same fades, with or without a bundle.
 */
package com.midero.homeschool.register.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * @description 注册登录模块共用的头的抽象父类
 */
public abstract class AHeadRegisterBaseActivity extends ABaseActivity {

	/**
	 * Looks up views in the current layout, so it must be called after setContentView.
	 */
	protected void setTitle(String title) {
		TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.goBack(getContext(), R.anim.fade_in, R.anim.fade_out);

			}
		});
	}
	protected void startActivity(Class<?> nextActivity){
		ActivityUtil.next(this, nextActivity, null, 0,  0, R.anim.fade_in, R.anim.fade_out);
	}
	protected void startActivity(Class<?> nextActivity,Bundle bd){
		ActivityUtil.next(this, nextActivity, bd, 0,  0, R.anim.fade_in, R.anim.fade_out);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, with repeat count 0, is handled, so holding the key does not call
		// goBack again and again. Returning true stops the default back handling from also
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtil.goBack(this, R.anim.fade_in, R.anim.fade_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
