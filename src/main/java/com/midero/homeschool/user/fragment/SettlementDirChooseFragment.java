/*
 * Lets the user pick catalog entries for the book being settled, using directory data held by
 * SettlementBoardPresenter. init fills the list from getCurSettlementBookDirBean, wires the OK
 * button and sets the hint. The select-all button and SettlementDirChanged events change the
 * selection and then refresh the hint. OK saves the choice through the presenter and then goes
 * back. onDestroyView deletes the presenter's edit data, so the choice has to be saved before
 * leaving, as the OK handler does.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.user.SettlementDirChanged;
import com.midero.homeschool.eventbus.user.SettlementDirChooseChanged;
import com.midero.homeschool.user.adapter.SettlementDirChooseAdapter;
import com.midero.homeschool.user.bean.SettlementBookDirBean;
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

public class SettlementDirChooseFragment extends BaseFragment {

    @BindView(R.id.define_title)
    TextView titleView;
    @BindView(R.id.define_btn_ok)
    TextView defineBtnOkView;
    @BindView(R.id.hint_view)
    TextView hintView;
    @BindView(R.id.list_view)
    AdmireListView listView;
    @BindView(R.id.btn_select_all_view)
    RadioButton btnSelectAllView;

    /**
     * Its item list is what setHintInfo counts.
     */
    private SettlementDirChooseAdapter mAdapter;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_choose_dir, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        defineBtnOkView.setVisibility(View.VISIBLE);
        ViewHelper.setPreventTrembleClick(defineBtnOkView, new SimpleSubscriber<Void>(mActivity) {
            @Override
            public void onNext(Void aVoid) {
                SettlementBoardPresenter settlementBoardPresenter = SettlementBoardPresenter.getInstance();
                int salePackCount = settlementBoardPresenter.getSalePackCount();
                // With two or more sale packs, only the directory choice is saved and
                // SettlementDirChooseChanged is posted. With fewer, for example one pack, the sale
                // pack choice is saved too and the consume info is reloaded right away.
                if (2 <= salePackCount) {
                    settlementBoardPresenter.saveCurBookDirChooseInfo();
                    EventBusHelper.post(new SettlementDirChooseChanged());
                } else {
                    settlementBoardPresenter.saveCurBookDirChooseInfo();
                    settlementBoardPresenter.saveSalePackChooseInfo();
                    settlementBoardPresenter.loadConsumeInfo(mActivity, true);
                }
                goBack();
            }
        });
        listView.addItemDecoration(new BaseRecyclerView
                .SimpleListItemDecoration(mActivity, 8f).spanEnablePlace(6));
        ArrayList<SettlementBookDirBean> dir2Catalogs = SettlementBoardPresenter.getInstance().getCurSettlementBookDirBean();
        titleView.setText(getString(R.string.select));
        mAdapter = new SettlementDirChooseAdapter();
        listView.setAdapter(mAdapter);
        mAdapter.setItemList(dir2Catalogs);
        setHintInfo();
    }

    @OnClick(R.id.btn_select_all_view)
    public void onBtnSelectAllViewClick(View v) {
        // Inverts the button's state as read at click time and applies the result to every catalog
        // from getCurEditCatalogBeanList.
        boolean isChecked = btnSelectAllView.isChecked();
        isChecked = !isChecked;
        btnSelectAllView.setChecked(isChecked);
        SettlementBoardPresenter mSettlementBoardPresenter = SettlementBoardPresenter.getInstance();
        List<SettlementOnlineBookBean.CatalogBean> catalogBeanList = mSettlementBoardPresenter.getCurEditCatalogBeanList();
        for (SettlementOnlineBookBean.CatalogBean catalogBean : catalogBeanList) {
            catalogBean.isSelected = isChecked;
        }
        // The whole list is redrawn because any entry may have changed.
        mAdapter.notifyDataSetChanged();
        setHintInfo();
    }

    /**
     * Counts the selected entries and updates three things. For example, 5 entries with 2 selected
     * give a hint built from 5 and 2, leave select-all unchecked and enable OK. All 5 selected
     * checks select-all. None selected disables OK. A null list counts as 0 of 0, which checks
     * select-all and disables OK.
     */
    private void setHintInfo() {
        List<SettlementBookDirBean> itemList = mAdapter.getItemList();
        int selectedCount = 0;
        if (null != itemList) {
            for (SettlementBookDirBean settlementBookDirBean : itemList) {
                if (settlementBookDirBean.getCatalogBean().isSelected) {
                    ++selectedCount;
                }
            }
        }
        int totalCount = null == itemList ? 0 : itemList.size();
        // The format arguments are the total first, then the selected count.
        hintView.setText(mActivity
                .getString(R.string.settlement_choose_dir_hint_str, totalCount, selectedCount));
        btnSelectAllView.setChecked(totalCount == selectedCount);
        defineBtnOkView.setEnabled(selectedCount > 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettlementDirChanged(SettlementDirChanged settlementDirChanged) {
        mAdapter.notifyItemChanged(settlementDirChanged.position);
        setHintInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs whenever the view goes away, so the presenter's edit data is dropped whether or not
        // OK was pressed.
        SettlementBoardPresenter.getInstance().deleteDirEditData();
    }
}
