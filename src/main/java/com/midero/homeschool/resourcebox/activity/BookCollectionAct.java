/*
 * Shows the logged-in user's collected books in a list, lets the user open a book or remove it
 * from the collection, and shows a one-time hint about removing items. onCreate binds the views,
 * then init wires the adapter and calls loadData. loadData's callback either fills the adapter or
 * shows the empty view, and onActivityResult reloads the list the same way. Whether the hint was
 * dismissed is stored per user in preferences; showCancelGudie reads that flag and onViewClicked
 * writes it.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.ResEmptyViewHelper;
import com.midero.homeschool.resourcebox.adapter.CollectionBookListAdapter;
import com.midero.homeschool.resourcebox.adapter.CollectionBookListViewHolder;
import com.midero.homeschool.resourcebox.bean.CollectionBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BottomSheetDialog;

import java.util.ArrayList;

public class BookCollectionAct extends FoundationActivity implements CollectionBookListViewHolder.OptListener {

    @BindView(R.id.product_list_view)
    AdmireListView productListView;
    @BindView(R.id.opt_view_layer)
    RelativeLayout optViewLayer;
    @BindView(R.id.rl_cancel_guide)
    RelativeLayout rlCancelGuide;
    private ResEmptyViewHelper resEmptyViewHelper;

    /**
     * requestCode stays -1 unless isForResult is true, in which case 1009 is passed instead;
     * onActivityResult reloads on any code.
     */
    public static void launch(BaseFragment fragment, boolean isForResult) {
        int requestCode = -1;
        if (isForResult) {
            requestCode = 1009;
        }
        ActivityUtil.next(fragment, BookCollectionAct.class, null, requestCode, 0, R.anim.in_from_right, R.anim.out_to_left
                , false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_list);
        // Binding must come before init, which uses optViewLayer and productListView.
        ButterKnife.bind(this);
        setTitle(getString(R.string.collection_str));
        init();
    }

    private void init() {
        resEmptyViewHelper = new ResEmptyViewHelper(optViewLayer);
        // mAdapter is assigned here before loadData runs, so the mAdapter calls in the callback
        // find it set.
        mAdapter = new CollectionBookListAdapter();
        mAdapter.setOptListener(this);
        productListView.setAdapter(mAdapter);
        BaseRecyclerView.SimpleListItemDecoration decoration =
                new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f);
        decoration.enableSpanLine().spanEnablePlace(2);
        productListView.addItemDecoration(decoration);
        loadData();
    }

    private CollectionBookListAdapter mAdapter;

    /**
     * The loading dialog shown here is closed in onNext below.
     */
    private void loadData() {
        showLoadingDialog();
        DiscoveryBiz.getInstance().
                getCollectionBooks(this, new SimpleSubscriber<ArrayList<CollectionBookBean>>(this) {

                    @Override
                    public void onNext(ArrayList<CollectionBookBean> collectionBookBeanArrayList) {
                        closeLoadingDialog();
                        // Clearing first means a reload from onActivityResult replaces the list
                        // instead of appending to it.
                        mAdapter.clearItemList();
                        // A null result counts as empty: a size of 0 shows the empty hint, whose
                        // action calls goBack.
                        int size = collectionBookBeanArrayList == null ? 0 : collectionBookBeanArrayList.size();
                        if (size == 0) {
                            resEmptyViewHelper.show(getString(R.string.collection_empty_hint_str), true, new ResEmptyViewHelper.OptListener() {
                                @Override
                                public void gotoDiscovery() {
                                    goBack();
                                }
                            });
                        } else {
                            for (int i = 0; i < size; i++) {
                                mAdapter.addItem(collectionBookBeanArrayList.get(i));
                            }
                            // The removal hint is considered only when at least one book is
                            // listed.
                            showCancelGudie();
                        }
                    }
                });
    }
    private void showCancelGudie() {
        // The flag key is the fixed prefix plus the user id, so for userId 42 it reads
        // collection_cancel_guide42. Each user sees the hint until they tap ok_btn once.
        if(!PreferenceUtil.getBoolean(this,"GLOBAL_SETTING","collection_cancel_guide"+UserBiz.getInstance().getLoginUser(this).userId)){
            rlCancelGuide.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onItemClick(View view, OnlineBookBean bean) {
        // categoryType is turned into a String by concatenating it with an empty string before it
        // is passed on.
        DiscoveryBiz.getInstance().toProductDetail(this, bean.id, null, bean.categoryType + "", true);

    }

    @Override
    public boolean onItemLongClick(View view, final OnlineBookBean bean) {
        // Builds a bottom sheet with a remove-from-collection item and a cancel button.
        final BottomSheetDialog dialog = BottomSheetDialog.build(this);
        BottomSheetDialog.MenuItem menuItem1 = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object obj) {
                dialog.dismiss();
                // The book leaves the list at once, without waiting for cancelCollectionBook to
                // answer.
                mAdapter.delItem(mAdapter.getPosition(bean));
                DiscoveryBiz.getInstance().cancelCollectionBook(BookCollectionAct.this, bean.id, new SimpleSubscriber<String>(BookCollectionAct.this) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                    }
                });
                // Once the last book is removed, the same empty hint as in loadData appears.
                if (mAdapter.getItemCount() < 1) {
                    resEmptyViewHelper.show(getString(R.string.collection_empty_hint_str), true, new ResEmptyViewHelper.OptListener() {
                        @Override
                        public void gotoDiscovery() {
                            goBack();
                        }
                    });
                }
            }
        };
        menuItem1.text = this.getString(R.string.collection_cancel);
        dialog.addItem(menuItem1);
        BottomSheetDialog.MenuItem cancelItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object obj) {
                dialog.dismiss();
            }
        };
        cancelItem.text = this.getString(R.string.cancel);
        dialog.setBottomBtnItem(cancelItem);
        dialog.show(getSupportFragmentManager(), "");
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever requestCode or resultCode arrived, so returning from any started screen
        // refreshes the list.
        loadData();
    }

    @OnClick(R.id.ok_btn)
    public void onViewClicked() {
        // Saving true under the per-user key stops showCancelGudie from showing the hint to this
        // user again.
        PreferenceUtil.putBoolean(this,"GLOBAL_SETTING","collection_cancel_guide"+UserBiz.getInstance().getLoginUser(this).userId,true);
        rlCancelGuide.setVisibility(View.GONE);
    }
}
