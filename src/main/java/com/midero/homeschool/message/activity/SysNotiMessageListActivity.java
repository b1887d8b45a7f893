/*
 * Displays the stored system notice messages, with a head bar button that deletes every listed
 * one. onCreate binds the views, then calls init and only afterwards initData, because the load
 * callback uses the adapter and head bar that init prepares. initData fetches and converts the
 * notices on an IO thread and delivers them to the adapter on the main thread. checkUiStatus sets
 * the list's visibility and the clear button's state from the item count after loading and after a
 * delete.
 */
package com.midero.homeschool.message.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.message.adapter.SysNotiListAdapter;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.Headbar;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;
import com.midero.homeschool.ypush.service.task.GeneralMessageProcessTask;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SysNotiMessageListActivity extends FoundationActivity {
    @BindView(R.id.noti_list)
    AdmireListView mNotiList;
    /**
     * Built in init and shared by the clear handler, the load callback and checkUiStatus, which is
     * why init must precede initData.
     */
    private SysNotiListAdapter mNotiListAdapter;
    @BindView(R.id.tv_empty_msg)
    TextView tv_empty_msg;
    private Headbar headbar;
    public static void launch(BaseActivity context) {
        ActivityUtil.next(context, SysNotiMessageListActivity.class, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        // Follows setContentView so that noti_list and tv_empty_msg can be found in the layout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.noti_label_str));
        init();
        initData();
    }
    private void init(){
        tv_empty_msg.setText(R.string.no_noti_hint_str);
        headbar = getHeadbar();
        headbar.setRightBtnText(getString(R.string.clean_all_label_str));
        headbar.setRightBtnVisibility(View.VISIBLE);
        // Remains disabled until checkUiStatus sees loaded items.
        headbar.setRightBtnEnable(false);
        headbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the teacher or the parent analytics event from the logged-in user's
                // role.
                if (UserBiz.getInstance().getLoginUser(SysNotiMessageListActivity.this).isTeacher()) {
                    UmengEventConst.umengEvent(SysNotiMessageListActivity.this, "T_message_notice_empty");
                } else {
                    UmengEventConst.umengEvent(SysNotiMessageListActivity.this, "P_message_notice_empty");
                }
                // Builds the pkgId list from every adapter item. A null item list gives an empty
                // list, which is still passed to deleteMessageList.
                List<PushMessageBean> datas = mNotiListAdapter.getItemList();
                int size = datas == null?0:datas.size();
                List<Long> pkgIds = new ArrayList<Long>();
                for(int i = 0 ;i < size ;i++){
                    pkgIds.add(datas.get(i).pkgId);
                }
                MessageBiz.getInstance().deleteMessageList(SysNotiMessageListActivity.this, pkgIds, new SimpleSubscriber<Boolean>(SysNotiMessageListActivity.this){
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Runs on any emitted Boolean. It clears the adapter, so checkUiStatus
                        // hides the list and disables the button again.
                        mNotiListAdapter.clearItemList();
                        checkUiStatus();
                    }
                });
            }
        });
        mNotiListAdapter = new SysNotiListAdapter(this);
        mNotiList.setAdapter(mNotiListAdapter);
        BaseRecyclerView.SimpleListItemDecoration itemDecoration = new BaseRecyclerView.SimpleListItemDecoration(this,0.5f).enableSpanLine();
        mNotiList.addItemDecoration(itemDecoration);
    }
    private void initData(){
        // just(null) exists only to start the chain, so that the map body runs on the IO
        // scheduler. loadSysNotiMessage is called with -1, and a null result yields an empty list.
        Observable.just(null).map(new Func1<Object, ArrayList<PushMessageBean>>() {
            @Override
            public ArrayList<PushMessageBean> call(Object o) {
                List<MiddNotiMessage> commentMessage = MessageBiz.getInstance().loadSysNotiMessage(SysNotiMessageListActivity.this,-1);
                int size = commentMessage == null?0:commentMessage.size();
                ArrayList<PushMessageBean> list = new ArrayList<>(size);
                for(int i = 0 ;i < size;i++){
                    // Maps each stored MiddNotiMessage to a PushMessageBean for the adapter,
                    // preserving order.
                    list.add(GeneralMessageProcessTask.from(commentMessage.get(i)));
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ArrayList<PushMessageBean>>(this){
            @Override
            public void onNext(ArrayList<PushMessageBean> pushMessageBeen) {
                // An empty result leaves the adapter as it was, yet checkUiStatus still runs so
                // the list stays hidden.
                if(pushMessageBeen != null && pushMessageBeen.size() >0 ){
                    mNotiListAdapter.setItemList(pushMessageBeen);
                }
                checkUiStatus();
            }
        });
    }
    private void checkUiStatus(){
        // A null adapter or 0 items hides the list and disables the button. For example, 5 items
        // show the list and enable the button.
        if(mNotiListAdapter == null || mNotiListAdapter.getItemCount() == 0){
            mNotiList.setVisibility(View.GONE);
            headbar.setRightBtnEnable(false);
        }else{
            mNotiList.setVisibility(View.VISIBLE);
            headbar.setRightBtnEnable(true);
        }
    }
}
