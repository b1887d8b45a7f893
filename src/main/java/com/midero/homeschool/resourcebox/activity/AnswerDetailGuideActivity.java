/*
 * Shows a full-window guide screen that fades in on open and fades out on close; the OK button and
 * goBack both end in finish, which applies the fade-out.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;

public class AnswerDetailGuideActivity extends FoundationActivity {
	public static final void launch(BaseActivity activity){
		Intent intent = new Intent(activity,AnswerDetailGuideActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets fade_in for this screen and none for the screen beneath it.
		overridePendingTransition(R.anim.fade_in, R.anim.none);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_detail_guide);
        // Forces the window to fill the screen in both dimensions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
	}

	@OnClick(R.id.ok_btn)
	public void onOkBtnClick(){
		goBack();
	}
	
	@Override
    public void goBack() {
		finish();
    }
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the fade-out replaces the default exit animation.
		overridePendingTransition(R.anim.none, R.anim.fade_out);
	}
}
