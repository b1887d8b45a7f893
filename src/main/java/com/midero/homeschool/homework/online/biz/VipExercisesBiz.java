/*
 * Wraps the vip exercises HTTP requests and the opening of the personal report web page behind one
 * shared instance. Each request method puts the topic id (and, for answers, the answer string)
 * into KeyValuePair lists and calls HttpRequester's getSync or postSync, which return the response
 * text directly. It logs that raw JSON and parses it with GsonHelper into OriginalResultBean or
 * ResponseBean. The instance has no state of its own, so callers can share it.
 */
package com.midero.homeschool.homework.online.biz;

import android.app.Activity;
import android.support.annotation.NonNull;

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

public class VipExercisesBiz {

    /**
     * A soft reference lets the collector reclaim the instance under memory pressure; getInstance
     * then simply builds a new one.
     */
    private static SoftReference<VipExercisesBiz> _biz;

    private static final Object _lock = new Object();

    public static VipExercisesBiz getInstance() {
        // The lock makes the check and the creation one step, so two threads cannot each create
        // and store a separate instance.
        synchronized (_lock) {
            VipExercisesBiz service = _biz == null ? null : _biz.get();
            if (service == null) {
                service = new VipExercisesBiz();
                _biz = new SoftReference<>(service);
            }
            return service;
        }
    }

    public OriginalResultBean getVipExercises(Activity activity,@NonNull String topicId) {
        List<KeyValuePair> pairList = new ArrayList<>();
        pairList.add(new KeyValuePair("topic_id", topicId));
        // This uses the same path as the POST in putVipExercisesAnswer, with topic_id in the last
        // argument; getVipExercisesReportInfo instead puts it in the third argument to match the
        // {topic_id} placeholder in its path.
        String json = HttpRequester.getInstance().getSync(activity, "v5/vip_exercises/vip_topics", null, pairList);
        LogUtil.i("VipExercises:" + json);
        return GsonHelper.objectFromData(OriginalResultBean.class, json);
    }

    public ResponseBean putVipExercisesAnswer(Activity activity,@NonNull String topicId,@NonNull String topic_answer_string){
        List<KeyValuePair> pairList = new ArrayList<>();
        pairList.add(new KeyValuePair("topic_id", topicId));
        pairList.add(new KeyValuePair("topic_answer_string", topic_answer_string));
        String json = HttpRequester.getInstance().postSync(activity, "v5/vip_exercises/vip_topics", null, pairList);
        LogUtil.i("putVipExercisesAnswer:"+json);
        return GsonHelper.objectFromData(ResponseBean.class, json);
    }

    public OriginalResultBean getVipExercisesReportInfo(Activity activity,@NonNull String topic_id){
        List<KeyValuePair> pairList = new ArrayList<>();
        pairList.add(new KeyValuePair("topic_id", topic_id));
        String json = HttpRequester.getInstance().getSync(activity, "v5/vip_exercises/{topic_id}/report", pairList, null);
        LogUtil.i("getVipExercisesReportInfo:"+json);
        return GsonHelper.objectFromData(OriginalResultBean.class, json);
    }

    public void loadVipExerciseReport(BaseActivity ctx, @NonNull String topicId) {
        // %1$s inserts topicId, so topicId 42 gives /static/find/personalreport?topicId=42, which
        // is appended to the smart factory H5 base URL.
        String reportUrl = String.format("/static/find/personalreport?topicId=%1$s", topicId);
        ResMallWebActivity.launch(ctx, ApiConst.getSmartFactoryH5Url(ctx) + reportUrl);
    }
}
