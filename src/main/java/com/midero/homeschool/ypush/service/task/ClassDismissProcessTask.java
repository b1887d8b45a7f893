/*
 * Handles a push message about a class being dismissed or left. handle first starts an
 * asynchronous removal of stored join-class requests that mention the class. It then stores this
 * message as a notification for the logged-in user and posts a ClassDeleteMessage on the event bus
 * carrying the class and student ids. The removal runs on the RxJava io scheduler, so it can
 * finish after the insert and the event.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.NotiMessageImpl;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.eventbus.classinfo.ClassDeleteMessage;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 解散/退出班级通知
 */
@Keep
public class ClassDismissProcessTask extends TaskReceiveQueue.Task{

    public ClassDismissProcessTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long mark) {
        // user is null when nobody is logged in. In that case the removal returns early and
        // nothing is stored, but the event is still posted.
        final User user= UserBiz.getInstance().getLoginUser(super.context);
        //删除关于此班级的入班申请
        delLocalMessage(super.context,user, super.pushMessageBean);

        MiddNotiMessage msg= GeneralMessageProcessTask.toMiddNotiMessage(super.pushMessageBean);
        if (user != null) {
            UserDbProvider.getInstance(user.userId).getNotiMessageStorer(super.context).insert(msg);
        }

        // 发送事件入总线
        String clazzId = super.pushMessageBean.data != null && super.pushMessageBean.data.has("clazz_id") ?
                super.pushMessageBean.data.get("clazz_id").getAsString() : "";
        String studentId = super.pushMessageBean.data != null && super.pushMessageBean.data.has("student_id") ?
                super.pushMessageBean.data.get("student_id").getAsString() : "";
        // Either id is empty when data is absent or lacks its key; the event is posted regardless.
        ClassDeleteMessage classDeleteMessage = new ClassDeleteMessage(clazzId, studentId);
        EventBusHelper.post(classDeleteMessage);


    }
    /**
     * 删除入班申请
     * */
    private void delLocalMessage(final Context applicationContext, final User user, PushMessageBean pushMessageBean) {
        if(applicationContext==null||pushMessageBean==null){
            return;
        }
        // map does the query and deletion off the calling thread. The user id it returns is
        // ignored by the empty onNext, so the chain is used only for its side effect.
        Observable.just(pushMessageBean).map(new Func1<PushMessageBean, String>() {
                    @Override
                    public String call(PushMessageBean pushMessageBean) {
                        if(pushMessageBean.data==null){
                            return "";
                        }
                        String class_id=pushMessageBean.data.get("clazz_id").getAsString();
                        if(user==null){
                            return "";
                        }
                        // The store is looked up in the same per-user database that handle inserts
                        // the notification into.
                        NotiMessageImpl storer= (NotiMessageImpl) UserDbProvider.getInstance(user.userId).getNotiMessageStorer(ClassDismissProcessTask.super.context);
                        List<Integer> optStatus=new ArrayList<>(1);
                        optStatus.add(1);
                        optStatus.add(0);
                        List<Integer> pushTypes=new ArrayList<Integer>(1);
                        pushTypes.add(TaskConfig.TYPE_ADD_CLASS_MESSAGE);
                        // Selects stored messages of type TYPE_ADD_CLASS_MESSAGE whose optStatus
                        // is 1 or 0, limited to the logged-in user's userType.
                        List<MiddNotiMessage> msgList=storer.findByOptStatusAndTypes(optStatus,pushTypes,user.userType);

                        int size=msgList==null?0:msgList.size();
                        MiddNotiMessage msg=null;
                        for (int i = 0; i < size; i++) {
                            msg=msgList.get(i);
                            if(msg==null){
                                continue;
                            }
                            if(TextUtils.isEmpty(msg.data)){
                                continue;
                            }
                            // A message is deleted by its pkgId when its raw data JSON text
                            // contains the class id anywhere.
                            if(msg.data.contains(class_id)){
                                storer.delete(msg.pkgId);
                            }
                        }
                        return user.userId;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<String>(applicationContext){
                    @Override
                    public void onNext(String s) {

                    }
                });
    }


    @Override
    public void free() {

    }
}
