/*
 * Uploads one local image through UploadTask and passes the stored key to an Rx subscriber. The
 * Uri overload first resolves a file path. The path overload wraps that path in a single "img"
 * attachment, so success reads the key of list item 0. Failures reach onError with the listener's
 * message. finish and progress are ignored, and onCompleted is never called here.
 */
package com.midero.homeschool.thirdparty.qiniu;

import android.app.Activity;
import android.net.Uri;

import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.util.common.FilePathUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

public class UploadImageHelper {

    public static void upload(Activity activity, Uri resultUri, final SimpleSubscriber<String> subscriber){
        upload(activity, FilePathUtil.getPath(activity, resultUri), subscriber);
    }

    public static void upload(Activity activity, String path, final SimpleSubscriber<String> subscriber){
        UploadTask uploadTask = new UploadTask();
        uploadTask.setUploadListener(new UploadTask.UploadListener() {
            @Override
            public void success(List<PostAttachment> atts) {
                if(subscriber != null){
                    subscriber.onNext(atts.get(0).data.key);
                }
            }

            @Override
            public void fail(String msg) {
                if(subscriber != null){
                    subscriber.onError(new Throwable(msg));
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void progress(String key, double percent) {

            }
        });
        // The "img" type makes UploadTask use the image token for this attachment.
        PostAttachment newAtt = new PostAttachment("img");
        newAtt.data.uri = path;
        List<PostAttachment> attList = new ArrayList<>(1);
        attList.add(newAtt);
        uploadTask.upload(activity, attList);
    }
}
