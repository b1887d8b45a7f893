/*
 * Lays out online book covers in one horizontal row, each item a cover card with a title that
 * posts an HwOpenOnlineBookMessage when tapped. setData rebuilds the children, sizing them so that
 * three fit across with a padding gap between each pair, and onLayout places them left to right.
 */
package com.midero.homeschool.resourcebox.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.resbox.HwOpenOnlineBookMessage;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;

import java.util.List;

public class UseBookStoryBoardView extends FrameLayout {

	/**
	 * This is the gap between items: 24 dp, converted to pixels once when the view is constructed.
	 */
	private int padding = ScreenUtil.dpToPx(getContext(), 24);

	public UseBookStoryBoardView(Context context) {
		this(context,null);
	}

	public UseBookStoryBoardView(Context context, AttributeSet attrs) {
		this(context, attrs ,0);
	}

	public UseBookStoryBoardView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Children are placed from x = 0 at their measured size, all aligned to the top, each
		// followed by the padding gap. FrameLayout's gravity-based placement is not used.
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		int newLeft = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			child.layout(newLeft, 0, newLeft + childWidth, childHeight);
			newLeft = newLeft + childWidth + padding;
		}
	}

	public void setData(List<OnlineBookBean> list) {
		int size = list == null ? 0 : list.size();
		// A null or empty list returns before removeAllViews, so the items already shown stay in
		// place.
		if (size == 0) {
			return;
		}
		removeAllViews();
		// Three items plus two gaps fill the measured width, so this must run after the view has
		// been measured. At width 1080 and padding 72 px, each item is (1080 − 144) / 3 = 312 px.
		int childWidth = (int) ((getMeasuredWidth() - padding * 2) / 3f);
		View childView = null;
		// Iterating backwards adds the last entry first, so it ends up leftmost. Entries without
		// basicInfo are skipped and leave no gap.
		for (int index = size - 1; index >= 0; index--) {
			OnlineBookBean onlineBookBean = list.get(index);
			if (onlineBookBean == null || onlineBookBean.basicInfo == null) {
				continue;
			}
			childView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_use_book_story_item, null, false);

			this.addView(childView, childWidth, LayoutParams.WRAP_CONTENT);
			AdmireImageView iv_book_cover = (AdmireImageView) childView
					.findViewById(R.id.book_cover_view);
			TextView tv_book_name = (TextView) childView
					.findViewById(R.id.book_name_view);

			CardView card = (CardView) childView
					.findViewById(R.id.card_book_cover);
			RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) card.getLayoutParams();
			params.width = childWidth;

			// cover height follows childWidth at a 3:4 aspect ratio
			params.height = (int) (childWidth / 0.75f);

			// With a childWidth of 312 the card becomes 312 / 0.75 = 416 px tall.
			card.setLayoutParams(params);

			iv_book_cover.setImage(onlineBookBean.basicInfo.cover);
			tv_book_name.setText(onlineBookBean.basicInfo.title);
			// The bean travels on the view's tag, so the click handler reads it back from v.
			childView.setTag(onlineBookBean);
			childView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					OnlineBookBean bean = (OnlineBookBean) v.getTag();
					EventBusHelper.post(new HwOpenOnlineBookMessage(bean));
				}
			});
		}
		// Requests a new layout so that onLayout positions the newly added children.
		requestLayout();
	}

}
