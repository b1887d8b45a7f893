/*
 * Lists the stored praise and like messages and offers a head bar button that deletes all of them.
 * onCreate binds the views, then calls init before initData, since the load callback needs the
 * adapter and head bar that init creates. initData reads the messages and converts them off the
 * main thread, then passes them to the adapter on the main thread. checkUiStatus derives the
 * list's visibility and the button's enabled state from the item count, both after loading and
 * after a delete.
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
import com.midero.homeschool.message.adapter.PraiseLikeListAdapter;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.system.UmengEventConst;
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

public class PraiseLikeMessageListActivity extends FoundationActivity {
    @BindView(R.id.noti_list)
    AdmireListView mNotiList;
    /**
     * Set in init and read by the clear handler, the load callback and checkUiStatus, so it is
     * null until init has run.
     */
    private PraiseLikeListAdapter mNotiListAdapter;
    @BindView(R.id.tv_empty_msg)
    TextView tv_empty_msg;
    private Headbar headbar;
    public static void launch(BaseActivity context) {
        ActivityUtil.next(context, PraiseLikeMessageListActivity.class, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        // Has to come after setContentView, because the views it binds come from that layout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.praise_and_like_label_str));
        init();
        initData();
    }
    private void init() {
        tv_empty_msg.setText(R.string.no_like_hint_str);
        headbar = getHeadbar();
        headbar.setRightBtnText(getString(R.string.clean_all_label_str));
        headbar.setRightBtnVisibility(View.VISIBLE);
        // Disabled until checkUiStatus sees at least one item.
        headbar.setRightBtnEnable(false);
        headbar.setClickListener(new int[]{com.midero.homeschool.R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs one analytics event for every user, without checking the user's role.
                UmengEventConst.umengEvent(PraiseLikeMessageListActivity.this, "P_message_like_empty");
                // Gathers the pkgId of each listed item. A null item list gives an empty id list,
                // which is still sent to deleteMessageList.
                List<PushMessageBean> datas = mNotiListAdapter.getItemList();
                int size = datas == null?0:datas.size();
                List<Long> pkgIds = new ArrayList<Long>();
                for(int i = 0 ;i < size ;i++){
                    pkgIds.add(datas.get(i).pkgId);
                }
                MessageBiz.getInstance().deleteMessageList(PraiseLikeMessageListActivity.this, pkgIds, new SimpleSubscriber<Boolean>(PraiseLikeMessageListActivity.this){
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Called on any emitted result, true or false. It clears the adapter, and
                        // checkUiStatus then hides the list and disables the button.
                        mNotiListAdapter.clearItemList();
                        checkUiStatus();
                    }
                });
            }
        });
        mNotiListAdapter = new PraiseLikeListAdapter(this);
        mNotiList.setAdapter(mNotiListAdapter);
        BaseRecyclerView.SimpleListItemDecoration itemDecoration = new BaseRecyclerView.SimpleListItemDecoration(this,0.5f).enableSpanLine();
        mNotiList.addItemDecoration(itemDecoration);
    }
    private void initData() {
        // The null item only starts the chain, so that the map step runs on the IO scheduler.
        // loadPraiseLikeMessage gets -1, and a null return gives an empty list.
        Observable.just(null).map(new Func1<Object, ArrayList<PushMessageBean>>() {
            @Override
            public ArrayList<PushMessageBean> call(Object o) {
                List<MiddNotiMessage> commentMessage = MessageBiz.getInstance().loadPraiseLikeMessage(PraiseLikeMessageListActivity.this, -1);
                int size = commentMessage == null?0:commentMessage.size();
                ArrayList<PushMessageBean> list = new ArrayList<>(size);
                for(int i = 0 ;i < size;i++){
                    // Each stored message is turned into a PushMessageBean, in the order loaded.
                    list.add(GeneralMessageProcessTask.from(commentMessage.get(i)));
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ArrayList<PushMessageBean>>(this){
            @Override
            public void onNext(ArrayList<PushMessageBean> pushMessageBeen) {
                // An empty result is not set on the adapter, but checkUiStatus still runs to show
                // the empty state.
                if(pushMessageBeen != null && pushMessageBeen.size() >0 ){
                    mNotiListAdapter.setItemList(pushMessageBeen);
                }
                checkUiStatus();
            }
        });
    }
    private void checkUiStatus(){
        // A null or empty adapter hides the list and disables the button. For example, 2 items
        // show the list and enable it.
        if(mNotiListAdapter == null || mNotiListAdapter.getItemCount() == 0){
            mNotiList.setVisibility(View.GONE);
            headbar.setRightBtnEnable(false);
        }else{
            mNotiList.setVisibility(View.VISIBLE);
            headbar.setRightBtnEnable(true);
        }
    }
}
