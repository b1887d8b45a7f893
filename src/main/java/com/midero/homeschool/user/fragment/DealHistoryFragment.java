/*
 * Base fragment for transaction history lists. It inflates a recycler list, binds it, and in init
 * adds a divider decoration and attaches the adapter from getAdapter. Subclasses supply that
 * adapter and turn a data bean of type T into items of type D in setDataBean, while setItems
 * passes a ready list straight to the adapter. The shared view holder finds the amount, name and
 * time views of each row and clears them before every bind.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;

public abstract class DealHistoryFragment<T,D> extends BaseFragment{
    @BindView(R.id.list_view)
    public AdmireListView rootListView;
    /** recyclerView的Adapter
     */
    public DealHistoryAdapter<D> dealHistoryAdapter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_view_deal_history_list,container,false);
        // The root fills the parent's width and wraps its height around the list.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        unbinder = ButterKnife.bind(this,mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        rootListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity,0.5f).enableSpanLine().spanEnablePlace(2));
        // getAdapter is called only here, so an adapter that a subclass stores in
        // dealHistoryAdapter inside getAdapter exists only after init.
        rootListView.setAdapter(getAdapter());
    }


    public void setItems(ArrayList<D> items){
        // Depends on init having run; before that dealHistoryAdapter has not been assigned by
        // getAdapter.
        dealHistoryAdapter.setItemList(items);
    }

    /**
     * Must return the adapter the list will use. ConsumeDealHistoryFragment also stores it in
     * dealHistoryAdapter.
     */
    @NonNull
    protected abstract DealHistoryAdapter getAdapter();

    public static class DealHistoryViewHolder<T> extends BaseRecyclerViewAdapter.BaseViewHolder<T> {
        public TextView sumConsumptionView;
        public TextView nameView;
        public TextView timeView;

        public DealHistoryViewHolder(View itemView) {
            super(itemView);
            sumConsumptionView = (TextView) itemView.findViewById(R.id.sum_consumption_view);
            nameView = (TextView) itemView.findViewById(R.id.name_view);
            timeView = (TextView) itemView.findViewById(R.id.time_view);
        }

        /**
         * Clearing all three texts stops a recycled row from keeping an earlier item's values when
         * a subclass leaves one of them unset.
         */
        @Override
        public void reset() {
            this.sumConsumptionView.setText(null);
            this.nameView.setText(null);
            this.timeView.setText(null);
        }

        @Override
        public void bind(T t) {
            reset();
        }
    }

    public static abstract class DealHistoryAdapter<T> extends BaseRecyclerViewAdapter<T> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same item layout; subclasses change only the holder type through
            // createViewHolder.
            return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_account_deal_history_item,parent,false));
        }

        public DealHistoryViewHolder createViewHolder(View view) {
            return new DealHistoryViewHolder(view);
        }
    }

    /**
     * Subclass hook that turns the whole response bean into list items.
     */
    public abstract void setDataBean(T t);
}
