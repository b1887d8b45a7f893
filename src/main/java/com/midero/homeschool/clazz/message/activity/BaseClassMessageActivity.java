/*
 * Base screen for class-message streams that binds a RefreshXListView to a ClassMessageAdapter and
 * forwards add, delete and update calls to that adapter. Subclasses supply sample messages through
 * generateClassMsg and must create the adapter with initAdapter before setView runs, because
 * setView hands mAdapter to the list and the message methods call it directly. The refresh and
 * item-click hooks do nothing here and are left for subclasses to fill.
 */
package com.midero.homeschool.clazz.message.activity;

import android.os.Bundle;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.clazz.message.adater.ClassMessageAdapter;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.widget.RefreshXListView;

import java.util.List;

/**
 * 班级消息流的基本Activity，提供基本的数据绑定和交互逻辑。
 *
 */
public abstract class BaseClassMessageActivity extends ABaseActivity implements RefreshXListView.IXListViewListener {
    private static final int PAGE_COUNT = 5;
    protected RefreshXListView mLvMessage;
    protected ClassMessageAdapter mAdapter;
    private int mRole;

    /**
     * 生成本地测试数据
     *
     * @return
     */
    protected abstract ClassMsg generateClassMsg(int role);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mLvMessage = (RefreshXListView) findViewById(R.id.class_message_list);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setView() {
        // Needs mLvMessage from initView; if initAdapter has not run yet, the list is given a null
        // adapter.
        mLvMessage.setXListViewListener(this);
        mLvMessage.setAdapter(mAdapter);
    }

    @Override
    public void release() {

    }

    /**
     * 处理下拉刷新事件
     */
    public void dealRefresh() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClickItem(int position) {

    }

    /**
     * 初始化Adapter的内容
     *
     * @param mList
     * @param role
     */
    public void initAdapter(List<ClassMsg> mList, int role) {
        // Replaces any earlier adapter, but the list only shows the new one after setView or
        // another setAdapter call.
        mAdapter = new ClassMessageAdapter(getContext(), mList, role);
    }

    /**
     * 添加消息
     *
     * @param msg
     */
    public void addMsg(ClassMsg msg) {
        // Appends to the end of the adapter's list and redraws; throws if initAdapter has not been
        // called.
        mAdapter.addData(msg);
    }

    /**
     * 删除相应的消息
     *
     * @param msg
     */
    public void delMasg(ClassMsg msg) {
        mAdapter.deleteData(msg);
    }

    /**
     * 根据位置来进行消息更新提醒
     *
     * @param postion
     * @param msg
     */
    public void updateMsg(int postion, ClassMsg msg) {
        mAdapter.setData(postion, msg);
    }
}
