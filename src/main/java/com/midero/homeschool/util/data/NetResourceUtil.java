/*
 * Resolves an audio URL to a local file path and reports it through a Loader callback, with the
 * work done on the RxJava io scheduler. A string with a URI scheme is mapped to a cache entry in
 * the audio cache directory, named by a digest of the URL. If that file already exists, the
 * callback fires at once; otherwise a download starts and the callback fires when it completes. A
 * string without a scheme is taken as already local and is passed back unchanged. All the work and
 * callbacks happen inside the map step; the subscriber only triggers it.
 */
package com.midero.homeschool.util.data;

import android.net.Uri;

import com.d.ws.util.DigestEncryptUtil;
import com.midero.homeschool.system.SystemConst;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.download.DownloadBean;
import xyz.talsadex.netlib.helper.DownloadManager;
import xyz.talsadex.netlib.helper.DownloadTaskListener;

public class NetResourceUtil {
    /**
     * Download entry whose cache file is named by DigestEncryptUtil.sha1 of the URL, so the same
     * URL always maps to the same file in the audio cache directory.
     */
    public static class AudioDownloadInfoImpl extends DownloadBean {

        public AudioDownloadInfoImpl(String url) {
            super(null, url);
        }

        @Override
        protected void init() {
            path = SystemConst.BASIC_AUDIO_CACHE_PATH;
            fileName = DigestEncryptUtil.sha1(url);
        }

    }

    public interface Loader {
        public void onResourceLoadComplete(String sourceUrl, String loaclPath);
    }

    /**
     * Returns at once. Loader may be null, and it is called on a background thread (the io
     * scheduler or the download listener's thread), never on the main thread by this code.
     */
    public static final void getAudioAsync(String url, final Loader loader) {
        Observable<DownloadBean> observable = Observable.just(url)
                .map(new Func1<String, DownloadBean>() {
                    @Override
                    public DownloadBean call(String t) {
                        Uri parseUri = Uri.parse(t);
                        DownloadBean bean = new AudioDownloadInfoImpl(t);
                        if (parseUri.getScheme() != null) {
                            if (bean.isLocalExist()) {
                                if (null != loader) {
                                    loader.onResourceLoadComplete(bean.getUrl(),
                                            bean.getLocalPath());
                                }
                            } else {
                                DownloadManager.getInstance().download(bean, new DownloadTaskListener() {

                                    @Override
                                    public void onProgressChanged(long downloadSize, long fileSize) {

                                    }

                                    @Override
                                    public void onDownloadCompleted(DownloadBean downloadInfo) {
                                        if(null!=loader){
                                            loader.onResourceLoadComplete(downloadInfo.getUrl(), downloadInfo.getLocalPath());
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }

                                });
                            }
                        } else {
                            if (null != loader) {
                                // No download is needed, so the input string is reported as both
                                // the source and the local path.
                                loader.onResourceLoadComplete(t,t);
                            }
                        }
                        return bean;
                    }
                });
        // subscribeOn(io) makes the map step, including isLocalExist and the download call, run
        // off the caller's thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Subscriber<DownloadBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DownloadBean t) {

                    }
                });
    }
}
