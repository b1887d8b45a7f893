/*
 * Shows a pushed promotional activity in a themed dialog, with an image, a title and a body taken
 * from an ActivityBean. onCreate inflates the layout, fills the views, wires the close and join
 * buttons and stretches the window to full screen. Both buttons call dismiss(), so both end in the
 * dismiss listener, which records the activity's id as read in the database.
 */
package com.midero.homeschool.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ActivityInfoData;
import com.midero.homeschool.user.activity.PromoteActivity;
import com.midero.homeschool.user.bean.ActivityBean;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityDialog extends Dialog {

	private ActivityBean mActivityBean;

	private Context mContext;

	private SelectableRoundedImageView mIvActivity;
	private TextView mTvActivityContent;
	private TextView mTvActivityTitle;

	private DisplayImageOptions options;

	{
		// Loading, empty-URI and failed loads all show the same placeholder drawable, and images
		// are cached in memory and on disc for repeat displays.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_load_bg)
				.showImageForEmptyUri(R.drawable.img_load_bg)
				.showImageOnFail(R.drawable.img_load_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * The context must be an Activity because the join button casts it. The bean must be non-null
	 * before onCreate, which reads it without a check.
	 */
	public ActivityDialog(Context context, ActivityBean activityBean) {
		super(context, R.style.Theme_dialog);
		this.mContext = context;
		mActivityBean = activityBean;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bgRootView = inflater
				.inflate(R.layout.layout_activity_dialog, null);

		mIvActivity = (SelectableRoundedImageView) bgRootView
				.findViewById(R.id.iv_activity_detail);

		mTvActivityContent = (TextView) bgRootView
				.findViewById(R.id.tv_activity_content);

		mTvActivityTitle = (TextView) bgRootView
				.findViewById(R.id.tv_activity_title);

		ImageLoader.getInstance().displayImage(mActivityBean.getImg(),
				mIvActivity, options);

		bgRootView.findViewById(R.id.dialog_btn_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		bgRootView.findViewById(R.id.dialog_btn_join).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Like the close button, this goes through dismiss(), so joining also
						// marks the activity as read through the listener set below.
						dismiss();
						ActivityUtil.next((Activity) mContext,
								PromoteActivity.class);
					}
				});

		// Mark the pushed activity as read once the dialog is closed
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mActivityBean != null) {
					ActivityInfoData activityInfoData = (ActivityInfoData) DataBaseHelper
							.getInstance()
							.getDAO(ActivityInfoData.class);
					activityInfoData.setHasReadPushActivity(mActivityBean
							.getId());
				}
			}

		});

		mTvActivityTitle.setText(mActivityBean.getTitle());
		mTvActivityContent.setText(mActivityBean.getContent());
		setContentView(bgRootView);

		// Called after setContentView so the window fills the screen instead of taking the theme's
		// default dialog size.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

	}

}
