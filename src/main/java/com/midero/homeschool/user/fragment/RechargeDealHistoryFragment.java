/*
 * Recharge and purchase history list built on DealHistoryFragment. setDataBean hands the bean's
 * orders to the adapter created in getAdapter. Each row shows the amount, the content and the
 * formatted creation time. Tapping a row opens either a web order-detail page or the native deal
 * detail screen, depending on the order type.
 */
package com.midero.homeschool.user.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.activity.RechargeDealDetailAct;
import com.midero.homeschool.user.bean.RechargeHistoryBean;
import com.midero.homeschool.util.common.DateFormatHelper;

public class RechargeDealHistoryFragment extends DealHistoryFragment<RechargeHistoryBean, RechargeHistoryBean.Order> {

	public RechargeDealHistoryFragment() {

	}

	@Override
	@NonNull
	protected DealHistoryAdapter getAdapter() {
		// The adapter is also kept in the inherited field, because setDataBean writes items
		// through that field. So getAdapter must run before setDataBean.
		dealHistoryAdapter = new ConsumeDealHistoryAdapter();
		return dealHistoryAdapter;
	}

	@Override
	public void setDataBean(RechargeHistoryBean dataBean) {
		dealHistoryAdapter.setItemList(dataBean.orders);
	}

	public static class RechargeDealHistoryViewHolder extends DealHistoryViewHolder<RechargeHistoryBean.Order> {

		private RechargeHistoryBean.Order order;

		public RechargeDealHistoryViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onItemClick(View view) {
			// 类型3：打开H5订单详情页，其他类型打开交易详情
			if (3 == order.type) {
				// The URL is the resource box base URL plus the order detail path, with the order
				// uuid as orderId. The context of the view must be a BaseActivity, or the cast
				// fails.
				String h5Url = ApiConst.getResourceBoxH5Url((BaseActivity) view.getContext()) + "/static/find/order/orderdetail?orderId=" + order.uuid;
				CoWebActivity.launch((BaseActivity) view.getContext(), h5Url);
			}
			else {
				RechargeDealDetailAct.launch((BaseActivity) view.getContext(), order);
			}
		}

		@Override
		public void bind(RechargeHistoryBean.Order item) {
			super.bind(item);
			// The order is kept here so that onItemClick, which only gets the view, knows which
			// row was tapped. Before the first bind it is null.
			order = item;
			// The amount is shown after a full-width yuan sign, for example ￥ followed by the
			// value of getPayMoney.
			sumConsumptionView.setText("￥" + item.getPayMoney());
			nameView.setText(item.content);
			timeView.setText(DateFormatHelper.dateFormat(item.createdAt));
		}
	}

	public static class ConsumeDealHistoryAdapter extends DealHistoryAdapter<RechargeHistoryBean.Order> {

		public ConsumeDealHistoryAdapter() {

		}

		@Override
		public DealHistoryViewHolder createViewHolder(View view) {
			return new RechargeDealHistoryViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			RechargeDealHistoryViewHolder homelandHealthyViewHolder = (RechargeDealHistoryViewHolder) holder;
			// The cast works only because createViewHolder above always builds a
			// RechargeDealHistoryViewHolder.
			homelandHealthyViewHolder.bind(mItemList.get(position));
		}
	}

}
