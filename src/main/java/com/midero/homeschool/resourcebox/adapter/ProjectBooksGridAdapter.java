/*
 * Shows project books as a grid of covers with names and topic counts, with an edit mode switched
 * by the adapter flag isEdit. Each holder sizes its cover from the screen width when created; bind
 * fills it from a book and shows or hides the delete icon by isEdit. In edit mode the delete icon
 * asks for confirmation, deletes the book on an IO thread and, on success, removes it and posts
 * the remaining count on EventBus; tapping the card opens the rename screen.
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
import com.midero.homeschool.resourcebox.bean.ProjectBook;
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

public class ProjectBooksGridAdapter extends BaseRecyclerViewAdapter<ProjectBook> {
    private BaseActivity mActivity;

    /**
     * Read in bind and onItemClick; setEdit only stores it, so rows show the new mode once they
     * are bound again.
     */
    private boolean isEdit = false;

    public  ProjectBooksGridAdapter(BaseActivity activity){
        mActivity = activity;
    }

    public void setEdit(boolean isEdit){
        this.isEdit = isEdit;
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new ProjectBookViewHolder(
                mActivity,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.review_book_item_layout, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty list returns without binding, leaving the holder as it was.
        if (mItemList.size() == 0){
            return;
        }
        ProjectBook book = mItemList.get(position);
        ((ProjectBookViewHolder)holder).bind(book);
    }

    class ProjectBookViewHolder extends BaseViewHolder<ProjectBook> {
        @BindString(R.string.topic_count)
        String topic_count;
        @BindView(R.id.iv_del)
        ImageView iv_del;
        @BindView(R.id.tv_subject_name)
        TextView tv_subject_name;
        @BindView(R.id.tv_topic_count)
        TextView tv_topic_count;
        @BindView(R.id.tv_review_book)
        TextView tv_review_book;
        @BindView(R.id.ll_name)
        LinearLayout ll_name;
        @BindView(R.id.iv_cover)
        RoundedImageView iv_cover;
        private BaseActivity activity;
        private ProjectBook projectBook;
        public ProjectBookViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);

            // Each cover gets a third of the screen width minus 40 dp, at a 1.4 height ratio: on a
            // 1080 px screen where dpToPx gives 120 px for 40 dp, width is 360 - 120 = 240 px and
            // height 336 px.
            int width = ScreenUtil.getScreenWidth(activity)/3 - ScreenUtil.dpToPx(activity, 40);
            ViewGroup.LayoutParams lp_cover = iv_cover.getLayoutParams();
            lp_cover.width = width;
            lp_cover.height =(int)(1.4*width);

            ViewGroup.LayoutParams lp_ll_name = ll_name.getLayoutParams();
            // The name strip is 16 dp narrower than the cover: 192 px in the same example if 16 dp
            // is 48 px.
            lp_ll_name.width = lp_cover.width - ScreenUtil.dpToPx(mActivity, 16);

            ViewGroup.LayoutParams lp_countTv = tv_topic_count.getLayoutParams();
            lp_countTv.width = lp_cover.width;
            tv_topic_count.setLayoutParams(lp_countTv);
            tv_topic_count.setTop(12);
            ll_name.setLayoutParams(lp_ll_name);

            iv_cover.setLayoutParams(lp_cover);

        }
        @OnClick(R.id.iv_del)
        public void onClick() {
            // deleteProjectBook runs only from the one DialogInterface listener passed; the other
            // listener argument is null.
            CustomDialog2.showCommonYesAndNoDialog(mActivity,
                    null,
                    mActivity.getString(R.string.delete_project_book_warring),
                    mActivity.getString(R.string.delete),
                    mActivity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteProjectBook();
                        }
                    }, null, false);
        }

        private void deleteProjectBook(){
            mActivity.showLoadingDialog();
            // just(null) gives a single emission so map can run the blocking delete call;
            // subscribeOn moves it to an IO thread and observeOn brings the result back to the
            // main thread for the UI work.
            Observable.just(null).map(new Func1<Object, ResponseBean>() {
                @Override
                public ResponseBean call(Object o) {
                    // projectBook is read when this call runs on the IO thread, not when the
                    // dialog was confirmed.
                    return ResBoxBiz.getInstance().deleteProjectBook(mActivity, projectBook.project_book_id);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ResponseBean>(mActivity) {
                @Override
                public void onNext(ResponseBean responseBean) {
                    super.onNext(responseBean);
                    mActivity.closeLoadingDialog();
                    // A null or empty error means success: the book goes to delItem and a
                    // ResBoxDeleteMessage carries the list size read after that; otherwise the
                    // error text is shown as a toast.
                    if (StringUtil.isNullOrEmpty(responseBean.error)){
                        delItem(projectBook);
                        ResBoxDeleteMessage message = new ResBoxDeleteMessage("",mItemList.size());
                        EventBus.getDefault().post(message);
                    }else {
                        ToastHelper.showToast(mActivity,responseBean.error);
                    }
                }
            });
        }

        @Override
        public void reset() {
            // Drops the old book so a recycled holder does not keep its previous item.
            projectBook = null;
            tv_subject_name.setText("");
            tv_topic_count.setText("");
        }

        @Override
        public void bind(ProjectBook item) {
            reset();
            projectBook = item;
            // Edit mode shows the delete icon and a gray frame behind the name; normal mode hides
            // the icon and makes the background transparent.
            if (isEdit){
                iv_del.setVisibility(View.VISIBLE);
                ll_name.setBackgroundResource(R.drawable.gray_rectangle);
            }else {
                iv_del.setVisibility(View.GONE);
                ll_name.setBackgroundResource(R.color.transparent);
            }
            tv_review_book.setVisibility(View.GONE);
            tv_subject_name.setText(item.name);
            // topic_count is a format string, filled with the book's topic number.
            tv_topic_count.setText(String.format(topic_count, item.topic_number));
        }

        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);
            if (isEdit){
                Bundle extra = new Bundle();
                extra.putParcelable("project_book", projectBook);
                // In edit mode the card opens AddOrRenameBookActivity with the book under the key
                // project_book, passing -1 as the last argument.
                ActivityUtil.next(mActivity, AddOrRenameBookActivity.class, extra, -1);
            }else {
                // Outside edit mode, a ResponseToH5 is filled with the book's id and name, and the
                // preview page address is built from ApiConst.getResourceBoxH5Url.
                ResponseToH5 responseToH5 = new ResponseToH5();
                responseToH5.project_book_id = projectBook.project_book_id;
                responseToH5.book_name = projectBook.name;
                // h5预览
                String url = ApiConst.getResourceBoxH5Url(activity) + "/book-preview/view/index.html";

            }
        }
    }
}
