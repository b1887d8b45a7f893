/*
 * List adapter over an array of emotion ids. Each cell is a square ImageView whose image
 * c_emotion_define resolves from the id. The id is also set as the view's tag, so code holding the
 * view can read it back.
 */
package com.midero.homeschool.leaf.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.midero.homeschool.leaf.util.c_emotion_define;

/**
 * One page of emotions: an image per emotion id, the id as the view's tag.
 */
public class c_adapter_emotion extends BaseAdapter {
	private Context mContext;
	private int[] mIds;
	private String[] mNames;
	private int mSize;

	public c_adapter_emotion(Context context, int[] ids, String[] names, float targetDensity) {
		mContext = context;
		mIds = ids;
		mNames = names;
		// targetDensity is compared with DENSITY_DEFAULT (160): 320 gives 32 * 320 / 160 = 64
		// pixels. Zero or less falls back to 160, which gives 32.
		mSize = (int) (32 * (targetDensity > 0 ? targetDensity : DisplayMetrics.DENSITY_DEFAULT) / DisplayMetrics.DENSITY_DEFAULT);
	}

	@Override
	public int getCount() {
		return mIds.length;
	}

	@Override
	public Object getItem(int position) {
		return mIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is an ImageView; the size, image, tag and
		// description are then all set again.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		view.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
		view.setImageResource(c_emotion_define.getinstance().get_Resoure_by_id(mIds[position]));
		view.setTag(mIds[position]);
		// Names are optional and may be fewer than ids; cells past the end of mNames get no
		// content description.
		if (mNames != null && position < mNames.length) {
			view.setContentDescription(mNames[position]);
		}
		return view;
	}
}
