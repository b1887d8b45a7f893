/*
 * RecyclerView adapter for a user's books that sizes each cover from the screen width, shows a
 * delete icon in edit mode and opens a web page on tap. The delete icon shows a confirmation
 * dialog whose text depends on the user type. The confirmed delete runs off the main thread,
 * removes the row on success and posts a ResBoxDeleteMessage. Callers should set student_id and
 * the edit flag before rows are bound, because the holders read both through the adapter.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.resourcebox.activity.BookDetailWebActivity;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 多个作业本显示在一列
 *
 */
public class BooksGridAdapter extends BaseRecyclerViewAdapter<Book> {
    private BaseActivity mActivity;
    /**
     * Read only in bind, so after setEdit the visible rows change only once they are rebound.
     */
    private boolean isEdit = false;

    /**
     * 设置true，标题右侧可编辑----删除作业图标显示
     * */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public BooksGridAdapter(BaseActivity ctx) {
        mActivity = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so every row uses BookViewHolder.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return null == mItemList ? 0 : mItemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(mActivity, LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With an empty list the holder is left unbound rather than calling get on an empty list.
        if (mItemList.size() != 0)
            ((BookViewHolder) holder).bind(mItemList.get(position));
    }

    /**
     * A non-static inner class, so it reads the adapter's mActivity, isEdit, student_id and
     * mItemList directly.
     */
    class BookViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<Book> {

        @BindView(R.id.iv_cover)
        RoundedImageView iv_cover;

        @BindView(R.id.iv_del)
        ImageView iv_del;

        @BindView(R.id.tv_book_name)
        TextView tv_book_name;
        private BaseActivity activity;
        private Book book;

        public BookViewHolder(BaseActivity ctx, View itemView) {
            super(itemView);
            activity = ctx;
            ButterKnife.bind(this, itemView);

            final int screenWidth = ScreenUtil.getScreenWidth(ctx);
            // For example, a 1080-pixel screen where 40 dp is 120 px gives a width of 1080/3 - 120
            // = 240 and a height of (int)(240 * 1.4) = 336.
            ViewGroup.LayoutParams params = iv_cover.getLayoutParams();
            // 计算图片控件的宽高
            //高=宽 * 1.4
            params.width = (screenWidth / 3) - ScreenUtil.dpToPx(ctx, 40);
            params.height = (int) (params.width * 1.4);
            //书名文字宽度修改
            tv_book_name.setWidth(params.width);
            iv_cover.setLayoutParams(params);
        }

        /**
         * 删除图标的点击事件
         */
        @OnClick(R.id.iv_del)
        public void onClick() {
            // 删除作业
            final String message;
            // User type 25 selects the delete_book_warring template and any other type selects
            // delete_book_warring2; the book name is filled into the chosen text.
            if (UserBiz.getInstance().getLoginUser(mActivity).userType == 25) {
                message = String.format(delete_book_warring, book.bookName);
            } else {
                message = String.format(delete_book_warring2, book.bookName);
            }

            // Only the confirm button gets a listener, which runs deleteBook; cancel only closes
            // the dialog.
            CustomDialog2.showCommonYesAndNoDialog(mActivity, mActivity.getString(R.string.delete), message, mActivity.getString(R.string.delete), mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteBook();
                }
            }, null, false);
        }

        /**
         * Injected by ButterKnife.bind in the constructor, from the Resources passed in by the
         * ViewBinder.
         */
        @BindString(R.string.delete_book_warring)
        String delete_book_warring;

        @BindString(R.string.delete_book_warring2)
        String delete_book_warring2;

        /**
         * 删除作业
         */
        private void deleteBook() {
            // The loading dialog opened here is closed in onNext once a response arrives.
            mActivity.showLoadingDialog();
            Observable.just(null).map(new Func1<Object, ResponseBean>() {
                @Override
                public ResponseBean call(Object o) {

                    // The same user-type test picks the call: type 25 deletes with student_id and
                    // a one-element id array, and other types delete from the rack by id only;
                    // either runs on the IO scheduler.
                    return (UserBiz.getInstance().getLoginUser(mActivity).userType == 25) ? ResBoxBiz.getInstance().deleteBook(mActivity, student_id, new String[]{book.bookId}) : ResBoxBiz.getInstance().deleteBookRack(mActivity, new String[]{book.bookId});
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ResponseBean>(mActivity) {
                        @Override
                        public void onNext(ResponseBean responseBean) {
                            super.onNext(responseBean);
                            mActivity.closeLoadingDialog();
                            // A null or empty error means success.
                            if (StringUtil.isNullOrEmpty(responseBean.error)) {
                                // 清除操作成功
                                delItem(book);
                                // The size is read after delItem, so the message carries the list
                                // size as it is after that call.
                                ResBoxDeleteMessage msg = new ResBoxDeleteMessage(student_id, mItemList.size());
                                EventBus.getDefault().post(msg);
                            } else {
                                // 清除操作失败
                                ToastHelper.showToast(mActivity, responseBean.error);
                            }
                        }
                    });
        }

        /**
         * Left empty because bind overwrites the book, the icon visibility, the name and the cover
         * on every call.
         */
        @Override
        public void reset() {

        }

        @Override
        public void bind(Book item) {
            book = item;
            // Visibility is set in both branches so a recycled holder never keeps the previous
            // row's state.
            if (isEdit)
                iv_del.setVisibility(View.VISIBLE);
            else
                iv_del.setVisibility(View.GONE);

            // Joining with an empty string turns a null bookName into the text "null" instead of
            // failing.
            tv_book_name.setText("" + item.bookName);

            // The Glide request is tied to the activity's lifecycle and loads into the cover view.
            Glide.with(activity).load(item.coverUrl).into(iv_cover);
        }

        /**
         * 书点击事件--跳转到课本填充地址
         */
        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);

            if (UserBiz.getInstance().getLoginUser(mActivity).isTeacher()) {
            }

            // 跳转到填充页面
            ResponseToH5 responseToH5 = new ResponseToH5();
            responseToH5.student_id = student_id;
            responseToH5.book_id = book.bookId;

            String errorUrl = ApiConst.getResourceBoxH5Url(activity) + "/catalogListAndTopicList/view/catalog-list.html";
            BookDetailWebActivity.launch(mActivity, errorUrl, responseToH5);
        }
    }

    /**
     * Used by deleteBook, by the delete message and by item clicks; it stays null until
     * setStudent_id is called.
     */
    private String student_id;

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
}
