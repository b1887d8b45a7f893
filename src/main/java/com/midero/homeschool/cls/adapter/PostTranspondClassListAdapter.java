/*
 * Shows a list of classes as checkable rows, where each item's data is the ClassInfo and its flag
 * holds the checked state. Tapping a row flips that item's flag in the adapter's list and asks the
 * RecyclerView to rebind the position so the checkbox shows the new state. It then passes the
 * position to the OptListener. Each holder keeps the listener given at its creation, so
 * setOptListener should run before rows are created.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleTypeListItem;

public class PostTranspondClassListAdapter extends BaseRecyclerViewAdapter<SimpleTypeListItem<ClassInfo, Boolean>> {
	private BaseActivity mActivity;
	private OptListener mOptListener;

	public PostTranspondClassListAdapter(BaseActivity activity) {
		super();
		this.mActivity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return ClassViewHolder.create(mActivity, mOptListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SimpleTypeListItem<ClassInfo, Boolean> typeItem = mItemList.get(position);
		((ClassViewHolder) holder).bind(typeItem);
	}

	@Override
	public int getItemCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	static class ClassViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<SimpleTypeListItem<ClassInfo, Boolean>> {

		public static ClassViewHolder create(BaseActivity activity, OptListener listener) {
			// Inflated without a parent, so the row's params are set here to full width and 72dp
			// high.
			View contentView = LayoutInflater.from(activity).inflate(R.layout.list_item_post_receiver, null, false);
			ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenUtil.dpToPx(activity, 72));
			contentView.setLayoutParams(params);
			return new ClassViewHolder(activity, contentView, listener);
		}

		private BaseActivity activity;
		private SimpleTypeListItem<ClassInfo, Boolean> item;
		private OptListener listener;

		@BindView(R.id.flag_view) HeadImgView flagView;
		@BindView(R.id.item_name_left) TextView itemNameLeft;
		@BindView(R.id.item_name_right) TextView itemNameRight;
		@BindView(R.id.check_view) AppCompatCheckBox checkView;

		public ClassViewHolder(BaseActivity activity, View itemView, OptListener listener) {
			super(itemView);
			this.activity = activity;
			this.listener = listener;
			ButterKnife.bind(this, itemView);
			// The checkbox does not toggle on its own; its state follows the item's flag, which
			// bind applies.
			this.checkView.setClickable(false);
			flagView.setVisibility(View.GONE);
		}

		@Override
		public void onItemClick(View v) {
			if (item != null && item.data != null) {
				// Flips the stored flag, then a rebind lets bind show it. Example: a flag of false
				// becomes true, and the redrawn row is checked.
				item.flag = !item.flag;
			}
			RecyclerView recyclerView = getRecyclerView();
			if (recyclerView != null) {
				recyclerView.getAdapter().notifyItemChanged(getAdapterPosition());
			}
			if (listener != null) {
				listener.onItemClick(v, getAdapterPosition());
			}
		}

		@Override
		public void reset() {
			// Clears the row before new data arrives so nothing from the previous item remains.
			flagView.setText(null);
			itemNameLeft.setText(null);
			itemNameRight.setText(null);
			checkView.setChecked(false);
		}

		@Override
		public void bind(SimpleTypeListItem<ClassInfo, Boolean> item) {
			this.reset();
			this.item = item;
			itemNameLeft.setText(item.data.clazzName);
			// Each item needs non-null data and a non-null flag, since unboxing a null flag here
			// throws.
			checkView.setChecked(item.flag.booleanValue());
		}
	}

	public void setOptListener(OptListener listener) {
		this.mOptListener = listener;
	}

	public static interface OptListener {

		void onItemClick(View v, int position);
	}
}
