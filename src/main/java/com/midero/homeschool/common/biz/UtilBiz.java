/*
 * Wraps two server calls: fetching a Qiniu upload token and submitting client feedback. The token
 * methods and clientFeedbackSync block the calling thread. clientFeedback shows a loading dialog,
 * runs clientFeedbackSync on the io scheduler, and then on the main thread shows a success dialog
 * whose button leaves the screen. getInstance keeps one weakly held instance.
 */
package com.midero.homeschool.common.biz;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.bean.ClientFeedbackBean;
import com.midero.homeschool.thirdparty.qiniu.QiniuTokenBean;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.CustomDialog2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class UtilBiz {
    private static WeakReference<UtilBiz> _biz;
    private static final Object _lock = new Object();

    public static UtilBiz getInstance() {
        synchronized (_lock) {
            UtilBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new UtilBiz();
                _biz = new WeakReference<UtilBiz>(biz);
            }
            return biz;
        }
    }

    /**
     * Returns null for an empty response, otherwise whatever GsonHelper parses from the raw JSON.
     */
    public QiniuTokenBean getQiniuToken(Activity activity) {
        String token = getQiniuTokenStr(activity);
        if (TextUtils.isEmpty(token)) {
            return null;
        } else {
            return GsonHelper.objectFromData(QiniuTokenBean.class, token);
        }
    }

    /**
     * Sends a GET request to v5/util/qiniu_key with no parameters and returns the raw body, which
     * may be empty.
     */
    public String getQiniuTokenStr(Activity activity) {
        String url = "v5/util/qiniu_key";
        return HttpRequester.getInstance().getSync(activity, url, null, null);
    }

    public void clientFeedback(final BaseActivity activity, final ClientFeedbackBean clientFeedbackBean) {
        // The loading dialog is closed both in onNext and in onCompleted. It therefore also closes
        // when the result is null and no success dialog appears.
        activity.showLoadingDialog();
        Observable.just(clientFeedbackBean).map(new Func1<ClientFeedbackBean, HttpRequester.HttpOptMessage>() {
            @Override
            public HttpRequester.HttpOptMessage call(ClientFeedbackBean clientFeedbackBean) {
                return clientFeedbackSync(activity, clientFeedbackBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<HttpRequester.HttpOptMessage>(activity) {
                    @Override
                    public void onNext(HttpRequester.HttpOptMessage value) {
                        activity.closeLoadingDialog();
                        // A null result, meaning an empty response, shows nothing. Only a parsed
                        // message opens the dialog.
                        if (value != null) {
                            CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);
                            builder.setTitle("反馈成功");
                            builder.setMessage(value.message);
                            // The only button calls goBack, and touches outside the dialog are
                            // ignored, so leaving the dialog always goes through goBack.
                            builder.setNegativeButton(activity.getString(R.string.good), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.goBack();
                                }
                            });
                            CustomDialog2 customDialog2 = builder.create();
                            customDialog2.setCanceledOnTouchOutside(false);
                            customDialog2.show();
                        }
                    }
                    @Override
                    public void onCompleted(){
                        activity.closeLoadingDialog();
                    }
                });
    }

    /**
     * Posts to v5/util/app_feedback_info with feedback_type, with img_key only when non-empty, and
     * with the JSON from getOtherData as other_data. It returns null for an empty response,
     * otherwise the message that HttpRequester.findOptMessage extracts.
     */
    @Nullable
    public HttpRequester.HttpOptMessage clientFeedbackSync(BaseActivity activity, ClientFeedbackBean clientFeedbackBean) {
        String url = "v5/util/app_feedback_info";
        List<KeyValuePair> params = new ArrayList<>();
        params.add(new KeyValuePair("feedback_type", clientFeedbackBean.feedbackType));
        if (!TextUtils.isEmpty(clientFeedbackBean.imgKey)) {
            params.add(new KeyValuePair("img_key", clientFeedbackBean.imgKey));
        }
        params.add(new KeyValuePair("other_data", clientFeedbackBean.getOtherData()));
        String s = HttpRequester.getInstance().postSync(activity, url, null, params);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return HttpRequester.findOptMessage(s);
    }
}
