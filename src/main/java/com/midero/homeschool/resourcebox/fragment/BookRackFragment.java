/*
 * Shows a single book rack for the logged-in user. A background load fetches Book entries and
 * fills one RecyclerView sized to fit all of them, under a title row showing the user's name and
 * the book count. The adapter and RecyclerView are set up on the first successful load after the
 * view is created; later loads refill the same list, resize the view and notify the adapter.
 * Delete, update and add-book events either show the empty view or trigger a reload, and an
 * EditStateMessage tells listeners whether editing is available.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.resbox.EditStateMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxAddBookMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxUpdateMessage;
import com.midero.homeschool.resourcebox.activity.BookEditActivity;
import com.midero.homeschool.resourcebox.adapter.BooksListAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class BookRackFragment extends BaseFragment {
    @BindView(R.id.rec_book_rack)
    RecyclerView rec_book_rack;
    @BindView(R.id.sl_content)
    ScrollView sl_content;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    private BooksListAdapter booksListAdapter;
    private ArrayList<Book> books_list=new ArrayList<>();
    private User now_user;
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.book_rack_fragment_layout,container,false);
        unbinder=ButterKnife.bind(this,v);
        // Read once each time the view is created. The title text later formats now_user.userName,
        // so a load assumes this returned a user.
        now_user= UserBiz.getInstance().getLoginUser(mActivity);
        return v;
    }

    @Override
    protected void init() {
        super.init();
        updateDatas();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteProjectBooks(ResBoxDeleteMessage message){
        // A remaining size of zero switches to the empty view without querying again; any other
        // size reloads.
        if(message.new_size==0){
            updateEmptyState();
        }else {
            updateDatas();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateReviewBooks(ResBoxUpdateMessage message){
        updateDatas();
    }
    /**
     * Hides the content unconditionally, whatever books_list currently holds.
     */
    private void updateEmptyState(){
        EventBus.getDefault().post(new EditStateMessage(false));
        sl_content.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
    }
    /**
     * 更新数据
     */
    public void updateDatas(){
        loadBookRack(mActivity);
    }

    private void loadBookRack(final BaseActivity activity){
        Observable.just(null)
                .map(new Func1<Object, List<Book>>() {
                    @Override
                    public List<Book> call(Object o) {
                        // Uses getActivity() rather than the activity argument, which is only
                        // handed to the subscriber.
                        return ResBoxBiz.getInstance().getBookRack((BaseActivity) getActivity());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<Book>>(activity){
                    @Override
                    public void onNext(List<Book> books) {
                        super.onNext(books);
                        // Results arriving after the fragment is detached are dropped, since
                        // getString and getResources below need an attached fragment.
                        if(isAdded()){
                            if(null==books||books.size()<=0){
                                updateEmptyState();
                            }else {
                                // teacher_book_pkg is filled with the user's name and the number
                                // of books.
                                tvInfo.setText(String.format(getString(R.string.teacher_book_pkg),now_user.userName,books.size()));
                                sl_content.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                                EventBus.getDefault().post(new EditStateMessage(true));
                                updateBookRack(books);
                            }
                        }
                    }
                });
    }

    /**
     * 更新书包
     * @param books
     */
    private void updateBookRack(List<Book> books){
        // Refilled in place, so the instance given to the adapter at first setup and to
        // BookEditActivity on edit clicks stays the same object.
        books_list.clear();
        books_list.addAll(books);
        // The first load since the view was created configures the RecyclerView. For example, 4
        // books give a height of 4 × space_260px, centred horizontally, and the list does not
        // scroll on its own.
        if(null==booksListAdapter){
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.space_260px)*books_list.size());
            lp.gravity= Gravity.CENTER_HORIZONTAL;
            rec_book_rack.setLayoutParams(lp);
            rec_book_rack.setHasFixedSize(true);
            rec_book_rack.setNestedScrollingEnabled(false);
            rec_book_rack.setLayoutManager(new LinearLayoutManager(mActivity));
            rec_book_rack.setItemAnimator(new NoFalshItemAnimator());
            rec_book_rack.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity,1F));
            booksListAdapter=new BooksListAdapter(mActivity);
            booksListAdapter.setItemList(books_list);
            rec_book_rack.setAdapter(booksListAdapter);
        }else {
            // Later loads change the height on the existing params object, so requestLayout is
            // needed for the new size to take effect.
            rec_book_rack.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.space_260px)*books_list.size();
            booksListAdapter.notifyDataSetChanged();
            rec_book_rack.requestLayout();
        }
        rlTitle.setVisibility(View.VISIBLE);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view needs its RecyclerView configured again on the next load.
        booksListAdapter=null;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Also cleared on detach, so the next attach goes through setup again.
        booksListAdapter=null;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void addBookDoneMessage(final ResBoxAddBookMessage message) {
        if (message.book == null) {
            return;
        }
        if (!StringUtil.isNullOrEmpty(message.book.error)) {
            return;
        }
        updateDatas();
    }

    /**
     * Passes the live books_list with no student; the list is empty if nothing has loaded yet.
     */
    @OnClick(R.id.tv_edit)
    public void onClick() {
        BookEditActivity.launch(mActivity, books_list,null);
    }
}
