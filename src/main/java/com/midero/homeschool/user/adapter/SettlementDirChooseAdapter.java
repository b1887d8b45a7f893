/*
 * Lists book directory entries at settlement and lets the user toggle a whole directory together
 * with its children. Each row reuses the sale-pack item layout with its right arrow hidden and its
 * radio button made inert, so the row takes the tap. bind reads the selection and name from the
 * bean's catalog entry and the price from getTotalPrice. onItemClick flips that selection, copies
 * it to every child catalog and posts SettlementDirChanged with the row position for another
 * component to act on.
 */
package com.midero.homeschool.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.user.SettlementDirChanged;
import com.midero.homeschool.user.bean.SettlementBookDirBean;
import com.midero.homeschool.user.bean.SettlementOnlineBookBean;
import com.midero.homeschool.user.bean.UserCoinAccount;

public class SettlementDirChooseAdapter extends BaseRecyclerViewAdapter<SettlementBookDirBean> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return SalePackChooseHolder.create(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SalePackChooseHolder)viewHolder).bind(mItemList.get(i));
    }

    public static class SalePackChooseHolder extends BaseRecyclerViewAdapter.BaseViewHolder<SettlementBookDirBean>{
        CheckBox is_checked_bg_view;
        RadioButton is_checked_view;
        TextView name_view;
        TextView price_view;
        private SettlementBookDirBean bean;

        public SalePackChooseHolder(View itemView) {
            super(itemView);
            is_checked_bg_view = (CheckBox) itemView.findViewById(R.id.is_checked_bg_view);
            is_checked_view = (RadioButton) itemView.findViewById(R.id.is_checked_view);
            name_view = (TextView) itemView.findViewById(R.id.item_name_view);
            price_view = (TextView) itemView.findViewById(R.id.item_price_view);
            // Hidden once here; neither reset nor bind touches the arrow again, so it stays hidden
            // for every row this holder binds.
            itemView.findViewById(R.id.right_arrow_view).setVisibility(View.GONE);
            // With the radio button neither focusable nor clickable, a tap on it goes to the row,
            // and its checked state changes only through bind and reset.
            is_checked_view.setFocusable(false);
            is_checked_view.setClickable(false);
        }

        public static SalePackChooseHolder create(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sale_pack_choose_item_view, parent, false);
            return new SalePackChooseHolder(view);
        }

        @Override
        public void reset() {
            is_checked_bg_view.setChecked(false);
            is_checked_view.setChecked(false);
            name_view.setText(null);
            price_view.setText(null);
        }

        @Override
        public void bind(SettlementBookDirBean model) {
            reset();
            bean = model;
            SettlementOnlineBookBean.CatalogBean catalogBean = bean.getCatalogBean();
            is_checked_bg_view.setChecked(catalogBean.isSelected);
            is_checked_view.setChecked(catalogBean.isSelected);
            // Name and price are enabled only while the directory is selected, matching the two
            // check marks.
            name_view.setEnabled(catalogBean.isSelected);
            price_view.setEnabled(catalogBean.isSelected);
            name_view.setText(catalogBean.name);
            price_view.setText(UserCoinAccount.formatDisplayCoins(model.getTotalPrice()));
        }

        @Override
        public void onItemClick(View view) {
            // Children get the parent's new value rather than being toggled one by one. A selected
            // parent with one selected and one unselected child ends with all three unselected.
            boolean isSelected = !bean.getCatalogBean().isSelected;
            bean.getCatalogBean().isSelected = isSelected;
            for (SettlementOnlineBookBean.CatalogBean cl: bean.getChildList()){
                cl.isSelected =isSelected;
            }
            // The row is not rebound here, so its marks change only when a receiver of this event
            // refreshes the adapter. getAdapterPosition returns RecyclerView.NO_POSITION if the
            // holder is not bound to a position.
            EventBusHelper.post(new SettlementDirChanged(getAdapterPosition()));
        }
    }
}
