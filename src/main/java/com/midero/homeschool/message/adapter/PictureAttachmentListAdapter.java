/*
 * Shows picture attachments as square images, sized so that three fit across the screen width
 * minus a fixed margin. Each picture loads from its local path when one is set; otherwise it loads
 * from its thumbnailUrl, formatted with the item size. setDataList replaces the list and
 * getDataList hands the current list back.
 */
package com.midero.homeschool.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureAttachmentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PictureAttachment> mPictures;
	private int mItemWidht;
	private ViewHolder mHolder;

	public PictureAttachmentListAdapter(Context context) {
		mContext = context;
		mPictures = new ArrayList<PictureAttachment>();
		// This uses integer division. On a screen 1080 px wide, if dip2px(115.5) returns 346, then
		// (1080 - 346) / 3 = 244 px for each image side.
		mItemWidht = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(
				context, 115.5f)) / 3;
	}

	public void setDataList(List<PictureAttachment> pictures) {
		// The list must not be null, because getCount reads its size directly. The caller's list
		// is kept as given, not copied.
		mPictures = pictures;
		notifyDataSetChanged();
	}
	
	public List<PictureAttachment> getDataList() {
		return mPictures;
	}

	@Override
	public int getCount() {
		return mPictures.size();
	}

	@Override
	public PictureAttachment getItem(int position) {
		return mPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_classmsg_pic_item, null);
			mHolder = new ViewHolder();
			mHolder.mIvItem = (SelectableRoundedImageView) convertView
					.findViewById(R.id.iv_img_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		PictureAttachment picture = getItem(position);
		if (null != picture) {
			// The cast assumes the image's parent in the item layout is a LinearLayout. Width and
			// height are set to the same value so that every cell is square.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.mIvItem
					.getLayoutParams();
			params.width = mItemWidht;
			params.height = mItemWidht;
			mHolder.mIvItem.setLayoutParams(params);
			// A local path takes priority and is loaded as a file URI. Otherwise thumbnailUrl is
			// treated as a format pattern and filled with the item size for both arguments.
			if (!TextUtils.isEmpty(picture.path)) {
				ImageLoader.getInstance().displayImage(
						"file://" + picture.path, mHolder.mIvItem,
						HomeSchool.options);
			} else if (!TextUtils.isEmpty(picture.thumbnailUrl)) {
				ImageLoader.getInstance().displayImage(
						String.format(picture.thumbnailUrl, mItemWidht,
								mItemWidht), mHolder.mIvItem,
						HomeSchool.options);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public SelectableRoundedImageView mIvItem;
	}

}
