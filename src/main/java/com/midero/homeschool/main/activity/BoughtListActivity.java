/*
 * Shows the user's purchased products as a three-column grid and opens the matching player or
 * viewer when one is tapped. onCreate binds the views and calls init, which builds the presenter,
 * grid, adapter and spacing, then asks StudyPresenter to load purchases. The presenter replies
 * through bindBoughtList, which either shows an empty-state layer or fills the adapter. Item taps
 * come back from the adapter through the OptListener callbacks and are routed by content type.
 */
package com.midero.homeschool.main.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.ResEmptyViewHelper;
import com.midero.homeschool.main.bean.BoughtProductInfoBean;
import com.midero.homeschool.main.presenter.StudyPresenter;
import com.midero.homeschool.main.view.IStudyView;
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity;
import com.midero.homeschool.mediaplayer.activity.VideoPlayActivity;
import com.midero.homeschool.resourcebox.activity.BoughtBookAct;
import com.midero.homeschool.resourcebox.adapter.BoughtBookGridAdapter;
import com.midero.homeschool.resourcebox.adapter.BoughtBookGridViewHolder;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;

/**
 * 已购列表
 */
public class BoughtListActivity extends FoundationActivity implements BoughtBookGridViewHolder.OptListener, IStudyView {

    @BindView(R.id.bought_product_list_view)
    RecyclerView boughtProductListView;

    @BindView(R.id.opt_view_layer)
    RelativeLayout optViewLayer;

    private BoughtBookGridAdapter mAdapter;

    private ResEmptyViewHelper resEmptyViewHelper;

    private StudyPresenter studyPresenter;

    private GridLayoutManager gridLayoutManager;

    public static void launch(BaseActivity act) {
        ActivityUtil.next(act, BoughtListActivity.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_bought_list);
        // Views must be bound before init runs, because init uses optViewLayer and
        // boughtProductListView.
        ButterKnife.bind(this);
        setTitle(getString(R.string.bought_str));
        init();
    }

    private void init() {
        // The empty-state helper draws into optViewLayer, the layer above the list.
        resEmptyViewHelper = new ResEmptyViewHelper(optViewLayer);
        studyPresenter = new StudyPresenter(this);
        // The item decoration below is given the same column count, 3.
        gridLayoutManager = new GridLayoutManager(this, 3);
        boughtProductListView.setHasFixedSize(true);
        boughtProductListView.setItemAnimator(new NoFalshItemAnimator());
        boughtProductListView.setLayoutManager(gridLayoutManager);
        mAdapter = new BoughtBookGridAdapter();
        boughtProductListView.setAdapter(mAdapter);
        mAdapter.setOptListener(this);
        int spacingInPixels = ScreenUtil.dpToPx(this, 8);
        boughtProductListView
                .addItemDecoration(new BaseRecyclerView.SimpleGridItemDecoration(this, spacingInPixels, 3));
        // Loading starts last, after mAdapter exists, because the result is delivered into
        // mAdapter through bindBoughtList.
        loadData();
    }

    protected void loadData() {
        // loadData is protected and may be called again. The null check covers a call made before
        // init has created the presenter.
        if (studyPresenter != null) {
            studyPresenter.loadBoughtInfo();
        }
    }

    @Override
    public void bindBoughtList(ArrayList<BoughtProductInfoBean.BoughtItemInfo> boughtItemList) {
        // A null list and an empty list are treated the same way: the empty-state layer is shown
        // and the adapter keeps whatever items it already held.
        if (boughtItemList == null || boughtItemList.size() == 0) {
            resEmptyViewHelper.show(getString(R.string.bought_empty_hint_str), false, new ResEmptyViewHelper.OptListener() {
                @Override
                public void gotoDiscovery() {
                    // The empty-state action leaves this screen through goBack rather than opening
                    // another page.
                    goBack();
                }
            });
        } else {
            // The empty-state layer is closed only when it is showing, so refilling a list that
            // was already non-empty skips this step.
            if (resEmptyViewHelper != null && resEmptyViewHelper.isShowing()) {
                resEmptyViewHelper.close();
            }
            mAdapter.setItemList(boughtItemList);
        }
    }

    /**
     * Required by IStudyView. This screen shows no collection count, so the callback does nothing.
     */
    @Override
    public void bindCollectionInfo(int collectionCount) {

    }

    @Override
    public BaseActivity getAct() {
        return this;
    }

    @Override
    public void onItemClick(View v, BoughtProductInfoBean.BoughtItemInfo itemInfo) {
        if (itemInfo == null)
            return;
        // sales pack content type: 2 = audio, 3 = video
        if (2 == itemInfo.salesPackContentType) {
            PlayMainActivity.launch(this, itemInfo.product.id);
        } else if (3 == itemInfo.salesPackContentType) {
            // Third-party videos open through BoughtBookAct. All other videos play in
            // VideoPlayActivity, which is given the product id and the sales pack type.
            if (itemInfo.isThirdpartyVideo()) {
                BoughtBookAct.openThirdpartyVideo(this, itemInfo);
            } else {
                VideoPlayActivity.launch(this, itemInfo.product.id, itemInfo.salesPackType);
            }
        } else {
            // Every other content type is handed to DiscoveryBiz.openBoughtProduct along with the
            // whole item.
            DiscoveryBiz.getInstance().openBoughtProduct(this, itemInfo);
        }
    }

    @Override
    public boolean onItemLongClick(View v, BoughtProductInfoBean.BoughtItemInfo itemInfo) {
        // Returning false leaves the long press unconsumed, so this screen takes no long-press
        // action.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The floating media view is shown again each time the screen becomes visible.
        showFloatMediaView();
    }

    @Override
    protected void hideFloatMediaView(boolean haseAudio) {
        // floatingDragger may not exist yet, and then there is nothing to hide. Otherwise only its
        // close control is hidden, whatever value haseAudio has.
        if (floatingDragger == null)
            return;
        floatingDragger.hideClose();
    }
}
