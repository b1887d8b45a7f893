/*
 * Stores class-report push messages. handle logs the bean, converts it with toMiddNotiMessage, and
 * inserts the result into the current user's class-report store. Any exception is printed instead
 * of being propagated.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.bean.MiddClassReportMessage;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

@Keep
public class ClassReportMessageProcessTask extends TaskReceiveQueue.Task {
    public ClassReportMessageProcessTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long l) {
        try {
            LogUtil.e(getClass().getSimpleName(), super.pushMessageBean.toString());
            // The store is chosen by the user id of the current login.
            String userId=UserBiz.getInstance().getUserId(super.context);
            MiddClassReportMessage middNotiMessage=toMiddNotiMessage(super.pushMessageBean);
            UserDbProvider.getInstance(userId).getClassReportMessageStorer(super.context).insert(middNotiMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static MiddClassReportMessage toMiddNotiMessage(PushMessageBean pmb) {
        MiddClassReportMessage notiMessage = new MiddClassReportMessage();
        // data is kept as a JSON string. cr_id and clazz_id are also copied out of it into their
        // own fields, which stay unset when the key is absent.
        notiMessage.data = GsonHelper.toJsonString(pmb.data);
        notiMessage.time = pmb.time;
        notiMessage.userType = pmb.userType;
        notiMessage.optStatus = pmb.optStatus;
        if(pmb!=null&&pmb.data!=null){
            JsonObject jsonObject=pmb.data;
            if(jsonObject.has("cr_id")){
                notiMessage.crId=jsonObject.get("cr_id").getAsString();
            }
            if(jsonObject.has("clazz_id")){
                notiMessage.clazzId=jsonObject.get("clazz_id").getAsString();
            }
        }

        return notiMessage;
    }
    @Override
    public void free() {

    }
}
