/*
 * Loads the unread new-post notices off the main thread and hands them to a view, grouped by
 * class. initRedData runs one Rx chain. Its map step, on the io scheduler, reads the notices
 * through MessageBiz, turns each into a PushMessageBean and files its pkgId under the class id
 * found in the bean's data. The subscriber runs on the main thread and passes both the bean list
 * and the class map to IClassRedDotView.bindRedDotInfo. The bean list is filled only in the map
 * step and read only in onNext, after that step has finished.
 */
package com.midero.homeschool.main.presenter;

import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.view.IClassRedDotView;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;
import com.midero.homeschool.ypush.service.task.GeneralMessageProcessTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Red dots of the class tab: the unread new-post notices (pushed), by class.
 */
public class ClassRedDotPresenter {
    private final BaseActivity mActivity;

    public ClassRedDotPresenter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void initRedData(final IClassRedDotView view) {
        final List<PushMessageBean> messages = new ArrayList<>();
        // The just("") value only starts the chain; the mapping function ignores its argument.
        Observable.just("").map(new Func1<String, HashMap<String, List<Long>>>() {
            @Override
            public HashMap<String, List<Long>> call(String s) {
                HashMap<String, List<Long>> byClass = new HashMap<>();
                List<MiddNotiMessage> unread = MessageBiz.getInstance().loadUnreadNewPostMessage(mActivity);
                // A null result gives an empty map and an empty bean list, and the view is still
                // bound with them.
                if (unread != null) {
                    for (MiddNotiMessage m : unread) {
                        PushMessageBean bean = GeneralMessageProcessTask.from(m);
                        messages.add(bean);
                        // Notices with no data, or with no "clazz_id" key, take the default passed
                        // here, so they all share one map key.
                        String classId = bean.data == null ? "" : GsonHelper.getStringKeyValue(bean.data, "clazz_id", "");
                        // Example: notices with class ids A, A, B give {A: [id1, id2], B: [id3]},
                        // with ids in load order.
                        List<Long> ids = byClass.get(classId);
                        if (ids == null) {
                            ids = new ArrayList<>();
                            byClass.put(classId, ids);
                        }
                        ids.add(m.pkgId);
                    }
                }
                return byClass;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<HashMap<String, List<Long>>>(mActivity) {
                    @Override
                    public void onNext(HashMap<String, List<Long>> byClass) {
                        view.bindRedDotInfo(messages, byClass);
                    }
                });
    }
}
