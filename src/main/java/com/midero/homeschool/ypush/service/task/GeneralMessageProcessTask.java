/*
 * Handles push messages that are stored as plain notifications, and converts between
 * PushMessageBean and the stored MiddNotiMessage. handle posts an event for two push types, then
 * inserts the converted message into the current user's notification store whatever the type.
 * toMiddNotiMessage and from are the two directions of the mapping, and ClassDismissProcessTask
 * also uses toMiddNotiMessage.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.eventbus.child.RemoveAssociatedParentMessage;
import com.midero.homeschool.eventbus.classinfo.ClassListChangeMessage;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

@Keep
public class GeneralMessageProcessTask extends TaskReceiveQueue.Task {
    public GeneralMessageProcessTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long l) {
        try {
            LogUtil.e(getClass().getSimpleName(), super.pushMessageBean.toString());
            String userId = UserBiz.getInstance().getUserId(super.context);
            // 发送事件入总线
            if (super.pushMessageBean.pushType == TaskConfig.TYPE_ACCEPT_JOIN_CLASS) {
                // 班级列表改变
                ClassListChangeMessage classListChangeMessage =
                        new ClassListChangeMessage();
                // TYPE_ACCEPT_JOIN_CLASS posts ClassListChangeMessage and
                // TYPE_REMOVE_ASSOCIATED_PARENT posts RemoveAssociatedParentMessage. Other types
                // post nothing but are still stored below.
                EventBusHelper.post(classListChangeMessage);
            } else if(super.pushMessageBean.pushType == TaskConfig.TYPE_REMOVE_ASSOCIATED_PARENT) {
                // 解除家长关联
                RemoveAssociatedParentMessage message = new RemoveAssociatedParentMessage();
                EventBusHelper.post(message);

            }
            // 插入通知消息
            UserDbProvider.getInstance(userId)
                    .getNotiMessageStorer(super.context).insert(GeneralMessageProcessTask.toMiddNotiMessage(super.pushMessageBean));
        } catch (Exception e) {
            // A failure in the lookup, the event post or the insert is printed and not rethrown.
            e.printStackTrace();
        }
    }

    public static MiddNotiMessage toMiddNotiMessage(PushMessageBean pm) {
        MiddNotiMessage messageService = new MiddNotiMessage();
        // alert and data are stored as JSON strings, and from parses them back.
        messageService.alert = GsonHelper.toJsonString(pm.alert);
        messageService.data = GsonHelper.toJsonString(pm.data);
        messageService.fromId = pm.fromId;
        messageService.groupId = pm.groupId;
        messageService.pkgId = pm.pkgId;
        messageService.time = pm.time;
        messageService.toId = pm.toId;
        messageService.txt = pm.txt;
        messageService.pushType = pm.pushType;
        messageService.userType = pm.userType;
        messageService.version = pm.version;
        messageService.windowType = pm.windowType;
        messageService.optStatus = pm.optStatus;
        // A null or empty id is stored as an empty string. So a message with a null id comes back
        // from a round trip through from with "" as its id.
        messageService.id = TextUtils.isEmpty(pm.id) ? "" : pm.id;
        return messageService;
    }
    public static PushMessageBean from(MiddNotiMessage middNotiMessage){
        PushMessageBean pm=new PushMessageBean();
        // Empty stored text leaves alert or data null. Non-empty text must parse to a JSON object,
        // otherwise Gson throws.
        if(!TextUtils.isEmpty(middNotiMessage.alert)) {
            pm.alert =new JsonParser().parse(middNotiMessage.alert).getAsJsonObject();
        }
        if(!TextUtils.isEmpty(middNotiMessage.data)) {
            pm.data =new JsonParser().parse(middNotiMessage.data).getAsJsonObject();
        }
        pm.fromId =middNotiMessage.fromId;
        pm.groupId =middNotiMessage.groupId;
        pm.pkgId =middNotiMessage.pkgId;
        pm.time =middNotiMessage.time;
        pm.toId =middNotiMessage.toId;
        pm.txt =middNotiMessage.txt;
        pm.pushType =middNotiMessage.pushType;
        pm.userType =middNotiMessage.userType;
        pm.version =middNotiMessage.version;
        pm.windowType =middNotiMessage.windowType;
        pm.optStatus =middNotiMessage.optStatus;
        pm.id =middNotiMessage.id;
        return pm;
    }
    @Override
    public void free() {

    }
}
