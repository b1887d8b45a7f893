/*
 * Hosts two message lists in one container and swaps them with fragment replace transactions from
 * the tab buttons. Both fragment instances are created once per onCreate and reused on every swap.
 * The verify list can switch on a badge view through ShowNewMsgNotifyTipLis, and opening that tab
 * hides the badge again. Two intent extras decide which list shows first.
 */
package com.midero.homeschool.leaf.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.fragment.FragmentMessageNotify;
import com.midero.homeschool.leaf.fragment.FragmentMessageNotifyVerify;

/**
 * My messages: the replies to me, and the system notifications (join requests to verify). Opens on
 * the notifications when started with "isNotify" = "true" or "switch" = "onlyNotify".
 */
public class ActivityMessageNotify extends FragmentActivityBase {

	/** told by the notifications list when a new one arrived */
	public interface ShowNewMsgNotifyTipLis {
		public void showTip();
	}

	private FragmentMessageNotify mFragmentReply;
	private FragmentMessageNotifyVerify mFragmentVerify;
	private View mVerifyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		((TextView) findViewById(R.id.tab_setting_titile)).setText(R.string.new_msg);
		mVerifyTip = findViewById(R.id.image_new_sys_notify);
		mVerifyTip.setVisibility(View.GONE);
		mFragmentReply = new FragmentMessageNotify();
		mFragmentVerify = new FragmentMessageNotifyVerify();
		// The listener is set before either fragment is first shown, so a call made while the
		// verify list starts up already finds the badge view.
		mFragmentVerify.setShowTipLisener(new ShowNewMsgNotifyTipLis() {
			@Override
			public void showTip() {
				mVerifyTip.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		findViewById(R.id.btn_reply_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(mFragmentReply);
			}
		});
		findViewById(R.id.btn_verify_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVerifyTip.setVisibility(View.GONE);
				show(mFragmentVerify);
			}
		});
		// Either extra is enough: isNotify must be the string "true", or switch must be
		// "onlyNotify". Anything else, or no extras at all, opens the reply list.
		boolean onlyNotify = "true".equals(getIntent().getStringExtra("isNotify"))
				|| "onlyNotify".equals(getIntent().getStringExtra("switch"));
		show(onlyNotify ? mFragmentVerify : mFragmentReply);
	}

	private void show(Fragment fragment) {
		// commit is asynchronous, so the fragment appears after this returns. replace removes
		// whichever fragment is shown, and re-adding the same instance later builds its view
		// again.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
	}
}
