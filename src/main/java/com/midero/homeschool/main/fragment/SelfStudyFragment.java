/*
 * Shows a sideways strip of online books on the home page and acts as the view that
 * BookshelfPresenter drives. After the global layout completes it waits three seconds, then asks
 * the presenter to load the shelf. The presenter answers through bindBookshelfData, which hides
 * the shimmer placeholder, reveals the shelf and installs a new adapter. The presenter later reads
 * that adapter and its list back to reorder or delete books in place. EventBus messages about
 * reading history and deletions start a re-sort, or a delete followed by a reload, on the main
 * thread.
 */
package com.midero.homeschool.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.midero.db.eventbus.cache.BookReadHistoryChanged;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.resbox.BookshelfDeleteMessage;
import com.midero.homeschool.main.adapter.BookshelfListAdapter;
import com.midero.homeschool.main.presenter.BookshelfPresenter;
import com.midero.homeschool.main.view.IBookshelfCardView;
import com.midero.homeschool.resourcebox.activity.BookshelfAct;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfStudyFragment extends BaseFragment  implements IBookshelfCardView{
    @BindView(R.id.shimmer_layout)//数据加载imageview
    ShimmerFrameLayout shimmerLayout;
    @BindView(R.id.rl_bookshelf)
    View bookshelfView;
    @BindView(R.id.lv_bookshelf_list)
    AdmireListView bookshelfList;

    /**
     * Replaced by a new adapter on every bindBookshelfData call, and null until the first one.
     */
    private BookshelfListAdapter bookshelfListAdapter;
    private BookshelfPresenter bookshelfPresenter;


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_self_study_layout, container, false);
        // The returned Unbinder is kept in the inherited unbinder field so the view bindings can
        // be released later.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    protected void init() {
        super.init();
        bookshelfList.setHasFixedSize(true);
        bookshelfList.setNestedScrollingEnabled(false);
        // Horizontal orientation turns the shelf into one sideways-scrolling row, matching the
        // HORIZONTAL mode given to the item decoration below.
        bookshelfList.getLayoutManager().setOrientation(LinearLayoutManager.HORIZONTAL);
        bookshelfList.setItemAnimator(new NoFalshItemAnimator());
        bookshelfList.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 16).setMode(LinearLayoutManager.HORIZONTAL).spanEnablePlace(26));

        // The presenter is created only here, so updateData and both event handlers do nothing
        // before init has run.
        bookshelfPresenter=new BookshelfPresenter(mActivity,this);

    }

    @Override
    public void onGlobalLayoutComplete() {
        // The first load waits 3000 ms after layout; the shimmer placeholder stays visible until
        // data arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bookshelfPresenter != null) {
                    bookshelfPresenter.loadBookshelf();
                }
            }
        }, 3000);
    }

    /**
     * Called from bindBookshelfData on every load, so the placeholder is stopped and removed again
     * on each reload.
     */
    public synchronized void closeLoadAnim() {
        shimmerLayout.stopShimmerAnimation();
        shimmerLayout.setVisibility(View.GONE);
    }

    @OnClick({ R.id.tv_all_bookshelf})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_all_bookshelf://点击书架更多
                UmengEventConst.umengEvent(mActivity, "frontbsclickall");
                BookshelfAct.launch(mActivity);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateData(){
        if (bookshelfPresenter != null) {
            bookshelfPresenter.loadBookshelf();
        }
    }



    @Override
    public void bindBookshelfData(ArrayList<OnlineBookBean> bookList) {
        closeLoadAnim();
        bookshelfView.setVisibility(View.VISIBLE);
        // Each bind builds a new adapter, so getBookshelfAdapter always returns the one currently
        // attached to the list.
        bookshelfList.setAdapter(bookshelfListAdapter=new BookshelfListAdapter(mActivity));
        bookshelfListAdapter.setItemList(bookList);
    }

    @Override
    public List<OnlineBookBean> getBookshelfArrayList() {
        // Requires bindBookshelfData to have run first, because that is where the adapter is
        // created.
        return bookshelfListAdapter.getItemList();
    }

    @Override
    public BaseRecyclerViewAdapter<OnlineBookBean> getBookshelfAdapter() {
        // Returns null before the first bind; sortBookshelf checks for that case.
        return bookshelfListAdapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookReadHistoryChanged(BookReadHistoryChanged bookReadHistoryChanged){
        if (bookshelfPresenter!=null){
            bookshelfPresenter.sortBookshelf();
        }
    }


    /**
     * Removes the book from the shown list at once, then reloads the shelf so it matches
     * BookshelfBiz.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookshelfDeleteMessage(BookshelfDeleteMessage bookshelfDeleteMessage){
        if (bookshelfPresenter!=null){
            bookshelfPresenter.delBook(bookshelfDeleteMessage.bookId);
            bookshelfPresenter.loadBookshelf();
        }
    }
}
