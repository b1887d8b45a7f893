/*
 * Keeps a per-user local log of chat message outlines and uploads it to the IM server. Records are
 * stored through the logged-in user's storer after conversion to the database model, and read back
 * by converting the other way. They are deleted only after a successful upload of the same list.
 * Every storage call does nothing or returns null when the context, the logged-in user or that
 * user's provider is missing.
 */
package com.midero.homeschool.thirdparty.im.biz;

import android.content.Context;

import com.midero.db.UserLogDbProvider;
import com.midero.db.storer.PrivacyTalkStatisticsLogImpl;
import com.midero.db.storer.bean.userlog.MidPrivacyTalkStatisticsLog;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.thirdparty.im.bean.MessageOutline;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 融云聊天信息履历
 */
public class IMRecordBiz {

    /**
     * Held softly, so the instance may be collected under memory pressure and rebuilt on the next
     * getInstance. It has no fields, so nothing is lost. The lock makes the check and the creation
     * atomic across threads.
     */
    private static SoftReference<IMRecordBiz> _biz;
    private static final Object _lock = new Object();

    public static IMRecordBiz getInstance() {
        synchronized (_lock) {
            IMRecordBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new IMRecordBiz();
                _biz = new SoftReference<IMRecordBiz>(biz);
            }
            return biz;
        }
    }

    /** 存储未上传的聊天记录列表 */
    public void saveRecord(Context ctx, List<MessageOutline> datas) {
        // Null or empty lists return before any storer lookup, so nothing is inserted.
        if (datas == null || datas.size() == 0) {
            return;
        }
        PrivacyTalkStatisticsLogImpl impl = getPrivacyTalkStatisticsLogImpl(ctx);
        if (impl == null) {
            return;
        }
        impl.insert(changeMessageToDbModle(datas));
    }

    /** app模型转换成数据库的模型 */
    public List<MidPrivacyTalkStatisticsLog> changeMessageToDbModle(List<MessageOutline> datas) {
        // Returns null, not an empty list, for null or empty input. Each output entry copies the
        // id and both times, keeping input order.
        if (datas == null || datas.size() == 0) {
            return null;
        }
        List<MidPrivacyTalkStatisticsLog> list = new ArrayList<MidPrivacyTalkStatisticsLog>();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            MidPrivacyTalkStatisticsLog log = new MidPrivacyTalkStatisticsLog();
            MessageOutline outline = datas.get(i);
            log.msgUid = outline.msgUid;
            log.sendTime = outline.sendTime;
            log.receivedTime = outline.receivedTime;
            list.add(log);
        }
        return list;
    }

    /** 数据库的模型转换成app模型 */
    public List<MessageOutline> changeMessageToAppModle(List<MidPrivacyTalkStatisticsLog> datas) {
        // Also null for no rows, so getRecordsFromDb gives null both when the table is empty and
        // when no storer exists.
        if (datas == null || datas.size() == 0) {
            return null;
        }
        List<MessageOutline> list = new ArrayList<MessageOutline>();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            MessageOutline outline = new MessageOutline();
            MidPrivacyTalkStatisticsLog log = datas.get(i);
            outline.msgUid = log.msgUid;
            outline.sendTime = log.sendTime;
            outline.receivedTime = log.receivedTime;
            list.add(outline);
        }
        return list;
    }

    /** 获取存储在数据库中的聊天履历 */
    public List<MessageOutline> getRecordsFromDb(Context ctx) {
        PrivacyTalkStatisticsLogImpl impl = getPrivacyTalkStatisticsLogImpl(ctx);
        if (impl == null) {
            return null;
        }
        return changeMessageToAppModle(impl.findAll());
    }

    /** 删除本地的聊天记录 */
    public void delRecords(Context ctx, List<MessageOutline> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        PrivacyTalkStatisticsLogImpl impl = getPrivacyTalkStatisticsLogImpl(ctx);
        if (impl == null) {
            return;
        }
        impl.delete(changeMessageToDbModle(messages));
    }

    /**
     * 获取聊天履历的存储器
     */
    private PrivacyTalkStatisticsLogImpl getPrivacyTalkStatisticsLogImpl(Context ctx) {
        // Returns null when any link is missing: no context, no logged-in user, or no provider for
        // that user. The provider is looked up by the current user's id.
        if (ctx == null) {
            return null;
        }
        User user = UserBiz.getInstance().getLoginUser(ctx);
        if (user != null) {
            UserLogDbProvider provider = UserLogDbProvider.getInstance(user.userId);
            if (provider != null) {
                return (PrivacyTalkStatisticsLogImpl) provider.getPrivacyTalkStatisticsLogStorer(ctx);
            }
        }
        return null;
    }

    /** 上传聊天履历 */
    public String uploadIMRecord(BaseActivity ctx, List<MessageOutline> messages) {
        List<KeyValuePair> parama = new ArrayList<KeyValuePair>();
        String paras = GsonHelper.toJsonString(messages);
        parama.add(new KeyValuePair("history", paras));
        LogUtil.i("paras=" + paras);
        String upload_result = HttpRequester.getInstance().postSync(ctx, ApiConst.getIMSystemUrl(ctx), "/api/v1/user/message-history", null, parama);
        LogUtil.i("upload_result=" + upload_result);
        HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(upload_result);
        if (!optMessage.hasError()) {
            // 上传历史聊天成功
            LogUtil.i("上传聊天数据成功，删除本地聊天数据！");
            IMRecordBiz.getInstance().delRecords(ctx, messages);
        }

        return upload_result;
    }
}
