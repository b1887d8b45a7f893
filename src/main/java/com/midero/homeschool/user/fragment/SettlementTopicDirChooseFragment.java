/*
 * Offers a choice between one preselected catalog and a whole sales pack. A pick updates the
 * catalogs' selected flags, reloads consume info and goes back. init takes the target id from the
 * first catalog of the first sales pack in the presenter's pre-product bean, and scans the
 * presenter's online book packs. It uses only the first pack that has catalogs, adding a row for
 * each catalog whose id matches and then a pack row. The event handler turns the picked row
 * position into selectAllCatalog calls on that pack.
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
import com.midero.homeschool.eventbus.user.SettlementTopicDirChanged;
import com.midero.homeschool.user.adapter.SettlementTopicDirChooseAdapter;
import com.midero.homeschool.user.bean.SettlementOnlineBookBean;
import com.midero.homeschool.user.bean.SettlementTopicDirBean;
import com.midero.homeschool.user.presenter.SettlementBoardPresenter;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettlementTopicDirChooseFragment extends BaseFragment {

    @BindView(R.id.list_view)
    AdmireListView listView;
    @BindView(R.id.define_title)
    TextView titleView;
    SettlementTopicDirChooseAdapter mAdapter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_topic_dir_choose, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        listView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 8f).spanEnablePlace(2));
        mAdapter = new SettlementTopicDirChooseAdapter();
        listView.setAdapter(mAdapter);
        titleView.setText(getString(R.string.select));
        SettlementBoardPresenter presenter = SettlementBoardPresenter.getInstance();
        SettlementOnlineBookBean onlineBookBean = presenter.getOnlineBookBean();
        ArrayList<SettlementOnlineBookBean.SalesPacksBean> bookPack = onlineBookBean.salesPacks;
        // Both lists must be non-empty here, or get(0) throws IndexOutOfBoundsException.
        String id = presenter.getPreProductBean().salesPacks.get(0).catalogIds.get(0);

        ArrayList<SettlementTopicDirBean> list = new ArrayList<>(2);
        // Packs without catalogs are skipped; the break at the end stops after the first pack that
        // has catalogs.
        for (SettlementOnlineBookBean.SalesPacksBean bean : bookPack) {
            if (!bean.hasCatalogs()) {
                continue;
            }
            int total = 0;
            for (SettlementOnlineBookBean.CatalogBean catalogBean : bean.catalogs) {
                // The match is marked selected on both the model and the row, so the count below
                // includes it.
                if (catalogBean.id.equals(id)) {
                    SettlementTopicDirBean sbean = new SettlementTopicDirBean();
                    catalogBean.isSelected = true;
                    sbean.isSelected = true;
                    sbean.name = catalogBean.name;
                    sbean.setCatalogBean(catalogBean);
                    sbean.totalPrice = catalogBean.getPrice();
                    list.add(sbean);
                }
                if (catalogBean.isSelected) {
                    total++;
                }
            }
            SettlementTopicDirBean sbean = new SettlementTopicDirBean();
            // The pack row's label is a format string filled with the pack's getLevel1Count.
            sbean.name = mActivity.getString(R.string.has_online_hint_str, bean.getLevel1Count());
            sbean.setSalesPacksBean(bean);
            sbean.totalPrice = bean.getTotalPrice();
            list.add(sbean);
            // With three catalogs all selected, total is 3, so the catalog row is deselected and
            // the pack row is selected. If no catalog matched, index 0 and the last index are the
            // same pack row, which ends up selected.
            if(total == bean.catalogs.size()){
                list.get(0).isSelected = false;
                list.get(list.size() - 1).isSelected = true;
            }
            break;
        }
        // If no pack has catalogs, the adapter receives an empty list.
        mAdapter.setItemList(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettlementTopicDirChanged(SettlementTopicDirChanged changed) {
        List<SettlementTopicDirBean> list = mAdapter.getItemList();
        // Row 0 clears all catalogs, then reselects the single one. The last row, the pack row,
        // selects every catalog of the pack; it is row 0 when no catalog matched.
        if (changed.position == 0 && list.size() > 1) {
            // With a matched catalog, index 1 is the pack row that follows the catalog row.
            list.get(1).getSalesPacksBean().selectAllCatalog(false);
            list.get(0).getCatalogBean().isSelected = true;
        } else {
            list.get(list.size() - 1).getSalesPacksBean().selectAllCatalog(true);
        }
        // As on the sales pack screen, consume info is reloaded with the flag true before the
        // screen closes.
        SettlementBoardPresenter.getInstance().loadConsumeInfo(mActivity, true);
        goBack();
    }
}
