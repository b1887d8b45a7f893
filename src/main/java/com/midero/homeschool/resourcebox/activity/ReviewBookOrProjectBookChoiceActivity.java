/*
 * Lets the user pick one book to which a topic passed in from a web page is added. The book is a
 * review book when the login user's userType is 25, and a project book otherwise. launch stores
 * the ResponseToH5 in the intent, and onCreate binds the views, then runs init before initData so
 * that the adapter for the user's book kind exists before the list loads. The list is fetched on
 * an IO thread and shown on the main thread. Tapping a row records that book's id in onItemClick,
 * and the header's OK button sends the add request with that id, shows a toast with the result and
 * closes the screen on success.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.resourcebox.adapter.ProjectBookListAdapter;
import com.midero.homeschool.resourcebox.adapter.ReviewBookListAdapter;
import com.midero.homeschool.resourcebox.bean.ProjectBook;
import com.midero.homeschool.resourcebox.bean.ReviewBook;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类描述：复习本或项目小本选择页面
 */
public class ReviewBookOrProjectBookChoiceActivity extends FoundationActivity implements ReviewBookListAdapter.OptListener, ProjectBookListAdapter.OptListener {
    /**
     * Holds the book list; init gives it either the review adapter or the project adapter.
     */
    @BindView(R.id.recyclerView)
    AdmireListView recyclerView;
    @BindView(R.id.tv_no_book)
    TextView tv_no_book;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    /**
     * Shown instead of the list when no books come back; the loaders fill tv_no_book and tv_tips
     * inside it with texts for the user's book kind.
     */
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.header)
    HeadBarSimpleView header;
    /**
     * Only one of these two adapters is created, chosen by userType, and the other stays null, so
     * every use of them repeats the userType 25 test.
     */
    private ReviewBookListAdapter reviewBookListAdapter;
    private ProjectBookListAdapter projectBookListAdapter;
    /**
     * Read once in init; its userType fixes the book kind for the whole screen.
     */
    private User now_user;
    //以下为拼装对像所需数据
    private ResponseToH5 responseToH5;
    /**
     * Id of the last tapped review book, null until a row is tapped; the OK handler will not
     * submit while the id for the user's book kind is null.
     */
    private String review_book_id;
    /**
     * Id of the last tapped project book, set the same way for users whose userType is not 25.
     */
    private String project_book_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_book_choice);
        ButterKnife.bind(this);
        header.setTitle(getString(R.string.add_topic_title));
        // init must come first: initData and its loaders use now_user, responseToH5 and the
        // adapter that init sets up.
        init();
        initData();
    }

    /**
     * Stores the topic under the key response_h5, which init reads back with getParcelableExtra.
     */
    public static void launch(BaseActivity activity, ResponseToH5 responseToH5) {
        Bundle bundle=new Bundle();
        bundle.putParcelable("response_h5", responseToH5);
        ActivityUtil.next(activity, ReviewBookOrProjectBookChoiceActivity.class,bundle,-1);
    }
    /**
     * Loads the login user and the topic, wires the OK button and installs the adapter that
     * matches the user's book kind.
     */
    private void init() {
        now_user = UserBiz.getInstance().getLoginUser(this);
        responseToH5 =getIntent().getParcelableExtra("response_h5");
        header.setRightBtnVisibility(View.VISIBLE);
        header.setRightBtnText(getString(R.string.ok));
        header.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list leaves nothing to submit; when no books come back, the loaders
                // also disable this button.
                if (recyclerView.getAdapter().getItemCount() == 0) return;
                // Only the id for the user's own book kind is checked; for example, a userType 25
                // user who has not tapped a row gets the toast.
                String chosenId = now_user.userType == 25 ? review_book_id : project_book_id;
                if (chosenId == null) {
                    ToastHelper.showToast(ReviewBookOrProjectBookChoiceActivity.this, "请先选择一个本子！");
                    return;
                }
                addTopicToReviewBookOrProjectBook();
            }
        });
        recyclerView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f).enableSpanLine());
        // The same userType test as initData and onItemClick, so all three use the same adapter.
        if (now_user.userType == 25) {
            reviewBookListAdapter = new ReviewBookListAdapter(this);
            reviewBookListAdapter.setOptListener(this);
            recyclerView.setAdapter(reviewBookListAdapter);
        } else {
            projectBookListAdapter = new ProjectBookListAdapter(this);
            projectBookListAdapter.setOptListener(this);
            recyclerView.setAdapter(projectBookListAdapter);
        }
    }

    /**
     * Starts the loader for the user's book kind, which fills the adapter that init created.
     */
    private void initData() {
        LogUtil.i("**********************");
        if (now_user.userType == 25) {
            initReviewBooks();
        } else {
            initProjectBooks();
        }
    }

    /**
     * Fetches the student's review books off the main thread and wraps each one in an unselected
     * list item. It then either fills the adapter or shows the empty state.
     */
    private void initReviewBooks() {
        showLoadingDialog();
        Observable.just(null)
                .map(new Func1<Object, ArrayList<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>>>() {
                    @Override
                    public ArrayList<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>> call(Object o) {
                        // Queries with the topic's single student id and reads only the first
                        // result's review_books list, which may be null.
                        List<ReviewBook> data = ResBoxBiz.getInstance().getReviewBooks(ReviewBookOrProjectBookChoiceActivity.this, new
                                String[] {responseToH5.student_id}).get(0).review_books;
                        ArrayList<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>> lt = new
                                ArrayList<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>>();
                        // A null list gives a count of 0, so the map returns an empty list rather
                        // than null.
                        int count = data == null ? 0 : data.size();
                        for (int idx = 0; idx < count; idx++) {
                            ReviewBook curResRootpath = data.get(idx);
                            BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean> liItem = new BaseRecyclerView
                                    .SimpleTypeListItem();
                            liItem.data = curResRootpath;
                            // A flag of false marks every item as unselected at the start.
                            liItem.flag = false;
                            lt.add(liItem);
                        }
                        return lt;
                    }

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>>>
                        (this) {
                    @Override
                    public void onNext(ArrayList<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>> data) {
                        closeLoadingDialog();
                        // A null or empty result shows the empty state and disables OK, so a user
                        // with no books cannot submit.
                        if (data == null || data.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            tv_no_book.setText(R.string.no_review_book);
                            tv_tips.setText(R.string.add_review_book_tips);
                            header.setRightBtnEnable(false);
                        } else {
                            reviewBookListAdapter.setItemList(data);
                        }
                    }
                });
    }

    /**
     * Works the same way as initReviewBooks, but loads the login user's project books and passes
     * no student id.
     */
    private void initProjectBooks() {
        showLoadingDialog();
        Observable.just(null)
                .map(new Func1<Object, ArrayList<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>>>() {
                    @Override
                    public ArrayList<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>> call(Object o) {
                        // A null result counts as empty, through the count check below.
                        List<ProjectBook> data = ResBoxBiz.getInstance().getProjectBooks
                                (ReviewBookOrProjectBookChoiceActivity.this);
                        ArrayList<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>> lt = new
                                ArrayList<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>>();
                        int count = data == null ? 0 : data.size();
                        for (int idx = 0; idx < count; idx++) {
                            ProjectBook curResRootpath = data.get(idx);
                            BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean> liItem = new BaseRecyclerView
                                    .SimpleTypeListItem();
                            liItem.data = curResRootpath;
                            liItem.flag = false;
                            lt.add(liItem);
                        }
                        return lt;
                    }

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>>>
                        (this) {
                    @Override
                    public void onNext(ArrayList<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>> data) {
                        closeLoadingDialog();
                        if (data == null || data.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            tv_no_book.setText(R.string.no_project_book);
                            tv_tips.setText(R.string.add_project_book_tips);
                            header.setRightBtnEnable(false);
                        } else {
                            projectBookListAdapter.setItemList(data);
                        }
                    }
                });
    }

    /**
     * Sends the selected book's id and the topic on an IO thread. The user type decides which add
     * call is made and which id it receives.
     */
    private void addTopicToReviewBookOrProjectBook() {
        showLoadingDialog();
        Observable.just(null).map(new Func1<Object, ResponseBean>() {
            @Override
            public ResponseBean call(Object o) {
                if (now_user.userType == 25) {
                    return ResBoxBiz.getInstance().addTopicToReviewBook(ReviewBookOrProjectBookChoiceActivity.this,
                            responseToH5, review_book_id);
                } else {
                    return ResBoxBiz.getInstance().addTopicToProjectBook(ReviewBookOrProjectBookChoiceActivity.this,
                            responseToH5, project_book_id);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResponseBean>(this) {

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        super.onNext(responseBean);
                        closeLoadingDialog();
                        // A null or empty error string means success, so the toast is shown and
                        // the screen closes. A non-empty error is shown as the toast, and a null
                        // response only closes the dialog.
                        if (responseBean != null && StringUtil.isNullOrEmpty(responseBean.error)) {
                            ToastHelper.showToast(ReviewBookOrProjectBookChoiceActivity.this, "添加成功！");
                            finish();
                        } else if (responseBean != null) {
                            ToastHelper.showToast(ReviewBookOrProjectBookChoiceActivity.this, responseBean.error);
                        }
                    }
                });
    }

    /**
     * Records the id of the tapped row from the adapter's current list; position indexes the list
     * that setItemList last received. Review books use oid and project books use project_book_id.
     * A later tap replaces the earlier one.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (now_user.userType == 25) {
            review_book_id = reviewBookListAdapter.getItemList().get(position).data.oid;
        } else {
            project_book_id = projectBookListAdapter.getItemList().get(position).data.project_book_id;
        }
        LogUtil.i(">>>>>>" + review_book_id + "-" + project_book_id);
    }
}
