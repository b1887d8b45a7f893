/*
 * Queue task that downloads one DownloadBean through DownloadOkhttpImpl and passes the outcome on
 * to an optional DownloadTaskListener. On completion with a non-null stream it writes the stream
 * through SimpleSaver and only then tells the listener. A null stream gives no callback at all.
 * Progress and errors are forwarded unchanged.
 */
package xyz.talsadex.netlib.helper;

import java.io.InputStream;

import xyz.talsadex.netlib.download.DownloadBean;
import xyz.talsadex.netlib.download.DownloadListener;
import xyz.talsadex.netlib.download.DownloadOkhttpImpl;

public class DownloadTask extends DownloadQueue.Task{

    public DownloadBean resInfo;
    public DownloadTaskListener downloadTaskListener;

    public DownloadTask(DownloadBean resInfo,DownloadTaskListener downloadTaskListener) {
        this.resInfo = resInfo;
        this.downloadTaskListener = downloadTaskListener;
    }

    @Override
    public void handle(long fireId) {
        new DownloadOkhttpImpl().request(resInfo, new DownloadListener<InputStream>() {
            @Override
            public void onDownloadComplete(DownloadBean downloadBean, InputStream is) {
                // The listener is notified only after SimpleSaver.save has returned.
                if (is != null) {
                    //保存到本地
                    new SimpleSaver(downloadBean).save(is);

                    //回调到用户层
                    if (downloadTaskListener != null){
                        downloadTaskListener.onDownloadCompleted(downloadBean);
                    }
                }
            }

            @Override
            public void onProgressChanged(long currentLen, long length) {
                //回调到用户层
                if (downloadTaskListener != null){
                    downloadTaskListener.onProgressChanged(currentLen,length);
                }
            }

            @Override
            public void onError() {
                //回调到用户层
                if (downloadTaskListener != null){
                    downloadTaskListener.onError();
                }
            }
        });
    }

    @Override
    public void free() {

    }

}
