/*
 * Shows the stored comment messages in a list and lets the user delete them all with the head
 * bar's right button. onCreate binds the views, then runs init before initData, because initData's
 * callback uses the adapter and head bar that init sets up. initData loads and converts the
 * messages on an IO thread and hands them to the adapter on the main thread. checkUiStatus then
 * shows or hides the list and enables the clear button from the adapter's item count, and it runs
 * again after a delete.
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
import com.midero.homeschool.message.adapter.CommentNotiListAdapter;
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

public class CommentMessageListActivity extends FoundationActivity{
    @BindView(R.id.noti_list)
    AdmireListView mNotiList;
    /**
     * Created in init and used by the clear handler, the load callback and checkUiStatus, so all
     * three rely on init having run first.
     */
    private CommentNotiListAdapter mNotiListAdapter;
    @BindView(R.id.tv_empty_msg)
    TextView tv_empty_msg;
    private Headbar headbar;

    public static void launch(BaseActivity context) {
        ActivityUtil.next(context, CommentMessageListActivity.class, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        // Must follow setContentView, since the binding looks up noti_list and tv_empty_msg in the
        // inflated layout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.commit_label_str));
        init();
        initData();
    }
    private void init(){
        tv_empty_msg.setText(R.string.no_comment_hint_str);
        headbar = getHeadbar();
        headbar.setRightBtnText(getString(R.string.clean_all_label_str));
        headbar.setRightBtnVisibility(View.VISIBLE);
        // The button stays disabled until checkUiStatus finds at least one loaded item.
        headbar.setRightBtnEnable(false);
        headbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a teacher or a parent analytics event, depending on the logged-in user's
                // role, before deleting.
                if (UserBiz.getInstance().getLoginUser(CommentMessageListActivity.this).isTeacher()) {
                    UmengEventConst.umengEvent(CommentMessageListActivity.this, "T_message_comment_empty");
                } else {
                    UmengEventConst.umengEvent(CommentMessageListActivity.this, "P_message_comment_empty");
                }
                // Collects the pkgId of every item in the adapter. A null item list gives an empty
                // id list, which is still passed to deleteMessageList.
                List<PushMessageBean> datas = mNotiListAdapter.getItemList();
                int size = datas == null?0:datas.size();
                List<Long> pkgIds = new ArrayList<Long>();
                for(int i = 0 ;i < size ;i++){
                    pkgIds.add(datas.get(i).pkgId);
                }
                MessageBiz.getInstance().deleteMessageList(CommentMessageListActivity.this, pkgIds, new SimpleSubscriber<Boolean>(CommentMessageListActivity.this){
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Runs whenever deleteMessageList emits, whatever the Boolean's value. It
                        // empties the adapter, so checkUiStatus hides the list and disables the
                        // button again.
                        mNotiListAdapter.clearItemList();
                        checkUiStatus();
                    }
                });
            }
        });
        mNotiListAdapter = new CommentNotiListAdapter(this);
        mNotiList.setAdapter(mNotiListAdapter);
        BaseRecyclerView.SimpleListItemDecoration itemDecoration = new BaseRecyclerView.SimpleListItemDecoration(this,0.5f).enableSpanLine();
        mNotiList.addItemDecoration(itemDecoration);
    }
    private void initData(){
        // Observable.just(null) only triggers the map step so that it runs on the IO scheduler.
        // loadCommentMessage is called there with -1, and a null result becomes an empty list.
        Observable.just(null).map(new Func1<Object, ArrayList<PushMessageBean>>() {
            @Override
            public ArrayList<PushMessageBean> call(Object o) {
                List<MiddNotiMessage> commentMessage = MessageBiz.getInstance().loadCommentMessage(CommentMessageListActivity.this,-1);
                int size = commentMessage == null?0:commentMessage.size();
                ArrayList<PushMessageBean> list = new ArrayList<>(size);
                for(int i = 0 ;i < size;i++){
                    // Converts each stored MiddNotiMessage into the PushMessageBean type the
                    // adapter holds, keeping the load order.
                    list.add(GeneralMessageProcessTask.from(commentMessage.get(i)));
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ArrayList<PushMessageBean>>(this){
            @Override
            public void onNext(ArrayList<PushMessageBean> pushMessageBeen) {
                // An empty result leaves the adapter unchanged, but checkUiStatus still runs so
                // the list stays hidden.
                if(pushMessageBeen != null && pushMessageBeen.size() >0 ){
                    mNotiListAdapter.setItemList(pushMessageBeen);
                }
                checkUiStatus();
            }
        });
    }
    private void checkUiStatus(){
        // A null adapter counts as empty. With 0 items the list is hidden and the button disabled;
        // with 3 items the list shows and the button is enabled.
        if(mNotiListAdapter == null || mNotiListAdapter.getItemCount() == 0){
            mNotiList.setVisibility(View.GONE);
            headbar.setRightBtnEnable(false);
        }else{
            mNotiList.setVisibility(View.VISIBLE);
            headbar.setRightBtnEnable(true);
        }
    }
}
