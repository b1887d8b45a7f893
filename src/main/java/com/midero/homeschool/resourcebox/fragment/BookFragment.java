/*
 * Shows, per student, the book packages that student has claimed. A background load fetches
 * StudentInfo entries, and the fragment rebuilds ll_books as alternating title rows and
 * fixed-height book lists. Each title row carries its StudentInfo as a tag on tv_info, which
 * deleteBooks reads back to find the pair to change or remove. EventBus messages for deletes,
 * updates and added books either patch that layout or trigger a full reload. A non-empty load
 * posts EditStateMessage(true), and whenever ll_books ends up with no children the empty view
 * replaces the scroll content and EditStateMessage(false) is posted.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.resbox.EditStateMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxAddBookMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxUpdateMessage;
import com.midero.homeschool.resourcebox.activity.BookEditActivity;
import com.midero.homeschool.resourcebox.activity.ResBoxWebActivity;
import com.midero.homeschool.resourcebox.adapter.BooksListAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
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

public class BookFragment extends BaseFragment {
    @BindView(R.id.ll_books)
    LinearLayout ll_books;
    @BindView(R.id.sl_content)
    ScrollView sl_content;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindString(R.string.child_book_pkg)
    String child_book_pkg;
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.book_fragment_layout,container,false);
        unbinder=ButterKnife.bind(this,v);
        return v;
    }

    /**
     * Patches the layout after a delete for one student. With books left, it rewrites that
     * student's title count and then reloads everything; with none left, it drops the student's
     * title and list. For example, with 6 children count is 3, and student i's title sits at index
     * 2i with its list at 2i+1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteBooks(ResBoxDeleteMessage message){
        int count=ll_books.getChildCount()/2;
        // children alternate between a title row and its book list
        for(int i=0,j=0;i<count;i++,j++){
            RelativeLayout book_title=(RelativeLayout)ll_books.getChildAt(i+j);
            TextView tv_info=(TextView)book_title.findViewById(R.id.tv_info);
            StudentInfo info=(StudentInfo)tv_info.getTag();
            // Student ids are matched ignoring case, and only the first match is handled because
            // of the break below.
            if(info.id.equalsIgnoreCase(message.student_id)){
                if(message.new_size>0){
                    tv_info.setText(String.format(child_book_pkg,info.primitiveName,message.new_size,info.max_book_package_number));
                    updateDatas();
                }else {
                    // Removing at the same index twice drops the title first, then the list that
                    // has shifted down into its place.
                    ll_books.removeViewAt(i+j);
                    ll_books.removeViewAt(i+j);
                }
                break;
            }
        }
        // Runs even when no student matched, so a list that is already empty still shows the empty
        // view.
        updateEmptyState();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateReviewBooks(ResBoxUpdateMessage message){
        updateDatas();
    }
    @Override
    protected void init() {
        super.init();
        updateDatas();
    }

    /**
     * 更新数据
     */
    public void updateDatas(){
        loadBooks((BaseActivity) getActivity());
    }
    /**
     * 处理认领的书籍包
     */
    private void loadBooks(final BaseActivity activity){
        // The package query runs on an io thread and its result is handled on the main thread.
        // Views are null-checked there because unbinding clears them if the view was destroyed
        // before the result arrived.
        Observable.just(null)
                .map(new Func1<Object, List<StudentInfo>>() {
                    @Override
                    public List<StudentInfo> call(Object o) {
                        return ResBoxBiz.getInstance().getBookPackage(activity);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<StudentInfo>>(activity){
                    @Override
                    public void onNext(List<StudentInfo> studentInfos) {
                        super.onNext(studentInfos);
                        // A null or empty result clears all rows and switches to the empty view.
                        if(null==studentInfos||studentInfos.size()<=0){
                            if(null!=ll_books){
                                ll_books.removeAllViews();
                                updateEmptyState();
                            }
                        }else {
                            if(null!=sl_content){
                                sl_content.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                                // Old rows are removed before rebuilding, so repeated reloads
                                // never stack duplicate students.
                                ll_books.removeAllViews();
                                EventBus.getDefault().post(new EditStateMessage(true));
                                updateStudentBooks(studentInfos);
                            }
                        }
                    }
                });
    }

    /**
     * 更新显示学生拥有数据包
     * @param studentInfos
     */
    private void updateStudentBooks(List<StudentInfo> studentInfos){
        // Edit mode is announced as available before any rows are built; updateEmptyState below
        // withdraws it if no student adds a row.
        EventBus.getDefault().post(new EditStateMessage(true));
        for(int i=0;i<studentInfos.size();i++){
            StudentInfo studentInfo=studentInfos.get(i);
            addBookToView(studentInfo);
        }
        updateEmptyState();
    }

    /**
     * Handles only the empty case; callers that have rows make the content visible themselves.
     */
    private void updateEmptyState() {
        if(ll_books.getChildCount()==0){
            EventBus.getDefault().post(new EditStateMessage(false));
            sl_content.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one title row and one book list for a student, in that order, which keeps the
     * two-children-per-student layout that deleteBooks indexes into. The StudentInfo tag set on
     * tv_info is what deleteBooks reads to match a student id.
     */
    private void addBookToView(final StudentInfo info){
        int book_count=info.book_package.size();
        // Students with no books add nothing, so they never leave an unpaired child.
        if(book_count==0)return;
        RelativeLayout book_title= (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.book_title_layout,ll_books,false);
        TextView tv_info=(TextView)book_title.findViewById(R.id.tv_info);
        tv_info.setTag(info);
        // Fills the child_book_pkg pattern with the student's name, the current book count and
        // max_book_package_number.
        tv_info.setText(String.format(child_book_pkg,info.primitiveName,book_count,info.max_book_package_number));
        ImageView iv_add=(ImageView) book_title.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the book-store web page with this student's id, so a book can be added for
                // that student.
                ResponseToH5 authTickMsg = new ResponseToH5();
                authTickMsg.student_id = info.id;
                String url = ApiConst.getResourceBoxH5Url( mActivity)+"/book-store/view/book-store-index.html";
                ResBoxWebActivity.launch( mActivity, url, authTickMsg);
            }
        });
        TextView tv_edit=(TextView)book_title.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires book_package to be an ArrayList at runtime; otherwise it
                // throws ClassCastException.
                if(info.book_package.size()>0){
                    BookEditActivity.launch(mActivity, (ArrayList<Book>) info.book_package,info);
                }
            }
        });
        BooksListAdapter booksListAdapter=new BooksListAdapter(mActivity);
        // The adapter gets its own ArrayList holding the same Book objects.
        ArrayList<Book> books_list=new ArrayList<>();
        books_list.addAll(info.book_package);
        booksListAdapter.setStudent_id(info.id);
        booksListAdapter.setItemList(books_list);
        booksListAdapter.setEdit(false);
        View book_list_l=mActivity.getLayoutInflater().inflate(R.layout.book_list_layout,null);
        // The list gets an explicit height of one space_260px per book, so 3 books give 3 ×
        // space_260px. Nested scrolling is turned off, so the outer ScrollView does all the
        // scrolling.
        int height= getResources().getDimensionPixelSize(R.dimen.space_260px)*books_list.size();
        RecyclerView recyclerView=(RecyclerView)book_list_l.findViewById(R.id.recyclerView);
        ViewGroup.LayoutParams lp=recyclerView.getLayoutParams();
        lp.height=height;
        recyclerView.setLayoutParams(lp);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new NoFalshItemAnimator());
        recyclerView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity,1F));
        recyclerView.setAdapter(booksListAdapter);
        ll_books.addView(book_title);
        ll_books.addView(book_list_l);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void addBookDoneMessage(final ResBoxAddBookMessage message) {
        // Only a book with no error text triggers a reload; a null book or a book with an error is
        // ignored.
        if (message.book == null) {
            return;
        }
        if (!StringUtil.isNullOrEmpty(message.book.error)) {
            return;
        }
        updateDatas();
    }
}
