/*
 * Lists the sale packs of an online book at settlement, each with a selection toggle, a price and
 * an optional count of chosen directories. The radio button's listener does the toggling: it flips
 * the bound bean's selection and posts SettlementSalePackChanged. A row tap posts
 * SettlementOpenDirChooseMessage with the pack when the pack has catalogs and is not an overall
 * sale. Otherwise it simulates a radio button click so the same toggle runs. bind refreshes every
 * view from the bean, including the right arrow that marks packs which open a directory choice.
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
import com.midero.homeschool.eventbus.user.SettlementOpenDirChooseMessage;
import com.midero.homeschool.eventbus.user.SettlementSalePackChanged;
import com.midero.homeschool.user.bean.SettlementOnlineBookBean;
import com.midero.homeschool.user.bean.UserCoinAccount;

public class SettlementSalePackChooseAdapter extends BaseRecyclerViewAdapter<SettlementOnlineBookBean.SalesPacksBean> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return SalePackChooseHolder.create(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SalePackChooseHolder)viewHolder).bind(mItemList.get(i));
    }

    public static class SalePackChooseHolder extends BaseRecyclerViewAdapter.BaseViewHolder<SettlementOnlineBookBean.SalesPacksBean>{
        CheckBox is_checked_bg_view;
        RadioButton is_checked_view;
        TextView name_view;
        TextView price_view;
        View right_arrow_view;
        TextView item_des_view;
        private SettlementOnlineBookBean.SalesPacksBean bean;

        public SalePackChooseHolder(View itemView) {
            super(itemView);
            is_checked_bg_view = (CheckBox) itemView.findViewById(R.id.is_checked_bg_view);
            is_checked_view = (RadioButton) itemView.findViewById(R.id.is_checked_view);
            name_view = (TextView) itemView.findViewById(R.id.item_name_view);
            price_view = (TextView) itemView.findViewById(R.id.item_price_view);
            item_des_view = (TextView) itemView.findViewById(R.id.item_des_view);
            right_arrow_view = itemView.findViewById(R.id.right_arrow_view);
            // The listener reads the bean field at click time, so it acts on whichever pack was
            // bound last; a click before any bind would find no bean.
            is_checked_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bean.setSelected(!bean.isSelected());
                    EventBusHelper.post(new SettlementSalePackChanged());
                }
            });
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
            item_des_view.setText(null);
            // The arrow goes back to VISIBLE here, and bind then picks VISIBLE or INVISIBLE;
            // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
            right_arrow_view.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(SettlementOnlineBookBean.SalesPacksBean model) {
            reset();
            bean = model;
            is_checked_bg_view.setChecked(bean.isSelected());
            is_checked_view.setChecked(bean.isSelected());
            name_view.setEnabled(model.isSelected());
            price_view.setEnabled(model.isSelected());
            name_view.setText(bean.name);
            price_view.setText(UserCoinAccount.formatDisplayCoins(bean.getSelectedCatalogPrice()));
            right_arrow_view.setVisibility(canClickIn() ? View.VISIBLE : View.INVISIBLE);
            // The description is set only for packs that have catalogs and at least one selected
            // first-level entry; in every other case it stays empty from reset. For a count of 3
            // the text is an opening parenthesis, 3, the dir_unit_str string and a closing
            // parenthesis.
            if (model.hasCatalogs()){
                int selectedLevel1Count = model.getSelectedLevel1Count();
                if (selectedLevel1Count > 0) {
                    item_des_view.setText(
                            "(" + selectedLevel1Count + itemView.getContext().getString(R.string.dir_unit_str) + ")"
                    );
                }

            }
        }

        @Override
        public void onItemClick(View view) {
            if (canClickIn()){
                EventBusHelper.post(new SettlementOpenDirChooseMessage(bean));
            }else{
                // performClick runs the radio button's listener from the constructor, so a toggle
                // from the row and one from the button take the same path.
                is_checked_view.performClick();
            }
        }

        private final boolean canClickIn(){
            return bean.hasCatalogs() && !bean.isOverallSale();
        }
    }
}
