package com.midero.homeschool.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.adapter.CommentMessageListAdapter;
import com.midero.homeschool.message.bean.CommentMessage;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.CommentMessageDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored comment messages for one class, or for all classes of a child, and clears them
 * once shown.
 */
public class NewCommentListActivity extends AHeadCommonBaseActivity implements EventBusListener {

    private ListView mLvComment;

    private CommentMessageListAdapter mAdapter;

    private List<String> mClassIds;

    private ClassItem mClassItem;
    private Child mChildInfo;
    private CommentMessageDataBaseHelper mCommentMessageDataBaseHelper;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_new_comment_list);
        // Order matters: initData needs the list view to attach the adapter, and setView needs the
        // adapter, the DAO and mClassIds.
        initView();
        initData();
        setView();
    }

    @Override
    public void initView() {
        mLvComment = (ListView) findViewById(R.id.comment_listview);
    }

    @Override
    public void initData() {
        mAdapter = new CommentMessageListAdapter(getContext());
        mLvComment.setAdapter(mAdapter);
        mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
        mChildInfo = (Child) getIntent().getSerializableExtra("child_info");
        mClassIds = new ArrayList<String>();
        mCommentMessageDataBaseHelper = (CommentMessageDataBaseHelper) DataBaseHelper.getInstance()
                .getDAO(CommentMessageDataBaseHelper.class);
        // Role 25 uses the class from "class_item" when given, else every class of "child_info".
        // Any other role needs "class_item".
        if (LoginBusiness.getInstance().getCurRole() == 25 || LoginBusiness.getInstance().getCurRole() == 2) {
            if (mClassItem != null) {
                mClassIds.add(mClassItem.classInfo.classId);
                setTitle(mClassItem.classInfo.className);
            } else {
                for (ClassItem item : mChildInfo.items) {
                    mClassIds.add(item.classInfo.classId);
                }
                setTitle(mChildInfo.name + getString(R.string.s_class));
            }

        } else {
            mClassIds.add(mClassItem.classInfo.classId);
            setTitle(mClassItem.classInfo.className);
        }
        addListener();
    }

    /**
     * For each class id, drops its stored comment messages and resets its "new_my_comments_count"
     * counter to 0. An empty id list does nothing.
     */
    public void clearCommentMsgCount() {
        for (String classId : mClassIds) {
            mCommentMessageDataBaseHelper.deleteClassCommentMessage(classId);
            PreferenceUtil.putInteger(getContext(),
                    "new_my_comments_count" + classId, 0);
        }
    }

    @Override
    public void setView() {
        List<CommentMessage> messages = new ArrayList<CommentMessage>();
        // Role 75 loads messages by class id, other roles by child id. Without the matching extra
        // the list stays empty.
        if (LoginBusiness.getInstance().getCurRole() == 75 || LoginBusiness.getInstance().getCurRole() == 1) {
            if (mClassItem != null) {
                messages = mCommentMessageDataBaseHelper.findClassCommentMessages(mClassItem.classInfo.classId);
            }
        } else {
            if (mChildInfo != null) {
                messages = mCommentMessageDataBaseHelper.findChildCommentMessages(mChildInfo.id);
            }
        }
        mAdapter.setData(messages);
        // Runs after the messages are read, so they are shown once and then deleted. Reopening
        // shows only newer ones.
        clearCommentMsgCount();
        mLvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               CommentMessage commentMessage= mAdapter.getItem(position);
               Bundle bd = new Bundle();
               // The detail screen gets the same class and child extras this screen received.
               bd.putSerializable("classMsg", commentMessage.message);
               bd.putSerializable("class_item", mClassItem);
               bd.putSerializable("child_info", mChildInfo);
               ActivityUtil.next(getContext(), CommentDetailActivity.class, bd, 0);
            }
        });
    }

    @Override
    public void onEvent(EventBusConst type, Bundle data) {
    }

    @Override
    public void release() {
        // Undoes the registration made in initData through addListener.
        removeListener();
    }


    public void addListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, this);
    }

    public void removeListener() {
        EventBusManager.removeTypeListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT);
    }


}
