/*
 * Lets the user pick sales packs from the list held by the shared SettlementBoardPresenter
 * singleton and commit that choice. init shows the OK button, wires it and fills the adapter with
 * the presenter's optional packs. Event-bus handlers run on the main thread; they refresh the rows
 * and keep OK enabled only while at least one pack is selected. OK saves the choice to the
 * presenter, reloads consume info and goes back. Every view teardown calls deleteCurEditSplist on
 * the presenter.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.user.SettlementDirChooseChanged;
import com.midero.homeschool.eventbus.user.SettlementSalePackChanged;
import com.midero.homeschool.user.adapter.SettlementSalePackChooseAdapter;
import com.midero.homeschool.user.bean.SettlementOnlineBookBean;
import com.midero.homeschool.user.presenter.SettlementBoardPresenter;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ViewHelper;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettlementSalePackChooseFragment extends BaseFragment {

    @BindView(R.id.list_view)
    AdmireListView listView;
    @BindView(R.id.define_title)
    TextView titleView;
    @BindView(R.id.define_btn_ok)
    TextView defineBtnOkView;

    /**
     * Set in init; both event handlers dereference it, so they depend on init having run.
     */
    private SettlementSalePackChooseAdapter mAdapter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_choose_sale_pack, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        defineBtnOkView.setVisibility(View.VISIBLE);
        // The click reaches onNext through ViewHelper.setPreventTrembleClick rather than a plain
        // listener.
        ViewHelper.setPreventTrembleClick(defineBtnOkView, new SimpleSubscriber<Void>(mActivity) {
            @Override
            public void onNext(Void aVoid) {
                // Saving comes before the consume-info reload and the back navigation, so the
                // presenter holds the new selection when the screen closes.
                SettlementBoardPresenter.getInstance().saveSalePackChooseInfo();
                SettlementBoardPresenter.getInstance().loadConsumeInfo(SettlementSalePackChooseFragment.this.mActivity, true);
                goBack();
            }
        });
        // The spacing value 8f and the argument 6 go unchanged to the decoration.
        listView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 8f).spanEnablePlace(6));
        ArrayList<SettlementOnlineBookBean.SalesPacksBean> salesPacksBeans = SettlementBoardPresenter.getInstance().getOptSalesPacks();
        titleView.setText(getString(R.string.select));
        mAdapter = new SettlementSalePackChooseAdapter();
        listView.setAdapter(mAdapter);
        mAdapter.setItemList(salesPacksBeans);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettlementDirChooseChanged(SettlementDirChooseChanged changed) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettlementSalePackChanged(SettlementSalePackChanged changed) {
        mAdapter.notifyDataSetChanged();
        List<SettlementOnlineBookBean.SalesPacksBean> list = mAdapter.getItemList();
        // Counts selected packs: three packs with one selected gives 1 and enables OK. A null or
        // empty list gives 0 and disables it.
        int selectCount = 0;
        if (list != null) {
            for (SettlementOnlineBookBean.SalesPacksBean bean : list) {
                if (bean.isSelected()) {
                    selectCount++;
                }
            }
        }
        defineBtnOkView.setEnabled(selectCount > 0 ? true : false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after OK as well as on a plain back press, so only the save in onNext carries a
        // choice past this screen.
        SettlementBoardPresenter.getInstance().deleteCurEditSplist();
    }
}
