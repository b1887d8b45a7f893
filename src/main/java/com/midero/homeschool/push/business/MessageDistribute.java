/*
 * Routes one pushed message to storage, events and notifications. processCustomMessage parses the
 * payload into a SysNotice and, given a class id, sets the role it belongs to, then branches on
 * notice.type. System notice types go through notifySystemNoticeRefresh, which saves notices it
 * has not seen and either notifies the active role or raises the other-role counter. Types 3001
 * and 3002 fetch a new class message or mark a stored one as revoked. The single instance fetches
 * its database helpers on the first call and keeps them, and getBelongRole reads class membership
 * through those helpers.
 */
package com.midero.homeschool.push.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.message.business.RevokeClassMsgProcessor;
import com.midero.homeschool.notificaton.SystemNoticeNotification;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.SysNoticeDataBaseHelper;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.system_notices.parser.SysNoticeParser;
import com.midero.homeschool.util.data.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDistribute {
    private final String TAG = getClass().getSimpleName();
    /**
     * 系统消息库操作处理者
     */
    private SysNoticeDataBaseHelper mSysNoticeDataBaseHelper;
    /**
     * 班级消息库操作处理者
     */
    private ClassMsgDataBaseHelper mClassMsgDataBaseHelper;
    /**
     * 班级库操作处理者
     */
    private ClassInfoDataBaseHelper mClassInfoDataBaseHelper;
    /**
     * 孩子库操作处理者
     */
    private ChildInfoDataBaseHelper mChildInfoDataBaseHelper;

    /**
     * 班级业务类
     */
    private ClassMessageBusiness mClassMessageBusiness;

    /**
     * Returns the one instance held by MessageDistributeHolder, which is created when the holder
     * class is first loaded.
     */
    public static MessageDistribute getInstance() {
        return MessageDistributeHolder.mInstance;
    }

    private MessageDistribute() {

    }

    public void processCustomMessage(Context context, String classId,
                                     String pushMessage) {
        // The four helpers are fetched on first use and reused afterwards; this runs even when the
        // message is then dropped below.
        if (mSysNoticeDataBaseHelper == null) {
            mSysNoticeDataBaseHelper = (SysNoticeDataBaseHelper) DataBaseHelper
                    .getInstance().getDAO(SysNoticeDataBaseHelper.class);
        }

        if (mClassMsgDataBaseHelper == null) {
            mClassMsgDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper
                    .getInstance().getDAO(ClassMsgDataBaseHelper.class);
        }

        if (mClassInfoDataBaseHelper == null) {
            mClassInfoDataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper
                    .getInstance().getDAO(ClassInfoDataBaseHelper.class);
        }

        if (mChildInfoDataBaseHelper == null) {
            mChildInfoDataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper
                    .getInstance().getDAO(ChildInfoDataBaseHelper.class);
        }

        // A null context or empty payload ends processing here, after the helpers are already set.
        if (context == null || TextUtils.isEmpty(pushMessage)) {
            return;
        }
        // A new ClassMessageBusiness is built for each message with the caller's context and
        // replaces the previous one.
        mClassMessageBusiness = new ClassMessageBusiness(context);
        SysNoticeParser parser = new SysNoticeParser();
        SysNotice notice = (SysNotice) parser.parse(pushMessage);

        // With no class id, belongRole keeps the value the parser gave it.
        if (!TextUtils.isEmpty(classId)) {
            notice.belongRole = getBelongRole(classId);
        }
        // Types 2001, 2002, 2012 and 2020 save and notify with a class list refresh, and 2000,
        // 2005, 2010 and 2011 do the same without it. 2001 and 2002 also fire the class-not-exist
        // event, and types not listed are ignored.
        switch (notice.type) {
            case 2001:
                notifySystemNoticeRefresh(notice, context, true);
                EventBusManager
                        .fireListener(EventBusConst.EVENT_TYPE_CLASS_NOT_EXIST);
                break;
            case 2002:
                notifySystemNoticeRefresh(notice, context, true);
                EventBusManager
                        .fireListener(EventBusConst.EVENT_TYPE_CLASS_NOT_EXIST);

                break;
            case 2012:
                notifySystemNoticeRefresh(notice, context, true);
                break;
            case 2000:
            case 2005:
            case 2010:
            case 2011:
                notifySystemNoticeRefresh(notice, context, false);
                break;
            // 新班级消息
            case 3001:
                try {
                    JSONObject json = new JSONObject(notice.data);
                    ClassInfo classInfo = new ClassInfo();
                    classInfo.classId = json.optString("clazz_id");
                    // The message is fetched only when findData returns a row with a non-empty
                    // classId, that is, when the class is stored locally.
                    classInfo = mClassInfoDataBaseHelper.findData(classInfo);
                    if (classInfo != null
                            && !TextUtils.isEmpty(classInfo.classId)) {
                        mClassMessageBusiness.getClassMessage(
                                json.optString("message_id"),
                                json.optString("clazz_id"), notice.belongRole);
                        // A message for a role other than the active one is counted in the
                        // preference "other_role_new_message_count" through the application
                        // context, and an event tells listeners to update. For example, a stored
                        // count of 2 becomes 3.
                        if (notice.belongRole != LoginBusiness.getInstance()
                                .getCurRole()) {
                            int count = PreferenceUtil
                                    .getInteger(HomeSchool.mAppContext,
                                            "other_role_new_message_count", 0);
                            PreferenceUtil.putInteger(HomeSchool.mAppContext,
                                    "other_role_new_message_count", ++count);
                            EventBusManager
                                    .fireListener(EventBusConst.EVENT_TYPE_OTHER_ROLE_RECEIVE_NEW_MESSAGE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 班级消息被撤回
            case 3002:
                try {
                    JSONObject json = new JSONObject(notice.data);
                    ClassMsg tempMsg = new ClassMsg();
                    tempMsg.messageId = json.optString("message_id");
                    // The stored message with this message_id is loaded, marked revoked with the
                    // notice text, and sent in a Bundle under "classMsg" before the role content
                    // change event fires.
                    tempMsg = mClassMsgDataBaseHelper.findData(tempMsg);
                    tempMsg = (ClassMsg) new RevokeClassMsgProcessor(tempMsg,
                            notice.text).process(null);
                    Bundle bd = new Bundle();
                    bd.putSerializable("classMsg", tempMsg);
                    EventBusManager.fireListener(
                            EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, bd);
                    EventBusManager
                            .fireListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2020:
                notifySystemNoticeRefresh(notice, context, true);
                break;
            default:
        }
    }

    /**
     * Holder whose static field creates the singleton instance.
     */
    public static class MessageDistributeHolder {
        private static MessageDistribute mInstance = new MessageDistribute();
    }

    /**
     * 保存尚未存在的系统消息；属于当前角色时发出事件并显示通知栏，否则累加其他角色的新消息数
     *
     * @param notice            通知消息
     * @param isNeedRefreshRole 是否需要刷新班级列表
     */
    public void notifySystemNoticeRefresh(SysNotice notice, Context context,
                                          boolean isNeedRefreshRole) {
        // When hasNotice reports this id as present, nothing happens at all, including no counter
        // change.
        if (!mSysNoticeDataBaseHelper.hasNotice(notice.id)) {
            // 保存到消息列表
            mSysNoticeDataBaseHelper.addData(notice);
            // The notice is stored whatever its role, but the events and the notification bar are
            // raised only for the active role.
            int role = LoginBusiness.getInstance().getCurRole();
            if (role == notice.belongRole) {
                // fire 消息事件
                Group<SysNotice> message = new Group<SysNotice>();
                message.add(notice);
                Bundle bd = new Bundle();
                bd.putSerializable("sys_notices", message);
                EventBusManager
                        .fireListener(
                                EventBusConst.EVENT_TYPE_RECEIVE_NEW_SYS_NOTICE,
                                bd);
                // 刷新班级列表
                if (isNeedRefreshRole) {
                    EventBusManager
                            .fireListener(EventBusConst.EVENT_TYPE_REFRESH_CLASS_LIST);
                }
                // 显示系统消息通知栏
                SystemNoticeNotification.showSystemNotice(context, notice);
            } else {
                // This is the same counter as in the 3001 branch, but it is read and written
                // through the caller's context.
                int count = PreferenceUtil.getInteger(context,
                        "other_role_new_message_count", 0);
                PreferenceUtil.putInteger(context,
                        "other_role_new_message_count", ++count);
                EventBusManager
                        .fireListener(EventBusConst.EVENT_TYPE_OTHER_ROLE_RECEIVE_NEW_MESSAGE);
            }
        }
    }

    /**
     * Decides which of two roles a class belongs to by checking only the classes stored for the
     * active role. With active role 75, a class id found among findTeacherClazzs returns 75 and
     * any other id returns 25. With any other active role, a match in a child's class items
     * returns 25 and anything else returns 75. So when the active role is 75 or 25, an unknown
     * class id goes to the role that is not active.
     */
    public int getBelongRole(String clazzId) {
        int role = LoginBusiness.getInstance().getCurRole();
        if (role == 75) {
            Group<ClassItem> teachers = new Group<ClassItem>();
            teachers.addAll(mClassInfoDataBaseHelper.findTeacherClazzs());
            for (ClassItem ci : teachers) {
                if (ci.classInfo.classId.equals(clazzId)) {
                    return 75;
                }
            }
            return 25;
        } else {
            Group<Child> parents = new Group<Child>();
            parents.addAll(mChildInfoDataBaseHelper.findAllChildWithClazzs());
            for (Child child : parents) {
                for (ClassItem ci : child.items) {
                    if (ci.classInfo.classId.equals(clazzId)) {
                        return 25;
                    }
                }
            }
            return 75;
        }
    }
}
