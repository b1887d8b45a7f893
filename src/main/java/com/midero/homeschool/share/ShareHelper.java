/*
 * Sends web pages or plain text to WeChat friends, WeChat Moments and QQ through ShareSDK, and
 * reports the outcome. getInstance keeps one helper behind a weak reference and creates it,
 * initialising the SDK, only when none is alive. While that helper lives, the activity passed by
 * later callers is ignored. Callers set a ShareActionListener with shareActionListener() and then
 * call a share method. The listener stays on the shared helper until it is replaced; when it is
 * null the helper registers itself, and its onError shows a toast through showError.
 */
package com.midero.homeschool.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.ui.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 第三方分享
 */
public class ShareHelper implements PlatformActionListener {

    /**
     * Guards the check-and-create step so that concurrent callers cannot create two helpers.
     */
    private static final Object _lock = new Object();
    /**
     * Held weakly, so the helper and its activity can be collected once no caller references them;
     * the next getInstance then builds a fresh helper.
     */
    private static WeakReference<ShareHelper> _biz;

    public static ShareHelper getInstance(BaseActivity activity) {
        synchronized (_lock) {
            // get() returns null after collection, which is handled the same way as first use.
            ShareHelper shareHelper = _biz == null ? null : _biz.get();
            if (shareHelper == null) {
                shareHelper = new ShareHelper(activity);
                _biz = new WeakReference<>(shareHelper);
            }
            return shareHelper;
        }
    }

    private ShareHelper(BaseActivity activity) {
        this.activity = activity;
        //初始化sdk
        ShareSDK.initSDK(activity);
    }

    private BaseActivity activity;

    /**
     * Never cleared after a share, so it applies to every later share until a caller overwrites
     * it.
     */
    private ShareActionListener shareActionListener;

    /**
     * Returns this so callers can chain the listener and the share call.
     */
    public ShareHelper shareActionListener(ShareActionListener listener) {
        shareActionListener = listener;
        return this;
    }

