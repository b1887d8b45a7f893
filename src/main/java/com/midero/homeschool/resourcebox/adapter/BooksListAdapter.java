/*
 * Shows a student's books in a RecyclerView and lets the user open or delete them. The adapter
 * holds the list from BaseRecyclerViewAdapter plus an edit flag and a student id that the caller
 * sets, and each BookViewHolder reads both when it binds or is tapped. Outside edit mode, a tap
 * opens either a directory list or an H5 catalog page. In edit mode, the delete icon asks for
 * confirmation and calls the server; on success it removes the item and broadcasts the new count.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.resourcebox.activity.BookDetailWebActivity;
import com.midero.homeschool.resourcebox.activity.ResBookDirListActivity;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.CustomDialog2;

public class BooksListAdapter extends BaseRecyclerViewAdapter<Book> {

    private BaseActivity mActivity;
    /**
     * Switches every row between the delete icon and the right arrow; it is read at bind time, so
     * a change only shows on rows bound after it.
     */
    private boolean isEdit = false;
    /**
     * Passed to the delete request, the delete event and both screens opened on a tap; stays null
     * if setStudent_id is never called.
     */
    private String student_id;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public BooksListAdapter(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Single row type; onCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(mActivity, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_item_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the list is empty; otherwise position indexes mItemList directly.
        if(mItemList.size() != 0) {
            BookViewHolder bookViewHolder = (BookViewHolder) holder;
            bookViewHolder.bind(mItemList.get(position));
        }
    }

    /**
     * Inner, non-static class, so it can read the adapter's isEdit, student_id, mActivity and
     * mItemList and call delItem; its own activity field is the same activity passed in
     * onCreateViewHolder.
     */
    class BookViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<Book> {

        private Book book;
        private BaseActivity activity;

        @BindView(R.id.iv_cover)
        AdmireImageView ivCover;
        @BindView(R.id.iv_audio_flag)
        AdmireImageView ivAudioFlag;
        @BindView(R.id.iv_del)
        ImageView ivDel;
        @BindView(R.id.iv_right)
        ImageView ivRight;
        @BindView(R.id.iv_audio)
        ImageView ivAudio;
        @BindView(R.id.iv_parse)
        ImageView ivParse;
        @BindView(R.id.tv_book_name)
        TextView tvBookName;
        @BindString(R.string.delete_book_warring)
        String delete_book_warring;
        @BindString(R.string.delete_book_warring2)
        String delete_book_warring2;

        public BookViewHolder(BaseActivity ctx, View itemView) {
            super(itemView);
            this.activity = ctx;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.iv_del)
        public void onClick() {
            String message;
            // The logged-in user's userType decides which of the two warning patterns is used;
            // either one is formatted with the book name.
            if (UserBiz.getInstance().getLoginUser(mActivity).userType == 25) {
                message = String.format(delete_book_warring, book.bookName);
            } else {
                message = String.format(delete_book_warring2, book.bookName);
            }
            // Only the positive button has a listener, so cancelling just closes the dialog
            // without a request.
            CustomDialog2.showCommonYesAndNoDialog(mActivity, mActivity.getString(R.string.delete), message, mActivity.getString(R.string.delete), mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteBook();
                }
            }, null, false);
        }

        private void deleteBook() {
            // Asks the server to remove this holder's book for the current student; the loading
            // dialog is closed once a response arrives.
            ResBoxBiz.getInstance().deleteBookFromBagOrRack(mActivity, book.bookId, student_id, new SimpleSubscriber<ResponseBean>(mActivity) {
                @Override
                public void onNext(ResponseBean o) {
                    super.onNext(o);
                    mActivity.closeLoadingDialog();
                    // An empty error means success: the book is removed via delItem and a
                    // ResBoxDeleteMessage carries the student id and mItemList.size() read after
                    // that removal. Otherwise the server's error text is shown as a toast and the
                    // list is left as it is.
                    if (StringUtil.isNullOrEmpty(o.error)) {
                        delItem(book);
                        EventBusHelper.post(new ResBoxDeleteMessage(student_id, mItemList.size()));
                    } else {
                        ToastHelper.showToast(mActivity, o.error);
                    }
                }
            });
        }


        @Override
        public void reset() {
            ivAudioFlag.reset();
            ivCover.reset();
            tvBookName.setText("");
            ivAudio.setVisibility(View.GONE);
            ivParse.setVisibility(View.GONE);
            book = null;
        }

        @Override
        public void bind(Book p) {
            // Reset comes first because holders are recycled: the audio flag is only set for
            // listening books, so without it a row could keep the previous book's flag, text or
            // icons.
            reset();
            this.book = p;
            // Edit mode shows only the delete icon; normal mode shows only the right arrow.
            if (isEdit) {
                ivDel.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.GONE);
            } else {
                ivRight.setVisibility(View.VISIBLE);
                ivDel.setVisibility(View.GONE);
            }
            // Only the value 1 shows the analysis or listening icon; any other value hides it.
            int paths = book.hasAnalysis == 1 ? View.VISIBLE : View.GONE;
            ivParse.setVisibility(paths);
            int paths2 = book.hasListening == 1 ? View.VISIBLE : View.GONE;
            ivAudio.setVisibility(paths2);
            tvBookName.setText("" + p.bookName);
            ivCover.setImage(p.coverUrl);
            if (!TextUtils.isEmpty(book.bookType)) {
                if (book.bookType.equalsIgnoreCase("TEXT_BOOK_LISTENING")) {
                    ivAudioFlag.setImage(R.mipmap.listening_book_icon);
                }

            }
        }

        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);
            // In edit mode a row tap does nothing beyond the base handling; deletion goes through
            // the delete icon.
            if (!isEdit) {
                if (UserBiz.getInstance().getLoginUser(mActivity).isTeacher()) {
                }
                // Books of type TEXT_BOOK_LISTENING, in any letter case, open the directory list.
                // Every other book, including one with an empty type, opens the catalog page in
                // the web activity with the student and book ids.
                if (!TextUtils.isEmpty(book.bookType) && book.bookType.equalsIgnoreCase("TEXT_BOOK_LISTENING")) {
                    ResBookDirListActivity.launch(mActivity, book, student_id);
                } else {
                    ResponseToH5 responseToH5 = new ResponseToH5();
                    responseToH5.student_id = student_id;
                    responseToH5.book_id = book.bookId;
                    // The page URL is the resource-box H5 base from ApiConst with the catalog-list
                    // path appended.
                    String uri = ApiConst.getResourceBoxH5Url(activity);
                    String path = "/catalogListAndTopicList/view/catalog-list.html";
                    uri = uri + path;
                    BookDetailWebActivity.launch(activity, uri, responseToH5);
                }
            }
        }

    }
}
