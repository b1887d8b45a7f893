/*
 * Binds a mixed list of contact-book rows into one shared row layout. Each row is a
 * SimpleTypeListItem whose type picks the kind of row and whose data or flag supplies the text.
 * setManager_id has to be called before binding for the class master mark to appear.
 * getPositionByKey finds a header by its flag. Row taps open the contact through ContactOptBiz,
 * but only when the adapter runs inside ContactListActivity.
 */
package com.midero.homeschool.contact.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.activity.ContactListActivity;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.contact.business.ContactOptBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

/**
 * The class contact book: type 2 headers (the flag), type 3 teachers (User; the class master is
 * marked 班主任) and type 1 students (StudentInfo, nickname when set). A tap opens the contact.
 */
public class ContactListAdapter extends BaseRecyclerViewAdapter<BaseRecyclerView.SimpleTypeListItem<Object, String>> {
    private final BaseActivity mActivity;
    private String mManagerId;

    public ContactListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setManager_id(String managerId) {
        mManagerId = managerId;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type; all types share one layout, so the type only keeps
        // recycled rows apart.
        return mItemList.get(position).type;
    }

    /** Position of the header with that flag, or -1. */
    public int getPositionByKey(String key) {
        // The first matching header wins, compared ignoring case; a null key or no match gives -1.
        // Example: with headers "A" at 0 and "B" at 6, the key "b" gives 6.
        for (int i = 0; i < mItemList.size(); i++) {
            BaseRecyclerView.SimpleTypeListItem<Object, String> item = mItemList.get(i);
            if (item.type == 2 && key != null && key.equalsIgnoreCase(item.flag)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post_receiver, parent, false);
        // The check box is hidden for every row type; this list has no selection.
        view.findViewById(R.id.check_view).setVisibility(View.GONE);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ContactViewHolder) holder).bind(mItemList.get(position));
    }

    class ContactViewHolder extends BaseViewHolder<BaseRecyclerView.SimpleTypeListItem<Object, String>> {
        private final HeadImgView head;
        private final TextView left;
        private final TextView right;
        private BaseRecyclerView.SimpleTypeListItem<Object, String> item;

        ContactViewHolder(View itemView) {
            super(itemView);
            head = (HeadImgView) itemView.findViewById(R.id.flag_view);
            left = (TextView) itemView.findViewById(R.id.item_name_left);
            right = (TextView) itemView.findViewById(R.id.item_name_right);
        }

        @Override
        public void bind(BaseRecyclerView.SimpleTypeListItem<Object, String> data) {
            // Clearing first keeps a recycled row from showing the previous contact's side text.
            reset();
            item = data;
            if (data.data instanceof User) {
                User user = (User) data.data;
                head.setVisibility(View.VISIBLE);
                left.setText(user.userName);
                // The ids are compared ignoring case; with no manager id set, no one is marked.
                right.setText(user.userId != null && user.userId.equalsIgnoreCase(mManagerId) ? "班主任" : null);
                BindUserHeadImageBiz.getInstance().bindUserHeadImage(mActivity, user.userName, user.portrait, head);
            } else if (data.data instanceof StudentInfo) {
                StudentInfo student = (StudentInfo) data.data;
                head.setVisibility(View.VISIBLE);
                left.setText(student.primitiveName);
                // An empty nickname becomes null, which clears the right text.
                right.setText(StringUtil.isNullOrEmpty(student.nickName) ? null : student.nickName);
                BindUserHeadImageBiz.getInstance().bindUserHeadImage(mActivity, student.primitiveName, student.image, head);
            } else {
                // Any other data is a header: no head image, only the flag text.
                head.setVisibility(View.GONE);
                left.setText(data.flag);
            }
        }

        @Override
        public void reset() {
            item = null;
            left.setText(null);
            right.setText(null);
        }

        @Override
        public void onItemClick(View v) {
            // The class id comes from ContactListActivity, so taps do nothing elsewhere. Header
            // rows fall through both branches below and also do nothing.
            if (item == null || !(mActivity instanceof ContactListActivity)) {
                return;
            }
            String classId = ((ContactListActivity) mActivity).classInfo.oid;
            if (item.data instanceof User) {
                // Teachers open by user id and students by student id; the other id is passed as
                // null.
                ContactOptBiz.goContactInfo(mActivity, classId, ((User) item.data).userId, null);
            } else if (item.data instanceof StudentInfo) {
                ContactOptBiz.goContactInfo(mActivity, classId, null, ((StudentInfo) item.data).id);
            }
        }
    }
}
