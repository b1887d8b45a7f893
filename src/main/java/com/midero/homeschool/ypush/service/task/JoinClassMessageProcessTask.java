/*
 * Stores a join-class request push message. handle converts the bean with toApplyJoinClassMessage
 * and inserts the result into the current user's join-class store, printing any exception. The
 * conversion reads the request fields from the message data and also keeps the whole bean as JSON.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;

import com.midero.db.UserDbProvider;
import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

@Keep
public class JoinClassMessageProcessTask extends TaskReceiveQueue.Task{
    public JoinClassMessageProcessTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long l) {
        try {
            LogUtil.e(getClass().getSimpleName(), super.pushMessageBean.toString());
            String userId=UserBiz.getInstance().getUserId(super.context);
            ApplyJoinClassMessage applyJoinClassMessage=toApplyJoinClassMessage(super.pushMessageBean);
            UserDbProvider.getInstance(userId).getApplyJoinClassMessageStorer(super.context).insert(applyJoinClassMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static ApplyJoinClassMessage toApplyJoinClassMessage(PushMessageBean pushMessageBean){
        // Without data, no record is built and null is returned.
        if(pushMessageBean.data==null){
            return null;
        }
        ApplyJoinClassMessage applyJoinClassMessage=new ApplyJoinClassMessage();
        // Each key falls back to "" or 0 when absent. If a read throws, the remaining setters in
        // this block are skipped, but the record is still returned.
        try {
            applyJoinClassMessage.setClazzId(GsonHelper.getStringKeyValue(pushMessageBean.data, "clazz_id", ""));
            applyJoinClassMessage.setStudentId(GsonHelper.getStringKeyValue(pushMessageBean.data, "student_id", ""));
            applyJoinClassMessage.setJoinUserId(GsonHelper.getStringKeyValue(pushMessageBean.data, "join_user_id", ""));
            applyJoinClassMessage.setJoinType(GsonHelper.getIntKeyValue(pushMessageBean.data, "join_type", 0));
            applyJoinClassMessage.setShowPortrait(GsonHelper.getStringKeyValue(pushMessageBean.data, "show_portrait", ""));
            applyJoinClassMessage.setStudentName(GsonHelper.getStringKeyValue(pushMessageBean.data, "student_name", ""));
            applyJoinClassMessage.setClazzAuditId(GsonHelper.getStringKeyValue(pushMessageBean.data, "clazz_audit_id", ""));
            applyJoinClassMessage.setAuditUserName(GsonHelper.getStringKeyValue(pushMessageBean.data, "audit_user_name", ""));
            applyJoinClassMessage.setAuditText(GsonHelper.getStringKeyValue(pushMessageBean.data, "audit_text", ""));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // These values come from the bean itself rather than from data, so they are set even when
        // the reads above failed.
        applyJoinClassMessage.setPkgId(pushMessageBean.pkgId);
        applyJoinClassMessage.setTime(pushMessageBean.time);
        applyJoinClassMessage.setTxt(pushMessageBean.txt);
        // The full bean, data included, is also stored as a JSON string.
        applyJoinClassMessage.setPushMessageBean(GsonHelper.toJsonString(pushMessageBean));
        return applyJoinClassMessage;
    }

    @Override
    public void free() {

    }
}
