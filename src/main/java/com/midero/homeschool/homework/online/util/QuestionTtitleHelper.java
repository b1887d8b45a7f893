/*
 * Fills the question-title HTML template from the app assets with the question content and shows
 * the result in a WebView. The asset read and the placeholder replacement run on an RxJava io
 * thread. The resulting page is loaded on the main thread, as WebView requires.
 */
package com.midero.homeschool.homework.online.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.midero.homeschool.util.common.ResourceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <b>功能：</b>QuestionTtitleHelper
 */
public class QuestionTtitleHelper {
    /**
     * Asset path of the HTML template; the content is spliced into it.
     */
    public static final String H5_TEMPLATE_PATH = "question/question-title-template.html";
    /**
     * Placeholder in the template that is replaced with the question content.
     */
    public static final String H5_TEMPLATE_KEY = "{{questionTitle}}";

    public static void loadQuestionTitle(final Context ctx, final String content, final WebView webView) {
        // A single null item only triggers the chain, so the asset read runs on the io scheduler
        // and not on the caller's thread.
        Observable.just(null)
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object s) {
                        return ResourceUtil.geFileFromAssets(ctx, H5_TEMPLATE_PATH);
                    }
                })
                .map(new Func1<String, String>() {
                    // String.replace swaps every occurrence of the placeholder; a null content
                    // makes replace throw, which reaches the subscriber instead of onNext.
                    @Override
                    public String call(String s) {
                        //替换模板中的数据
                        return s.replace(H5_TEMPLATE_KEY, content);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(ctx) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // An empty or null page is skipped, leaving the WebView unchanged.
                        if (!TextUtils.isEmpty(s)) {
                            // Loaded with no base URL and about:blank as the history URL, declared
                            // as UTF-8 HTML.
                            webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", "about:blank");
                        }
                    }
                });

    }
}
