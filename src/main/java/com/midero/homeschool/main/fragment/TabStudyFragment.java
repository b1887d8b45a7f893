/*
 * Shows the user's bought products in a three-column grid, along with a count of collected items,
 * and hands all loading to StudyPresenter. The presenter reports back through the IStudyView
 * callbacks bindBoughtList and bindCollectionInfo. init builds the adapter, the empty-view helper
 * and the presenter before the first load, and onResume and tab switches load again later. Taps on
 * grid items go through BoughtBookGridViewHolder.OptListener: a tap opens the item by its content
 * type, and a long press offers to delete it. Clicks on the header and the two rows open the
 * scanner, the collection list or the full bought list.
 */
package com.midero.homeschool.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.ResEmptyViewHelper;
import com.midero.homeschool.eventbus.MainTabChanged;
import com.midero.homeschool.main.activity.BoughtListActivity;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;
import com.midero.homeschool.main.presenter.StudyPresenter;
import com.midero.homeschool.main.view.IStudyView;
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity;
import com.midero.homeschool.mediaplayer.activity.VideoPlayActivity;
import com.midero.homeschool.qrcode.act.ScannerActivity;
import com.midero.homeschool.resourcebox.activity.BookCollectionAct;
import com.midero.homeschool.resourcebox.activity.BoughtBookAct;
import com.midero.homeschool.resourcebox.adapter.BoughtBookGridAdapter;
import com.midero.homeschool.resourcebox.adapter.BoughtBookGridViewHolder;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BottomSheetDialog;

import java.util.ArrayList;

public class TabStudyFragment extends BaseTabFragment implements BoughtBookGridViewHolder.OptListener, IStudyView {
    @BindView(R.id.title_name_view)
    TextView titleNameView;
    @BindView(R.id.bought_product_list_view)
    RecyclerView boughtProductListView;
    @BindView(R.id.collection_number_view)
    TextView collectionNumberView;
    @BindView(R.id.nav_header_search)
    TextView navHeaderSearch;
    @BindView(R.id.bought_product_empyt_view)
    RelativeLayout boughtProductEmpytView;
    /**
     * The adapter, helper and presenter below are all created in init, so they are null until init
     * has run.
     */
    private BoughtBookGridAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;
    private ResEmptyViewHelper resEmptyViewHelper;
    private StudyPresenter studyPresenter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment is bound to the inflated root, so the annotated fields are set only after
        // createView returns; init relies on them.
        mRootView = inflater.inflate(R.layout.tab_study_layout, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();

        // This tab has no search entry, so the shared header's search view is hidden.
        navHeaderSearch.setVisibility(View.GONE);
        if (mActivity.isTranslucentStatusBar()) {
            setTranslucentStatusBar(true);
        }
        resEmptyViewHelper = new ResEmptyViewHelper(boughtProductEmpytView);
        studyPresenter = new StudyPresenter(this);
        titleNameView.setText(mActivity.getString(R.string.my_profile));
        // The three columns here must match the span count of 3 passed to the item decoration
        // below, or the 8dp spacing would be worked out for the wrong column count.
        gridLayoutManager = new GridLayoutManager(mActivity, 3);
        boughtProductListView.setHasFixedSize(true);
        boughtProductListView.setItemAnimator(new NoFalshItemAnimator());
        boughtProductListView.setLayoutManager(gridLayoutManager);
        boughtProductListView.setAdapter(mAdapter = new BoughtBookGridAdapter());
        // Registering this fragment routes item taps and long presses back to onItemClick and
        // onItemLongClick.
        mAdapter.setOptListener(this);
        boughtProductListView.addItemDecoration(new BaseRecyclerView.SimpleGridItemDecoration(mActivity, ScreenUtil.dpToPx(mActivity, 8.0F), 3));
        // The first load runs last, because the presenter's callbacks write into the adapter and
        // empty-view helper created above.
        loadData();
    }

    /**
     * The null check turns any call made before init into a no-op, since the presenter does not
     * exist yet.
     */
    protected void loadData() {
        if (studyPresenter != null) {
            studyPresenter.loadUseInfo();
        }
    }

    @Override
    public BaseActivity getAct() {
        return mActivity;
    }

