/*
 * Builds a scrolling list of review books grouped by student, loading the data off the main thread
 * and keeping the views in step with EventBus messages. Each student adds exactly two children to
 * ll_review_books: a header row at an even index, then at the next odd index either a three-column
 * grid of that student's books or an empty placeholder. The edit and delete handlers rely on that
 * pairing to find each student's views by position, while the update handler rebuilds the whole
 * list. A null or empty result hides the scroll content, shows the empty layout and posts
 * EditStateMessage(false); otherwise EditStateMessage(true) is posted.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.midero.homeschool.eventbus.resbox.EditStateMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxEditMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxUpdateMessage;
import com.midero.homeschool.resourcebox.activity.AddOrRenameBookActivity;
import com.midero.homeschool.resourcebox.adapter.ReviewBooksGridAdapter;
import com.midero.homeschool.resourcebox.bean.ReviewBook;
import com.midero.homeschool.resourcebox.bean.StudentReviewBook;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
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

public class ReviewBookFragment extends BaseFragment {
    @BindView(R.id.ll_review_books)
    LinearLayout ll_review_books;
    @BindString(R.string.child_review_book)
    String child_review_book;
    @BindView(R.id.sl_content)
    ScrollView sl_content;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    /**
     * Inflates the layout without attaching it and binds the annotated fields; the returned binder
     * is kept in the inherited unbinder field.
     */
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_book_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        updateDatas();
    }

    /**
     * Can be called any number of times, because onNext clears ll_review_books before adding the
     * student rows again.
     */
    public void updateDatas() {
        loadReviewBooks((BaseActivity) getActivity());
    }

    /**
     * Observable.just(null) only starts the chain: the ResBoxBiz query runs on the io scheduler,
     * and the result is delivered on the main thread, where the views may be touched.
     */
    private void loadReviewBooks(final BaseActivity activity) {
        Observable.just(null).map(new Func1<Object, List<StudentReviewBook>>() {
            @Override
            public List<StudentReviewBook> call(Object o) {
                return ResBoxBiz.getInstance().getReviewBooks(activity, null);
            }
        }).subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new SimpleSubscriber<List<StudentReviewBook>>(activity) {
                    @Override
                    public void onNext(List<StudentReviewBook> studentReviewBooks) {
                        super.onNext(studentReviewBooks);
                        // On a null or empty list the old rows are not removed; they stay inside
                        // sl_content, which updateEmptyState hides.
                        if (studentReviewBooks == null || studentReviewBooks.size() <= 0) {
                            updateEmptyState();
                            return;
                        }
                        sl_content.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                        // Clearing first keeps the header/grid pairing intact on a reload; without
                        // it every student's rows would be appended a second time.
                        ll_review_books.removeAllViews();
                        EventBus.getDefault().post(new EditStateMessage(true));
                        updateStudentReviewBooks(studentReviewBooks);
                    }
                });
    }

    /**
     * Students are added in list order, so the n-th student's header ends up at child 2n and its
     * grid or placeholder at 2n+1.
     */
    private void updateStudentReviewBooks(List<StudentReviewBook> studentReviewBooks) {
        for (StudentReviewBook studentReviewBook : studentReviewBooks) {
            addReviewBookToView(studentReviewBook);
        }
    }

    /**
     * The header's tv_info carries the StudentReviewBook as its tag, which deleteReviewBooks later
     * reads to match a student id.
     */
    private void addReviewBookToView(final StudentReviewBook studentReviewBook) {
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.book_title_layout, ll_review_books, false);
        item.setBackgroundColor(Color.parseColor("#f0f5f5"));
        TextView tv_info = ((TextView) item.findViewById(R.id.tv_info));
        tv_info.setTag(studentReviewBook);
        // child_review_book is a format string that receives the student's name, then the book
        // count.
        tv_info.setText(String.format(child_review_book, studentReviewBook.name,
                studentReviewBook.review_book_number));
        ImageView iv_add = (ImageView) item.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the student's oid to AddOrRenameBookActivity under the key "student_id".
                bundle.putString("student_id", studentReviewBook.oid);
                ActivityUtil.next(getActivity(), AddOrRenameBookActivity.class, bundle, -1);
            }
        });
        iv_add.setVisibility(View.VISIBLE);
        ((TextView) item.findViewById(R.id.tv_edit)).setVisibility(View.GONE);
        item.findViewById(R.id.line).setVisibility(View.VISIBLE);
        ReviewBooksGridAdapter gridAdapter = new ReviewBooksGridAdapter(mActivity);
        ArrayList<ReviewBook> list = new ArrayList<>();
        // The adapter gets a new ArrayList object holding the same ReviewBook references, not the
        // bean's own list.
        list.addAll(studentReviewBook.review_books);
        gridAdapter.setStudent_id(studentReviewBook.oid);
        gridAdapter.setItemList(list);
        // Ceiling division by the three columns: 7 books give 7 / 3 = 2 plus one for the
        // remainder, so 3 rows; 6 books give exactly 2.
        int rowCount = list.size() / 3;
        if (list.size() % 3 > 0) {
            rowCount++;
        }
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.space_308px);
        int headerEmptyHeight = getResources().getDimensionPixelSize(R.dimen.space_242px);
        // The grid's height is fixed at rows times the per-row dimension, so all rows are laid out
        // at full height inside the ScrollView. With zero books this is 0, but in that case the
        // grid is never added.
        int avaliableHeight = rowCount * headerHeight;
        RecyclerView mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, avaliableHeight));
        mRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, scroll gestures are handled by the enclosing ScrollView and
        // not by the grid.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setItemAnimator(
                new NoFalshItemAnimator());
        double density = ScreenUtil.getScreenDensity(mActivity);
        int space = 16;
        // Spacing steps with screen density: up to 2.0 gives 16, up to 3.0 gives 24, and anything
        // higher gives 32. For example, density 2.75 gives 24.
        if (density <= 2.0) {
            space = 16;
        } else if (density <= 3.0) {
            space = 24;
        } else {
            space = 32;
        }
        mRecyclerView.addItemDecoration(new BaseRecyclerView.GridSpacingItemDecoration(mActivity, 3, space, true));
        mRecyclerView.setAdapter(gridAdapter);
        mRecyclerView.setMinimumHeight(mActivity.getResources().getDimensionPixelSize(R.dimen
                .space_242px));

        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.review_book_empty, ll_review_books, false);

        // The header always goes in first, followed by exactly one of the grid or the empty view.
        // This keeps the two-children-per-student layout that the event handlers index into.
        ll_review_books.addView(item);
        if (list.size() > 0) {
            ll_review_books.addView(mRecyclerView);
        } else {
            ll_review_books.addView(emptyView);
        }

    }

    /**
     * Visits index i + offset, where offset starts at 1 and grows by one each pass, so the indices
     * are 2i+1: the second child of each pair. With 3 students there are 6 children, so size is 3
     * and the visited indices are 1, 3 and 5. Only grids get the edit flag and a full rebind;
     * placeholders are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editReviewBooks(ResBoxEditMessage editMessage) {
        int size = ll_review_books.getChildCount() / 2;
        int offset = 1;
        for (int i = 0; i < size; i++) {
            View view = ll_review_books.getChildAt(i + offset);
            if (view instanceof RecyclerView) {
                ReviewBooksGridAdapter adapter = (ReviewBooksGridAdapter) ((RecyclerView) view)
                        .getAdapter();
                adapter.setEdit(editMessage.isEdit);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
            offset += 1;
        }

    }

    /**
     * Visits the headers at indices 0, 2, 4 and so on, comparing each tagged student's oid
     * case-insensitively with the message's student_id. Only the first match is updated, with the
     * count text set to new_size; if no header matches, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteReviewBooks(ResBoxDeleteMessage resBoxDeleteMessage) {
        int size = ll_review_books.getChildCount() / 2;
        int offset = 0;
        for (int i = 0; i < size; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) ll_review_books.getChildAt(i + offset);
            TextView tv_book_count = (TextView) relativeLayout.findViewById(R.id.tv_info);
            StudentReviewBook studentReviewBook = (StudentReviewBook) tv_book_count.getTag();
            if (studentReviewBook.oid.equalsIgnoreCase(resBoxDeleteMessage.student_id)) {
                tv_book_count.setText(String.format(child_review_book, studentReviewBook.name,
                        resBoxDeleteMessage.new_size));
                // When the count drops to zero, the grid at 2i+1 is removed and a fresh
                // placeholder is inserted at the same index, so the pairing still holds. A
                // non-zero count leaves the grid untouched here.
                if (resBoxDeleteMessage.new_size == 0) {
                    ll_review_books.removeViewAt(i + offset + 1);
                    LinearLayout emptyView = (LinearLayout) LayoutInflater.from(getActivity())
                            .inflate(R.layout.review_book_empty, ll_review_books, false);

                    ll_review_books.addView(emptyView, i + offset + 1);
                }
                break;
            }
            offset += 1;
        }
    }

    /**
     * Every ResBoxUpdateMessage triggers a full reload through updateDatas.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateReviewBooks(ResBoxUpdateMessage resBoxUpdateMessage) {
        updateDatas();
    }

    /**
     * This is the counterpart of the visible-content branch in onNext, and it posts the false edit
     * state.
     */
    private void updateEmptyState() {
        EventBus.getDefault().post(new EditStateMessage(false));
        sl_content.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
    }
}
