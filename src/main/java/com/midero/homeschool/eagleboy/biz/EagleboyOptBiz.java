/*
 * Syncs MATERIAL_SKETCH messages from a REST endpoint into a per-user local database and reads
 * them back for the message list. Sync requests go as tasks onto one shared FireQueue. Each task
 * looks up the newest stored publishAt and requests messages, passing that time as datetime. It
 * stores the results as MiddEagleboyMessage records and posts EagleboyDBChangedNotiMessage, and
 * the manual-refresh variant also posts ManualRefreshComplete. The Rx-based readers do their
 * database work on the io scheduler and deliver to the subscriber on the Android main thread, and
 * each storer lookup resolves the database by the current user's id.
 */
package com.midero.homeschool.eagleboy.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.d.ws.util.FireQueue;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserEagleboyDbProvider;
import com.midero.db.storer.EagleboyMessageStorerImpl;
import com.midero.db.storer.bean.MiddEagleboyMessage;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eagleboy.adapter.EagleMsgListAdapter;
import com.midero.homeschool.eagleboy.bean.EagleMsgListItem;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;
import com.midero.homeschool.eventbus.EagleboyDBChangedNotiMessage;
import com.midero.homeschool.eventbus.eagleboy.ManualRefreshComplete;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class EagleboyOptBiz {

    private static EagleboyOptBiz _business;
    private static final Object _lock = new Object();
    /**
     * One queue carries every sync task from refreshLocalData, initLocalData and handMsTask.
     */
    private FireQueue mQueue = new FireQueue();

    public static final EagleboyOptBiz getInstance() {
        if (_business == null) {
            _business = new EagleboyOptBiz();
        }
        return _business;
    }

    private EagleboyOptBiz() {
    }

    /**
     * Only MATERIAL_SKETCH records, matched case-insensitively, become image-text rows; null input
     * and every other category give null, which loadLoclMessages drops.
     */
    public static final EagleMsgListItem<EagleboyMsg> createEagleMsgListItem(MiddEagleboyMessage middMessage) {
        if (middMessage == null) {
            return null;
        }
        EagleMsgListItem<EagleboyMsg> item = null;
        if ("MATERIAL_SKETCH".equalsIgnoreCase(middMessage.category)) {
            item = new EagleMsgListItem<EagleboyMsg>();
            item.type = EagleMsgListAdapter.TYPE_IMAGE_TEXT;
            item.value = EagleboyMsg.create(middMessage);
        }
        return item;
    }

    public void loadLoclMessages(final Activity activity, SimpleSubscriber subscriber) {
        // just emits a single dummy value so the map body runs once on the io thread.
        Observable.just("").map(
                new Func1<String, ArrayList<EagleMsgListItem<EagleboyMsg>>>() {
                    @Override
                    public ArrayList<EagleMsgListItem<EagleboyMsg>> call(String s) {
                        EagleboyMessageStorerImpl storer = (EagleboyMessageStorerImpl) UserEagleboyDbProvider.getInstance(UserBiz.getInstance().getUserId(activity)).getEagleboyMessageStorer(activity);
                        List<String> categoryList = new ArrayList<String>();
                        categoryList.add("MATERIAL_SKETCH");
                        List<MiddEagleboyMessage> middMessageList = storer.findMessageList(categoryList);
                        // An empty store gives null, not an empty list, so the subscriber receives
                        // null in onNext.
                        if (middMessageList == null || middMessageList.size() == 0) {
                            return null;
                        }
                        int middMessageCount = middMessageList.size();
                        ArrayList<EagleMsgListItem<EagleboyMsg>> list = new ArrayList<>();
                        for (int i = 0; i < middMessageCount; i++) {
                            EagleMsgListItem<EagleboyMsg> item = createEagleMsgListItem(middMessageList.get(i));
                            if (item != null) {
                                list.add(item);
                            }
                        }
                        return list;
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void updateLoclMessageStatusToRead(final BaseActivity activity, SimpleSubscriber subscriber) {
        Observable.just("").map(
                new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        EagleboyMessageStorerImpl storer = (EagleboyMessageStorerImpl) UserEagleboyDbProvider.getInstance(UserBiz.getInstance().getUserId(activity))
                                .getEagleboyMessageStorer(activity);
                        storer.updateAllMessageStatusToRead();
                        // Emits null; the subscriber only learns that the update finished.
                        return null;
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loadLoclUnreadMessages(final Activity activity, SimpleSubscriber<List<MiddEagleboyMessage>> subscriber) {

        Observable.just("").map(
                new Func1<String, List<MiddEagleboyMessage>>() {
                    @Override
                    public List<MiddEagleboyMessage> call(String s) {
                        // Delegates to the synchronous overload below, moved onto the io
                        // scheduler.
                        return loadLoclUnreadMessages(activity);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Runs the query on the calling thread; the overload above wraps it for the io scheduler.
     */
    public List<MiddEagleboyMessage> loadLoclUnreadMessages(final Activity activity) {
        EagleboyMessageStorerImpl storer = (EagleboyMessageStorerImpl) UserEagleboyDbProvider.getInstance(UserBiz.getInstance().getUserId(activity)).getEagleboyMessageStorer(activity);
        List<Integer> statusList = new ArrayList<>();
        // 0 is the unread status
        statusList.add(0);

        List<String> categoryList = new ArrayList<>();
        categoryList.add("MATERIAL_SKETCH");
        List<MiddEagleboyMessage> messageList = storer.findByOptStatusAndCategorys(statusList, categoryList);
        return messageList;
    }

    public MiddEagleboyMessage findNewestMessage(Context context) {
        EagleboyMessageStorerImpl storer = (EagleboyMessageStorerImpl) UserEagleboyDbProvider.getInstance(UserBiz.getInstance().getUserId(context)).getEagleboyMessageStorer(context);
        List<String> categoryList = new ArrayList<String>();
        categoryList.add("MATERIAL_SKETCH");
        // The storer decides which record is newest; HandEagleMsTask uses its publishAt as the
        // sync cursor.
        return storer.findNewestMessage(categoryList);
    }

    public void saveMessageList(Context context, List<MiddEagleboyMessage> messages) {
        EagleboyMessageStorerImpl storer = (EagleboyMessageStorerImpl) UserEagleboyDbProvider.getInstance(UserBiz.getInstance().getUserId(context)).getEagleboyMessageStorer(context);
        storer.insert(messages);
    }

    public String requestEagleDetail(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            // A missing id and a missing config both give an empty string rather than null.
            return "";
        }
        List<KeyValuePair> pairList = new ArrayList<>();
        pairList.add(new KeyValuePair("id", id));
        ConfigBean configBean = ConfigBiz.getInstance().getConfig(context, new SimpleSubscriber<ConfigBean>(context));
        if (configBean == null
                || configBean.common == null) {
            return "";
        }
        // The id pair goes in the fourth argument with the {id} path template, where requestData
        // passes null and puts its pairs in the fifth.
        return HttpRequester.getInstance().getSync(context, configBean.common.getYinZaiUrl(), "/rest/v1/material/{id}", pairList, null);
    }

    public void refreshLocalData(Context context) {
        // Long.MAX_VALUE is never below the newest publishAt, so this task always requests from
        // the server.
        mQueue.sendTask(new ManualRefreshTask(context, Long.MAX_VALUE));

    }

    public void initLocalData(Context context) {
        // Time 0 only passes the check when pushTime is 0, meaning no stored message or a newest
        // publishAt of 0. With a newest publishAt of 1000, 0 < 1000 returns early, but
        // ManualRefreshComplete is still posted.
        mQueue.sendTask(new ManualRefreshTask(context, 0));
    }

    public final void handMsTask(Context ctx, long time) {
        // Fetches only when time is at least the newest stored publishAt; with newest 800, time
        // 500 is skipped and time 900 requests with datetime 800.
        mQueue.sendTask(new HandEagleMsTask(ctx, time));
    }

    private static class HandEagleMsTask extends FireQueue.FireTask {
        /**
         * Kept for the task's life and used for the database and the HTTP call when handle runs.
         */
        private Context context;
        private long time;

        public HandEagleMsTask(Context ctx, long time) {
            context = ctx;
            this.time = time;
        }

        @Override
        public void free() {

        }

        @Override
        public void handle(long optTime) {
            MiddEagleboyMessage newestMsg = EagleboyOptBiz.getInstance().findNewestMessage(context);
            // With no stored message the cursor is 0, which makes requestData send no datetime
            // parameter.
            long pushTime = newestMsg == null
                    ? 0 : newestMsg.publishAt;
            if (time < pushTime) {
                return;
            }
            String result = requestData(pushTime);
            List<EagleboyMsg> msgList = EagleboyMsg.create(result);
            // An empty response string yields null from EagleboyMsg.create, so nothing is saved
            // and no change event is posted.
            int count = msgList == null ? 0 : msgList.size();
            if (count > 0) {
                List<MiddEagleboyMessage> middEagleboyMessageList = new ArrayList<MiddEagleboyMessage>(count);
                for (int i = 0; i < count; i++) {
                    EagleboyMsg eagleItem = msgList.get(i);
                    if (eagleItem == null) {
                        continue;
                    }
                    MiddEagleboyMessage middMsg = eagleItem.toMiddEagleboyMessage();
                    if (middMsg != null) {
                        middEagleboyMessageList.add(middMsg);
                    }
                }
                // Saved records get optStatus 0 from toMiddEagleboyMessage, so new messages count
                // as unread.
                EagleboyOptBiz.getInstance().saveMessageList(context, middEagleboyMessageList);
                // Posted only after the insert, and only when the response held at least one
                // message.
                EventBusHelper.post(new EagleboyDBChangedNotiMessage());
            }
        }

        private String requestData(long newPushTime) {
            List<KeyValuePair> pairValues = new ArrayList<>();
            // A cursor of 0 sends no datetime; a cursor of 800 is sent as the string 800.
            if (newPushTime > 0) {
                pairValues.add(new KeyValuePair("datetime", newPushTime + ""));
            }
            ConfigBean configBean = ConfigBiz.getInstance().getConfig(context, new SimpleSubscriber<ConfigBean>(context));
            if(configBean == null
                    ||configBean.common == null){
                return "";
            }

            // Pairs go in the fifth argument, and an empty list becomes null.
            return HttpRequester.getInstance().getSync(context, configBean.common.getYinZaiUrl(), "/rest/v1/material",
                    null, pairValues.size() <= 0 ? null : pairValues);
        }
    }

    private static class ManualRefreshTask extends HandEagleMsTask {

        public ManualRefreshTask(Context ctx, long time) {
            super(ctx, time);
        }

        @Override
        public void handle(long optTime) {
            // ManualRefreshComplete follows super.handle whether it returned early, saved nothing
            // or saved messages.
            super.handle(optTime);
            EventBusHelper.post(new ManualRefreshComplete());
        }
    }
}
