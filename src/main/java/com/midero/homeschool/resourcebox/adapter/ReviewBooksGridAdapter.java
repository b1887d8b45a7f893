/*
 * Shows review books in a RecyclerView grid with one row layout and a single view type. The
 * activity is given at construction, while setEdit and setStudent_id set adapter-wide state that
 * every holder reads when it binds or is tapped, so callers change them before the list is
 * rebound. In edit mode each cell shows a delete icon that asks for confirmation, deletes the book
 * on an io thread, removes the item on success and posts a ResBoxDeleteMessage. Tapping a cell in
 * edit mode opens the add-or-rename screen with the book and student id.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.resourcebox.activity.AddOrRenameBookActivity;
import com.midero.homeschool.resourcebox.bean.ReviewBook;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReviewBooksGridAdapter extends BaseRecyclerViewAdapter<ReviewBook> {
    
    /**
     * Inner rather than static, so each holder reads the adapter's isEdit, student_id, mActivity
     * and mItemList directly.
     */
    class ReviewBookViewHolder extends BaseViewHolder<ReviewBook> {
        
        @BindView(R.id.iv_del)
        ImageView iv_del;
        @BindView(R.id.tv_subject_name)
        TextView tv_subject_name;
        @BindView(R.id.tv_topic_count)
        TextView tv_topic_count;
        @BindView(R.id.ll_name)
        LinearLayout ll_name;
        @BindView(R.id.iv_cover)
        RoundedImageView iv_cover;
        @BindString(R.string.topic_count)
        String topic_count;
        /**
         * The book this holder shows. bind sets it and reset clears it, and both the delete
         * request and the item click read it.
         */
        private ReviewBook reviewBook;
        private BaseActivity activity;
        
        /**
         * Sizes the cover from the screen width so that three cells fit across, then sizes the
         * name strip and count label from the cover.
         */
        public ReviewBookViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            // Binding must come before the layout params are read, because the view fields are
            // null until then.
            ButterKnife.bind(this, itemView);
            int screenWidth = ScreenUtil.getScreenWidth(activity);
            ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
            // With a 1080 px screen and 40 dp equal to 120 px, the width is 360 - 120 = 240 and
            // the height is (int) 336.0 = 336. The cast truncates any fraction.
            layoutParams.width = screenWidth / 3 - ScreenUtil.dpToPx(activity, 40);
            layoutParams.height = (int) (layoutParams.width * 1.4);
            ViewGroup.LayoutParams nameParams = ll_name.getLayoutParams();
            // The name strip is 16 dp narrower than the cover, for example 240 - 48 = 192 at the
            // same density. This uses the adapter's mActivity, which is the same object
            // onCreateViewHolder passes in as activity.
            nameParams.width = layoutParams.width - ScreenUtil.dpToPx(mActivity, 16);
            ViewGroup.LayoutParams topicParams = tv_topic_count.getLayoutParams();
            topicParams.width = layoutParams.width;
            tv_topic_count.setLayoutParams(topicParams);
            tv_topic_count.setTop(12);
            // The widths set above take effect only through these setLayoutParams calls.
            ll_name.setLayoutParams(nameParams);
            iv_cover.setLayoutParams(layoutParams);
        }
        
        @OnClick(R.id.iv_del)
        public void onClick() {
            // Nothing is deleted until the listener passed here runs, and it is the only path that
            // reaches deleteReviewBook.
            CustomDialog2.showCommonYesAndNoDialog(mActivity, null, mActivity.getString(R.string.delete_review_book_warring),
                    mActivity.getString(R.string.delete), mActivity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteReviewBook();
                        }
                    }, null, false);
        }
        
        private void deleteReviewBook() {
            // The loading dialog stays up until onNext closes it on the main thread.
            mActivity.showLoadingDialog();
            // just(null) only carries the blocking server call onto the io scheduler. The result
            // comes back on the main thread so that the list and the views can be changed.
            Observable.just(null).map(new Func1<Object, ResponseBean>() {
                @Override
                public ResponseBean call(Object o) {
                    ResponseBean responseBean;
                    // Sends the oid of the bound book and the adapter's current student_id.
                    responseBean = ResBoxBiz.getInstance().deleteReviewBook(mActivity, reviewBook.oid, student_id);
                    return responseBean;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                       SimpleSubscriber<ResponseBean>(mActivity) {
                                                                                                           @Override
                                                                                                           public
                                                                                                           void
                                                                                                           onNext
                                                                                                                   (ResponseBean
                                                                                                                            responseBean) {
                                                                                                               super.onNext
                                                                                                                       (responseBean);
                                                                                                               mActivity
                                                                                                                       .closeLoadingDialog();
                                                                                                               // A null or empty error means success. Any other
                                                                                                               // error text is shown as a toast and the list is
                                                                                                               // left unchanged.
                                                                                                               if
                                                                                                                       (StringUtil
                                                                                                                               .isNullOrEmpty
                                                                                                                                       (responseBean
                                                                                                                                               .error)) {
                                                                                                                   // The item is removed before the message is built,
                                                                                                                   // so the count sent is the size after the delete.
                                                                                                                   // With 5 books, the message carries 4.
                                                                                                                   delItem
                                                                                                                           (reviewBook);
                                                                                                                   ResBoxDeleteMessage
                                                                                                                           message
                                                                                                                           =
                                                                                                                           new
                                                                                                                                   ResBoxDeleteMessage
                                                                                                                                           (student_id, mItemList
                                                                                                                                                   .size());
                                                                                                                   // Posted on the default bus so that other screens
                                                                                                                   // can react to the new count for this student.
                                                                                                                   EventBus
                                                                                                                           .getDefault()
                                                                                                                           .post
                                                                                                                                   (message);
                                                                                                               } else
                                                                                                                   ToastHelper
                                                                                                                           .showToast
                                                                                                                                   (mActivity, responseBean
                                                                                                                                           .error);
                                                                                                           }
            });
        }
        
        @Override
        public void reset() {
            // Clears the bean and both texts so that a recycled holder shows nothing stale.
            reviewBook = null;
            this.tv_subject_name.setText("");
            tv_topic_count.setText("");
            
        }
        
        @Override
        public void bind(ReviewBook bean) {
            // Resets first so that fields from the row this holder showed before do not carry
            // over.
            reset();
            this.reviewBook = bean;
            // Edit mode shows the delete icon and a gray background behind the name. Otherwise the
            // icon is GONE and the background is transparent.
            if (isEdit) {
                iv_del.setVisibility(View.VISIBLE);
                ll_name.setBackgroundResource(R.drawable.gray_rectangle);
            } else {
                iv_del.setVisibility(View.GONE);
                
                ll_name.setBackgroundResource(R.color.transparent);
            }
            tv_subject_name.setText(bean.name);
            // topic_count is a format string, and its placeholder must match the type of
            // topic_number or String.format throws.
            tv_topic_count.setText(String.format(topic_count, bean.topic_number));
        }
        
        // todo 跳转H5查看一轮复习
        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);
            // In edit mode the book goes in under the key review_book and the student under
            // student_id, and ActivityUtil.next receives -1 as its last argument.
            if (isEdit) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("review_book", reviewBook);
                bundle.putString("student_id", student_id);
                ActivityUtil.next(mActivity, AddOrRenameBookActivity.class, bundle, -1);
            } else {
                ResponseToH5 responseToH5 = new ResponseToH5();
                responseToH5.student_id = student_id;
                responseToH5.review_book_id = reviewBook.oid;
                responseToH5.book_name = reviewBook.name;
                String url = ApiConst.getResourceBoxH5Url(activity) +
                        "/book-review/view/index.html";
            }
        }
    }
    
    private BaseActivity mActivity;
    /**
     * Starts as false, so cells first appear without delete icons. setEdit only stores the flag,
     * and cells change only when they are bound again.
     */
    private boolean isEdit = false;
    /**
     * Empty until setStudent_id is called. It is sent with delete requests and delete messages and
     * put in the edit bundle.
     */
    private String student_id = "";
    
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    
    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
    
    public ReviewBooksGridAdapter(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mItemList == null ? 0 : mItemList.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_book_item_layout, parent, false);
        return new ReviewBookViewHolder(mActivity, itemView);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Returns without binding when the list is empty.
        if (mItemList.size() == 0) return;
        ((ReviewBookViewHolder) holder).bind(mItemList.get(i));
    }
    
    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so every position reports type 0.
        return 0;
    }
    
}
