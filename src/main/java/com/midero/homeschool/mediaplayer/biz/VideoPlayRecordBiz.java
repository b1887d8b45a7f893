/*
 * Stores and reads per-user playback records in one greenDAO table keyed by product id, opening
 * the logged-in user's database on each call. A VideoInfo is stored as its toString() text and
 * read back by parsing that text with GsonHelper, so find can only restore what toString writes in
 * a form GsonHelper accepts. Plain string data shares the same table under keys prefixed with
 * "str_", which keeps it apart from product ids that lack that prefix. Each read or write returns
 * false or null, and deleteAll does nothing, when no user is logged in.
 */
package com.midero.homeschool.mediaplayer.biz;

import android.content.Context;
import android.text.TextUtils;

import com.midero.db.green.user.GreenUserDBHelper;
import com.midero.db.green.user.bean.VideoPlayRecord;
import com.midero.db.green.user.dao.VideoPlayRecordDao;
import com.midero.homeschool.mediaplayer.bean.VideoInfo;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;

import java.lang.ref.WeakReference;

public class VideoPlayRecordBiz {
    /**
     * Held weakly, so the shared instance can be collected once no caller keeps it; getInstance
     * then builds a fresh one.
     */
    private static WeakReference<VideoPlayRecordBiz> _biz = null;
    private static final Object _lock = new Object();

    public static VideoPlayRecordBiz getInstance() {
        // The lock makes the check and the creation one step, so concurrent callers share one
        // instance while it is alive.
        synchronized (_lock) {
            VideoPlayRecordBiz bz = _biz == null ? null : _biz.get();
            if (bz == null) {
                bz = new VideoPlayRecordBiz();
                _biz = new WeakReference<>(bz);
            }
            return bz;
        }
    }

    public final boolean save(Context context, VideoInfo record) {
        if (record == null) {
            return false;
        }
        User loginUser = UserBiz.getInstance().getLoginUser(context);
        if (loginUser == null) {
            return false;
        }
        GreenUserDBHelper dbHelper = GreenUserDBHelper.getInstance(context, loginUser.userId);
        VideoPlayRecordDao dao = dbHelper.getSession().getVideoPlayRecordDao();
        // insertOrReplace overwrites a row whose key matches and otherwise inserts; a positive
        // returned row id counts as success.
        return dao.insertOrReplace(new VideoPlayRecord(record.productId, record.toString())) > 0L;
    }

    public final VideoInfo find(Context context, String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        User loginUser = UserBiz.getInstance().getLoginUser(context);
        if (loginUser == null) {
            return null;
        }
        GreenUserDBHelper helper = GreenUserDBHelper.getInstance(context, loginUser.userId);
        VideoPlayRecordDao dao = helper.getSession().getVideoPlayRecordDao();
        // unique() expects at most one row for this product id and yields null when there is none.
        VideoPlayRecord record = dao.queryBuilder().where(VideoPlayRecordDao.Properties.ProductId.eq(productId)).unique();
        // A row with empty data is treated as no record rather than handed to the parser.
        if (record == null || TextUtils.isEmpty(record.getData())) {
            return null;
        }
        return GsonHelper.objectFromData(VideoInfo.class, record.getData());
    }

    public final boolean saveStrData(Context context, String objectId, String strData) {
        if (TextUtils.isEmpty(objectId) || TextUtils.isEmpty(strData)) {
            return false;
        }
        User loginUser = UserBiz.getInstance().getLoginUser(context);
        if (loginUser == null) {
            return false;
        }
        GreenUserDBHelper helper = GreenUserDBHelper.getInstance(context, loginUser.userId);
        VideoPlayRecordDao dao = helper.getSession().getVideoPlayRecordDao();
        // For example, objectId 42 is stored under key str_42, so it can only be read back through
        // findStrData, which adds the same prefix.
        return dao.insertOrReplace(new VideoPlayRecord("str_" + objectId, strData)) > 0L;
    }

    public final String findStrData(Context context, String objectId) {
        if (TextUtils.isEmpty(objectId)) {
            return null;
        }
        User loginUser = UserBiz.getInstance().getLoginUser(context);
        if (loginUser == null) {
            return null;
        }
        GreenUserDBHelper helper = GreenUserDBHelper.getInstance(context, loginUser.userId);
        VideoPlayRecordDao dao = helper.getSession().getVideoPlayRecordDao();
        // The key must be built exactly as saveStrData builds it, or stored entries are not found.
        VideoPlayRecord record = dao.queryBuilder().where(VideoPlayRecordDao.Properties.ProductId.eq("str_" + objectId)).unique();
        if (record == null) {
            return null;
        }
        return record.getData();
    }

    public final void deleteAll(Context context) {
        User loginUser = UserBiz.getInstance().getLoginUser(context);
        if (loginUser == null) {
            return;
        }
        GreenUserDBHelper helper = GreenUserDBHelper.getInstance(context, loginUser.userId);
        VideoPlayRecordDao dao = helper.getSession().getVideoPlayRecordDao();
        // Clears every row of this user's table, including the str_ entries, not only video
        // records.
        dao.deleteAll();
    }
}
