/*
 * Wraps the online homework server calls and report pages. A softly referenced singleton is
 * created under a lock and rebuilt if the collector reclaims it. The class keeps no instance
 * state, so a rebuilt instance behaves the same. The two GET methods and the POST fill the oid
 * path parameter and the student query parameters, pass them to HttpRequester, log the returned
 * string and map it with GsonHelper. The two report methods instead build a relative H5 path,
 * prefix it with ApiConst's base URL and open it in ResMallWebActivity.
 */
package com.midero.homeschool.homework.online.biz;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.homework.online.bean.OriginalResultBean;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;

public class OnlineHomeworkBiz {

    private static SoftReference<OnlineHomeworkBiz> _biz = null;
    private static final Object _lock = new Object();

    public static OnlineHomeworkBiz getInstance() {

        synchronized (_lock) {
            // A null field means no instance was ever made, and a cleared reference returns null
            // from get; both cases lead to a new instance.
            OnlineHomeworkBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new OnlineHomeworkBiz();
                _biz = new SoftReference<OnlineHomeworkBiz>(biz);
            }
            return biz;
        }
    }

    public OriginalResultBean getOnlineHomeWorks(Activity activity, @NonNull String oldOid, String student_id) {
        String url = "v5/online_homeworks/{oid}";
        List<KeyValuePair> pathPars = new ArrayList<>();
        List<KeyValuePair> urlPatams = new ArrayList<>();
        // The "oid" pair supplies the value for the {oid} placeholder in url.
        pathPars.add(new KeyValuePair("oid", oldOid));
        // TextUtils.isEmpty is true for null or "", so in those cases the student_id parameter is
        // left out and the request carries only the oid.
        if (!TextUtils.isEmpty(student_id)) {
            urlPatams.add(new KeyValuePair("student_id", student_id));
        }

        String jsonStr = HttpRequester.getInstance().getSync(activity, url, pathPars, urlPatams);
        LogUtil.i("OnlineHomeWorks:" + jsonStr);
        OriginalResultBean originalResultBean = GsonHelper.objectFromData(OriginalResultBean.class, jsonStr);
        return originalResultBean;
    }

    public ResponseBean putOnlineHomeWorkAnswer(Activity activity, @NonNull String oldOid, @NonNull String student_id, @NonNull String topicAnswerString) {
        String url = "v5/online_homeworks/{oid}";
        List<KeyValuePair> pathPars = new ArrayList<>();
        List<KeyValuePair> urlPatams = new ArrayList<>();
        pathPars.add(new KeyValuePair("oid", oldOid));
        urlPatams.add(new KeyValuePair("student_id", student_id));
        // The answers travel as one prebuilt string, topic_answer_string, alongside student_id.
        urlPatams.add(new KeyValuePair("topic_answer_string", topicAnswerString));

        // Uses the same URL as getOnlineHomeWorks, but sends through postSync.
        String jsonStr = HttpRequester.getInstance().postSync(activity, url, pathPars, urlPatams);
        LogUtil.i("putOnlineHomeWorks:" + jsonStr);
        ResponseBean responseBean = GsonHelper.objectFromData(ResponseBean.class, jsonStr);
        return responseBean;
    }

    public OriginalResultBean getOnlineHomeWorkReportInfo(Activity activity, @NonNull String oldOid, @NonNull String student_id) {
        String url = "v5/online_homeworks/{oid}/student_topic_info";
        List<KeyValuePair> pathPars = new ArrayList<>();
        List<KeyValuePair> urlPatams = new ArrayList<>();
        pathPars.add(new KeyValuePair("oid", oldOid));
        urlPatams.add(new KeyValuePair("student_id", student_id));
        String jsonStr = HttpRequester.getInstance().getSync(activity, url, pathPars, urlPatams);
        LogUtil.i("OnlineHomeWorkReports:" + jsonStr);
        OriginalResultBean originalResultBean = GsonHelper.objectFromData(OriginalResultBean.class, jsonStr);
        return originalResultBean;
    }

    public void loadPersonalReport(BaseActivity activity, @NonNull String oldOid, String student_id) {

        // stuName is always empty. For student_id "s1" and oid "h9" this gives
        // /static/find/personalreport?stuId=s1&stuName=&onlineHomeworkId=h9, and a null student_id
        // is formatted as the text "null".
        String url = String.format("/static/find/personalreport?stuId=%1$s&stuName=%2$s&onlineHomeworkId=%3$s", student_id, "", oldOid);
        ResMallWebActivity.launch(activity, ApiConst.getSmartFactoryH5Url(activity) + url);
    }

    public void toOnlineHwReport(BaseActivity context, String oid) {
        String url = String.format("/static/find/homeworkreport?onlineHomeworkId=%s", oid);
        ResMallWebActivity.launch(context, ApiConst.getSmartFactoryH5Url(context) + url);
    }
}