    @Override
    public void bindBoughtList(ArrayList<BoughtProductInfoBean.BoughtItemInfo> list) {
        // A null or empty list clears the adapter's items and shows the empty hint.
        if (list == null || list.size() == 0) {
            // The adapter gets a fresh empty list rather than null.
            mAdapter.setItemList(new ArrayList<BoughtProductInfoBean.BoughtItemInfo>());
            resEmptyViewHelper.show(mActivity.getString(R.string.use_empty_hint_str), false, null);
            return;
        }
        // Results arriving after an empty state remove the hint before the grid is filled again.
        if (resEmptyViewHelper != null && resEmptyViewHelper.isShowing()) {
            resEmptyViewHelper.close();
        }
        mAdapter.setItemList(list);
    }

    @Override
    public void bindCollectionInfo(int count) {
        // A count of 5 is shown as "(5)".
        collectionNumberView.setText("(" + count + ")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Time in milliseconds of the last visibility event for the study tab. Starting at 0 means the
     * first event always passes the 2-second check.
     */
    long lastUpdateTime = 0;

    @Override
    protected void onVisible(MainTabChanged event) {
        switch (event.distinctId) {
            // study tab
            case 4: {
                LogUtil.e("TAB_INDEX_STUDY");
                long cuTime = System.currentTimeMillis();
                // reload when switched from the bottom tabs, at most once every 2 seconds
                if (1 == event.from && cuTime - lastUpdateTime > 2000) {
                    loadData();
                }
                // The time is recorded on every event, even when no reload happens. Events at
                // 10000, 11000 and 12500 ms reload only at 10000, because each later gap (1000,
                // then 1500) is measured from the previous event, not from the last reload.
                lastUpdateTime = cuTime;
            }
            break;
        }
    }

    /**
     * These ids must match the listeners that TabStudyFragment_ViewBinding attaches, which all
     * forward here.
     */
    @OnClick({R.id.nav_header_left, R.id.ll_collection, R.id.ll_bought})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_header_left:
                ScannerActivity.launch(mActivity);
                UmengEventConst.umengEvent(mActivity, "P_scan");
                break;
            case R.id.ll_collection:
                BookCollectionAct.launch(this, true);
                break;
            case R.id.ll_bought:
                BoughtListActivity.launch(getAct());
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, BoughtProductInfoBean.BoughtItemInfo bean) {
        // For types 2 and 3, the product id comes from bean.product.
        if (bean == null) {
            return;
        }
        // 2: audio content, 3: video content, otherwise opened as a bought product
        if (2 == bean.salesPackContentType) {
            PlayMainActivity.launch(mActivity, bean.product.id);
        } else if (3 == bean.salesPackContentType) {
            // Third-party videos are opened by BoughtBookAct, not by the in-app player.
            if (bean.isThirdpartyVideo()) {
                BoughtBookAct.openThirdpartyVideo(mActivity, bean);
            } else {
                VideoPlayActivity.launch(mActivity, bean.product.id, bean.salesPackType);
            }
        } else {
            DiscoveryBiz.getInstance().openBoughtProduct(mActivity, bean);
        }
    }

    @Override
    public boolean onItemLongClick(View view, final BoughtProductInfoBean.BoughtItemInfo bean) {
        final BottomSheetDialog dialog = BottomSheetDialog.build(mActivity);
        BottomSheetDialog.MenuItem item = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object value) {
                dialog.dismiss();
                // The item is removed from the grid right away, before the server deletion is
                // requested, so the grid does not wait for that result.
                mAdapter.delItem(bean);
                DiscoveryBiz.getInstance().deleteUseProductData(mActivity, bean.product.id, bean.salesPackType, new SimpleSubscriber<String>(mActivity) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                    }
                });
                // Once the last item is deleted, the same empty hint that bindBoughtList shows is
                // displayed.
                if (mAdapter.getItemCount() < 1) {
                    resEmptyViewHelper.show(mActivity.getString(R.string.use_empty_hint_str), false, null);
                }
            }
        };
        item.text = getString(R.string.delete_from_list);
        dialog.addItem(item);
        // The cancel entry only closes the sheet and leaves the list untouched.
        BottomSheetDialog.MenuItem cancelItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object value) {
                dialog.dismiss();
            }
        };
        cancelItem.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(cancelItem);
        dialog.show(getFragmentManager(), "");
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the data, without the 2-second limit that onVisible applies.
        loadData();
    }
}
