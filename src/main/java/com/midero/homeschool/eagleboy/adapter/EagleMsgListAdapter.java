/*
 * Backs a RecyclerView of message cards followed by a spacer row and, when shown, a no-more hint
 * row. getItemViewType picks each holder from the row's int type, or from the bottom marker
 * subclass. Image-text rows bind an EagleboyMsg into an EagleImageCardView, and a click opens the
 * detail screen with that message. addItemList and addItem insert at positions that keep message
 * rows ahead of the footer span.
 */
package com.midero.homeschool.eagleboy.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eagleboy.activity.EagleboyDetailActivity;
import com.midero.homeschool.eagleboy.bean.EagleMsgListItem;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;
import com.midero.homeschool.eagleboy.view.EagleImageCardView;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;

import java.util.ArrayList;

/**
 * Adapter over EagleMsgListItem rows. The constructor seeds a footer span row, so the list is
 * never empty and addItem can always insert before the footer span.
 */
public class EagleMsgListAdapter extends
		BaseRecyclerViewAdapter<EagleMsgListItem<EagleboyMsg>> {
	/**
	 * Used both to build card views and as the context for launching the detail screen on click.
	 */
	private BaseActivity mActivity;
	/**
	 * Row type codes shared by getItemViewType and onCreateViewHolder; createEagleMsgListItem in
	 * EagleboyOptBiz sets TYPE_IMAGE_TEXT.
	 */
	public static final int TYPE_UNKNOWN = 1;
	public static final int TYPE_FOOTER_SPAN = 2;
	public static final int TYPE_IMAGE_TEXT = 4;
	public static final int ITEM_TYPE_BOTTOM_HINT = 8;

	public EagleMsgListAdapter(BaseActivity act) {
		super();
		this.mActivity = act;

		EagleMsgListItem<EagleboyMsg> footer = new EagleMsgListItem<EagleboyMsg>();
		footer.type = TYPE_FOOTER_SPAN;
		mItemList.add(footer);
		
	}

	@Override
	public void addItemList(ArrayList<EagleMsgListItem<EagleboyMsg>> itemLis) {
		// Prepends the whole batch at index 0, ahead of existing rows, earlier batches and the
		// footer span; with [A, footer], adding [B, C] gives [B, C, A, footer].
		mItemList.addAll(0, itemLis);
		notifyDataSetChanged();
	}

	// Inserts before the footer span (which is followed only by the bottom hint, if shown).
	@Override
	public void addItem(EagleMsgListItem<EagleboyMsg> item) {
		// Trace: [A, footer] starts at index 1 and gives [A, item, footer]; [A, footer, hint]
		// steps back from 2 to 1 and gives [A, item, footer, hint].
		int index = mItemList.size() - 1;
		if (mItemList.get(index) instanceof EagleMsgListItemBottom && mItemList.get(index - 1).type == TYPE_FOOTER_SPAN) {
			index--;
		}
		mItemList.add(index, item);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		if (mItemList == null || mItemList.size() == 0) {
			return TYPE_UNKNOWN;
		}
		EagleMsgListItem<EagleboyMsg> item = mItemList.get(position);
		// Checked before item.type because the marker row is created without setting type, so its
		// field keeps the int default of 0.
		if (item instanceof EagleMsgListItemBottom) {
			return ITEM_TYPE_BOTTOM_HINT;
		}
		return (item == null) ? TYPE_UNKNOWN : item.type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case TYPE_IMAGE_TEXT:
			holder = ImageTxtCardViewHolder.create(mActivity);
			break;
		case ITEM_TYPE_BOTTOM_HINT:
			holder = AdmireListView.NoMoreViewHolder.create(mActivity, parent);
			break;
		case TYPE_FOOTER_SPAN:
			holder = FooterSpanViewHolder.create(mActivity, parent);
			break;
		default:
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Bottom-hint rows need no binding, so only image-text and footer span rows are handled.
		final int type = getItemViewType(position);
		if (TYPE_IMAGE_TEXT == type) {
			((ImageTxtCardViewHolder) holder).bindData(mItemList.get(position)
					.value);
		} else if (TYPE_FOOTER_SPAN == type) {
			((FooterSpanViewHolder) holder).update();
		}
	}

	@Override
	public int getItemCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	public static class ImageTxtCardViewHolder extends
			RecyclerView.ViewHolder implements View.OnClickListener {
		private EagleImageCardView rootView;
		private BaseActivity activity;
		private EagleboyMsg eagleboyMsg;

		public static ImageTxtCardViewHolder create(BaseActivity act) {
			final EagleImageCardView rootView = new EagleImageCardView(act);
			rootView.setLayoutParams(generateCardLayoutParams(act));
			final ImageTxtCardViewHolder holder = new ImageTxtCardViewHolder(
					act, rootView);
			return holder;
		}

		public ImageTxtCardViewHolder(BaseActivity act, EagleImageCardView rootView) {
			super(rootView);
			this.rootView = rootView;
			this.activity = act;
			this.rootView.setOnClickListener(this);
		}

		public void bindData(EagleboyMsg eagleBoyMsg) {
			this.eagleboyMsg = eagleBoyMsg;
			this.rootView.bindData(eagleBoyMsg);
		}

		@Override
		public void onClick(View view) {
			// Sends whatever message was last bound; a holder clicked before any bindData passes
			// null.
			EagleboyDetailActivity.launch(activity, this.eagleboyMsg);
		}
	}

	private static RecyclerView.LayoutParams generateCardLayoutParams(
			Context context) {
		final RecyclerView.LayoutParams lps = new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both side margins use the same space_24px dimension, converted to whole pixels by the
		// resources.
		lps.leftMargin = lps.rightMargin = context.getResources()
				.getDimensionPixelSize(R.dimen.space_24px);
		return lps;
	}

	/**
	 * Marker row for the no-more hint; it is recognized by instanceof, not by its type field.
	 */
	public final class EagleMsgListItemBottom extends
			EagleMsgListItem<EagleboyMsg> {

	}

	public void showLoadMoreHint() {
		if (getItemCount() == 0) {
			return;
		}
		// Only the last row is checked, so repeated calls add at most one hint while it stays at
		// the end.
		EagleMsgListItem<EagleboyMsg> item = mItemList.get(getItemCount() - 1);
		if (item instanceof EagleMsgListItemBottom) {
			return;
		}
		// Calls the base class addItem, not this class's override, so the insert-before-footer
		// rule does not decide where the hint goes.
		super.addItem(new EagleMsgListItemBottom());
	}
	
	public static class FooterSpanViewHolder extends RecyclerView.ViewHolder {
		private ViewGroup parentView;

		public static FooterSpanViewHolder create(Activity act, ViewGroup parentView) {
			RelativeLayout span = new RelativeLayout(act);
			// Spacer height is the parent's current height minus 320 dp and 36 dp; if those
			// convert to 960 and 108 px, a 1920 px parent gives 852 px. It is measured once, when
			// the holder is created, and a parent shorter than both offsets gives a negative
			// height.
			int spanH = parentView.getHeight() - ScreenUtil.dpToPx(act, 320)
					- ScreenUtil.dpToPx(act, 36);
			span.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT, spanH));
			return new FooterSpanViewHolder(span, parentView);
		}

		public FooterSpanViewHolder(View itemView, ViewGroup parentView) {
			super(itemView);
			this.parentView = parentView;
		}

		public void update() {

		}
	}
}
