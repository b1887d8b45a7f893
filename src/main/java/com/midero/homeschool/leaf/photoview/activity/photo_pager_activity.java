/*
 * Shows a list of pictures one at a time, starting at the index passed in the intent; tapping the
 * picture advances to the next one and wraps around at the end. Paths without "://" are treated as
 * local files for the image loader. In publish mode the delete button posts the removed index on
 * the EventBus before the local list changes, so listeners can match it against their own list.
 * The screen closes when the last picture is deleted.
 */
package com.midero.homeschool.leaf.photoview.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.bean.c_bean_delete_picture;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Shows the pictures of "pathes" (urls or local paths) one at a time from "selector_index"; a tap
 * on the picture shows the next one. In "scan_picture_publish" mode (pictures chosen for a message
 * being written) the shown picture can be deleted.
 */
public class photo_pager_activity extends FragmentActivityBase {
	private ArrayList<String> mPathes;
	private int mIndex;
	private ImageView mImage;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pager);
		mPathes = getIntent().getStringArrayListExtra("pathes");
		if (mPathes == null) {
			mPathes = new ArrayList<String>();
		}
		mIndex = getIntent().getIntExtra("selector_index", 0);
		mImage = (ImageView) findViewById(R.id.image_view);
		mTitle = (TextView) findViewById(R.id.tab_setting_titile);
		View delete = findViewById(R.id.delete_btn);
		if ("scan_picture_publish".equals(getIntent().getStringExtra("type"))) {
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event carries the index from before the removal, so it matches the
					// position in the list the sender still holds.
					EventBus.getDefault().post(new c_bean_delete_picture(mIndex));
					mPathes.remove(mIndex);
					if (mPathes.isEmpty()) {
						exit();
					} else {
						// Keeps the index in range after the list shrinks: deleting index 2 of 3
						// leaves 2 pictures, and min(2, 1) shows index 1.
						mIndex = Math.min(mIndex, mPathes.size() - 1);
						show();
					}
				}
			});
		} else {
			delete.setVisibility(View.GONE);
		}
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPathes.isEmpty()) {
					// Wraps around to the first picture, so with 3 pictures index 2 goes to (2 +
					// 1) % 3 = 0.
					mIndex = (mIndex + 1) % mPathes.size();
					show();
				}
			}
		});
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		show();
	}

	private void show() {
		if (mPathes.isEmpty()) {
			return;
		}
		// The title is 1-based, so index 0 of 4 reads "1/4".
		mTitle.setText((mIndex + 1) + "/" + mPathes.size());
		String path = mPathes.get(mIndex);
		ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, mImage);
	}
}