    /**
     * 微信好友
     * @param title             标题
     * @param digest            描述
     * @param coverUrl          封面图
     * @param shareUrl          分享链接
     */
    public void shareWebpageToWechat(String title, String digest, String coverUrl, String shareUrl) {
        // Each non-empty argument is copied into the params, while null or empty ones leave that
        // field unset.
        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
        if (!TextUtils.isEmpty(title)) {
            shareParams.title = title;
        }
        if (!TextUtils.isEmpty(digest)) {
            shareParams.text = digest;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            shareParams.url = shareUrl;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            shareParams.imageUrl = coverUrl;
        }

        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        // Targets the WeChat friends platform.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if (null != shareActionListener) {
            // The caller's listener replaces the helper's own, so an error toast appears only if
            // that listener shows one.
            platform.setPlatformActionListener(shareActionListener);
        }
        else {
            platform.setPlatformActionListener(this);
        }
        //会调用到 onComplete,onCancel,onError
        platform.share(shareParams);
    }

    public void shareWebpageToWechatFriendZone(String title, String digest, String coverUrl, String shareUrl) {
        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
        if (!TextUtils.isEmpty(title)) {
            shareParams.title = title;
        }
        if (!TextUtils.isEmpty(digest)) {
            shareParams.text = digest;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            shareParams.url = shareUrl;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            shareParams.imageUrl = coverUrl;
        }

        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        // Targets the WeChat Moments platform.
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        if (null != shareActionListener) {
            platform.setPlatformActionListener(shareActionListener);
        }
        else {
            platform.setPlatformActionListener(this);
        }
        //会调用到 onComplete,onCancel,onError
        platform.share(shareParams);
    }

    public void shareWebpageToQQ(String title, String digest, String coverUrl, String shareUrl) {
        QQ.ShareParams shareParams = new QQ.ShareParams();
        if (!TextUtils.isEmpty(title)) {
            shareParams.title = title;
        }
        if (!TextUtils.isEmpty(digest)) {
            shareParams.text = digest;
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            // QQ receives the link in titleUrl rather than url.
            shareParams.titleUrl = shareUrl;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            shareParams.imageUrl = coverUrl;
        }

        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        if (null != shareActionListener) {
            platform.setPlatformActionListener(shareActionListener);
        }
        else {
            platform.setPlatformActionListener(this);
        }
        //会调用到 onComplete,onCancel,onError
        platform.share(shareParams);
    }

    /**
     * Plain-text share to WeChat friends that sets only the text.
     */
    public void shareTxtToWechat(String text) {
        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
        if (!TextUtils.isEmpty(text)) {
            shareParams.text = text;
        }

        shareParams.setShareType(Platform.SHARE_TEXT);

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if (null != shareActionListener) {
            platform.setPlatformActionListener(shareActionListener);
        }
        else {
            platform.setPlatformActionListener(this);
        }
        //会调用到 onComplete,onCancel,onError
        platform.share(shareParams);
    }

    /**
     * 微信好友分享
     */
    public void shareWebpageToWechat(ShareContent content){
        // A null content returns without sharing and without any callback.
        if (content == null)return;
        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
        if (!TextUtils.isEmpty(content.getTilte())) {
            shareParams.title = content.getTilte();
        }
        if (!TextUtils.isEmpty(content.getText())) {
            shareParams.text = content.getText();
        }
        if (!TextUtils.isEmpty(content.getUrl())) {
            shareParams.url = content.getUrl();
        }
        if (!TextUtils.isEmpty(content.getImg_url())) {
            shareParams.imageUrl = content.getImg_url();
        }
        // When both are present, the bitmap is sent as image data in addition to imageUrl.
        if (content.getBitmap() != null){
            shareParams.setImageData(content.getBitmap());
        }

        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if (null != shareActionListener) {
            platform.setPlatformActionListener(shareActionListener);
        }
        else {
            platform.setPlatformActionListener(this);
        }
        //会调用到 onComplete,onCancel,onError
        platform.share(shareParams);
    }

    /**
     * 微信朋友圈分享
     */
    public void shareWebpageToWechatFriendZone(ShareContent content) {
        if (content == null)return;
        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
        if (!TextUtils.isEmpty(content.getTilte())) {
            shareParams.title = content.getTilte();
        }
        if (!TextUtils.isEmpty(content.getText())) {
            shareParams.text = content.getText();
        }
        if (!TextUtils.isEmpty(content.getUrl())) {
            shareParams.url = content.getUrl();
        }
        if (!TextUtils.isEmpty(content.getImg_url())) {
            shareParams.imageUrl = content.getImg_url();
        }

        if (content.getBitmap() != null){
            shareParams.setImageData(content.getBitmap());
        }

        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        // Targets Moments, with the same field mapping as the WeChat friends variant.
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        if (null != shareActionListener) {
            platform.setPlatformActionListener(shareActionListener);
        }
        else {
            platform.setPlatformActionListener(this);
        }
        //会调用到 onComplete,onCancel,onError
        platform.share(shareParams);
    }

    /**
     * qq分享
     */
    public void shareWebpageToQQ(ShareContent content) {
        if (content == null)return;
        QQ.ShareParams shareParams = new QQ.ShareParams();
        if (!TextUtils.isEmpty(content.getTilte())) {
            shareParams.title = content.getTilte();
        }
        if (!TextUtils.isEmpty(content.getText())) {
            shareParams.text = content.getText();
        }
        if (!TextUtils.isEmpty(content.getUrl())) {
            // As in the string overload, QQ takes the link through titleUrl.
            shareParams.titleUrl = content.getUrl();
        }
        if (!TextUtils.isEmpty(content.getImg_url())) {
            shareParams.imageUrl = content.getImg_url();
        }

        if (content.getBitmap() != null){
            shareParams.setImageData(content.getBitmap());
        }

        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        if (null != shareActionListener) {
            platform.setPlatformActionListener(shareActionListener);
        }
        else {
            platform.setPlatformActionListener(this);
        }
        //回调到 onComplete,onCancel,onError
        platform.share(shareParams);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, final Throwable throwable) {
        // Default error path, used only when no ShareActionListener is set.
        showError(activity, throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Picks the message by exception type: WeChat client missing, QQ client missing, or a generic
     * failure for anything else, including null. Each toast is posted to the activity's handler,
     * so it runs on that handler's thread wherever the callback arrived.
     */
    public static final void showError(final BaseActivity activity, final Throwable throwable) {
        if (throwable instanceof WechatClientNotExistException) {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(activity, activity.getString(R.string.wechat_install_tips2));
                }
            });
        }
        else if (throwable instanceof QQClientNotExistException) {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(activity, activity.getString(R.string.qq_not_install_tips2));
                }
            });
        }
        else {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(activity, activity.getString(R.string.share_fail_str));
                }
            });
        }
    }

    /**
     * Base listener with empty callbacks, so subclasses override only what they need; data carries
     * a caller value into those callbacks.
     */
    public static class ShareActionListener<T> implements PlatformActionListener {
        public T data;

        public ShareActionListener(){
            
        }

        public ShareActionListener(T data) {
            this.data = data;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
}
