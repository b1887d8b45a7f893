/*
 * Fetches per-student counts of unconfirmed class messages from the server, and saves or loads a
 * list of public class beans as JSON in a general cache row under key 1. getInstance hands out one
 * shared instance held through a SoftReference. That instance can be collected under memory
 * pressure and is rebuilt on the next call, and since it holds no fields, nothing is lost.
 */
package com.midero.homeschool.main.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.homeschool.main.bean.ClassHomeWorkBean;
import com.midero.homeschool.main.bean.PublicClassBean;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;

public class ClassHomeWorkBiz {
    private static SoftReference<ClassHomeWorkBiz> _biz;
    private static final Object _lock = new Object();

    public static ClassHomeWorkBiz getInstance() {
        // Holding the lock across check-and-create keeps concurrent callers from building two
        // instances.
        synchronized (_lock) {
            ClassHomeWorkBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new ClassHomeWorkBiz();
                _biz = new SoftReference<>(biz);
            }
            return biz;
        }
    }

    /**
     * Performs a blocking network request, so callers run it off the main thread. It returns null
     * when parsing fails or the server list is empty, so callers only need a null check.
     */
    public ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean> getClassHomeWork(Activity activity, String[] stuIds) {
        ArrayList<KeyValuePair<String, String>> paras = new ArrayList<>();
        String ids = StringUtil.arrayToString(stuIds);
        // When no ids are given, or they join to an empty string, the request is sent without a
        // student_ids parameter.
        if (!TextUtils.isEmpty(ids)) {
            KeyValuePair<String, String> kv = new KeyValuePair<>("student_ids", ids);
            paras.add(kv);
        }
        String result = HttpRequester.getInstance().getSync(activity, "v5/confirm_messages/student_count", null, paras);
        LogUtil.i(result);
        ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean> result_list = null;
        ClassHomeWorkBean classHomeWorkBean = GsonHelper.objectFromData(ClassHomeWorkBean.class, result);
        if (null != classHomeWorkBean) {
            if ( classHomeWorkBean.studentNoConfirmList != null && classHomeWorkBean.studentNoConfirmList.size() != 0)
                result_list = (ArrayList<ClassHomeWorkBean.StudentNoConfirmListBean>) classHomeWorkBean.studentNoConfirmList;
            }

        return result_list;
    }
    public void savePublicClass(Context context, List<PublicClassBean> list) {
        // A null or empty list writes nothing, so any previously cached row stays as it was.
        if (list == null || list.size() == 0) {
            return;
        }
        String data = GsonHelper.<List<PublicClassBean>>toJsonString(list);
        LogUtil.i(">>>>>>>>"+data);
        // Key 1 is the same key that loadCachePublicClassData reads back.
        GeneralCache cache = new GeneralCache(1, data);
        UserCacheDbProvider.getInstance("").getGeneralCacheStorer(context).insert(cache);

    }


    public List<PublicClassBean> loadCachePublicClassData(Context context) {
        GeneralCache resultData = (GeneralCache) UserCacheDbProvider.getInstance("").getGeneralCacheStorer(context).find(1);
        // A missing cache row yields an empty list rather than null.
        if (resultData == null) {
            return new ArrayList<>();
        }
        List<PublicClassBean> result_list = PublicClassBean.arrayPublicClassBeanFromData(resultData.getData(),"");
        return result_list;
    }
}
