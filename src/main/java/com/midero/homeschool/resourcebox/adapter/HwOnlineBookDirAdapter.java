/*
 * Lists online-book directory entries, one row per DirBean, each showing its name and page; an
 * entry that is not online also gets a status label and a disabled look. Tapping a row posts an
 * HwOpenDirMessage carrying the bound entry on the event bus. createDirViewHolder and
 * DirViewHolder are static, so rows can be built without an adapter instance, using the
 * container's context for inflation.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.resbox.HwOpenDirMessage;
import com.midero.homeschool.resourcebox.bean.OnlineBookDirBean;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 目录
 */
public class HwOnlineBookDirAdapter extends BaseRecyclerViewAdapter<OnlineBookDirBean.DirBean> {
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = createDirViewHolder(parent);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DirViewHolder viewHolder = (DirViewHolder) holder;
		viewHolder.bind(mItemList.get(position));
	}

	public static DirViewHolder createDirViewHolder(ViewGroup container) {
		Context context = container.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R.layout.view_online_book_dir_item, container, false);
		DirViewHolder viewHolder = new DirViewHolder(itemView);
		return viewHolder;
	}

	public static class DirViewHolder extends BaseViewHolder<OnlineBookDirBean.DirBean> {
		private TextView dirNameView;
		private TextView pageNumView;
		private TextView pageOnlineStatusView;

		private OnlineBookDirBean.DirBean dirBean;

		public DirViewHolder(View itemView) {
			super(itemView);
			dirNameView = (TextView) itemView.findViewById(R.id.dir_name_view);
			pageNumView = (TextView) itemView.findViewById(R.id.page_number_view);
			pageOnlineStatusView = (TextView) itemView.findViewById(R.id.page_online_status_view);
		}

		@Override
		public void reset() {
			// Margin, text, visibility and enabled state are all restored because bind changes
			// them only for some items; a recycled row would otherwise keep an earlier row's
			// spacing or disabled look.
			setMarginTop(0);
			dirNameView.setText(null);
			pageNumView.setText(null);
			pageOnlineStatusView.setText(null);
			pageOnlineStatusView.setVisibility(View.GONE);
			itemView.setEnabled(true);
			dirNameView.setEnabled(true);
			pageNumView.setEnabled(true);
		}

		@Override
		public void bind(OnlineBookDirBean.DirBean item) {
			reset();
			dirBean = item;
			dirNameView.setText(item.name);
			pageNumView.setText(item.page);
			// 一级目录与上一项留出间距
			if (1 == item.level) {
				// Only top-level entries get 8dp of space above them; deeper levels keep the 0 set
				// by reset.
				setMarginTop(8);
			}
			OnlineBookDirBean.OnlineStatus onlineStatus = item.getOnlineStatus();
			if (!onlineStatus.online) {
				itemView.setEnabled(false);
				dirNameView.setEnabled(false);
				pageNumView.setEnabled(false);
				// The status label is shown only here; online entries keep it hidden because reset
				// set it to GONE.
				pageOnlineStatusView.setVisibility(View.VISIBLE);
				pageOnlineStatusView.setText(onlineStatus.labelStr);
			}
		}

		private void setMarginTop(float topDP) {
			// The dp value is turned into pixels for the current screen, so 8dp is 16px at density
			// 2; the cast relies on the row having been inflated with a RecyclerView parent, which
			// gives it RecyclerView.LayoutParams.
			int margin = ScreenUtil.dpToPx(itemView.getContext(), topDP);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			params.topMargin = margin;
			itemView.setLayoutParams(params);
		}

		@Override
		public void onItemClick(View clickView) {
			// dirBean is the item from the latest bind, so the message carries the entry this row
			// currently shows.
			EventBusHelper.post(new HwOpenDirMessage(dirBean));
		}
	}
}
