/*
 * Publishing screen. Tapping the class label toggles a drop-down popup inflated from menu_class
 * beneath it, and the send button closes the activity.
 */
package com.midero.homeschool;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PublishingActivity extends Activity {
	private TextView mClassTV;
	private Button mPublishSendBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishing);
		mClassTV = (TextView) findViewById(R.id.tv_class);
		mPublishSendBtn = (Button) findViewById(R.id.btn_publish_send);
		final View view = LayoutInflater.from(PublishingActivity.this).inflate(
				R.layout.menu_class, null);
		final PopupWindow pop = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set along with outside-touchable and focusable, so that a touch
		// outside the popup or the back key can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		mClassTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same tap both opens and closes the popup, anchored below the tapped view.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}

			}
		});
		mPublishSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only finishes the activity; no field values are read here.
				PublishingActivity.this.finish();

			}
		});
	}
}
